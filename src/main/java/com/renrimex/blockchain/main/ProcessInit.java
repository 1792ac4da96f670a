/*
 * Single process-wide holder of one main-looper Handler, so work posted from any thread runs later
 * on the UI thread.
 */
package com.renrimex.blockchain.main;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs delayed work on the main thread for the whole process.
 */
public class ProcessInit {

    private static final ProcessInit INSTANCE = new ProcessInit();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static ProcessInit getInstance() {
        return INSTANCE;
    }

    public void runDelayed(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * Removes only pending posts of this same Runnable instance; a run that has already started
     * still finishes.
     */
    public void cancelRunnable(Runnable runnable) {
        mainHandler.removeCallbacks(runnable);
    }
}
