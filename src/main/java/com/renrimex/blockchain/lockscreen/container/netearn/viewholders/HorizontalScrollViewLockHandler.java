/*
 * Horizontally scrolling row for the lock-screen feed. The parent binds the row and a lock-screen
 * inview event is then sent for the row's item. Clicks open the item through
 * LockHelper.openDetailPage.
 */
package com.renrimex.blockchain.lockscreen.container.netearn.viewholders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renrimex.blockchain.feeds.viewholder.HorizontalScrollViewHandler;
import com.renrimex.blockchain.model.bean.feeds.FeedsListItemBean;

public class HorizontalScrollViewLockHandler extends HorizontalScrollViewHandler {
    public HorizontalScrollViewLockHandler(View itemView) {
        super(itemView);
    }

    /**
     * The event is sent on each bind of this row, after the parent's binding, and a null item
     * sends nothing.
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
