/*
 * Fills the shared parts of a feed ad item backed by KuaiShouAdSdkData and wires its reporting.
 * The constructor looks up a description text plus two alternative panels, one for app-download
 * ads and one for H5 ads. onBindData registers a click listener that reports the click and coin
 * statistics, then reports the exposure three ways: to the ad data, to ApiAdDataUtil and as an
 * "adinview" AdStatistic. Last, it shows the panel that matches the ad's interaction type. The
 * image and video holders each build one of these over the same item view and call onBindData from
 * their own bind.
 */
package com.renrimex.blockchain.feeds.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrimex.blockchain.feeds.FeedsAdapter;
import com.renrimex.blockchain.lockscreen.AdTitleService;
import com.renrimex.blockchain.model.bean.feeds.FeedsListItemBean;
import com.renrimex.blockchain.statistics.AdStatistic;
import com.renrimex.blockchain.thirdsdk.ad.AdSdkDataInterface;
import com.renrimex.blockchain.thirdsdk.ad.ApiAdDataUtil;
import com.renrimex.blockchain.thirdsdk.ad.KuaiShouAdSdkData;
import com.renrimex.common.arch.loader.ImageLoader;
import com.renrimex.common.tools.system.ActivityUtil;
import com.qknode.apps.R;

public class KsAdBaseViewHolder extends FeedsAdapter.BaseItemViewHolder {
    protected TextView mAdDes;
    protected ViewGroup mH5Container;
    protected TextView mH5Desc;
    protected TextView mH5OpenBtn;

    protected ViewGroup mAppContainer;
    protected ImageView mAppIcon;
    protected TextView mAppName;
    protected TextView mAppDesc;
    protected TextView mAppDownloadBtn;
    public KsAdBaseViewHolder(View itemView) {
        super(itemView);
        mAdDes = itemView.findViewById(R.id.ad_desc);
        mAppContainer = itemView.findViewById(R.id.ad_download_container);
        mAppIcon = itemView.findViewById(R.id.app_icon);
        mAppName = itemView.findViewById(R.id.app_title);
        mAppDesc = itemView.findViewById(R.id.app_desc);
        mAppDownloadBtn = itemView.findViewById(R.id.app_download_btn);
        mH5Container = itemView.findViewById(R.id.ad_h5_container);
        mH5Desc = itemView.findViewById(R.id.h5_desc);
        mH5OpenBtn = itemView.findViewById(R.id.h5_open_btn);
    }

    @Override
    public void onBindData(final Context context, FeedsListItemBean bean) {
        if (bean.isValidServerAd()) {
            return;
        }
        Object adData = bean.getAdData();
        if (adData == null || !(adData instanceof KuaiShouAdSdkData)) {
            return;
        }

        final KuaiShouAdSdkData ksAdData = (KuaiShouAdSdkData) adData;
        // The listener is replaced on each bind, and a click is reported only when
        // ActivityUtil.validContext accepts the context captured from this bind.
        ksAdData.setAdInteractiveListener(new AdSdkDataInterface.AdInteractiveListener() {
            @Override
            public void onAdClick() {
                if (ActivityUtil.validContext(context)) {
                    ApiAdDataUtil.click(bean.getExtItem(), bean, context, "");
                    ApiAdDataUtil.updateCoinInfoAndStatistic(context,
                            ksAdData.getSdkAdRequestWrapper().getAdPostionId(),
                            ksAdData.getTitle(),
                            ksAdData.getSdkAdRequestWrapper().adId,
                            bean.getCoin(),
                            bean.getCoinToken(),
                            bean.canGetAdClickCoin(),
                            bean.mAdRequestType,
                            bean.getExtItem().getAdSdkVendor().name);
                }
            }
        });

        // expose
        if (AdTitleService.blockAd(ksAdData.getTitle())) {
            // Titles matched by AdTitleService.blockAd use the overload that takes a third
            // argument, passed as null here; other titles use the two-argument form.
            ksAdData.onExpose(itemView, bean.mAdRequestType, null);
        } else {
            ksAdData.onExpose(itemView, bean.mAdRequestType);
        }
        // Exposure is reported before any view text is set, so it goes out even if a later step
        // fails.
        ApiAdDataUtil.expose(bean.getExtItem(), ksAdData.getTitle(), bean.mAdRequestType, "");

        // mAdRequestType may be null, in which case a fixed placeholder string is sent as the
        // position type instead of its value.
        new AdStatistic.Builder("adinview")
                .setAdPosType(bean.mAdRequestType != null ? bean.mAdRequestType.value() : "unkown")
                .setFrom("sdk_" + bean.getExtItem().getAdSdkVendor().name)
                .setTitle(ksAdData.getTitle())
                .setAdId(ksAdData.getSdkAdRequestWrapper().adId)
                .setAdPosId(ksAdData.getSdkAdRequestWrapper().getAdPostionId())
                .build().sendStatistic();

        mAdDes.setText(ksAdData.getTitle());

        // interaction type 1: app download, 2: H5 page
        if (1 == ksAdData.getInteractionType()) {
            // Type 1 hides the icon view when there is no icon URL instead of loading an empty
            // one, and hides the H5 panel so only the download panel shows.
            if (TextUtils.isEmpty(ksAdData.getIcon())) {
                mAppIcon.setVisibility(View.GONE);
            } else {
                mAppIcon.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().loadNet(mAppIcon, ksAdData.getIcon());
            }
            mAppName.setText(ksAdData.getAppName());
            mAppDesc.setText(ksAdData.getContent());
            mAppDownloadBtn.setText(ksAdData.getCreativeText());
            mAppContainer.setVisibility(View.VISIBLE);
            mH5Container.setVisibility(View.GONE);
        } else if (2 == ksAdData.getInteractionType()) {
            // Type 2 puts the content and button text into the H5 panel and swaps visibility. Any
            // other type changes neither panel's visibility, leaving them as the layout or an
            // earlier bind set them.
            mH5Desc.setText(ksAdData.getContent());
            mH5OpenBtn.setText(ksAdData.getCreativeText());
            mAppContainer.setVisibility(View.GONE);
            mH5Container.setVisibility(View.VISIBLE);
        }
    }
}
