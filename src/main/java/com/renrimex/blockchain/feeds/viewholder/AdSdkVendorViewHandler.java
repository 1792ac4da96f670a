package com.renrimex.blockchain.feeds.viewholder;

import android.view.View;

/**
 * Row of an ad that an ad SDK draws itself. No SDK view reaches the feed in this app (an item's
 * ad data is never set), so the row shows the title.
 */
public abstract class AdSdkVendorViewHandler extends OnlyTextHandler {

    public AdSdkVendorViewHandler(View itemView) {
        super(itemView);
    }
}
