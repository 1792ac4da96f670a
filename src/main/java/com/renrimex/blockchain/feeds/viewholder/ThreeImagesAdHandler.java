/*
 * Ad variant of the three-image row; it binds exactly as ThreeImagesHandler.
 */
package com.renrimex.blockchain.feeds.viewholder;

import android.view.View;

/**
 * Ad row with the title over three images, as a three-image row.
 */
public abstract class ThreeImagesAdHandler extends ThreeImagesHandler {

    public ThreeImagesAdHandler(View itemView) {
        super(itemView);
    }
}
