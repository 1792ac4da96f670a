/*
 * Lock-screen ad row handler that leaves all binding to the parent. It changes only where a click
 * leads: tapping an item opens its page through LockHelper.openDetailPage, and neither bind path
 * sends an inview event here.
 */
package com.renrimex.blockchain.lockscreen.container.netearn.viewholders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renrimex.blockchain.feeds.viewholder.AdSdkVendorViewHandler;
import com.renrimex.blockchain.model.bean.feeds.FeedsListItemBean;

public class AdSdkVendorViewLockHandler extends AdSdkVendorViewHandler {
    public AdSdkVendorViewLockHandler(View itemView) {
        super(itemView);
    }

    @Override
    public void onBindView(Context context, RecyclerView.ViewHolder viewHolder, FeedsListItemBean itemBean, int position) {
        super.onBindView(context, viewHolder, itemBean, position);
    }

    /**
     * Replaces the parent's navigation so the target page is chosen by LockHelper from the item's
     * type.
     */
    @Override
    protected void startNewsDetailPages(Context context, FeedsListItemBean itemBean) {
        LockHelper.openDetailPage(context, itemBean);
    }
}
