/*
 * Static get and put helpers that all go to one private preferences file.
 */
package com.renrimex.common.tools.sp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's common settings file.
 */
public class SharedPreferenceUtil {
    private static final String FILE_NAME = "common_preferences";

    /**
     * MODE_PRIVATE keeps the file to this app, and every method opens the same file by name.
     */
    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return preferences(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // get right after this sees the new value.
        preferences(context).edit().putBoolean(key, value).apply();
    }

    public static void putLong(Context context, String key, long value) {
        preferences(context).edit().putLong(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        // Returns defValue when the key is absent. A key stored with another type throws
        // ClassCastException.
        return preferences(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }
}
