package com.jaeger.library;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Stand-in for jaeger's StatusBarUtil (com.jaeger.library.StatusBarUtil), which is not served
 * here: the two calls the app makes, done on the activity's window.
 */
public class StatusBarUtil {

    /**
     * Dark status bar icons, for a light status bar (API 23+).
     */
    public static void setLightMode(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * A solid status bar of the colour; the content stays below it (API 21+).
     */
    public static void setColorNoTranslucent(Activity activity, int color) {
        // Below API 21 this stub does nothing, while the library on API 19 makes the bar
        // translucent and adds a coloured view under it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(color);
        }
    }
}
