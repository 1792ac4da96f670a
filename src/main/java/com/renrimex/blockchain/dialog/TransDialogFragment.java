package com.renrimex.blockchain.dialog;

import android.util.Log;

/**
 * 透明弹窗；本版本中只用到它的调试日志开关
 */
public class TransDialogFragment {

    private static final String TAG = "TransDialogFragment";

    /**
     * 调试日志是否打开（adb shell setprop log.tag.TransDialogFragment DEBUG）
     */
    public static boolean isDebug() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }
}
