/*
 * Detects a phone maker by comparing a fixed name with the device's build fields.
 */
package com.renrimex.common.tools.system;

import android.os.Build;

/**
 * Tells the phone maker's system from android.os.Build.
 */
public class RomUtil {

    public static boolean isOPPO() {
        return isMaker("oppo");
    }

    public static boolean isVIVO() {
        return isMaker("vivo");
    }

    /** Xiaomi phones run MIUI. */
    public static boolean isMIUI() {
        return isMaker("xiaomi");
    }

    private static boolean isMaker(String maker) {
        // A match in either field is enough, and case is ignored. equalsIgnoreCase(null) is false,
        // so a null Build field never matches.
        return maker.equalsIgnoreCase(Build.MANUFACTURER) || maker.equalsIgnoreCase(Build.BRAND);
    }
}
