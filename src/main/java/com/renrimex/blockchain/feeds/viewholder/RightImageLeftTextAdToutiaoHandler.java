/*
 * Adds no binding of its own: title, click and first image come from RightImageLeftTextHandler.
 */
package com.renrimex.blockchain.feeds.viewholder;

import android.view.View;

/**
 * Right-image ad row of an ad from the Toutiao network.
 */
public abstract class RightImageLeftTextAdToutiaoHandler extends RightImageLeftTextAdHandler {

    public RightImageLeftTextAdToutiaoHandler(View itemView) {
        super(itemView);
    }
}
