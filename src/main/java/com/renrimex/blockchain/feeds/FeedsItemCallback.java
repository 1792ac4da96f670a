package com.renrimex.blockchain.feeds;

import android.view.MotionEvent;
import android.view.View;

import com.renrimex.blockchain.model.bean.feeds.FeedsListItemBean;

/**
 * What the screen hosting a feeds list does when a row is used.
 */
public interface FeedsItemCallback {

    void onFeedItemClicked(FeedsListItemBean data, int position);

    /**
     * A click the row passes on with its touch events (ads that report where they were touched).
     */
    void onFeedItemClicked(View view, FeedsListItemBean data, int position, MotionEvent downEv, MotionEvent upEvent);

    void onShareArticleClicked(FeedsListItemBean data, int position);

    void onFeedDislikeClicked(FeedsListItemBean data, FeedsListItemBean data1, View rootView);

    void notifyItemChanged(FeedsListItemBean outBean);
}
