/*
 * Prefetches image urls with Glide on AsyncTask's worker thread. doInBackground blocks on each
 * download in turn, logging and skipping failures and skipping empty entries, and onPostExecute
 * then runs the callback.
 */
package com.renrimex.common.arch;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.renrimex.common.arch.loader.GlideApp;

/**
 * Downloads the given images into Glide's disk cache in the background, so that later loads of
 * the same urls show at once. The optional onFinished runs on the main thread when all are done.
 */
public class ImageDownload extends AsyncTask<Void, Void, Void> {
    private static final String TAG = "ImageDownload";

    private final Context context;
    private final String[] urls;
    private final Runnable onFinished;

    public ImageDownload(Context context, String[] urls, Runnable onFinished) {
        // Keeps only the application context, so the task does not hold on to an activity while it
        // runs.
        this.context = context.getApplicationContext();
        this.urls = urls;
        this.onFinished = onFinished;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        if (urls == null) {
            return null;
        }
        for (String url : urls) {
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            try {
                // get() waits for this download before the next one starts, so urls are fetched
                // one at a time in array order.
                GlideApp.with(context).downloadOnly().load(url).submit().get();
            } catch (Exception e) {
                // One failure does not stop the rest, and onFinished still runs.
                Log.w(TAG, "preload failed: " + url, e);
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        if (onFinished != null) {
            onFinished.run();
        }
    }
}
