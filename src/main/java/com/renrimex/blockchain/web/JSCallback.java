/*
 * Broadcasts a callback to all registered web views. WebViewUtil registers a view through add when
 * it gets the JS bridge; destroy and destroyJavascript drop it through remove. excute builds a
 * guarded javascript: URL and posts it to the main thread, which loads it into each still-live
 * view.
 */
package com.renrimex.blockchain.web;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Answers a page that handed a callback id to native code: the function of that name is called
 * with the status and data in every live page that has the JS bridge; pages without such a
 * function ignore it.
 */
public class JSCallback {

    /**
     * Weak references let a registered view that was never removed still be garbage-collected;
     * collected entries are pruned in remove.
     */
    private static final List<WeakReference<WebView>> webViews = new ArrayList<>();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    static void add(WebView webView) {
        webViews.add(new WeakReference<>(webView));
    }

    /**
     * Removes every entry for this view and, along the way, any entry whose view was already
     * collected.
     */
    static void remove(WebView webView) {
        Iterator<WeakReference<WebView>> iterator = webViews.iterator();
        while (iterator.hasNext()) {
            WebView view = iterator.next().get();
            if (view == null || view == webView) {
                iterator.remove();
            }
        }
    }

    public static void excute(String callbackId, String status, String data) {
        if (TextUtils.isEmpty(callbackId)) {
            return;
        }
        // JSONObject.quote turns the id into a JS string literal, e.g. id cb1 gives window["cb1"];
        // the typeof check skips pages that have no such function.
        String function = "window[" + JSONObject.quote(callbackId) + "]";
        final String script = "javascript:if(typeof " + function + "==='function'){" + function + "("
                + JSONObject.quote(status == null ? "" : status) + ","
                + JSONObject.quote(data == null ? "" : data) + ")}";
        // loadUrl must run on the main thread, so the script is posted rather than run on the
        // caller's thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Iterates a copy, so an add or remove during the loop cannot change the list
                // being walked.
                for (WeakReference<WebView> reference : new ArrayList<>(webViews)) {
                    WebView webView = reference.get();
                    if (webView != null) {
                        webView.loadUrl(script);
                    }
                }
            }
        });
    }
}
