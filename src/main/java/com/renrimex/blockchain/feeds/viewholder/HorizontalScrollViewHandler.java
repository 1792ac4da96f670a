/*
 * Binds the title and the click through OnlyTextHandler, then rebuilds a LinearLayout with one new
 * square ImageView per image URL, each loaded by ImageLoader.
 */
package com.renrimex.blockchain.feeds.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renrimex.blockchain.model.bean.feeds.FeedsListItemBean;
import com.renrimex.common.arch.loader.ImageLoader;
import com.qknode.apps.R;

import java.util.List;

/**
 * Feeds row with the title over all the item's images in a strip that scrolls sideways.
 */
public abstract class HorizontalScrollViewHandler extends OnlyTextHandler {

    private LinearLayout imageContainer;

    public HorizontalScrollViewHandler(View itemView) {
        super(itemView);
        imageContainer = itemView.findViewById(R.id.ll_feeds_item_horizontal);
    }

    @Override
    public void onBindView(Context context, RecyclerView.ViewHolder holder, FeedsListItemBean itemBean, int position) {
        super.onBindView(context, holder, itemBean, position);
        // A recycled holder still holds the previous item's views, so the strip is emptied on
        // every bind; without this, images would pile up row after row.
        imageContainer.removeAllViews();
        List<String> imgs = itemBean.getImgs();
        // A null list leaves the strip empty, and an empty list does the same through the loop
        // below.
        if (imgs == null) {
            return;
        }
        // Every image is size by size pixels; for example, three URLs make a strip of three equal
        // squares.
        int size = context.getResources().getDimensionPixelSize(R.dimen.feeds_item_horizontal_image_size);
        for (String img : imgs) {
            ImageView imageView = new ImageView(context);
            // CENTER_CROP fills the square and crops images of any other aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageContainer.addView(imageView, new LinearLayout.LayoutParams(size, size));
            ImageLoader.getInstance().loadNet(imageView, img);
        }
    }
}
