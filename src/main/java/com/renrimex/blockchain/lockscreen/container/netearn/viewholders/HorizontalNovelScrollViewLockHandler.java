/*
 * Horizontal novel row for the lock-screen feed. The plain bind overload sends the lock-screen
 * inview event after the parent binds, while the payload overload only forwards to the parent.
 * Clicks open the item through LockHelper.openDetailPage.
 */
package com.renrimex.blockchain.lockscreen.container.netearn.viewholders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renrimex.blockchain.feeds.viewholder.HorizontalNovelScrollViewHandler;
import com.renrimex.blockchain.model.bean.feeds.FeedsListItemBean;

import java.util.List;

public class HorizontalNovelScrollViewLockHandler extends HorizontalNovelScrollViewHandler {
    public HorizontalNovelScrollViewLockHandler(View itemView) {
        super(itemView);
    }

    /**
     * The event follows the parent's binding, so the row is set up before the exposure is
     * reported.
     */
    @Override
    public void onBindView(Context context, RecyclerView.ViewHolder viewHolder, FeedsListItemBean itemBean, int position) {
        super.onBindView(context, viewHolder, itemBean, position);
        LockHelper.sendInviewStatistic(itemBean);
    }

    /**
     * No event is sent here, so this class does not count partial rebinds with payloads as new
     * exposures.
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
