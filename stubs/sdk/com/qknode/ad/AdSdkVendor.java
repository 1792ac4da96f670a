package com.qknode.ad;

/**
 * Stand-in for the maker's ad library enum of ad SDK vendors (com.qknode.ad.AdSdkVendor), which
 * no registry serves. name is the vendor's name in statistics.
 */
public enum AdSdkVendor {
    KUAISHOU("kuaishou");

    public final String name;

    AdSdkVendor(String name) {
        this.name = name;
    }
}
