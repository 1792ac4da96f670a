/*
 * Self-hiding container that fetches the server's ad order for a position, asks SDKAdLoader for
 * the matching Kuaishou ad, and shows either the SDK's own view or the item layout filled with
 * title and image. It serves as its own SdkAdRequest, so onAdLoaded and onNoAd are the SDK's
 * answers. setCallback must come before the ad arrives for render, click and dislike to be seen.
 * Rendering reports exposure both to the SDK and to the order's show urls, and SDK clicks also hit
 * the order's click urls. destroy releases the SDK ad.
 */
package com.renrimex.blockchain.thirdsdk.ad;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrimex.blockchain.model.bean.ad.boring.AdData;
import com.renrimex.blockchain.model.source.GeneralCallback;
import com.renrimex.common.arch.loader.ImageLoader;
import com.renrimex.common.tools.system.ActivityUtil;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qknode.ad.AdSdkVendor;
import com.qknode.ad.RequestType;
import com.qknode.apps.R;

/**
 * The ad of an ad position, shown in a layout (e.g. at the bottom of a reward dialog): the
 * server's ad order for the position is loaded through the SDKAdLoader. A self-rendered ad is
 * bound into the given item layout (ad_desc, ad_image, ad_dislike), an ad with its own view
 * (template) shows that view. The view stays hidden without an ad.
 */
public class NativeFeedAdView extends FrameLayout implements SDKAdLoader.SdkAdRequest {

    private Callback callback;
    private RequestType requestType;
    private NativeAdContainer adContainer;
    /**
     * Layout resource for self-rendered ads; 0 means only template ads can be shown.
     */
    private int itemLayout;
    /**
     * Server ad order, set only when its type is sdk; its tracking urls and force-click flag are
     * read later.
     */
    private AdData boringData;
    /**
     * The ad currently shown; null before the first render and after destroy.
     */
    private AdSdkDataInterface adData;

    public NativeFeedAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initData(RequestType requestType, final Activity activity, final SDKAdLoader adLoader,
                         NativeAdContainer adContainer, int itemLayout) {
        this.requestType = requestType;
        this.adContainer = adContainer;
        this.itemLayout = itemLayout;
        // Hidden until an ad is actually rendered, so a failed or empty load leaves no blank
        // space.
        setVisibility(GONE);
        new AdRemoteSource().loadBoringAd(requestType, null, null, new GeneralCallback<AdData>() {
            @Override
            public void onSuccess(AdData data) {
                // Orders whose type isn't sdk (compared ignoring case) are dropped and the view
                // stays hidden. So are answers that arrive after the activity is gone.
                if (!ActivityUtil.inValidActivity(activity) && "sdk".equalsIgnoreCase(data.getType())) {
                    boringData = data;
                    adLoader.loadSdkAd(NativeFeedAdView.this, AdSdkVendor.KUAISHOU, NativeFeedAdView.this.requestType,
                            SDKAdLoader.SdkAdRequetExtras.getParamsByBoringData(new SDKAdLoader.SdkAdRequetExtras(), data));
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // no ad for the position: the view stays hidden
            }
        });
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onAdLoaded(AdSdkDataInterface adSdkData) {
        View adView = adSdkData.getDisplayView();
        // A template ad brings its own view. Otherwise the item layout must contain ad_desc as a
        // TextView, ad_image as an ImageView and ad_dislike, or the casts and lookups fail.
        if (adView == null && itemLayout != 0) {
            adView = LayoutInflater.from(getContext()).inflate(itemLayout, this, false);
            ((TextView) adView.findViewById(R.id.ad_desc)).setText(adSdkData.getTitle());
            ImageLoader.getInstance().loadNet((ImageView) adView.findViewById(R.id.ad_image), adSdkData.getImageUrl());
            adView.findViewById(R.id.ad_dislike).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dislike only hides the view; the SDK ad stays held until destroy.
                    setVisibility(GONE);
                    if (callback != null) {
                        callback.onAdDislikeClick();
                    }
                }
            });
        }
        // With no template view and no item layout there is nothing to show, and the ad isn't
        // kept.
        if (adView == null) {
            return;
        }
        adData = adSdkData;
        // Replaces any ad shown before, so a second load swaps the content rather than stacking
        // views.
        removeAllViews();
        addView(adView);
        setVisibility(VISIBLE);
        adSdkData.setAdInteractiveListener(new AdSdkDataInterface.AdInteractiveListener() {
            @Override
            public void onAdClick() {
                BoringAdDataUtil.onClick(getContext(), boringData);
                if (callback != null) {
                    callback.onAdClick();
                }
            }
        });
        // Exposure goes first to the SDK, with the adContainer from initData, then to the order's
        // show urls, and only then is the callback told of the render.
        adSdkData.onExpose(adContainer, requestType);
        BoringAdDataUtil.onExpose(getContext(), boringData);
        if (callback != null) {
            callback.onAdRender();
        }
    }

    @Override
    public void onNoAd(SDKAdLoader.SdkAdRequestWrapper adRequestWrapper, String err) {
        // A failed SDK load hides the view, but boringData is kept, so isForceClick can still
        // return the order's flag.
        setVisibility(GONE);
    }

    /**
     * The ad order asks that the ad be clicked before the dialog closes.
     */
    public boolean isForceClick() {
        return boringData != null && boringData.isForceClick();
    }

    /**
     * A template ad draws its own close, so the dialog's outer close goes.
     */
    public boolean showTemplateFakeClose() {
        // True only while a held ad has its own display view.
        return adData != null && adData.getDisplayView() != null;
    }

    public void destroy() {
        if (adData != null) {
            // The ad is released and dropped, so showTemplateFakeClose turns false; boringData is
            // kept.
            adData.destroy();
            adData = null;
        }
        removeAllViews();
    }

    public interface Callback {
        void onAdClick();

        void onAdRender();

        void onAdDislikeClick();
    }
}
