/*
 * Loads and shows video and native ads through KsAdSDK for the app's ad loader. loadSdkAd routes a
 * request wrapper by its request type to one of three loaders. The reward and full-screen video
 * loaders keep the first returned ad in a field and report success to the wrapper, while the
 * native loader hands its first ad straight to the wrapper. playRewardVideo later reads stats
 * params from the loader, may show a tips dialog first, and then shows the cached video that
 * matches the request type. The interaction listeners send statistics and track clicks and full
 * plays, and after a full play they broadcast a completion intent when the ad page is dismissed.
 */
package com.renrimex.blockchain.thirdsdk.ad;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.renrimex.blockchain.MyApplication;
import com.renrimex.blockchain.biz.PermissionManager;
import com.renrimex.blockchain.dialog.RewardVideoPlayTipsDialog;
import com.renrimex.blockchain.model.bean.ad.boring.Tips;
import com.renrimex.blockchain.model.bean.params.StatsParams;
import com.renrimex.blockchain.statistics.AbstractStatistic;
import com.renrimex.blockchain.statistics.AdStatistic;
import com.renrimex.blockchain.statistics.ClickStatistic;
import com.renrimex.common.tools.system.ActivityUtil;
import com.kwad.sdk.KsAdSDK;
import com.kwad.sdk.export.i.IAdRequestManager;
import com.kwad.sdk.export.i.KsFullScreenVideoAd;
import com.kwad.sdk.export.i.KsNativeAd;
import com.kwad.sdk.export.i.KsRewardVideoAd;
import com.kwad.sdk.protocol.model.AdScene;
import com.qknode.ad.AdSdkVendor;
import com.qknode.ad.RequestType;

import java.util.List;

/**
 * Holds at most one cached reward video and one full-screen video. Each new load of a kind clears
 * that kind's field before it sends the request, so a show during a pending load finds null and
 * returns.
 */
public class KuaiShouAdSdkImpl {
    private static final String logTag = KuaiShouAdSdkImpl.class.getSimpleName();
    /**
     * Used for data objects, statistics helpers, permission requests and broadcasts. Showing a
     * video casts it to Activity, so the playing paths need an Activity context.
     */
    private Context context;
    private KsRewardVideoAd rewardVideoAd;
    private KsFullScreenVideoAd fullScreenVideoAd;
    /**
     * Shared by both video kinds: reset at play start, set on click, and read at dismissal to
     * choose step 2 (clicked) or step 1 (not clicked).
     */
    private boolean adClicked = false;
    /**
     * Replaced from the loader on each playRewardVideo call. Dismissal handlers fill it in,
     * creating one when the loader gave none, and click statistics read its ref, using an empty
     * string when it is null.
     */
    private StatsParams statsParams;

    /**
     * Supplies the stats params read at play time.
     */
    private SDKAdLoader adLoader;

    public KuaiShouAdSdkImpl(Context context, SDKAdLoader adLoader) {
        this.context = context;
        this.adLoader = adLoader;
    }

    /**
     * load sdk ad
     *
     * @param wrapper
     */
    public void loadSdkAd(final SDKAdLoader.SdkAdRequestWrapper wrapper) {
        // A null wrapper, an empty position id or missing extras drops the request silently, with
        // no callback to the wrapper.
        if (wrapper != null && !TextUtils.isEmpty(wrapper.getAdPostionId())
                && wrapper.sdkAdRequetExtras != null) {
            // Video requests also need boring data, because the listeners read ad ids from it.
            // Native feeds need venderAdType NATIVE. Any other type or combination falls through
            // without a callback.
            if (wrapper.requestType == RequestType.REWARD_VIDEO
                    && wrapper.sdkAdRequetExtras.boringData != null) {
                loadRewardVideoAd(wrapper);
            } else if (wrapper.requestType == RequestType.FULL_SCREEN_VIDEO
                    && wrapper.sdkAdRequetExtras.boringData != null) {
                loadFullScreenVideoAd(wrapper);
            } else if ((wrapper.requestType == RequestType.FEEDS_THREE || wrapper.requestType == RequestType.FEEDS_BIG || wrapper.requestType == RequestType.FEEDS_VIDEO)
                    && isNativeRequest(wrapper.sdkAdRequetExtras)) {
                loadNativeAd(wrapper);
            }
        }
    }

