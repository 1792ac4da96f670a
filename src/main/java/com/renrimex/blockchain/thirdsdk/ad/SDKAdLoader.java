/*
 * Routes ad requests to the one SDK it wires up, Kuaishou. Each request is wrapped with its
 * vendor, position and server order, so the SDK implementation answers back through the wrapper.
 * loadRewardVideoAndPlay chains the steps: server order, SDK load, then play in the activity, with
 * a toast when the chain yields no ad. statsParams holds one value per loader; each set replaces
 * the last.
 */
package com.renrimex.blockchain.thirdsdk.ad;

import android.app.Activity;
import android.content.Context;

import com.renrimex.blockchain.biz.ToastManager;
import com.renrimex.blockchain.model.bean.ad.boring.AdData;
import com.renrimex.blockchain.model.bean.params.StatsParams;
import com.renrimex.blockchain.model.source.GeneralCallback;
import com.renrimex.common.tools.system.ActivityUtil;
import com.qknode.ad.AdSdkVendor;
import com.qknode.ad.RequestType;

/**
 * Loads the ads of the app's ad positions through the ad SDKs: Kuaishou requests go to
 * KuaiShouAdSdkImpl. Which ad fills a position is the server's ad order (AdData, see
 * AdRemoteSource). A reward video played to the end is announced with the broadcast
 * REWARD_VIDEO_PLAY_COMPLETE (its StatsParams under EXTRA_STATS_PARAMS); RewardBroadcastReceiver
 * has the server credit it.
 */
public class SDKAdLoader {

    public static final String REWARD_VIDEO_PLAY_COMPLETE = "com.qknode.apps.action.REWARD_VIDEO_PLAY_COMPLETE";
    public static final String EXTRA_STATS_PARAMS = "EXTRA_STATS_PARAMS";

    private final KuaiShouAdSdkImpl kuaiShouAdSdk;
    private StatsParams statsParams;

    public SDKAdLoader(Context context) {
        // The SDK implementation receives this loader at construction, so it can reach back to it.
        kuaiShouAdSdk = new KuaiShouAdSdkImpl(context, this);
    }

    /**
     * The statistics context of the next reward video; it goes along with its completion.
     */
    public void setStatsParams(StatsParams statsParams) {
        this.statsParams = statsParams;
    }

    public StatsParams getStatsParams() {
        return statsParams;
    }

    /**
     * Asks the server for the reward video order of the request, loads the video and plays it in
     * the activity.
     */
    public void loadRewardVideoAndPlay(final Activity activity, final String requestId, String requestToken) {
        new AdRemoteSource().loadBoringAd(RequestType.REWARD_VIDEO, requestId, requestToken, new GeneralCallback<AdData>() {
            @Override
            public void onSuccess(AdData boringData) {
                // The order's vendor ad type is copied into the extras. externalRequestId carries
                // the caller's requestId, tying the video to the reward it is for.
                SdkAdRequetExtras extras = SdkAdRequetExtras.getParamsByBoringData(new SdkAdRequetExtras(), boringData);
                extras.externalRequestId = requestId;
                loadSdkAd(new SdkAdRequest() {
                    @Override
                    public void onAdLoaded(AdSdkDataInterface adSdkData) {
                        // The video plays only if the activity is still valid; otherwise the
                        // loaded ad is left unplayed and no toast is shown.
                        if (!ActivityUtil.inValidActivity(activity)) {
                            kuaiShouAdSdk.playRewardVideo(activity, adSdkData.getSdkAdRequestWrapper());
                        }
                    }

                    @Override
                    public void onNoAd(SdkAdRequestWrapper adRequestWrapper, String err) {
                        // An SDK failure goes through the same onFail as a server failure, so the
                        // user sees the same no-video toast; the -1 code and err are never shown.
                        onFail(-1, err);
                    }
                }, AdSdkVendor.KUAISHOU, RequestType.REWARD_VIDEO, extras);
            }

            @Override
            public void onFail(int code, String msg) {
                if (!ActivityUtil.inValidActivity(activity)) {
                    ToastManager.toast(activity, "暂无视频，请稍后再试");
                }
            }
        });
    }

    /**
     * Answers through the request: onAdLoaded or onNoAd.
     */
    public void loadSdkAd(SdkAdRequest request, AdSdkVendor vendor, RequestType requestType, SdkAdRequetExtras extras) {
        SdkAdRequestWrapper wrapper = new SdkAdRequestWrapper(request, vendor, requestType, extras);
        // Only Kuaishou is wired up. Any other vendor, including null, gets onNoAd at once on the
        // calling thread, with the vendor named in err.
        if (vendor == AdSdkVendor.KUAISHOU) {
            kuaiShouAdSdk.loadSdkAd(wrapper);
        } else {
            wrapper.onNoAd(wrapper, "no ad sdk for " + vendor);
        }
    }

    public interface SdkAdRequest {
        void onAdLoaded(AdSdkDataInterface adSdkData);

        void onNoAd(SdkAdRequestWrapper adRequestWrapper, String err);
    }

    /**
     * The server's ad order of a request, and the request id a reward video is for.
     */
    public static class SdkAdRequetExtras {
        public AdData boringData;
        public String venderAdType;
        public String externalRequestId;

        /**
         * Fills the given extras in place and returns the same object for chaining; boringData
         * must not be null.
         */
        public static SdkAdRequetExtras getParamsByBoringData(SdkAdRequetExtras extras, AdData boringData) {
            extras.boringData = boringData;
            extras.venderAdType = boringData.getVenderAdType();
            return extras;
        }
    }

    /**
     * One ad SDK request: the vendor, the position, the ad order (in the extras) and whom to
     * answer.
     */
    public static class SdkAdRequestWrapper {
        public final AdSdkVendor sdkVendor;
        public final RequestType requestType;
        public final SdkAdRequetExtras sdkAdRequetExtras;
        public final String adId;
        private final String adPositionId;
        private final SdkAdRequest request;

        SdkAdRequestWrapper(SdkAdRequest request, AdSdkVendor sdkVendor, RequestType requestType,
                            SdkAdRequetExtras extras) {
            this.request = request;
            this.sdkVendor = sdkVendor;
            this.requestType = requestType;
            this.sdkAdRequetExtras = extras;
            // adId and adPositionId are read once from the order, here. With no extras or no
            // order, both stay null.
            AdData boringData = extras == null ? null : extras.boringData;
            adId = boringData == null ? null : boringData.getAdId();
            adPositionId = boringData == null ? null : boringData.getAdPositionId();
        }

        /**
         * The ad SDK's position id.
         */
        public String getAdPostionId() {
            return adPositionId;
        }

        /**
         * Answers pass straight to the original request; the wrapper holds no state of its own
         * beyond its final fields.
         */
        public void onAdLoaded(AdSdkDataInterface adSdkData) {
            request.onAdLoaded(adSdkData);
        }

        public void onNoAd(SdkAdRequestWrapper wrapper, String err) {
            request.onNoAd(wrapper, err);
        }
    }
}
