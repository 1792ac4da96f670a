package com.kwad.sdk.export.i;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.kwad.sdk.nativead.KsAppDownloadListener;
import com.kwad.sdk.nativead.KsImage;

import java.util.List;

/**
 * Stand-in for a Kuaishou self-rendered (native) ad (com.kwad.sdk.export.i.KsNativeAd), which no
 * registry serves. The stand-in request manager never hands one out.
 */
public interface KsNativeAd {

    void registerViewForInteraction(ViewGroup container, List<View> clickViews, AdInteractionListener listener);

    String getAppName();

    /**
     * 1: app download, 2: H5 page.
     */
    int getInteractionType();

    void setDownloadListener(KsAppDownloadListener listener);

    String getAdDescription();

    List<KsImage> getImageList();

    String getAppIconUrl();

    String getActionDescription();

    /**
     * 0: unknown, 1: video, 2: single image, 3: group of images.
     */
    int getMaterialType();

    View getVideoView(Context context, boolean autoPlayMuted);

    interface AdInteractionListener {
        void onAdClicked(View view, KsNativeAd ad);

        void onAdShow(KsNativeAd ad);
    }
}
