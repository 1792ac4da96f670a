/*
 * Ad variant of the right-image row; it binds exactly as RightImageLeftTextHandler.
 */
package com.renrimex.blockchain.feeds.viewholder;

import android.view.View;

/**
 * Ad row with the title on the left and the ad's image on the right, as a right-image row.
 */
public abstract class RightImageLeftTextAdHandler extends RightImageLeftTextHandler {

    public RightImageLeftTextAdHandler(View itemView) {
        super(itemView);
    }
}
