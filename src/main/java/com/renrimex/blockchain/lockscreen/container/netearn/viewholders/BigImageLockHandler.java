/*
 * Big-image news row for the lock-screen feed. After the parent binds the view, a lock-screen
 * inview event is sent, and clicks open the item through LockHelper.openDetailPage.
 */
package com.renrimex.blockchain.lockscreen.container.netearn.viewholders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renrimex.blockchain.feeds.viewholder.BigImageHandler;
import com.renrimex.blockchain.model.bean.feeds.FeedsListItemBean;

public class BigImageLockHandler extends BigImageHandler {

    public BigImageLockHandler(View itemView) {
        super(itemView);
    }

    /**
     * The event is sent on every bind, so a row rebound while scrolling reports again.
     */
    @Override
    public void onBindView(Context context, RecyclerView.ViewHolder viewHolder, FeedsListItemBean itemBean, int index) {
       super.onBindView(context,viewHolder,itemBean,index);
        LockHelper.sendInviewStatistic(itemBean);

    }

    @Override
    protected void startNewsDetailPages(Context context, FeedsListItemBean itemBean) {
       LockHelper.openDetailPage(context,itemBean);
    }

}