    /**
     * load reward video
     *
     * @param wrapper
     */
    private void loadRewardVideoAd(final SDKAdLoader.SdkAdRequestWrapper wrapper) {
        // Cleared first so showRewardVideoAd can't play a stale ad while this request is pending
        // or after it fails.
        rewardVideoAd = null;
        // The position id must be numeric; otherwise parseLong throws NumberFormatException here,
        // before any request is sent.
        long posId = Long.parseLong(wrapper.getAdPostionId());//广告位id
        AdScene scene = new AdScene(posId);
        KsAdSDK.getAdManager().loadRewardVideoAd(scene, new IAdRequestManager.RewardVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                Log.d(logTag, "激励视频广告请求失败  " + code + "    " + msg);
                wrapper.onNoAd(wrapper, "onADError");
            }

            @Override
            public void onRewardVideoAdLoad(@Nullable List<KsRewardVideoAd> list) {
                // Keeps only the first ad. The data object gets a null native ad, because playback
                // goes through playRewardVideo and this instance's cached field.
                if (list != null && list.size() > 0) {
                    rewardVideoAd = list.get(0);
                    wrapper.onAdLoaded(new KuaiShouAdSdkData(null, wrapper, context));
                    Log.d(logTag, "激励视频广告请求成功");
                } else {
                    wrapper.onNoAd(wrapper, "onADError");
                }
            }
        });

    }

    /**
     * show reward video
     */
    private void showRewardVideoAd(final SDKAdLoader.SdkAdRequestWrapper wrapper) {
        // Returns with only a log when nothing is cached or the SDK reports the ad unusable; no
        // callback or broadcast follows.
        if (rewardVideoAd == null || !rewardVideoAd.isAdEnable()) {
            Log.d(logTag, "暂无可用激励视频广告，请等待缓存加载或者重新刷新");
            return;
        }
        // A new state for each show, so click and completion flags from an earlier play don't
        // reach this play's dismissal broadcast.
        final RewardVideoState state = new RewardVideoState();
        rewardVideoAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdClicked() {
                Log.d(logTag, "激励视频广告点击");
                new AdStatistic.Builder("adclick")
                        .setAdPosType(RequestType.REWARD_VIDEO.value())
                        .setFrom("sdk_" + wrapper.sdkVendor.name)
                        .setAdId(wrapper.sdkAdRequetExtras.boringData.getAdId())
                        .setAdPosId(wrapper.sdkAdRequetExtras.boringData.getAdPositionId())
                        .build().sendStatistic();
                state.setClickState(true);
                if (wrapper.sdkAdRequetExtras != null
                        && wrapper.sdkAdRequetExtras.boringData != null) {
                    BoringAdDataUtil.onClick(context, wrapper.sdkAdRequetExtras.boringData);
                }
                // Also sets the shared flag that decides the step at dismissal.
                adClicked = true;
                // Requests storage permission after a click only when it is missing and the
                // context is still valid.
                if (!PermissionManager.hasPermission(MyApplication.getInstance(), PermissionManager.STORAGE)
                        && ActivityUtil.validContext(context)) {
                    PermissionManager.executeRequestPermission(context, PermissionManager.STORAGE);
                }
                //点击行为统计
                new ClickStatistic.Builder().setCType("reward_video_click").setSource(AdSdkVendor.KUAISHOU.name)
                        .setTag(wrapper.requestType.value())
                        .setContent(statsParams == null ? "" : statsParams.getRef())
                        .build().sendStatistic();
            }

            @Override
            public void onPageDismiss() {
                Log.d(logTag, "激励视频广告关闭");
                // A dismissal before onVideoPlayEnd has fired sends nothing, so a partial play
                // produces no completion broadcast.
                if (context != null && state.isPlayComplete()) {
                    Intent intent = new Intent();
                    intent.setAction(SDKAdLoader.REWARD_VIDEO_PLAY_COMPLETE);
                    Bundle bundle = new Bundle();
                    // The loader's params (read in playRewardVideo), or new ones when it has none.
                    if (statsParams == null) {
                        statsParams = new StatsParams();
                    }
                    statsParams.setRewardType("sdk");
                    // Example: play start resets adClicked to false and one click sets it true, so
                    // the step sent is 2; with no click the step is 1.
                    if (adClicked) {
                        statsParams.setStep("2");
                    } else {
                        statsParams.setStep("1");
                    }

                    if (wrapper.sdkAdRequetExtras != null
                            && wrapper.sdkAdRequetExtras.boringData != null) {
                        // Reward style 1 keeps the ref as the source ref and switches it to
                        // integral_wall_download.
                        if (wrapper.sdkAdRequetExtras.boringData.getRewardStyle() == 1) {
                            statsParams.setSourceRef(statsParams.getRef());
                            statsParams.setRef(AbstractStatistic.Ref.integral_wall_download.toString());
                        }
                        // The request id comes from the rid of the boring data.
                        statsParams.setRequestId(wrapper.sdkAdRequetExtras.boringData.getRid());
                    }


                    // Receivers of REWARD_VIDEO_PLAY_COMPLETE get the stats params, the external
                    // request id and whether this play was clicked.
                    bundle.putParcelable(SDKAdLoader.EXTRA_STATS_PARAMS, statsParams);
                    bundle.putString("EXTERNAL_REQRUST_ID", wrapper.sdkAdRequetExtras.externalRequestId);
                    bundle.putBoolean("EXTERNAL_CLICK_STATE", state.isClickState());
                    intent.putExtras(bundle);
                    context.sendBroadcast(intent);
                }
            }

            @Override
            public void onVideoPlayError(int what, int extra) {
                Log.d(logTag, "激励视频广告播放出错");
            }

            @Override
            public void onVideoPlayEnd() {
                Log.d(logTag, "激励视频广告播放完成");
                new AdStatistic.Builder("adComplete")
                        .setAdPosType(RequestType.REWARD_VIDEO.value())
                        .setFrom("sdk_" + wrapper.sdkVendor.name)
                        .setAdId(wrapper.sdkAdRequetExtras.boringData.getAdId())
                        .build().sendStatistic();
                // Recorded so the later onPageDismiss knows the video was watched to the end.
                state.setPlayComplete(true);
            }

            @Override
            public void onVideoPlayStart() {
                Log.d(logTag, "激励视频广告播放开始");
                // Reset at each start so a click during an earlier play doesn't count toward this
                // play's step.
                adClicked = false;
                new AdStatistic.Builder("adinview")
                        .setAdPosType(RequestType.REWARD_VIDEO.value())
                        .setFrom("sdk_" + wrapper.sdkVendor.name)
                        .setAdId(wrapper.sdkAdRequetExtras.boringData.getAdId())
                        .setAdPosId(wrapper.sdkAdRequetExtras.boringData.getAdPositionId())
                        .build().sendStatistic();
                if (wrapper.sdkAdRequetExtras != null
                        && wrapper.sdkAdRequetExtras.boringData != null) {
                    BoringAdDataUtil.onExpose(context, wrapper.sdkAdRequetExtras.boringData);
                }
            }

            @Override
            public void onRewardVerify() {
                Log.d(logTag, "激励视频广告获取激励");
            }
        });
        // Plays in the held context, cast to Activity; the activity argument of playRewardVideo is
        // not used here.
        rewardVideoAd.showRewardVideoAd((Activity) context, null);//传入Activity对象
    }

    public void playRewardVideo(Activity activity, final SDKAdLoader.SdkAdRequestWrapper wrapper) {
        // Read on every call, replacing any params that an earlier dismissal filled in.
        statsParams = adLoader.getStatsParams();
        // Does nothing when neither video kind is cached.
        if (rewardVideoAd != null || fullScreenVideoAd != null) {
            String type = "";
            boolean isApk = false;
            String downloadUrl = "";
            String platform = "";
            // Without boring data, type stays empty and isApk stays false, so the check below
            // fails and nothing is shown.
            if (wrapper != null && wrapper.sdkAdRequetExtras != null && wrapper.sdkAdRequetExtras.boringData != null) {
                type = wrapper.sdkAdRequetExtras.boringData.getType();
                Tips tips = wrapper.sdkAdRequetExtras.boringData.getTips();
                // An apk link in the tips turns on the dialog path and supplies the download URL
                // and the platform "apk".
                if (tips != null && !TextUtils.isEmpty(tips.getApk())) {
                    isApk = true;
                    downloadUrl = tips.getApk();
                    platform = "apk";
                }
            }
            // Only boring data typed "sdk", in any letter case, leads to showing.
            if ("sdk".equalsIgnoreCase(type)) {
                // With an apk tip the dialog comes first, and the ad shows from its dismiss
                // listener, so it shows whichever way the dialog is dismissed.
                if (isApk) {
                    RewardVideoPlayTipsDialog.show(activity, downloadUrl, wrapper.sdkVendor.name, platform,
                            new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    showAd(wrapper);
                                }
                            });
                } else {
                    showAd(wrapper);
                }
            }
        }
    }


    /**
     * Picks the cached video by request type. Another type shows nothing, and a matching but empty
     * cache only logs.
     */
    private void showAd(final SDKAdLoader.SdkAdRequestWrapper wrapper) {
        if (wrapper.requestType == RequestType.REWARD_VIDEO) {
            showRewardVideoAd(wrapper);
        } else if (wrapper.requestType == RequestType.FULL_SCREEN_VIDEO) {
            showFullScreenVideoAd(wrapper);
        }
    }

    /**
     * load full screen video
     *
     * @param sdkAdRequestWrapper
     */
    private void loadFullScreenVideoAd(final SDKAdLoader.SdkAdRequestWrapper sdkAdRequestWrapper) {
        // Cleared before the request for the same reason as the reward video field.
        fullScreenVideoAd = null;
        // As with reward video, a non-numeric position id throws here.
        long posId = Long.parseLong(sdkAdRequestWrapper.getAdPostionId());//广告位id
        AdScene scene = new AdScene(posId);
        KsAdSDK.getAdManager().loadFullScreenVideoAd(scene, new IAdRequestManager.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                Log.d(logTag, "全屏视频广告请求失败" + code + msg);
                sdkAdRequestWrapper.onNoAd(sdkAdRequestWrapper, "onADError");
            }

            @Override
            public void onFullScreenVideoAdLoad(@Nullable List<KsFullScreenVideoAd> list) {
                if (list != null && list.size() > 0) {
                    // Only the first ad of the list is cached.
                    fullScreenVideoAd = list.get(0);
                    Log.d(logTag, "全屏视频广告请求成功");
                    sdkAdRequestWrapper.onAdLoaded(new KuaiShouAdSdkData(null, sdkAdRequestWrapper, context));
                } else {
                    sdkAdRequestWrapper.onNoAd(sdkAdRequestWrapper, "onADError");
                }
            }
        });
    }


    /**
     * show full screen video
     */
    private void showFullScreenVideoAd(final SDKAdLoader.SdkAdRequestWrapper wrapper) {
        if (fullScreenVideoAd == null || !fullScreenVideoAd.isAdEnable()) {
            Log.d(logTag, "暂无可用全屏视频广告，请等待缓存加载或者重新刷新");
            return;
        }
        // A new state for each show, as on the reward path.
        final RewardVideoState state = new RewardVideoState();
        fullScreenVideoAd.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdClicked() {
                Log.d(logTag, "全屏视频广告点击");
                new AdStatistic.Builder("adclick")
                        .setAdPosType(RequestType.FULL_SCREEN_VIDEO.value())
                        .setFrom("sdk_" + wrapper.sdkVendor.name)
                        .setAdId(wrapper.sdkAdRequetExtras.boringData.getAdId())
                        .setAdPosId(wrapper.sdkAdRequetExtras.boringData.getAdPositionId())
                        .build().sendStatistic();
                state.setClickState(true);
                if (wrapper.sdkAdRequetExtras != null
                        && wrapper.sdkAdRequetExtras.boringData != null) {
                    BoringAdDataUtil.onClick(context, wrapper.sdkAdRequetExtras.boringData);
                }
                adClicked = true;
                if (!PermissionManager.hasPermission(MyApplication.getInstance(), PermissionManager.STORAGE)
                        && ActivityUtil.validContext(context)) {
                    PermissionManager.executeRequestPermission(context, PermissionManager.STORAGE);
                }
                //点击行为统计
                new ClickStatistic.Builder().setCType("full_screen_video")
                        .setSource(AdSdkVendor.KUAISHOU.name)
                        .setTag(wrapper.requestType.value())
                        .setContent(statsParams == null ? "" : statsParams.getRef())
                        .build().sendStatistic();
            }

            @Override
            public void onPageDismiss() {
                Log.d(logTag, "全屏视频广告关闭");
                // Sends the same action and extras as the reward path, so receivers can't tell the
                // two kinds apart by action.
                if (context != null && state.isPlayComplete()) {
                    Intent intent = new Intent();
                    intent.setAction(SDKAdLoader.REWARD_VIDEO_PLAY_COMPLETE);
                    Bundle bundle = new Bundle();
                    if (statsParams == null) {
                        statsParams = new StatsParams();
                    }
                    statsParams.setRewardType("sdk");
                    if (adClicked) {
                        statsParams.setStep("2");
                    } else {
                        statsParams.setStep("1");
                    }

                    if (wrapper.sdkAdRequetExtras != null
                            && wrapper.sdkAdRequetExtras.boringData != null) {
                        // Reward style 1 copies the ref into the source ref and switches the ref
                        // to integral_wall_download, as on the reward path.
                        if (wrapper.sdkAdRequetExtras.boringData.getRewardStyle() == 1) {
                            statsParams.setSourceRef(statsParams.getRef());
                            statsParams.setRef(AbstractStatistic.Ref.integral_wall_download.toString());
                        }
                        statsParams.setRequestId(wrapper.sdkAdRequetExtras.boringData.getRid());
                    }


                    bundle.putParcelable(SDKAdLoader.EXTRA_STATS_PARAMS, statsParams);
                    bundle.putString("EXTERNAL_REQRUST_ID", wrapper.sdkAdRequetExtras.externalRequestId);
                    bundle.putBoolean("EXTERNAL_CLICK_STATE", state.isClickState());
                    intent.putExtras(bundle);
                    context.sendBroadcast(intent);
                }
            }

            @Override
            public void onVideoPlayError(int what, int extra) {
                Log.d(logTag, "全屏视频广告播放出错");
            }

            @Override
            public void onVideoPlayEnd() {
                Log.d(logTag, "全屏视频广告播放完成");
                new AdStatistic.Builder("adComplete")
                        .setAdPosType(RequestType.FULL_SCREEN_VIDEO.value())
                        .setFrom("sdk_" + wrapper.sdkVendor.name)
                        .setAdId(wrapper.sdkAdRequetExtras.boringData.getAdId())
                        .build().sendStatistic();
                // Marks the play complete, so the dismissal that follows sends the broadcast.
                state.setPlayComplete(true);
            }

            @Override
            public void onVideoPlayStart() {
                Log.d(logTag, "全屏视频广告播放开始");
                // Reset at each start, as on the reward path.
                adClicked = false;
                new AdStatistic.Builder("adinview")
                        .setAdPosType(RequestType.FULL_SCREEN_VIDEO.value())
                        .setFrom("sdk_" + wrapper.sdkVendor.name)
                        .setAdId(wrapper.sdkAdRequetExtras.boringData.getAdId())
                        .setAdPosId(wrapper.sdkAdRequetExtras.boringData.getAdPositionId())
                        .build().sendStatistic();
                if (wrapper.sdkAdRequetExtras != null
                        && wrapper.sdkAdRequetExtras.boringData != null) {
                    BoringAdDataUtil.onExpose(context, wrapper.sdkAdRequetExtras.boringData);
                }
            }

            // Only the full-screen path reports skips. A skip sets no state here, so dismissal
            // broadcasts only if onVideoPlayEnd also fired.
            @Override
            public void onSkippedVideo() {
                Log.d(logTag, "全屏视频广告播放跳过");
                new AdStatistic.Builder("skipclick")
                        .setAdPosType(RequestType.FULL_SCREEN_VIDEO.value())
                        .setFrom("sdk_" + wrapper.sdkVendor.name)
                        .setAdId(wrapper.sdkAdRequetExtras.boringData.getAdId())
                        .setAdPosId(wrapper.sdkAdRequetExtras.boringData.getAdPositionId())
                        .build().sendStatistic();
            }
        });
        // Plays in the held context, cast to Activity, as on the reward path.
        fullScreenVideoAd.showFullScreenVideoAd((Activity) context, null);//传入Activity对象
    }


    /**
     * load native ad
     */
    private void loadNativeAd(final SDKAdLoader.SdkAdRequestWrapper sdkAdRequestWrapper) {
        // Unlike the video loaders, this caches nothing; the first ad goes straight into the data
        // object.
        long posId = Long.parseLong(sdkAdRequestWrapper.getAdPostionId());//广告位id
        AdScene scene = new AdScene(posId);
        // Asks the SDK for a single ad.
        scene.adNum = 1;
        KsAdSDK.getAdManager().loadNativeAd(scene, new IAdRequestManager.NativeAdListener() {

            @Override
            public void onError(int code, String msg) {
                Log.d(logTag, "广告数据请求失败" + code + msg);
                // Passes the SDK's message as the reason, where the video loaders pass
                // "onADError".
                sdkAdRequestWrapper.onNoAd(sdkAdRequestWrapper, msg);
            }

            @Override
            public void onNativeAdLoad(@Nullable List<KsNativeAd> list) {
                // A null or empty list counts as no ad, with a fixed reason text.
                if (list == null || list.isEmpty()) {
                    Log.d(logTag, "广告数据为空");
                    sdkAdRequestWrapper.onNoAd(sdkAdRequestWrapper, "广告数据为空");
                    return;
                }
                sdkAdRequestWrapper.onAdLoaded(new KuaiShouAdSdkData(list.get(0),
                        sdkAdRequestWrapper, context));
            }
        });
    }


    private boolean isNativeRequest(SDKAdLoader.SdkAdRequetExtras extras) {
        // Compares without regard to case, so "native" and "NATIVE" both match; null extras or a
        // null venderAdType give false.
        return (null != extras && "NATIVE".equalsIgnoreCase(extras.venderAdType));
    }


}
