/*
 * App-wide singleton holding LiveData for the tab config, the minor settings and the mine-page
 * refresh signal. requestChannelTabConfig sends two independent GET requests, and each success
 * publishes its data with setValue. The tab request rebuilds mMainTabInfos before publishing, so
 * observers of channelTabConfig see a matching tab list. Failures and refused responses only log,
 * leaving the previous values in place.
 */
package com.renrimex.blockchain.main;

import android.arch.lifecycle.MutableLiveData;
import android.util.Log;

import com.renrimex.blockchain.apputils.Config;
import com.renrimex.blockchain.model.bean.ResponseResult;
import com.renrimex.blockchain.model.bean.config.MinorConfig;
import com.renrimex.blockchain.model.bean.feeds.AppConfigResult;
import com.renrimex.common.arch.http.HttpRequestManager;
import com.renrimex.common.arch.http.callback.ACallback;

import java.util.ArrayList;
import java.util.List;

/**
 * State of the main screen shared app-wide: the server's tab config, the minor settings and the
 * tabs of the bottom bar.
 */
public class MainActivityViewModel {

    private static final String TAG = "MainActivityViewModel";
    /**
     * Created eagerly once per process; getsInstance always returns this same object.
     */
    private static final MainActivityViewModel INSTANCE = new MainActivityViewModel();

    public final MutableLiveData<AppConfigResult> channelTabConfig = new MutableLiveData<>();
    public final MutableLiveData<MinorConfig> minorConfig = new MutableLiveData<>();
    /**
     * The bottom tabs of the current tab config, in bar order.
     */
    public final List<MainTabInfo> mMainTabInfos = new ArrayList<>();
    /**
     * Index of the bottom tab showing the user's own page, each time that page is to be reloaded.
     */
    public final MutableLiveData<Integer> minePageRefresh = new MutableLiveData<>();

    private MainActivityViewModel() {
    }

    public static MainActivityViewModel getsInstance() {
        return INSTANCE;
    }

    /**
     * Loads the tab config into channelTabConfig (mMainTabInfos is filled from its bottom tabs
     * first) and the minor settings into minorConfig. Must be called on the main thread.
     */
    public void requestChannelTabConfig() {
        HttpRequestManager.GET(Config.SERVER_URLS.CHANNEL_TAB_CONFIG.suffix, false)
                .baseUrl(Config.SERVER_URLS.CHANNEL_TAB_CONFIG.baseUrl)
                .request(new ACallback<ResponseResult<AppConfigResult>>() {
                    @Override
                    public void onSuccess(ResponseResult<AppConfigResult> result) {
                        // A null result, a non-success response or missing data leaves the old
                        // config and tab list untouched.
                        if (!ResponseResult.isSuccess(result) || result.getData() == null) {
                            Log.w(TAG, "tab config refused: " + (result == null ? null : result.getMsg()));
                            return;
                        }
                        AppConfigResult config = result.getData();
                        // Cleared only after a valid response, so a failed request keeps the
                        // previous tabs; clearing also avoids duplicates, and two requests with
                        // three tabs each still leave three.
                        mMainTabInfos.clear();
                        // Null bottom tabs give an empty tab list, but the config is still
                        // published.
                        if (config.getBottomTabs() != null) {
                            for (AppConfigResult.BottomTabItem item : config.getBottomTabs()) {
                                mMainTabInfos.add(new MainTabInfo(item.getCode()));
                            }
                        }
                        channelTabConfig.setValue(config);
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        Log.w(TAG, "tab config not loaded: " + errCode + " " + errMsg);
                    }
                });
        // Sent right after the first request without waiting for it, so the two results may arrive
        // in either order.
        HttpRequestManager.GET(Config.SERVER_URLS.MINOR_CONFIG.suffix, false)
                .baseUrl(Config.SERVER_URLS.MINOR_CONFIG.baseUrl)
                .request(new ACallback<ResponseResult<MinorConfig>>() {
                    @Override
                    public void onSuccess(ResponseResult<MinorConfig> result) {
                        if (ResponseResult.isSuccess(result) && result.getData() != null) {
                            minorConfig.setValue(result.getData());
                        }
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        Log.w(TAG, "minor config not loaded: " + errCode + " " + errMsg);
                    }
                });
    }

    /**
     * Code of the tab with the user's own page, from the tab config; null without one.
     */
    public String getMineTabId() {
        AppConfigResult config = channelTabConfig.getValue();
        // Null until a config has loaded, and null when its inner config is missing.
        return config == null || config.getConfig() == null ? null : config.getConfig().getMineTabId();
    }

    /**
     * Asks the main screen to reload the user's page at this tab index (see minePageRefresh).
     */
    public void refreshMinePage(int tabIndex) {
        // Each call sets the value again, even with the same index, so active observers get every
        // request.
        minePageRefresh.setValue(tabIndex);
    }
}
