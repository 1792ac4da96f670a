/*
 * Adds no binding of its own: title, click and three images come from ThreeImagesHandler.
 */
package com.renrimex.blockchain.feeds.viewholder;

import android.view.View;

/**
 * Three-image ad row of an ad from the Toutiao network.
 */
public abstract class ThreeImagesAdToutiaoHandler extends ThreeImagesAdHandler {

    public ThreeImagesAdToutiaoHandler(View itemView) {
        super(itemView);
    }
}
