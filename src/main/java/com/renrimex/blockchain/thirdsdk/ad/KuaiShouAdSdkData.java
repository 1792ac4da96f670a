/*
 * Adapts one KsNativeAd, loaded for the request described by an SdkAdRequestWrapper, to
 * AdSdkDataInterface so feed code can read its text, images and layout type. The caller renders
 * the views itself. onExpose registers those views with the SDK. On each click, the SDK callback
 * sends an "adclick" statistic, notifies the listener given to setAdInteractiveListener, and
 * schedules cancelChannel to remove an ad notification channel. bindVideo places the SDK's video
 * view into a container supplied by the caller.
 */
package com.renrimex.blockchain.thirdsdk.ad;

import android.app.NotificationManager;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.renrimex.blockchain.MyApplication;
import com.renrimex.blockchain.main.MainActivityViewModel;
import com.renrimex.blockchain.main.UserContactService;
import com.renrimex.blockchain.model.bean.ad.AdSdkInfo;
import com.renrimex.blockchain.model.bean.feeds.AppConfigResult;
import com.renrimex.blockchain.statistics.AdStatistic;
import com.renrimex.common.tools.system.ActivityUtil;
import com.kwad.sdk.export.i.KsNativeAd;
import com.kwad.sdk.nativead.KsAppDownloadListener;
import com.kwad.sdk.nativead.KsImage;
import com.qknode.ad.RequestType;
import com.qknode.ad.ResponseAdType;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 快手广告数据
 * 渲染使用：自渲染
 */
public class KuaiShouAdSdkData implements AdSdkDataInterface {

    private static final String TAG = KuaiShouAdSdkData.class.getSimpleName();

    /**
     * The request this ad answered. Its vendor name, ad ID and position ID are copied into the
     * click statistic.
     */
    private SDKAdLoader.SdkAdRequestWrapper sdkAdRequestWrapper;
    private KsNativeAd ksNativeAd;
    /**
     * Read only when a click arrives, so it may be set before or after onExpose. When it is null,
     * no listener is notified.
     */
    private AdInteractiveListener adInteractiveListener;

    /**
     * Stays null when the constructor gets a null context. cancelChannel checks for null before
     * using it.
     */
    private NotificationManager notificationManager;
    /**
     * Used for the download toast and by bindVideo, which does nothing when
     * ActivityUtil.validContext rejects it.
     */
    private Context context;

    public KuaiShouAdSdkData(KsNativeAd ksNativeAd, SDKAdLoader.SdkAdRequestWrapper
            sdkAdRequestWrapper, Context context) {
        this.sdkAdRequestWrapper = sdkAdRequestWrapper;
        this.ksNativeAd = ksNativeAd;
        this.context = context;
        if (context != null) {
            notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onExpose(final View adContainerView,final RequestType type) {
        onExpose(adContainerView, type,null);
    }

    /**
     * Registers the container as a clickable view of the ad, plus the optional image view, which
     * is placed ahead of it in the list. The container must be a ViewGroup because it is cast
     * without a check. A null container registers nothing, so clicks on that ad are never
     * reported.
     */
    @Override
    public void onExpose(final View adContainerView,final RequestType type,ViewGroup
            feedsImageView) {
        if (adContainerView != null) {
            List<View> clickViews = new ArrayList<>();
            if (feedsImageView != null) {
                clickViews.add(feedsImageView);
            }
            clickViews.add(adContainerView);
            ksNativeAd.registerViewForInteraction((ViewGroup) adContainerView, clickViews, new
                    KsNativeAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, KsNativeAd ad) {
                            //广告点击
                            if (ad != null) {
                                Log.d(TAG, "广告" + ad.getAppName() + "被点击");
                                new AdStatistic.Builder("adclick")
                                        .setAdPosType(type.value())
                                        .setFrom("sdk_" + sdkAdRequestWrapper.sdkVendor.name)
                                        .setTitle(getTitle())
                                        .setAdId(sdkAdRequestWrapper.adId)
                                        .setAdPosId(sdkAdRequestWrapper.getAdPostionId())
                                        .build()
                                        .sendStatistic();
                                if (adInteractiveListener != null) {
                                    adInteractiveListener.onAdClick();
                                }
                                cancelChannel(notificationManager);
                                // The task report needs request extras, boring data and
                                // isDownload() to all hold. If they do and the boring data is
                                // marked as a task, UserContactService is started with the
                                // application instance.
                                if (sdkAdRequestWrapper.sdkAdRequetExtras != null &&
                                        sdkAdRequestWrapper.sdkAdRequetExtras.boringData != null
                                        && isDownload()) {
                                    boolean isReportTask = sdkAdRequestWrapper.sdkAdRequetExtras.boringData.isTask();
                                    Log.d(TAG, "rewardVideoAd bar click task  " + isReportTask);
                                    if (isReportTask) {
                                        UserContactService.invokeService(MyApplication.getInstance());
                                    }

                                }
                                // 1：下载类广告
                                if (ksNativeAd.getInteractionType() == 1) {
                                    Toast.makeText(context, "开始下载", Toast.LENGTH_LONG)
                                            .show();
                                }
                            }

                        }

                        @Override
                        public void onAdShow(KsNativeAd ad) {

                        }
                    });
            // The download listener is attached only for download ads, and every one of its
            // callbacks is empty.
            if (ksNativeAd.getInteractionType() == 1) {

                KsAppDownloadListener appDownloadListener = new KsAppDownloadListener() {
                    @Override
                    public void onIdle() {
                    }

                    @Override
                    public void onProgressUpdate(int progress) {
                    }

                    @Override
                    public void onDownloadFinished() {
                    }

                    @Override
                    public void onInstalled() {
                    }
                };
                ksNativeAd.setDownloadListener(appDownloadListener);
            }
        }
    }

