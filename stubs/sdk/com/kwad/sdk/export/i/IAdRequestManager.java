package com.kwad.sdk.export.i;

import com.kwad.sdk.protocol.model.AdScene;

import java.util.List;

/**
 * Stand-in for the Kuaishou ad SDK's request manager interface
 * (com.kwad.sdk.export.i.IAdRequestManager), which no registry serves.
 */
public interface IAdRequestManager {

    void loadRewardVideoAd(AdScene scene, RewardVideoAdListener listener);

    void loadFullScreenVideoAd(AdScene scene, FullScreenVideoAdListener listener);

    void loadNativeAd(AdScene scene, NativeAdListener listener);

    interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onRewardVideoAdLoad(List<KsRewardVideoAd> adList);
    }

    interface FullScreenVideoAdListener {
        void onError(int code, String msg);

        void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> adList);
    }

    interface NativeAdListener {
        void onError(int code, String msg);

        void onNativeAdLoad(List<KsNativeAd> adList);
    }
}
