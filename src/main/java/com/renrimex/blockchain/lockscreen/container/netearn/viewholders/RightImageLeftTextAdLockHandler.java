/*
 * Right-image, left-text ad row for the lock-screen feed. Both bind overloads only defer to the
 * parent, so binding sends no lock-screen inview event. Clicks are redirected to
 * LockHelper.openDetailPage, which picks the page from the item's type.
 */
package com.renrimex.blockchain.lockscreen.container.netearn.viewholders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renrimex.blockchain.feeds.viewholder.RightImageLeftTextAdHandler;
import com.renrimex.blockchain.model.bean.feeds.FeedsListItemBean;

import java.util.List;

public class RightImageLeftTextAdLockHandler extends RightImageLeftTextAdHandler {

    public RightImageLeftTextAdLockHandler(View itemView) {
        super(itemView);
    }

    @Override
    public void onBindView(Context context, RecyclerView.ViewHolder viewHolder, FeedsListItemBean itemBean, int position) {
        super.onBindView(context, viewHolder, itemBean, position);

    }

    /**
     * Payload rebinds are forwarded unchanged, so this class keeps the parent's handling of
     * partial updates.
     */
    @Override
    public void onBindView(Context context, RecyclerView.ViewHolder viewHolder, FeedsListItemBean itemBean, int position, List<Object> payloads) {
        super.onBindView(context, viewHolder, itemBean, position, payloads);

    }

    @Override
    protected void startNewsDetailPages(Context context, FeedsListItemBean itemBean) {
        LockHelper.openDetailPage(context, itemBean);
    }

}
