/*
 * Hides the row instead of binding an item into it.
 */
package com.renrimex.blockchain.feeds.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renrimex.blockchain.model.bean.feeds.FeedsListItemBean;

/**
 * Row of an item the list cannot show: it takes no space and shows nothing.
 */
public abstract class InVisibleHandler extends OnlyTextHandler {

    public InVisibleHandler(View itemView) {
        super(itemView);
    }

    @Override
    public void onBindView(Context context, RecyclerView.ViewHolder holder, FeedsListItemBean itemBean, int position) {
        // super is not called, so no title is set and no click listener is attached; GONE makes
        // the row take no space.
        itemView.setVisibility(View.GONE);
    }
}
