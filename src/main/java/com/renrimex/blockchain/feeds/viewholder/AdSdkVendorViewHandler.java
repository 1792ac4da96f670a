package com.renrimex.blockchain.feeds.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.renrimex.blockchain.model.bean.feeds.FeedsListItemBean;
import com.qknode.apps.R;

/**
 * Ad row whose content is the view an ad SDK made for the item (its ad data), under the title.
 */
public abstract class AdSdkVendorViewHandler extends OnlyTextHandler {

    private FrameLayout adContainer;

    public AdSdkVendorViewHandler(View itemView) {
        super(itemView);
        adContainer = (FrameLayout) itemView.findViewById(R.id.fl_feeds_item_ad_container);
    }

    @Override
    public void onBindView(Context context, RecyclerView.ViewHolder holder, FeedsListItemBean itemBean, int position) {
        super.onBindView(context, holder, itemBean, position);
        adContainer.removeAllViews();
        Object adData = itemBean.getAdData();
        if (adData instanceof View) {
            View adView = (View) adData;
            if (adView.getParent() instanceof ViewGroup) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            adContainer.addView(adView);
        }
    }
}
