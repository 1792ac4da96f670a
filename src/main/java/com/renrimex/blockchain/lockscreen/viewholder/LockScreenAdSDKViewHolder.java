/*
 * Binds a lock-screen list item to a card that shows a third-party SDK ad. A bind takes one of two
 * paths. If the item has no ad data yet, it clears the card, builds request extras from the item's
 * boring-ad config and asks the injected SDKAdLoader for a banner; the data callback then fills
 * the card, reports exposure and sets the click handling. If ad data is already cached on the
 * item, it renders that data straight away. The setters must supply the loader and listeners
 * before binding, and the boundItem field is the state shared between a bind and its late
 * callback.
 */
package com.renrimex.blockchain.lockscreen.viewholder;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrimex.blockchain.ActivityRouter;
import com.renrimex.blockchain.apputils.Config;
import com.renrimex.blockchain.base.BaseViewHolder;
import com.renrimex.blockchain.lockscreen.adapter.LockScreenListAdapter;
import com.renrimex.blockchain.model.bean.feeds.FeedsListItemBean;
import com.renrimex.blockchain.statistics.AbstractStatistic;
import com.renrimex.blockchain.statistics.AdStatistic;
import com.renrimex.blockchain.thirdsdk.ad.AdSdkDataInterface;
import com.renrimex.blockchain.thirdsdk.ad.AdSdkViewInterface;
import com.renrimex.blockchain.thirdsdk.ad.ApiAdDataUtil;
import com.renrimex.blockchain.thirdsdk.ad.BoringAdDataUtil;
import com.renrimex.blockchain.thirdsdk.ad.SDKAdLoader;
import com.renrimex.blockchain.thirdsdk.stats.QKStats;
import com.renrimex.blockchain.widget.LockScreenRecyclerView;
import com.renrimex.common.arch.loader.ImageLoader;
import com.qknode.ad.AdSdkVendor;
import com.qknode.ad.RequestType;
import com.qknode.apps.R;

public class LockScreenAdSDKViewHolder extends BaseViewHolder<FeedsListItemBean> {
    private LockScreenListAdapter.OnItemClickListener itemClickListener;
    private LockScreenListAdapter.OnItemDeleteListener itemDeleteListener;
    private SDKAdLoader sdkAdLoader;

    private LockScreenRecyclerView lockScreenRecyclerView;
    private CardView cardView;
    private ImageView deleteButton;
    private TextView titleView;
    private TextView sourceView;
    private TextView coinView;
    private ImageView thumbnailView;
    private View coinContainer;
    private View videoIconView;
    private TextView creativeButton;
    private ImageView adLogoView;
    /**
     * The item this holder was last bound to. A load that returns after the holder has been
     * recycled for another item leaves the card alone.
     */
    private FeedsListItemBean boundItem;

    public void setLockScreenRecyclerView(LockScreenRecyclerView lockScreenRecyclerView) {
        this.lockScreenRecyclerView = lockScreenRecyclerView;
    }

