/*
 * Lock-screen variant of the parent handler. It binds through the parent, sends a lock-screen
 * inview event for the item, and opens clicked items through LockHelper.openDetailPage.
 */
package com.renrimex.blockchain.lockscreen.container.netearn.viewholders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renrimex.blockchain.feeds.viewholder.InVisibleHandler;
import com.renrimex.blockchain.model.bean.feeds.FeedsListItemBean;

public class InVisibleLockHandler extends InVisibleHandler {


    public InVisibleLockHandler(View itemView) {
        super(itemView);
    }

    /**
     * This handler also reports an inview event on each bind, and sendInviewStatistic ignores a
     * null item.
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
