/*
 * Banner row for the lock-screen feed that reuses the parent's binding and sends clicks to
 * LockHelper.openDetailPage. It also adds a lock-screen "inview" exposure event on top of whatever
 * exposure reporting the parent does.
 */
package com.renrimex.blockchain.lockscreen.container.netearn.viewholders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renrimex.blockchain.feeds.viewholder.BannerHandler;
import com.renrimex.blockchain.model.bean.feeds.FeedsListItemBean;

public class BannerLockHandler extends BannerHandler {
    public BannerLockHandler(View itemView) {
        super(itemView);
    }

    @Override
    public void onBindView(Context context, RecyclerView.ViewHolder viewHolder, FeedsListItemBean itemBean, int position) {
        super.onBindView(context,viewHolder,itemBean,position);
    }
    @Override
    protected void startNewsDetailPages(Context context, FeedsListItemBean itemBean) {
        LockHelper.openDetailPage(context, itemBean);
    }
    /**
     * The parent's statistic runs first and the lock-screen event follows, so each call of this
     * method reports both.
     */
    @Override
    protected void sendExposeStatistics(FeedsListItemBean feedsListItemBean) {
        super.sendExposeStatistics(feedsListItemBean);
        LockHelper.sendInviewStatistic(feedsListItemBean);
    }


}
