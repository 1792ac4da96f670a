package com.renrimex.blockchain.callphone.util;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Window helpers for pages shown over everything.
 */
public class ScreenUtils {

    /**
     * Hides the status bar while the page is shown.
     */
    public static void fullScreen(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
