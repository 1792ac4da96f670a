/*
 * Initializes the KsAdSDK ad library using the app ID and short app name from
 * MyApplication.multiAppsConfig. The SDK is set up only when that config holds an ad entry with a
 * non-empty app ID. An empty ID logs a debug line instead.
 */
package com.renrimex.blockchain.thirdsdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.renrimex.blockchain.MyApplication;
import com.renrimex.blockchain.apputils.Config;
import com.kwad.sdk.KsAdSDK;
import com.kwad.sdk.SdkConfig;

/**
 * @description 广告平台SDK初始化工具类
 * 这里放快手的初始化
 */
public final class AdSDKInitUtil {

    /**
     * 初始化快手SDK
     *
     * @param context
     */
    public static void initSDK(Context context) {
        // 新闻、运动、游戏应用显示下载通知
        boolean isShowNotifaction = false;
        // Download notifications are on when any one of the news, step or game flags is set, and
        // off for every other app variant.
        if (Config.isNewsApp || Config.isStepApp || Config.isGameApp) {
            isShowNotifaction = true;
        }
        // A missing ad entry skips setup without logging, unlike the empty-ID case below.
        if (MyApplication.multiAppsConfig.getAdConfig().getKsConfig() != null) {
            String ksAppId = MyApplication.multiAppsConfig.getAdConfig().getKsConfig().getAppId();
            if (!TextUtils.isEmpty(ksAppId)) {
                KsAdSDK.init(context, new SdkConfig.Builder()
                        .appId(ksAppId)
                        .appName(MyApplication.multiAppsConfig.getSimpleAppName())
                        .showNotification(isShowNotifaction)
                        .debug(false)
                        .build());
            } else {
                Log.d("AdSDKInitUtil","kuaishou sdk appId is null");
            }
        }
    }
}
