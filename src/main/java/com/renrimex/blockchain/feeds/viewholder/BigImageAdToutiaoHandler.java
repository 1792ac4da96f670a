/*
 * Adds no binding of its own: the title, click and first image all come from BigImageHandler
 * through BigImageAdHandler.
 */
package com.renrimex.blockchain.feeds.viewholder;

import android.view.View;

/**
 * Big-image ad row of an ad from the Toutiao network.
 */
public abstract class BigImageAdToutiaoHandler extends BigImageAdHandler {

    public BigImageAdToutiaoHandler(View itemView) {
        super(itemView);
    }
}
