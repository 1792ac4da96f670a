/*
 * Reports display width and height in pixels, either from a context's resources or from an
 * activity's window manager.
 */
package com.renrimex.common.tools.system;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen sizes in pixels.
 */
public class AndroidUtil {

    /** Width of the display area given to the app's resources. */
    public static int screenWidth(Context context) {
        // Needs only a Context, so it also works where no activity exists.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Height of the display area given to the app's resources. */
    public static int screenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Width of the display the activity's window is on. */
    public static int getScreenWidth(Activity activity) {
        return displayMetrics(activity).widthPixels;
    }

    /** Height of the display the activity's window is on. */
    public static int getScreenHeight(Activity activity) {
        return displayMetrics(activity).heightPixels;
    }

    /**
     * Fills a new DisplayMetrics on every call from the default display of the activity's window
     * manager. It is never cached, so after a rotation it returns the new size.
     */
    private static DisplayMetrics displayMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }
}
