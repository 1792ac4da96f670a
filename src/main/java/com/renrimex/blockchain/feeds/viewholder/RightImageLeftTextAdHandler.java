package com.renrimex.blockchain.feeds.viewholder;

import android.view.View;

/**
 * Ad row with the title on the left and the ad's image on the right; the layout marks it as an ad.
 */
public abstract class RightImageLeftTextAdHandler extends RightImageLeftTextHandler {

    public RightImageLeftTextAdHandler(View itemView) {
        super(itemView);
    }
}
