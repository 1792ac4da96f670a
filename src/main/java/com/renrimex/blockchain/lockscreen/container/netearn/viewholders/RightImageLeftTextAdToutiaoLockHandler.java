/*
 * Right-image, left-text ad row, built on the parent ad handler, for the lock-screen feed. Both
 * bind overloads pass through to the parent with no lock-screen inview event. Clicks open the item
 * through LockHelper.openDetailPage instead of the parent's navigation.
 */
package com.renrimex.blockchain.lockscreen.container.netearn.viewholders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renrimex.blockchain.feeds.viewholder.RightImageLeftTextAdToutiaoHandler;
import com.renrimex.blockchain.model.bean.feeds.FeedsListItemBean;

import java.util.List;

public class RightImageLeftTextAdToutiaoLockHandler extends RightImageLeftTextAdToutiaoHandler {

    public RightImageLeftTextAdToutiaoLockHandler(View itemView) {
        super(itemView);
    }

    @Override
    public void onBindView(Context context, RecyclerView.ViewHolder viewHolder, FeedsListItemBean itemBean, int position) {
        super.onBindView(context, viewHolder, itemBean, position);

    }

    /**
     * The payload path is forwarded as-is, and this class adds nothing to partial updates.
     */
    @Override
    public void onBindView(Context context, RecyclerView.ViewHolder viewHolder, FeedsListItemBean itemBean, int position, List<Object> payloads) {
        super.onBindView(context, viewHolder, itemBean, position, payloads);

    }

    /**
     * The page opened depends on the item's type, as LockHelper maps it.
     */
    @Override
    protected void startNewsDetailPages(Context context, FeedsListItemBean itemBean) {
        LockHelper.openDetailPage(context, itemBean);
    }
}
