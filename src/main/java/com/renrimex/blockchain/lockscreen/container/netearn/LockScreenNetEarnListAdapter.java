/*
 * Extends the shared feeds adapter for the lock screen by linking each numeric view type to a
 * layout and a lock-screen-specific holder class. Both bind paths attach the stored click callback
 * to every feeds holder before the base class binds it, so taps on rows reach the object passed in
 * as feedsItemCallback, which is the hosting fragment here.
 */
package com.renrimex.blockchain.lockscreen.container.netearn;

import android.content.Context;

import com.renrimex.blockchain.base.BaseViewHolder;
import com.renrimex.blockchain.feeds.FeedsAdapter;
import com.renrimex.blockchain.feeds.FeedsItemCallback;
import com.renrimex.blockchain.feeds.viewholder.FeedsBaseViewHolder;
import com.renrimex.blockchain.lockscreen.container.netearn.viewholders.AdSdkVendorViewLockHandler;
import com.renrimex.blockchain.lockscreen.container.netearn.viewholders.BannerLockHandler;
import com.renrimex.blockchain.lockscreen.container.netearn.viewholders.BigImageAdLockHandler;
import com.renrimex.blockchain.lockscreen.container.netearn.viewholders.BigImageAdToutiaoLockHandler;
import com.renrimex.blockchain.lockscreen.container.netearn.viewholders.BigImageLockHandler;
import com.renrimex.blockchain.lockscreen.container.netearn.viewholders.GameLockHandler;
import com.renrimex.blockchain.lockscreen.container.netearn.viewholders.HorizontalGameScrollViewLockHandler;
import com.renrimex.blockchain.lockscreen.container.netearn.viewholders.HorizontalNovelScrollViewLockHandler;
import com.renrimex.blockchain.lockscreen.container.netearn.viewholders.HorizontalScrollViewLockHandler;
import com.renrimex.blockchain.lockscreen.container.netearn.viewholders.InVisibleLockHandler;
import com.renrimex.blockchain.lockscreen.container.netearn.viewholders.OnlyTextLockHandler;
import com.renrimex.blockchain.lockscreen.container.netearn.viewholders.RightImageLeftTextAdLockHandler;
import com.renrimex.blockchain.lockscreen.container.netearn.viewholders.RightImageLeftTextAdToutiaoLockHandler;
import com.renrimex.blockchain.lockscreen.container.netearn.viewholders.RightImageLeftTextLockHandler;
import com.renrimex.blockchain.lockscreen.container.netearn.viewholders.ThreeImagesAdLockHandler;
import com.renrimex.blockchain.lockscreen.container.netearn.viewholders.ThreeImagesAdToutiaoLockHandler;
import com.renrimex.blockchain.lockscreen.container.netearn.viewholders.ThreeImagesLockHandler;
import com.renrimex.blockchain.model.bean.feeds.FeedsListItemBean;
import com.renrimex.blockchain.thirdsdk.ad.SDKAdLoader;
import com.qknode.apps.R;

import java.util.List;

public class LockScreenNetEarnListAdapter extends FeedsAdapter {

    public LockScreenNetEarnListAdapter(Context context, List<FeedsListItemBean> datas, String channelId,
                                        FeedsItemCallback feedsItemCallback, SDKAdLoader adLoader) {
        // The base constructor runs first, so each registration below is added after whatever
        // FeedsAdapter sets up; reusing a type id here replaces or duplicates a base mapping
        // according to addItemType's own rules.
        super(context, datas, channelId, feedsItemCallback, adLoader);
        // Types 78 and 85 share RightImageLeftTextLockHandler with different layouts, so one
        // holder class must handle both view hierarchies.
        addItemType(78, R.layout.feeds_item_right_image_left_text, RightImageLeftTextLockHandler.class);
        addItemType(85, R.layout.feeds_item_right_image_left_text_three_line, RightImageLeftTextLockHandler.class);
        addItemType(79, R.layout.feeds_item_three_images, ThreeImagesLockHandler.class);
        addItemType(89, R.layout.feeds_item_three_images_ad, ThreeImagesAdLockHandler.class);
        // Each ad layout has a separate toutiao variant with its own holder class (89/94, 84/92,
        // 83/95), so the two kinds of ad row are never bound by the same holder.
        addItemType(94, R.layout.feeds_item_three_images_ad_toutiao, ThreeImagesAdToutiaoLockHandler.class);
        addItemType(80, R.layout.feeds_item_big_image, BigImageLockHandler.class);
        addItemType(96, R.layout.feeds_item_game, GameLockHandler.class);
        addItemType(84, R.layout.feeds_item_big_image_ad, BigImageAdLockHandler.class);
        addItemType(92, R.layout.feeds_item_big_image_ad_toutiao, BigImageAdToutiaoLockHandler.class);
        addItemType(77, R.layout.feeds_item_only_text, OnlyTextLockHandler.class);
        addItemType(83, R.layout.feeds_item_right_image_left_text_ad, RightImageLeftTextAdLockHandler.class);
        addItemType(95, R.layout.feeds_item_right_image_left_text_ad_toutiao, RightImageLeftTextAdToutiaoLockHandler.class);
        addItemType(76, R.layout.feeds_item_invisible, InVisibleLockHandler.class);
        addItemType(90, R.layout.feeds_item_banner, BannerLockHandler.class);
        addItemType(91, R.layout.feeds_item_ad_sdk_vender, AdSdkVendorViewLockHandler.class);
        addItemType(98, R.layout.feeds_item_horizental_scroll, HorizontalScrollViewLockHandler.class);
        addItemType(104, R.layout.feeds_item_horizental_scroll_novel, HorizontalNovelScrollViewLockHandler.class);
        addItemType(105, R.layout.feeds_item_horizental_scroll_game, HorizontalGameScrollViewLockHandler.class);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Holders that are not FeedsBaseViewHolder receive no callback and are bound by the base
        // class unchanged.
        if (holder instanceof FeedsBaseViewHolder) {
            FeedsBaseViewHolder feedsViewHolder = (FeedsBaseViewHolder) holder;
            // The callback is set before delegating to super, so it is already present when the
            // base bind runs, including on holders recycled from another position.
            feedsViewHolder.setFeedsItemCallback(this.feedsItemCallback);
        }
        super.onBindViewHolder(holder, position);
    }

    /**
     * RecyclerView routes partial rebinds, such as the fragment's notifyItemChanged after a click,
     * through this payload overload, so it repeats the same callback wiring.
     */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        if (holder instanceof FeedsBaseViewHolder) {
            FeedsBaseViewHolder feedsViewHolder = (FeedsBaseViewHolder) holder;
            feedsViewHolder.setFeedsItemCallback(this.feedsItemCallback);
        }
        super.onBindViewHolder(holder, position, payloads);
    }
}
