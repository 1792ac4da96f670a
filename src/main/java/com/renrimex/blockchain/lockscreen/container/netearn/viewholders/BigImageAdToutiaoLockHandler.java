/*
 * Big-image ad row, built on the parent ad handler, for the lock-screen feed. Both bind overloads
 * pass straight through to the parent, and no lock-screen inview event is sent when binding.
 * Clicks are redirected to LockHelper.openDetailPage.
 */
package com.renrimex.blockchain.lockscreen.container.netearn.viewholders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renrimex.blockchain.feeds.viewholder.BigImageAdToutiaoHandler;
import com.renrimex.blockchain.model.bean.feeds.FeedsListItemBean;

import java.util.List;

public class BigImageAdToutiaoLockHandler extends BigImageAdToutiaoHandler {

    public BigImageAdToutiaoLockHandler(View itemView) {
        super(itemView);
    }

    @Override
    public void onBindView(Context context, RecyclerView.ViewHolder viewHolder, FeedsListItemBean itemBean, int position) {
       super.onBindView(context,viewHolder,itemBean,position);
    }

    /**
     * Payload rebinds are forwarded as-is, so this class adds nothing to partial updates.
     */
    @Override
    public void onBindView(Context context, RecyclerView.ViewHolder viewHolder, FeedsListItemBean itemBean, int position, List<Object> payloads) {
        super.onBindView(context,viewHolder,itemBean,position,payloads);
    }

    /**
     * The page chosen depends only on the item's type and fields, as LockHelper reads them.
     */
    @Override
    protected void startNewsDetailPages(Context context, FeedsListItemBean itemBean) {

        LockHelper.openDetailPage(context, itemBean);

    }
}
