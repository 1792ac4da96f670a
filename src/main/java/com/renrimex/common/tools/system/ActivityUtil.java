/*
 * Checks before UI work whether an activity, or the activity behind a context, is still alive.
 */
package com.renrimex.common.tools.system;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Tells whether an activity or a context can still show things.
 */
public class ActivityUtil {

    /** True when the activity is null, finishing or destroyed. */
    public static boolean inValidActivity(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public static boolean validActivity(Activity activity) {
        return !inValidActivity(activity);
    }

    /**
     * False for null, and for a context that is (or wraps) an activity that is no longer valid.
     */
    public static boolean validContext(Context context) {
        Context current = context;
        // Unwraps ContextWrappers, such as a theme wrapper around an activity, until it reaches an
        // activity or a context that wraps nothing. An Application is a wrapper but not an
        // activity, so its chain ends and it counts as valid.
        while (current instanceof ContextWrapper) {
            if (current instanceof Activity) {
                return validActivity((Activity) current);
            }
            current = ((ContextWrapper) current).getBaseContext();
        }
        return context != null;
    }
}
