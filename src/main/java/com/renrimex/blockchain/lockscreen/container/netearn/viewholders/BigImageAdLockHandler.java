/*
 * Big-image ad row for the lock-screen feed. Both bind overloads, with and without payloads, only
 * defer to the parent. The one changed behaviour is that a click opens the item through
 * LockHelper.openDetailPage.
 */
package com.renrimex.blockchain.lockscreen.container.netearn.viewholders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renrimex.blockchain.feeds.viewholder.BigImageAdHandler;
import com.renrimex.blockchain.model.bean.feeds.FeedsListItemBean;

import java.util.List;

public class BigImageAdLockHandler extends BigImageAdHandler{

    public BigImageAdLockHandler(View itemView) {
        super(itemView);
    }

    @Override
    public void onBindView(Context context, RecyclerView.ViewHolder viewHolder, FeedsListItemBean itemBean, int position) {
       super.onBindView(context,viewHolder,itemBean,position);
    }

    /**
     * The payload overload is forwarded unchanged, so partial rebinds keep the parent's behaviour,
     * and no inview event is sent from either bind path.
     */
    @Override
    public void onBindView(Context context, RecyclerView.ViewHolder viewHolder, FeedsListItemBean itemBean, int position, List<Object> payloads) {
        super.onBindView(context,viewHolder,itemBean,position,payloads);
    }

    /**
     * The target page comes from LockHelper, which picks it from the item's type field.
     */
    @Override
    protected void startNewsDetailPages(Context context, FeedsListItemBean itemBean) {

        LockHelper.openDetailPage(context, itemBean);

    }

}
