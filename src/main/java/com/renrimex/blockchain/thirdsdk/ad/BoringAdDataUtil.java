/*
 * Thin bridge that sends an AdData's show or click tracking urls through ApiAdDataUtil.report,
 * without touch placeholders.
 */
package com.renrimex.blockchain.thirdsdk.ad;

import android.content.Context;

import com.renrimex.blockchain.model.bean.ad.boring.AdData;

/**
 * Reports the show and the click of an ad order to the tracking urls the order carries.
 */
public class BoringAdDataUtil {

    public static void onExpose(Context context, AdData boringData) {
        // boringData must not be null. NativeFeedAdView stores the order before it requests the
        // SDK ad, so the order is set by the time it reports.
        ApiAdDataUtil.report(boringData.getShowDc(), null, null, null);
    }

    public static void onClick(Context context, AdData boringData) {
        ApiAdDataUtil.report(boringData.getClickDc(), null, null, null);
    }
}
