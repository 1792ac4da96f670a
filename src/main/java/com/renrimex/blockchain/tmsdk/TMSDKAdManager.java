/*
 * Fetches coin download tasks from the TMSDK AdManager on a fresh thread per call and hands the
 * list to the callback on that same thread. PRODUCT_ID is shared static state read at request
 * time, so it must be set before the first request.
 */
package com.renrimex.blockchain.tmsdk;

import com.tmsdk.module.ad.AdManager;
import com.tmsdk.module.ad.StyleAdEntity;

import java.util.List;

/**
 * The coin download tasks of the TMSDK ad service, for the product id the channel config gives.
 */
public class TMSDKAdManager {

    /**
     * Defaults to 0 until assigned; each request reads the value current when its thread runs.
     */
    public static int PRODUCT_ID;

    private static final TMSDKAdManager instance = new TMSDKAdManager();

    public static TMSDKAdManager getInstance() {
        return instance;
    }

    /**
     * Asks the service off the main thread for pullTimes pulls of pullNumber tasks and answers
     * with all of them, on that thread.
     */
    public void getCoinAppDownloadTaskByType(final int taskType, final int pullTimes, final int pullNumber,
                                             final OnTaskRequestCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The count asked for is the product of the two arguments: 3 pulls of 5 tasks
                // requests 15.
                List<StyleAdEntity> tasks = AdManager.getCoinTaskAds(PRODUCT_ID, taskType, pullTimes * pullNumber);
                // The callback runs on the worker thread, so any UI work in it has to be posted to
                // the main thread.
                callback.getCoinTaskByType(taskType, tasks);
            }
        }).start();
    }

    public interface OnTaskRequestCallback {
        void getCoinTaskByType(int taskType, List<StyleAdEntity> allData);
    }
}
