/*
 * Process-wide singleton that hands list requests straight to the remote source and keeps a set of
 * read ids beside it. isRead answers only from this in-memory set, so the marks are lost when the
 * process ends.
 */
package com.renrimex.blockchain.model.source;

import com.renrimex.blockchain.model.bean.feeds.FeedsRequestParams;
import com.renrimex.blockchain.model.source.remote.FeedsItemRemoteSource;

import java.util.HashSet;
import java.util.Set;

/**
 * Feeds items from the server. The ids marked as read in this process are kept, so the rows can
 * show them as read.
 */
public class FeedsItemRepository implements FeedsItemDataSource {

    private static FeedsItemRepository instance;

    private final FeedsItemRemoteSource remoteSource = new FeedsItemRemoteSource();
    private final Set<String> readIds = new HashSet<>();

    public static FeedsItemRepository getInstance() {
        // Checked twice so that only the first caller, holding the class lock, creates the
        // instance.
        if (instance == null) {
            synchronized (FeedsItemRepository.class) {
                if (instance == null) {
                    instance = new FeedsItemRepository();
                }
            }
        }
        return instance;
    }

    private FeedsItemRepository() {
    }

    @Override
    public void getFeedsList(FeedsRequestParams requestParams, GetFeedsListCallback callback) {
        remoteSource.getFeedsList(requestParams, callback);
    }

    @Override
    public void markAsRead(String articleId) {
        // Recorded locally first, so isRead is true at once whatever the remote call does; adding
        // an id twice has no effect.
        readIds.add(articleId);
        remoteSource.markAsRead(articleId);
    }

    public boolean isRead(String articleId) {
        return readIds.contains(articleId);
    }
}
