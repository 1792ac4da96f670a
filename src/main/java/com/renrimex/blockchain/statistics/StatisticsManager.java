/*
 * The single point through which every statistic event leaves the app, as a GET whose query
 * carries the event's values. It also calls tracking URLs with the same fire-and-forget handling,
 * where the answer is never handed back.
 */
package com.renrimex.blockchain.statistics;

import android.util.Log;

import com.renrimex.blockchain.apputils.Config;
import com.renrimex.blockchain.model.bean.ResponseResult;
import com.renrimex.blockchain.model.source.CommonSource;
import com.renrimex.common.arch.http.HttpRequestManager;
import com.renrimex.common.arch.http.callback.ACallback;
import com.renrimex.common.arch.http.request.GetRequest;

import java.util.Map;

/**
 * Sends the statistics: each event is a GET to the server's statistics endpoint with the event's
 * values and the user's guid. Nothing waits for the answer; a failure is only logged.
 */
public class StatisticsManager {

    private static final String TAG = "StatisticsManager";
    private static final StatisticsManager INSTANCE = new StatisticsManager();

    private StatisticsManager() {
    }

    public static StatisticsManager getInstance() {
        return INSTANCE;
    }

    /**
     * Package-private, so only the statistics classes reach it. guid from CommonSource is added
     * first, so an event that sets its own guid, such as LoginStatistic, passes a guid through the
     * loop after this one.
     */
    void sendStatistic(Map<String, String> values) {
        GetRequest request = HttpRequestManager.GET(Config.SERVER_URLS.STATISTICS.suffix, false)
                .baseUrl(Config.SERVER_URLS.STATISTICS.baseUrl)
                .addParam("guid", CommonSource.getGuid());
        // Each entry becomes a query parameter in insertion order, type first; values are never
        // null here, because put drops nulls.
        for (Map.Entry<String, String> entry : values.entrySet()) {
            request.addParam(entry.getKey(), entry.getValue());
        }
        request.request(new ACallback<ResponseResult<Object>>() {
            @Override
            public void onSuccess(ResponseResult<Object> result) {
                // A refused or missing reply is only logged, and the event is not retried.
                if (!ResponseResult.isSuccess(result)) {
                    Log.w(TAG, "statistic refused: " + (result == null ? null : result.getMsg()));
                }
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                Log.w(TAG, "statistic not sent: " + errCode + " " + errMsg);
            }
        });
    }

    /**
     * Calls a tracking url (e.g. a feed item's click tracking), ignoring the answer.
     */
    public void sendAyncHttpGetRequest(String url) {
        // The whole url is given as the base url with no suffix, and the reply is read as a plain
        // Object because only success or failure matters. No guid or token is added.
        HttpRequestManager.GET("", false).baseUrl(url).request(new ACallback<Object>() {
            @Override
            public void onSuccess(Object data) {
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                Log.w(TAG, "tracking url failed: " + errCode + " " + errMsg);
            }
        });
    }
}