    public void setOnItemClickListener(LockScreenListAdapter.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
    public void setOnItemDeleteListener(LockScreenListAdapter.OnItemDeleteListener itemDeleteListener) {
        this.itemDeleteListener = itemDeleteListener;
    }

    public void setSdkAdLoader(SDKAdLoader sdkAdLoader) {
        this.sdkAdLoader = sdkAdLoader;
    }

    public LockScreenAdSDKViewHolder(View convertView) {
        super(convertView);
        cardView = convertView.findViewById(R.id.cardView_lock_screen);
        deleteButton = convertView.findViewById(R.id.tv_lock_screen_delete);
        titleView = convertView.findViewById(R.id.tv_lock_screen_card_title);
        sourceView = convertView.findViewById(R.id.tv_lock_screen_card_source);
        coinView = convertView.findViewById(R.id.tv_lock_screen_card_goin);
        thumbnailView = convertView.findViewById(R.id.iv_lock_screen_card_thumbnail);
        coinContainer = convertView.findViewById(R.id.ll_lock_screen_goin_container);
        videoIconView = convertView.findViewById(R.id.iv_lock_screen_card_video_icon);
        creativeButton = convertView.findViewById(R.id.ad_creative_button);
        adLogoView = convertView.findViewById(R.id.iv_lock_screen_ad_logo);
    }

    @Override
    public void onBindView(final Context context, final RecyclerView.ViewHolder viewHolder,
                           final FeedsListItemBean item, final int position) {
        // Set before any request starts, so a callback from an earlier bind of this holder sees a
        // different item and leaves the card alone.
        boundItem = item;
        // Hidden on every bind because a recycled holder may still show the previous ad's logo;
        // only an ad with an icon URL turns it back on.
        if(adLogoView != null) {
            adLogoView.setVisibility(View.GONE);
        }
        // A request is made only when nothing is cached, a loader was injected and boring-ad
        // config exists; the request below names AdSdkVendor.TOUTIAO and SCREEN_BANNER. An item
        // that fits neither branch keeps whatever the previous bind put on the card.
        if(item.getAdData() == null && sdkAdLoader != null && item.getBoringAD() != null) {
            // Writes the banner position type into the item's own config before it is copied into
            // the request extras on the next lines.
            item.getBoringAD().adPositionType = RequestType.SCREEN_BANNER.value();
            SDKAdLoader.SdkAdRequetExtras params = new SDKAdLoader.SdkAdRequetExtras();
            SDKAdLoader.SdkAdRequetExtras.getParamsByBoringData(params, item.getBoringAD());
            // A recycled card is emptied, and its delete button takes this item, until this
            // item's ad arrives.
            titleView.setText("");
            sourceView.setText("");
            creativeButton.setVisibility(View.GONE);
            coinContainer.setVisibility(View.INVISIBLE);
            thumbnailView.setImageResource(R.drawable.icon_default_big_image);
            // Installed before the load so the user can delete the card while the ad is still
            // pending.
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemDeleteListener != null) {
                        itemDeleteListener.onItemDelete(item, position);
                    }
                }
            });
                // Only the data-based onAdLoaded fills the card. The view-based callbacks and
                // onNoAd are empty, so when no ad arrives the card stays empty.
                sdkAdLoader.loadSdkAd(new SDKAdLoader.SdkAdRequest() {
                    @Override
                    public void onAdLoaded(AdSdkViewInterface adSdkViewInterface, SDKAdLoader.SdkAdRequestWrapper adRequestWrapper) {

                    }

                    @Override
                    public void onAdClicked(AdSdkViewInterface adSdkViewInterface, SDKAdLoader.SdkAdRequestWrapper adRequestWrapper) {

                    }

                    @Override
                    public void onNoAd(SDKAdLoader.SdkAdRequestWrapper adRequestWrapper, String err) {

                    }

                    // Data-based callback; it may arrive after the holder has been rebound, so
                    // everything below first checks boundItem by reference.
                    @Override
                    public void onAdLoaded(final AdSdkDataInterface adSdkData) {
                        if (boundItem != item) {
                            // The holder shows another item now: the ad waits for this item's
                            // next bind, which renders and exposes it.
                            item.setAdData(adSdkData);
                            return;
                        }
                        // The ad's package name is copied onto the boring-ad config before the
                        // exposure report below, so that report carries it.
                        if((item != null && item.getBoringAD() != null )){
                            item.getBoringAD().setPkg(adSdkData.getPkg());
                        }
                        BoringAdDataUtil.onExpose(context,item.getBoringAD());
                        // Caching the ad on the item makes the next bind of this item take the
                        // else-if branch, which renders it without another request.
                        item.setAdData(adSdkData);
                        titleView.setText(adSdkData.getContent());

                        String adLogoUrl = adSdkData.getIcon();
                        // Both a non-empty icon URL and a logo view in the layout are needed;
                        // otherwise the logo stays hidden from the reset above.
                        if (!TextUtils.isEmpty(adLogoUrl) && adLogoView != null) {
                            adLogoView.setVisibility(View.VISIBLE);
                            ImageLoader.getInstance().loadNet(adLogoView, adLogoUrl);
                        }

                        String creative = adSdkData.getCreativeText();
                        // The button appears only when the ad has creative text, so a recycled
                        // card does not keep a stale label.
                        if (!TextUtils.isEmpty(creative)) {
                            creativeButton.setText(creative);
                            creativeButton.setVisibility(View.VISIBLE);
                        } else {
                            creativeButton.setVisibility(View.GONE);
                        }

                        // The same default drawable fills both drawable arguments, so the card
                        // shows it until an image loads.
                        ImageLoader.getInstance().loadNetWithCorner(thumbnailView, adSdkData.getImageUrl(),
                                R.drawable.icon_default_big_image, R.drawable.icon_default_big_image,
                                R.dimen.feeds_item_img_no_radius);

                        deleteButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (itemDeleteListener != null) {
                                    itemDeleteListener.onItemDelete(item, position);
                                }
                            }
                        });
                        if (item != null) {
                            // Only a freshly loaded ad sends this event, the SDK exposure and the
                            // adinview statistic; the cached branch sends only the boring-ad
                            // exposure.
                            QKStats.onEvent(context,"DesktopPushExposure");
                            String title = adSdkData.getTitle();
                            if (!TextUtils.isEmpty(title)) {
                                sourceView.setText(title);
                            } else {
                                sourceView.setText("");
                            }

                            // intValue truncates, so a coin value of 12.7 shows "+12"; zero or
                            // less makes the container INVISIBLE, which keeps its space in the
                            // layout.
                            Double coin = item.getCoin();
                            if(coin <= 0){
                                coinContainer.setVisibility(View.INVISIBLE);
                            }else{
                                coinContainer.setVisibility(View.VISIBLE);
                                coinView.setText("+" + coin.intValue());
                            }

                            // The SDK's own exposure is tied to the card's root view, followed by
                            // an "adinview" statistic whose source reads "sdk_" plus the vendor.
                            adSdkData.onExpose(viewHolder.itemView, RequestType.SCREEN_BANNER);
                            //上报曝光
                            new AdStatistic.Builder("adinview")
                                    .setAdPosType(RequestType.SCREEN_BANNER.value())
                                    .setFrom("sdk_" +adSdkData.getSdkAdRequestWrapper().sdkVendor)
                                    .setTitle(adSdkData.getTitle())
                                    .setAdId(adSdkData.getSdkAdRequestWrapper().adId)
                                    .setAdPosId(adSdkData.getSdkAdRequestWrapper().getAdPostionId())
                                    .build().sendStatistic();

                            // The listener is stored on the ad data, which is cached on the item,
                            // so a later bind replaces it with one that captures that bind's
                            // holder, context and position.
                            adSdkData.setAdInteractiveListener(new AdSdkDataInterface.AdInteractiveListener() {
                                @Override
                                public void onAdClick() {
                                    // The click goes in a fixed order: the SDK click, the package
                                    // copy, the boring-ad click with zero coordinates and the
                                    // lock-screen page type, the item listener, the coin update,
                                    // optional routing and finally closing the activity.
                                    adSdkData.onClick(viewHolder.itemView);
                                    if((item != null && item.getBoringAD() != null )){
                                        item.getBoringAD().setPkg(adSdkData.getPkg());
                                    }
                                    BoringAdDataUtil.onClick(context,item.getBoringAD(),0,0,AbstractStatistic.PageType.lockScreen.toString());
                                    if (itemClickListener != null) {
                                        itemClickListener.onItemClick();
                                    }
                                    // Reports the ad read with the item's coin token, the ad id
                                    // and the coin amount.
                                    ApiAdDataUtil.updateCoinInfoByFeedsAdRead(null, item.getCoinToken(), adSdkData.getSdkAdRequestWrapper().adId,item.getCoin(),
                                                false);

                                    // Only download ads route the user. If the splash is
                                    // initialised and not paused, the main activity opens. If the
                                    // splash is not initialised, the splash activity opens. If it
                                    // is initialised but paused, nothing opens.
                                    if (item.getAdData() != null && item.getAdData() instanceof AdSdkDataInterface
                                            && ((AdSdkDataInterface) item.getAdData()).isDownload()) {
                                        if (Config.splashInited) {
                                            if (!Config.sSplashPause) {
                                                ActivityRouter.openMainActivity(context);
                                            }
                                        } else {
                                            ActivityRouter.openSplashActivity(context);
                                        }
                                    }

                                    // A non-activity context is left open; an activity host is
                                    // finished after the click.
                                    if (context instanceof Activity) {
                                        ((Activity) context).finish();
                                    }
                                }
                            });
                        }
                    }
                }, AdSdkVendor.TOUTIAO, RequestType.SCREEN_BANNER, params);

        } else if(item.getAdData() != null && item.getAdData() instanceof AdSdkDataInterface) {
            // Reuses data from an earlier load; no request is made, so a bind here is synchronous.
            final AdSdkDataInterface adSdkData = (AdSdkDataInterface) item.getAdData();
            item.setAdData(adSdkData);
            titleView.setText(adSdkData.getContent());

            String creative = adSdkData.getCreativeText();
            if (!TextUtils.isEmpty(creative)) {
                creativeButton.setText(creative);
                creativeButton.setVisibility(View.VISIBLE);
            } else {
                creativeButton.setVisibility(View.GONE);
            }

            String adLogoUrl = adSdkData.getIcon();
            if (!TextUtils.isEmpty(adLogoUrl) &&  adLogoView != null) {
                adLogoView.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().loadNet(adLogoView, adLogoUrl);
            }
            ImageLoader.getInstance().loadNetWithCorner(thumbnailView, adSdkData.getImageUrl(),
                    R.drawable.icon_default_big_image, R.drawable.icon_default_big_image,
                    R.dimen.feeds_item_img_no_radius);

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemDeleteListener != null) {
                        itemDeleteListener.onItemDelete(item, position);
                    }
                }
            });
            if (item != null) {
                String title = adSdkData.getTitle();
                if (!TextUtils.isEmpty(title)) {
                    sourceView.setText(title);
                } else {
                    sourceView.setText("");
                }

                Double coin = item.getCoin();
                if(coin <= 0){
                    coinContainer.setVisibility(View.INVISIBLE);
                }else{
                    coinContainer.setVisibility(View.VISIBLE);
                    coinView.setText("+" + coin.intValue());
                }

                if((item != null && item.getBoringAD() != null )){
                    item.getBoringAD().setPkg(adSdkData.getPkg());
                }
                // The exposure is reported on every bind through this branch, after the package
                // has been copied as in the load path.
                BoringAdDataUtil.onExpose(context,item.getBoringAD());
                // The listener is set again here for the same reason as in the load path: it must
                // capture the current holder and position.
                adSdkData.setAdInteractiveListener(new AdSdkDataInterface.AdInteractiveListener() {
                    @Override
                    public void onAdClick() {
                        adSdkData.onClick(viewHolder.itemView);
                        if((item != null && item.getBoringAD() != null )){
                            item.getBoringAD().setPkg(adSdkData.getPkg());
                        }
                        BoringAdDataUtil.onClick(context,item.getBoringAD(),0,0,AbstractStatistic.PageType.lockScreen.toString());
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick();
                        }
                        ApiAdDataUtil.updateCoinInfoByFeedsAdRead(null, item.getCoinToken(), adSdkData.getSdkAdRequestWrapper().adId,item.getCoin(),
                                false);

                        // Same routing rule as the load path: main activity, splash activity, or
                        // nothing when the splash is paused.
                        if (item.getAdData() != null && item.getAdData() instanceof AdSdkDataInterface
                                && ((AdSdkDataInterface) item.getAdData()).isDownload()) {
                            if (Config.splashInited) {
                                if (!Config.sSplashPause) {
                                    ActivityRouter.openMainActivity(context);
                                }
                            } else {
                                ActivityRouter.openSplashActivity(context);
                            }
                        }

                        // Closes the lock-screen host after the click, as in the load path.
                        if (context instanceof Activity) {
                            ((Activity) context).finish();
                        }
                    }
                });
            }
        }
    }

}
