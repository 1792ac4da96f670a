/*
 * Wraps two server endpoints of the ad system behind GeneralCallback: a GET that returns the ad
 * order for a position, and a form POST that credits coins for an ad click. Both send the current
 * guid and token from CommonSource. Both funnel a parsed response through answer, so callers see
 * only onSuccess with non-null data or onFail with a code and message. Transport failures pass
 * straight through with the HTTP layer's own code and message.
 */
package com.renrimex.blockchain.thirdsdk.ad;

import com.renrimex.blockchain.apputils.Config;
import com.renrimex.blockchain.model.bean.ResponseResult;
import com.renrimex.blockchain.model.bean.ad.TmSdkInfo;
import com.renrimex.blockchain.model.bean.ad.boring.AdData;
import com.renrimex.blockchain.model.source.CommonSource;
import com.renrimex.blockchain.model.source.GeneralCallback;
import com.renrimex.common.arch.http.HttpRequestManager;
import com.renrimex.common.arch.http.callback.ACallback;
import com.qknode.ad.RequestType;

/**
 * The server calls of the ads: the ad order of a position, the coins of an ad click.
 */
public class AdRemoteSource {

    /**
     * The ad order that fills the position; requestId and requestToken name the reward a reward
     * video is for.
     */
    public void loadBoringAd(RequestType requestType, String requestId, String requestToken,
                             final GeneralCallback<AdData> callback) {
        // requestId and requestToken may be null, as when NativeFeedAdView asks for a plain
        // position; they matter only for reward videos.
        HttpRequestManager.GET(Config.SERVER_URLS.AD_BORING_INFO.suffix, false)
                .baseUrl(Config.SERVER_URLS.AD_BORING_INFO.baseUrl)
                .addParam("guid", CommonSource.getGuid())
                .addParam("token", CommonSource.getToken())
                .addParam("adPositionType", requestType.value())
                .addParam("requestId", requestId)
                .addParam("requestToken", requestToken)
                .request(new ACallback<ResponseResult<AdData>>() {
                    @Override
                    public void onSuccess(ResponseResult<AdData> result) {
                        answer(result, callback);
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        callback.onFail(errCode, errMsg);
                    }
                });
    }

    /**
     * Credits the coins of the ad click that coinToken stands for.
     */
    public void adClickCoin(String coinToken, String adId, String adPosId, final GeneralCallback<TmSdkInfo> callback) {
        // Sent as form fields with HTTP caching turned off for this request, so each click credit
        // is a fresh request to the server.
        HttpRequestManager.POST(Config.SERVER_URLS.AD_CLICK_COIN.suffix)
                .baseUrl(Config.SERVER_URLS.AD_CLICK_COIN.baseUrl)
                .addForm("guid", CommonSource.getGuid())
                .addForm("token", CommonSource.getToken())
                .addForm("coinToken", coinToken)
                .addForm("adId", adId)
                .addForm("adPosId", adPosId)
                .setHttpCache(false)
                .request(new ACallback<ResponseResult<TmSdkInfo>>() {
                    @Override
                    public void onSuccess(ResponseResult<TmSdkInfo> result) {
                        answer(result, callback);
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        callback.onFail(errCode, errMsg);
                    }
                });
    }

    /**
     * Folds a parsed response into the callback. Success needs both isSuccess and non-null data,
     * so a success code with null data still ends in onFail with the server's own code and
     * message. A null response fails with -1 and Unknown Error.
     */
    private static <T> void answer(ResponseResult<T> result, GeneralCallback<T> callback) {
        if (ResponseResult.isSuccess(result) && result.getData() != null) {
            callback.onSuccess(result.getData());
        } else if (result != null) {
            callback.onFail(result.getCode(), result.getMsg());
        } else {
            callback.onFail(-1, "Unknown Error");
        }
    }
}
