package com.kwad.sdk;

import android.content.Context;

import com.kwad.sdk.export.i.IAdRequestManager;

/**
 * Stand-in for the Kuaishou ad SDK entry point (com.kwad.sdk.KsAdSDK), which no registry serves.
 * init keeps the config; the request manager answers through the listeners it is given and loads
 * nothing real (see AdRequestManager).
 */
public class KsAdSDK {

    private static SdkConfig sdkConfig;
    private static final IAdRequestManager adManager = new AdRequestManager();

    public static void init(Context context, SdkConfig config) {
        sdkConfig = config;
    }

    static SdkConfig getConfig() {
        return sdkConfig;
    }

    public static IAdRequestManager getAdManager() {
        return adManager;
    }
}
