/*
 * Binds the title and the click through OnlyTextHandler, then fills three fixed image views with
 * the item's images at indexes 0 to 2.
 */
package com.renrimex.blockchain.feeds.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.renrimex.blockchain.model.bean.feeds.FeedsListItemBean;
import com.qknode.apps.R;

/**
 * Feeds row with the title over the item's first three images side by side.
 */
public abstract class ThreeImagesHandler extends OnlyTextHandler {

    private ImageView[] imageViews;

    public ThreeImagesHandler(View itemView) {
        super(itemView);
        // The array order decides the placement: image_1 gets index 0, image_2 index 1 and image_3
        // index 2.
        imageViews = new ImageView[]{
                (ImageView) itemView.findViewById(R.id.iv_feeds_item_image_1),
                (ImageView) itemView.findViewById(R.id.iv_feeds_item_image_2),
                (ImageView) itemView.findViewById(R.id.iv_feeds_item_image_3)};
    }

    @Override
    public void onBindView(Context context, RecyclerView.ViewHolder holder, FeedsListItemBean itemBean, int position) {
        super.onBindView(context, holder, itemBean, position);
        // Each slot is filled or cleared on its own: with two images, the third view is emptied by
        // loadImage, and images beyond the third are ignored.
        for (int i = 0; i < imageViews.length; i++) {
            loadImage(imageViews[i], itemBean.getImgs(), i);
        }
    }
}
