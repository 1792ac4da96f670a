/*
 * Three-image news row for the lock-screen feed. The parent binds the row, then a lock-screen
 * inview event is sent. A click opens the item through LockHelper.openDetailPage and then sends
 * the same inview event again.
 */
package com.renrimex.blockchain.lockscreen.container.netearn.viewholders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renrimex.blockchain.feeds.viewholder.ThreeImagesHandler;
import com.renrimex.blockchain.model.bean.feeds.FeedsListItemBean;

public class ThreeImagesLockHandler extends ThreeImagesHandler {

    public ThreeImagesLockHandler(View itemView) {
        super(itemView);
    }

    @Override
    public void onBindView(Context context, RecyclerView.ViewHolder viewHolder, FeedsListItemBean itemBean, int position) {
        super.onBindView(context, viewHolder, itemBean, position);
        LockHelper.sendInviewStatistic(itemBean);


    }

    /**
     * Opening runs first, so the event is sent after the page is requested, or after nothing is
     * started when the intent does not resolve.
     */
    @Override
    protected void startNewsDetailPages(Context context, FeedsListItemBean itemBean) {
        LockHelper.openDetailPage(context, itemBean);
        LockHelper.sendInviewStatistic(itemBean);

    }
}
