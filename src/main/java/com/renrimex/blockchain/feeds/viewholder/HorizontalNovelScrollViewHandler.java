/*
 * Binds like HorizontalScrollViewHandler, with one square image per entry of the item's image
 * list.
 */
package com.renrimex.blockchain.feeds.viewholder;

import android.view.View;

/**
 * Sideways strip of novel covers under the row title.
 */
public abstract class HorizontalNovelScrollViewHandler extends HorizontalScrollViewHandler {

    public HorizontalNovelScrollViewHandler(View itemView) {
        super(itemView);
    }
}
