/*
 * Binds a three-image ad item whose data is a KuaiShouAdSdkData. onBindView marks the holder
 * non-recyclable and stops on server ads or other ad data. It then hands text, panels and
 * reporting to a KsAdBaseViewHolder built over the same item view, and finally loads up to three
 * image URLs into the left, middle and right image views by list position.
 */
package com.renrimex.blockchain.feeds.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.renrimex.blockchain.model.bean.feeds.FeedsListItemBean;
import com.renrimex.blockchain.thirdsdk.ad.KuaiShouAdSdkData;
import com.renrimex.common.widget.ExtendImageView;
import com.qknode.apps.R;

import java.util.List;

public class KsGroupImgViewHolder extends FeedsBaseViewHolder {
    private final KsAdBaseViewHolder adHolder;
    private ExtendImageView leftImage;
    private ExtendImageView midImage;
    private ExtendImageView rightImage;

    public KsGroupImgViewHolder(View itemView) {
        super(itemView);
        leftImage = itemView.findViewById(R.id.ad_image_left);
        midImage = itemView.findViewById(R.id.ad_image_mid);
        rightImage = itemView.findViewById(R.id.ad_image_right);
        adHolder = new KsAdBaseViewHolder(itemView);
    }

    @Override
    public void onBindView(final Context context, RecyclerView.ViewHolder holder, final FeedsListItemBean bean, int pos) {
        // This runs before the early returns, so even a skipped bean keeps this holder out of
        // RecyclerView reuse.
        holder.setIsRecyclable(false);
        // The cast expects the adapter to pass this holder type; any other holder throws
        // ClassCastException here.
        final KsGroupImgViewHolder ksHolder = (KsGroupImgViewHolder) holder;

        if (bean.isValidServerAd()) {
            return;
        }


        Object adData = bean.getAdData();
        if (adData == null || !(adData instanceof KuaiShouAdSdkData)) {
            return;
        }

        final KuaiShouAdSdkData data = (KuaiShouAdSdkData) adData;
        adHolder.onBindData(context, bean);
        List<String> urlList = data.getImageUrls();
        // With no URLs the image views keep whatever they showed before; text and reporting are
        // already done by this point.
        if (urlList == null || urlList.isEmpty()) {
            return;
        }
        // List position decides the slot: index 0 is left, 1 is middle, 2 is right, and any
        // further URLs are ignored. An empty URL is skipped without a placeholder; for example,
        // ["a", "", "c"] fills left and right and leaves the middle untouched.
        for (int j = 0; j < urlList.size(); j++) {
            String url = urlList.get(j);
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            if (j == 0) {
                ksHolder.leftImage.loadNetImage(url, R.drawable.icon_default_small_image,
                        R.drawable.icon_default_small_image, R.dimen.feeds_item_img_no_radius);
            } else if (j == 1) {
                ksHolder.midImage.loadNetImage(url, R.drawable.icon_default_small_image,
                        R.drawable.icon_default_small_image, R.dimen.feeds_item_img_no_radius);
            } else if (j == 2) {
                ksHolder.rightImage.loadNetImage(url, R.drawable.icon_default_small_image,
                        R.drawable.icon_default_small_image, R.dimen.feeds_item_img_no_radius);
            }
        }


    }

}
