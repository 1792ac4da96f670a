/*
 * Text-only row for the lock-screen feed. The parent binds the row and a lock-screen inview event
 * follows for the item. Clicks open the item through LockHelper.openDetailPage.
 */
package com.renrimex.blockchain.lockscreen.container.netearn.viewholders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renrimex.blockchain.feeds.viewholder.OnlyTextHandler;
import com.renrimex.blockchain.model.bean.feeds.FeedsListItemBean;

public class OnlyTextLockHandler extends OnlyTextHandler {
    public OnlyTextLockHandler(View itemView) {
        super(itemView);
    }

    /**
     * The event is reported after every bind, including rebinds of a recycled view.
     */
    @Override
    public void onBindView(Context context, RecyclerView.ViewHolder viewHolder, FeedsListItemBean itemBean, int position) {
        super.onBindView(context, viewHolder, itemBean, position);
        LockHelper.sendInviewStatistic(itemBean);

    }

    @Override
    protected void startNewsDetailPages(Context context, FeedsListItemBean itemBean) {
        LockHelper.openDetailPage(context, itemBean);
    }
}
