/*
 * Reads system-defined view dimensions from the platform's resources.
 */
package com.renrimex.common.tools.system;

import android.content.Context;
import android.content.res.Resources;

/**
 * View sizes read from the system.
 */
public class ViewUtil {

    /** The system's status bar height in pixels, or 0 when the system does not define it. */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // getIdentifier returns 0 for a name the system does not define, and the check below turns
        // that into a height of 0.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }
}
