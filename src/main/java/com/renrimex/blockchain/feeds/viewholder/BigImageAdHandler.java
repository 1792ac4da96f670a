package com.renrimex.blockchain.feeds.viewholder;

import android.view.View;

/**
 * Ad row with the title over a full-width image; the layout marks it as an ad.
 */
public abstract class BigImageAdHandler extends BigImageHandler {

    public BigImageAdHandler(View itemView) {
        super(itemView);
    }
}
