/*
 * Fetches feed pages and marks articles as read. getFeedsList takes its endpoint and paging from
 * FeedsRequestParams, adds the guid from CommonSource, and reports through GetFeedsListCallback.
 * Results passed to onPreSuccess go to onPreChannelListUnitsLoaded, and results passed to
 * onSuccess go to onChannelListUnitsLoaded. Every failure ends in onDataNotAvailable. markAsRead
 * sends and forgets.
 */
package com.renrimex.blockchain.model.source.remote;

import android.util.Log;

import com.renrimex.blockchain.apputils.Config;
import com.renrimex.blockchain.model.bean.ResponseResult;
import com.renrimex.blockchain.model.bean.feeds.FeedsListResult;
import com.renrimex.blockchain.model.bean.feeds.FeedsRequestParams;
import com.renrimex.blockchain.model.source.CommonSource;
import com.renrimex.blockchain.model.source.FeedsItemDataSource;
import com.renrimex.common.arch.http.HttpRequestManager;
import com.renrimex.common.arch.http.callback.ACallback;

/**
 * Feeds requests to the server; only code 1000 counts as success.
 */
public class FeedsItemRemoteSource implements FeedsItemDataSource {
    public static final String TAG = "FeedsItemRemoteSource";

    @Override
    public void getFeedsList(FeedsRequestParams requestParams, final GetFeedsListCallback callback) {
        // The URL comes from the params rather than Config, and only guid is sent, with no token.
        // Numbers and the flag go as text; for example, pageNo 2 becomes "2" and noVideo becomes
        // "true" or "false".
        HttpRequestManager.GET(requestParams.getSuffixUrl(), false)
                .baseUrl(requestParams.getBaseUrl())
                .addParam("guid", CommonSource.getGuid())
                .addParam("channel", String.valueOf(requestParams.getChannel()))
                .addParam("action", requestParams.getAction())
                .addParam("pageNo", String.valueOf(requestParams.getPageNo()))
                .addParam("noVideo", String.valueOf(requestParams.isNoVideo()))
                .request(new ACallback<FeedsListResult>() {
                    @Override
                    public void onPreSuccess(FeedsListResult result) {
                        // A non-success result here is dropped silently; onDataNotAvailable is
                        // left to onSuccess and onFail.
                        if (result != null && result.getCode() == ResponseResult.CODE_SUCCESS) {
                            callback.onPreChannelListUnitsLoaded(result);
                        }
                    }

                    @Override
                    public void onSuccess(FeedsListResult result) {
                        if (result != null && result.getCode() == ResponseResult.CODE_SUCCESS) {
                            callback.onChannelListUnitsLoaded(result);
                        } else {
                            // A null reply and a non-success code both land here, just like a
                            // transport failure, so the callback cannot tell them apart.
                            callback.onDataNotAvailable();
                        }
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        // Logged at debug level only, then reported as no data.
                        Log.d(TAG, "getFeedsList fail: " + errCode + " " + errMsg);
                        callback.onDataNotAvailable();
                    }
                });
    }

    @Override
    public void markAsRead(String articleId) {
        // The reply is ignored either way and a failure is only logged, so a read mark can be lost
        // without the caller knowing.
        HttpRequestManager.GET(Config.SERVER_URLS.FEEDS_READ_URL.suffix, false)
                .baseUrl(Config.SERVER_URLS.FEEDS_READ_URL.baseUrl)
                .addParam("guid", CommonSource.getGuid())
                .addParam("id", articleId)
                .request(new ACallback<ResponseResult<Object>>() {
                    @Override
                    public void onSuccess(ResponseResult<Object> result) {
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        Log.d(TAG, "markAsRead fail: " + errCode + " " + errMsg);
                    }
                });
    }
}
