/*
 * Three-image ad row for the lock-screen feed. Both bind overloads, with and without payloads,
 * only defer to the parent, so no lock-screen inview event is sent when binding. A click opens the
 * item through LockHelper.openDetailPage.
 */
package com.renrimex.blockchain.lockscreen.container.netearn.viewholders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renrimex.blockchain.feeds.viewholder.ThreeImagesAdHandler;
import com.renrimex.blockchain.model.bean.feeds.FeedsListItemBean;

import java.util.List;

public class ThreeImagesAdLockHandler extends ThreeImagesAdHandler {

    public ThreeImagesAdLockHandler(View itemView) {
        super(itemView);
    }

    @Override
    public void onBindView(Context context, RecyclerView.ViewHolder viewHolder, FeedsListItemBean itemBean, int position) {
        super.onBindView(context, viewHolder, itemBean, position);

    }

    /**
     * Partial rebinds with payloads keep the parent's behaviour unchanged.
     */
    @Override
    public void onBindView(Context context, RecyclerView.ViewHolder viewHolder, FeedsListItemBean itemBean, int position, List<Object> payloads) {
        super.onBindView(context, viewHolder, itemBean, position, payloads);

    }

    /**
     * The target page is chosen by LockHelper from the item's type.
     */
    @Override
    protected void startNewsDetailPages(Context context, FeedsListItemBean itemBean) {

        LockHelper.openDetailPage(context, itemBean);

    }


}
