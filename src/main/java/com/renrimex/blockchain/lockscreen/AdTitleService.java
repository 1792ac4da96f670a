/*
 * Answers whether an ad is hidden by its title; blockAd returns false for any title, null
 * included.
 */
package com.renrimex.blockchain.lockscreen;

/**
 * Tells the ads whose title is blocked. This app keeps no list of blocked titles, so no ad is
 * blocked.
 */
public class AdTitleService {

    public static boolean blockAd(String title) {
        return false;
    }
}
