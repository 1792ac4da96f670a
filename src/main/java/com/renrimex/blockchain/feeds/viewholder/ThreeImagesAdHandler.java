package com.renrimex.blockchain.feeds.viewholder;

import android.view.View;

/**
 * Ad row with the title over three images; the layout marks it as an ad.
 */
public abstract class ThreeImagesAdHandler extends ThreeImagesHandler {

    public ThreeImagesAdHandler(View itemView) {
        super(itemView);
    }
}
