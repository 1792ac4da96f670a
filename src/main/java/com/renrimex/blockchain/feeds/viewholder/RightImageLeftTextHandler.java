/*
 * Binds a row by letting OnlyTextHandler set the title and the click first, then putting the
 * item's first image into the right-hand image view.
 */
package com.renrimex.blockchain.feeds.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.renrimex.blockchain.model.bean.feeds.FeedsListItemBean;
import com.qknode.apps.R;

/**
 * Feeds row with the title on the left and the item's first image on the right.
 */
public abstract class RightImageLeftTextHandler extends OnlyTextHandler {

    private ImageView imageView;

    public RightImageLeftTextHandler(View itemView) {
        super(itemView);
        // Looked up once per holder, so the layout must contain iv_feeds_item_image.
        imageView = itemView.findViewById(R.id.iv_feeds_item_image);
    }

    @Override
    public void onBindView(Context context, RecyclerView.ViewHolder holder, FeedsListItemBean itemBean, int position) {
        super.onBindView(context, holder, itemBean, position);
        // With no images, loadImage clears the view, so a recycled row shows no image left over
        // from its last item.
        loadImage(imageView, itemBean.getImgs(), 0);
    }
}
