/*
 * Base binding of every feeds row: it sets the title, dims it for items that FeedsItemRepository
 * marks as read, and installs a click listener that opens the item and then reports the click.
 * Subclasses call super.onBindView first and then fill their own image views, using loadImage so
 * that a missing image clears the view.
 */
package com.renrimex.blockchain.feeds.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrimex.blockchain.model.bean.feeds.FeedsListItemBean;
import com.renrimex.blockchain.model.source.FeedsItemRepository;
import com.renrimex.common.arch.loader.ImageLoader;
import com.qknode.apps.R;

import java.util.List;

/**
 * Text-only feeds row: the title, dimmed once the item was read. A click opens the item's page and
 * tells the screen's callback. The rows with images build on it.
 */
public abstract class OnlyTextHandler extends FeedsBaseViewHolder {

    private TextView titleView;

    public OnlyTextHandler(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.tv_feeds_item_title);
    }

    @Override
    public void onBindView(final Context context, RecyclerView.ViewHolder holder, final FeedsListItemBean itemBean, final int position) {
        titleView.setText(itemBean.getTitle());
        // Alpha is 0.5 for read items and 1 otherwise; it is set on every bind, so a recycled row
        // never keeps another item's dimming.
        titleView.setAlpha(FeedsItemRepository.getInstance().isRead(itemBean.getId()) ? 0.5f : 1f);
        // A new listener replaces the old one on each bind and captures this bind's item and
        // position.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page opens first; the callback, if set, then gets the item and the position
                // captured at bind time.
                startNewsDetailPages(context, itemBean);
                if (feedsItemCallback != null) {
                    feedsItemCallback.onFeedItemClicked(itemBean, position);
                }
            }
        });
    }

    /**
     * Opens the page of the clicked item.
     */
    protected abstract void startNewsDetailPages(Context context, FeedsListItemBean itemBean);

    /**
     * Loads the item's image at index into the view; with no such image the view is left empty.
     */
    protected static void loadImage(ImageView imageView, List<String> imgs, int index) {
        // A null list or an index past the end (for example index 2 with two images) clears the
        // view instead of throwing.
        if (imgs != null && imgs.size() > index) {
            ImageLoader.getInstance().loadNet(imageView, imgs.get(index));
        } else {
            imageView.setImageDrawable(null);
        }
    }
}
