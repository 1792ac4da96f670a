/*
 * Base of every feeds row holder: it binds FeedsListItemBean and holds the callback that
 * OnlyTextHandler's click listener reports to.
 */
package com.renrimex.blockchain.feeds.viewholder;

import android.view.View;

import com.renrimex.blockchain.base.BaseViewHolder;
import com.renrimex.blockchain.feeds.FeedsItemCallback;
import com.renrimex.blockchain.model.bean.feeds.FeedsListItemBean;

/**
 * Holder of a feeds row; it tells the screen's callback when the row is used.
 */
public abstract class FeedsBaseViewHolder extends BaseViewHolder<FeedsListItemBean> {

    /**
     * May stay null; clicks still open the item, but nothing is reported until
     * setFeedsItemCallback is called.
     */
    protected FeedsItemCallback feedsItemCallback;

    public FeedsBaseViewHolder(View itemView) {
        super(itemView);
    }

    public void setFeedsItemCallback(FeedsItemCallback feedsItemCallback) {
        this.feedsItemCallback = feedsItemCallback;
    }
}
