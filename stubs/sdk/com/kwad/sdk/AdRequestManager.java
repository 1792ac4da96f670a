package com.kwad.sdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.kwad.sdk.export.i.IAdRequestManager;
import com.kwad.sdk.export.i.KsRewardVideoAd;
import com.kwad.sdk.protocol.model.AdScene;

import java.util.Collections;

/**
 * Stand-in for the Kuaishou SDK's request manager. It fetches nothing: before init with an app id
 * every request fails; a reward video request is answered with one video whose play is reported
 * when it is shown (RewardVideoAd); full-screen video and native requests get "no ad". Answers
 * come on the main thread, after the call returns, as the real SDK's do.
 */
class AdRequestManager implements IAdRequestManager {

    static final int ERROR_NOT_INIT = 40001;
    static final int ERROR_NO_AD = 40003;

    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void loadRewardVideoAd(AdScene scene, final RewardVideoAdListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (notInitialised()) {
                    listener.onError(ERROR_NOT_INIT, "sdk must be init first");
                } else {
                    listener.onRewardVideoAdLoad(Collections.<KsRewardVideoAd>singletonList(new RewardVideoAd()));
                }
            }
        });
    }

    @Override
    public void loadFullScreenVideoAd(AdScene scene, final FullScreenVideoAdListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(notInitialised() ? ERROR_NOT_INIT : ERROR_NO_AD, "no ad");
            }
        });
    }

    @Override
    public void loadNativeAd(AdScene scene, final NativeAdListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(notInitialised() ? ERROR_NOT_INIT : ERROR_NO_AD, "no ad");
            }
        });
    }

    private static boolean notInitialised() {
        return KsAdSDK.getConfig() == null || TextUtils.isEmpty(KsAdSDK.getConfig().appId);
    }
}
