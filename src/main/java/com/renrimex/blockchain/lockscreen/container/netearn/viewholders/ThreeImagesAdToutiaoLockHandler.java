/*
 * Three-image ad row, built on the parent ad handler, for the lock-screen feed. Both bind
 * overloads pass straight through to the parent, and binding sends no lock-screen inview event.
 * Clicks open the item through LockHelper.openDetailPage.
 */
package com.renrimex.blockchain.lockscreen.container.netearn.viewholders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renrimex.blockchain.feeds.viewholder.ThreeImagesAdToutiaoHandler;
import com.renrimex.blockchain.model.bean.feeds.FeedsListItemBean;

import java.util.List;

public class ThreeImagesAdToutiaoLockHandler extends ThreeImagesAdToutiaoHandler {

    public ThreeImagesAdToutiaoLockHandler(View itemView) {
        super(itemView);
    }

    /**
     * The payload overload adds nothing, so partial updates behave as the parent defines.
     */
    @Override
    public void onBindView(Context context, RecyclerView.ViewHolder viewHolder, FeedsListItemBean itemBean, int position, List<Object> payloads) {
        super.onBindView(context, viewHolder, itemBean, position, payloads);

    }

    @Override
    public void onBindView(Context context, RecyclerView.ViewHolder viewHolder, FeedsListItemBean itemBean, int position) {
        super.onBindView(context, viewHolder, itemBean, position);

    }

    /**
     * Navigation is decided by LockHelper from the item's type and fields.
     */
    @Override
    protected void startNewsDetailPages(Context context, FeedsListItemBean itemBean) {


        LockHelper.openDetailPage(context, itemBean);


    }
}
