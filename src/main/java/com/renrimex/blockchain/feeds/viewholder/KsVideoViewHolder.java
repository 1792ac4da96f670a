/*
 * Binds a video ad item whose data is a KuaiShouAdSdkData. It marks the holder non-recyclable and
 * skips server ads and other data. A KsAdBaseViewHolder over the same item view then handles text,
 * panels and reporting, and the ad data binds its video into the container at a size computed from
 * the screen width.
 */
package com.renrimex.blockchain.feeds.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.renrimex.blockchain.MyApplication;
import com.renrimex.blockchain.model.bean.feeds.FeedsListItemBean;
import com.renrimex.blockchain.thirdsdk.ad.KuaiShouAdSdkData;
import com.renrimex.common.tools.system.AndroidUtil;
import com.qknode.apps.R;

public class KsVideoViewHolder extends FeedsBaseViewHolder {

    private final KsAdBaseViewHolder adHolder;
    private FrameLayout videoContainer;

    public KsVideoViewHolder(View itemView) {
        super(itemView);

        videoContainer = itemView.findViewById(R.id.video_container);
        adHolder = new KsAdBaseViewHolder(itemView);
    }

    @Override
    public void onBindView(final Context context, RecyclerView.ViewHolder holder, final FeedsListItemBean bean, int pos) {
        holder.setIsRecyclable(false);
        final KsVideoViewHolder ksHolder = (KsVideoViewHolder) holder;

        if (bean.isValidServerAd()) {
            return;
        }

        Object adData = bean.getAdData();
        if (adData == null || !(adData instanceof KuaiShouAdSdkData)) {
            return;
        }
        final KuaiShouAdSdkData data = (KuaiShouAdSdkData) adData;
        adHolder.onBindData(context, bean);

        // The padding and screen width come from the application instance rather than the context
        // passed in.
        int adPadding = MyApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.feeds_item_padding_left_right);
        // Width is the screen width minus the item padding on both sides, and height is width
        // divided by 1.78, then truncated. For example, a 1080 px screen with 30 px padding gives
        // w = 1020 and height (int) 573.03 = 573.
        int w = AndroidUtil.screenWidth(MyApplication.getInstance()) - adPadding * 2;
        data.bindVideo(ksHolder.videoContainer, w, (int) (w / 1.78));
    }
}
