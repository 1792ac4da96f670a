/*
 * Relays a page's request to keep its touches from parent views: the page calls interceptTouch,
 * and the call is reposted to the activity's UI thread, where the listener given at construction
 * receives the flag.
 */
package com.renrimex.blockchain.web;

import android.app.Activity;
import android.webkit.JavascriptInterface;

/**
 * Object the pages reach as window.JSBridge. Calls arrive on the WebView's JS thread and are
 * handed to the activity's UI thread.
 */
public class JSBridge {

    public static final String NAME = "JSBridge";

    /**
     * Told whether the page wants its touches kept from the parent views, e.g. while it scrolls
     * sideways inside a pager or a list.
     */
    public interface OnInterceptTouchListener {
        void onIntercept(boolean intercept);
    }

    private final Activity activity;
    private final OnInterceptTouchListener interceptTouchListener;

    /**
     * Package-private: it is built by WebViewUtil.initWithDefaultSettings, which registers it
     * under NAME.
     */
    JSBridge(Activity activity, OnInterceptTouchListener interceptTouchListener) {
        this.activity = activity;
        this.interceptTouchListener = interceptTouchListener;
    }

    @JavascriptInterface
    public void interceptTouch(final boolean intercept) {
        // Either may be null (WebActivity passes a null listener), and then the page's call is
        // dropped.
        if (activity == null || interceptTouchListener == null) {
            return;
        }
        // The listener may touch views, so it runs on the UI thread rather than on the thread that
        // delivered the page's call.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                interceptTouchListener.onIntercept(intercept);
            }
        });
    }
}
