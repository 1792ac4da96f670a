/*
 * A single ad loaded by an ad SDK, abstracted so views can render it from its text and image
 * fields or from a ready-made view, report exposure and clicks, and release it.
 * getSdkAdRequestWrapper ties the ad back to the request that produced it; SDKAdLoader passes that
 * wrapper on when playing a reward video.
 */
package com.renrimex.blockchain.thirdsdk.ad;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.renrimex.blockchain.model.bean.ad.AdSdkInfo;
import com.qknode.ad.RequestType;
import com.qknode.ad.ResponseAdType;

import java.util.List;

/**
 * One ad an ad SDK loaded, as the app renders and reports it (see KuaiShouAdSdkData).
 */
public interface AdSdkDataInterface {

    void onClick(View view);

    void onExpose(View adContainerView, RequestType type);

    void onExpose(View adContainerView, RequestType type, ViewGroup feedsImageView);

    void onExpose(View adContainerView, View feedsImageView);

    void onClick(View view, MotionEvent down, MotionEvent up);

    /**
     * Non-null for template ads that draw their own view; NativeFeedAdView falls back to its item
     * layout when this is null.
     */
    View getDisplayView();

    String getContent();

    String getTitle();

    String getImageUrl();

    List<String> getImageUrls();

    String getIcon();

    String getCreativeText();

    String getPkg();

    boolean isDownload();

    ResponseAdType getResponseAdType();

    SDKAdLoader.SdkAdRequestWrapper getSdkAdRequestWrapper();

    AdSdkInfo getAdSdkInfo();

    void setAdInteractiveListener(AdInteractiveListener adInteractiveListener);

    void destroy();

    void bindVideo(View container, int width, int height);

    void onResume();

    interface AdInteractiveListener {
        void onAdClick();
    }
}
