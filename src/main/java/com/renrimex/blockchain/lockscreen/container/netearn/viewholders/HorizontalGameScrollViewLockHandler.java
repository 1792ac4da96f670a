/*
 * Horizontally scrolling game row for the lock-screen feed. The parent binds the row, then a
 * lock-screen inview event is sent for the row's item, and clicks open it through
 * LockHelper.openDetailPage.
 */
package com.renrimex.blockchain.lockscreen.container.netearn.viewholders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renrimex.blockchain.feeds.viewholder.HorizontalGameScrollViewHandler;
import com.renrimex.blockchain.model.bean.feeds.FeedsListItemBean;

public class HorizontalGameScrollViewLockHandler extends HorizontalGameScrollViewHandler {
    public HorizontalGameScrollViewLockHandler(View itemView) {
        super(itemView);
    }

    /**
     * The event carries the id and type of the item passed in here, and it is sent only after the
     * parent has finished binding.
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
