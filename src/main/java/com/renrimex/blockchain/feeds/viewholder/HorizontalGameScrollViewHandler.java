/*
 * Binds like HorizontalScrollViewHandler, with one square image per entry of the item's image
 * list.
 */
package com.renrimex.blockchain.feeds.viewholder;

import android.view.View;

/**
 * Sideways strip of game pictures under the row title.
 */
public abstract class HorizontalGameScrollViewHandler extends HorizontalScrollViewHandler {

    public HorizontalGameScrollViewHandler(View itemView) {
        super(itemView);
    }
}
