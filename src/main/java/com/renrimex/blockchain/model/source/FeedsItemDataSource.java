/*
 * Contract for fetching a channel's feeds list, with the answer delivered through a callback, and
 * for marking an article read.
 */
package com.renrimex.blockchain.model.source;

import com.renrimex.blockchain.model.bean.feeds.FeedsListResult;
import com.renrimex.blockchain.model.bean.feeds.FeedsRequestParams;

/**
 * Feeds items: the list of a channel, and the read marks of its items.
 */
public interface FeedsItemDataSource {

    /**
     * Called on the main thread: onPreChannelListUnitsLoaded then onChannelListUnitsLoaded with the
     * answer, or onDataNotAvailable when the request fails.
     */
    interface GetFeedsListCallback {

        void onPreChannelListUnitsLoaded(FeedsListResult feedsListResult);

        void onChannelListUnitsLoaded(FeedsListResult feedsListResult);

        /**
         * Takes no argument, so the reason for the failure is not passed on.
         */
        void onDataNotAvailable();
    }

    void getFeedsList(FeedsRequestParams requestParams, GetFeedsListCallback callback);

    /**
     * Takes only the article id; the implementation decides where the mark is kept.
     */
    void markAsRead(String articleId);
}