    @Override
    public void onExpose(View adContainerView, View feedsImageView) {

    }

    @Override
    public void onClick(View view, MotionEvent down, MotionEvent up) {

    }

    @Override
    public View getDisplayView() {
        return null;
    }

    @Override
    public String getContent() {
        return ksNativeAd.getAdDescription();
    }

    /**
     * Title and content both return the ad description.
     */
    @Override
    public String getTitle() {
        return ksNativeAd.getAdDescription();
    }

    /**
     * Only the first image is looked at. For images [invalid, valid] this returns "" rather than
     * the second URL. A null or empty list also gives "".
     */
    @Override
    public String getImageUrl() {
        if (ksNativeAd.getImageList() != null && !ksNativeAd.getImageList().isEmpty()) {
            KsImage ksImage = ksNativeAd.getImageList().get(0);
            if (ksImage != null && ksImage.isValid()) {
                return ksImage.getImageUrl();
            }
        }
        return "";
    }

    /**
     * Unlike getImageUrl, this walks every image and keeps only the valid ones, so [invalid,
     * valid] yields a one-element list. It returns an empty list rather than null.
     */
    @Override
    public List<String> getImageUrls() {
        List<String> urlList = new ArrayList<>();
        List<KsImage> imageList = ksNativeAd.getImageList();
        if (imageList != null && !imageList.isEmpty()) {
            for (int index = 0; index < imageList.size(); index++) {
                KsImage ksImage = ksNativeAd.getImageList().get(index);
                if (ksImage != null && ksImage.isValid()) {
                    urlList.add(ksImage.getImageUrl());
                }
            }
        }
        return urlList;
    }

    @Override
    public String getIcon() {
        return ksNativeAd.getAppIconUrl();
    }

    @Override
    public String getCreativeText() {
        return ksNativeAd.getActionDescription();
    }

    @Override
    public String getPkg() {
        return "";
    }

    @Override
    public boolean isDownload() {
        return false;
    }

    /**
     * Maps material types 0 to 3 onto feed layouts. Any other value leaves the result null, so
     * callers must handle a null layout.
     */
    @Override
    public ResponseAdType getResponseAdType() {
        ResponseAdType responseAdType = null;
        switch (ksNativeAd.getMaterialType()) {
            //新闻信息流，文字在左，图片在右
            case 0:
                responseAdType = ResponseAdType.LEFT_TEXT_RIGHT_IMAGE;
                break;
            //新闻信息流，视频广告
            case 1:
                responseAdType = ResponseAdType.VIDEO;
                break;
            //新闻信息流，单张大图片
            case 2:
                responseAdType = ResponseAdType.ONE_BIG_IMAGE;
                break;
            //新闻信息流，三张小图片
            case 3:
                responseAdType = ResponseAdType.THREE_SMALL_IMAGE;
                break;
        }
        return responseAdType;
    }

    @Override
    public SDKAdLoader.SdkAdRequestWrapper getSdkAdRequestWrapper() {
        return sdkAdRequestWrapper;
    }

    @Override
    public AdSdkInfo getAdSdkInfo() {
        return null;
    }

    @Override
    public void setAdInteractiveListener(final AdInteractiveListener adInteractiveListener) {
        this.adInteractiveListener = adInteractiveListener;
    }


    /**
     * Returns the raw SDK interaction type. In this class, a value of 1 is treated as a download
     * ad.
     */
    public int getInteractionType() {
        return ksNativeAd.getInteractionType();
    }


    public String getAppName() {
        return ksNativeAd.getAppName();
    }

    @Override
    public void destroy() {

    }

    /**
     * Replaces the container's children with the SDK's video view, using width and height as its
     * layout params. The view is added only if it has no parent, so an already attached view is
     * left where it is and the container stays unchanged. A non-ViewGroup container, or any
     * exception from the SDK, also leaves the container unchanged.
     */
    @Override
    public void bindVideo(View container, int width, int height) {
        if (container != null && ActivityUtil.validContext(context)) {
            if (container instanceof ViewGroup) {
                try {
                    View videoView = ksNativeAd.getVideoView(context, false);
                    if (videoView != null && videoView.getParent() == null) {
                        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
                        videoView.setLayoutParams(layoutParams);
                        ((ViewGroup) container).removeAllViews();
                        ((ViewGroup) container).addView(videoView);
                    }
                } catch (Exception e) {
                    // 视频绑定失败时忽略
                }
            }
        }
    }

    @Override
    public void onResume() {

    }

    /**
     * On API 26 and later, when the app config's hide-ad-notify flag is set, this deletes the
     * fixed-ID ad notification channel twice: 2000 ms and 6000 ms after the call. A channel that
     * appears between the two runs is therefore still removed. A null anywhere along the config
     * chain, or an older Android version, means nothing is scheduled.
     */
    public static void cancelChannel(final NotificationManager notificationManager) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            MutableLiveData<AppConfigResult> channelTabConfig = MainActivityViewModel.getsInstance().channelTabConfig;
            if (channelTabConfig != null) {
                AppConfigResult appConfigResult = channelTabConfig.getValue();
                if (appConfigResult != null) {
                    AppConfigResult.Config config = appConfigResult.getConfig();
                    if (config != null) {
                        if (config.isHideAdNotify()) {
                            // new Handler() binds to the calling thread's Looper, so cancelChannel
                            // must be called on a thread that has one, such as the main thread.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (notificationManager != null) {
                                        notificationManager.deleteNotificationChannel("TencentAdNetCH1");
                                    }
                                }
                            }, 2000);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (notificationManager != null) {
                                        notificationManager.deleteNotificationChannel("TencentAdNetCH1");
                                    }
                                }
                            }, 6000);
                        }
                    }
                }
            }

        }
    }
}
