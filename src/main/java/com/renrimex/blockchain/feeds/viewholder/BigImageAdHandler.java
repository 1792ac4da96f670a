/*
 * Ad variant of the big-image row; it binds exactly as BigImageHandler and adds nothing but its
 * own type.
 */
package com.renrimex.blockchain.feeds.viewholder;

import android.view.View;

/**
 * Ad row with the title over a full-width image, as a big-image row.
 */
public abstract class BigImageAdHandler extends BigImageHandler {

    public BigImageAdHandler(View itemView) {
        super(itemView);
    }
}
