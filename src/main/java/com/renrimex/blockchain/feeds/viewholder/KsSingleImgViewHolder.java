/*
 * Binds a single-image ad item whose data is a KuaiShouAdSdkData. It does the same non-recyclable
 * marking and early returns as the other holders here, hands text, panels and reporting to a
 * KsAdBaseViewHolder over the same item view, and then loads one image.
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

public class KsSingleImgViewHolder extends FeedsBaseViewHolder {
    private ExtendImageView image;
    private KsAdBaseViewHolder adHolder;

    public KsSingleImgViewHolder(View itemView) {
        super(itemView);
        image = itemView.findViewById(R.id.ad_image);
        adHolder = new KsAdBaseViewHolder(itemView);
    }

    @Override
    public void onBindView(final Context context, RecyclerView.ViewHolder holder, final FeedsListItemBean bean, int pos) {
        // Called before any return, so the holder stays out of reuse even when the bean is
        // skipped.
        holder.setIsRecyclable(false);
        final KsSingleImgViewHolder ksHolder = (KsSingleImgViewHolder) holder;

        if (bean.isValidServerAd()) {
            return;
        }


        Object adData = bean.getAdData();
        if (adData == null || !(adData instanceof KuaiShouAdSdkData)) {
            return;
        }

        final KuaiShouAdSdkData data = (KuaiShouAdSdkData) adData;
        adHolder.onBindData(context, bean);
        String url = data.getImageUrl();
        // An empty URL shows the large default drawable from local resources, so on that path the
        // image never keeps content from an earlier bind.
        if (!TextUtils.isEmpty(url)) {
            ksHolder.image.loadNetImage(url, R.drawable.icon_default_big_image, R.drawable.icon_default_big_image, R.dimen.feeds_item_img_no_radius);
        } else {
            ksHolder.image.loadLocalImage(R.drawable.icon_default_big_image);
        }


    }
}
