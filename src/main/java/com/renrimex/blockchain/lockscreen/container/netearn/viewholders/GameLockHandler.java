/*
 * Game row for the lock-screen feed. Only the payload bind overload sends the lock-screen inview
 * event after the parent binds. The plain overload just defers to the parent, and clicks go
 * through LockHelper.openDetailPage.
 */
package com.renrimex.blockchain.lockscreen.container.netearn.viewholders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renrimex.blockchain.feeds.viewholder.GameHandler;
import com.renrimex.blockchain.model.bean.feeds.FeedsListItemBean;

import java.util.List;

public class GameLockHandler extends GameHandler {
    public GameLockHandler(View itemView) {
        super(itemView);
    }

    /**
     * The inview event is tied to this overload alone, so moving or removing it changes when
     * exposures are counted.
     */
    @Override
    public void onBindView(Context context, RecyclerView.ViewHolder viewHolder, FeedsListItemBean itemBean, int position, List<Object> payloads) {
        super.onBindView(context, viewHolder, itemBean, position, payloads);
        LockHelper.sendInviewStatistic(itemBean);
    }

    /**
     * No event is sent on this path.
     */
    @Override
    public void onBindView(Context context, RecyclerView.ViewHolder viewHolder, FeedsListItemBean itemBean, int position) {
        super.onBindView(context, viewHolder, itemBean, position);

    }

    @Override
    protected void startNewsDetailPages(Context context, FeedsListItemBean itemBean) {
        LockHelper.openDetailPage(context, itemBean);
    }


}
