/*
 * Gathers the static helpers every app web view goes through. initWithDefaultSettings enables
 * scripts and storage and can register the JSBridge and a JSCallback entry. destroyJavascript and
 * destroy undo that registration, and destroy also detaches and frees the view.
 * shouldOverrideUrlLoading splits link handling between the view and external apps, and the two
 * url methods append query parameters before loading.
 */
package com.renrimex.blockchain.web;

import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.URLUtil;

import com.renrimex.blockchain.model.source.CommonSource;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * Shared set-up, URL decoration and tear-down of the app's X5 web views.
 */
public class WebViewUtil {

    /**
     * JavaScript and DOM storage on, page fitted to the view; with withJsBridge the page gets the
     * JS bridge and can be answered through JSCallback.
     */
    public static void initWithDefaultSettings(WebView webView, Activity activity, LifecycleOwner owner,
                                               boolean withJsBridge,
                                               JSBridge.OnInterceptTouchListener interceptTouchListener) {
        // A null view makes this a no-op, as it does in destroyJavascript and destroy.
        if (webView == null) {
            return;
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        if (withJsBridge) {
            // One new JSBridge per view, bound to the given activity and listener; JSCallback.add
            // lets excute reach this view later.
            webView.addJavascriptInterface(new JSBridge(activity, interceptTouchListener), JSBridge.NAME);
            JSCallback.add(webView);
        }
    }

    /**
     * Takes the JS bridge off a view that is about to be replaced.
     */
    public static void destroyJavascript(WebView webView, LifecycleOwner owner) {
        if (webView == null) {
            return;
        }
        // Removes both the bridge and the JSCallback entry, while the view itself stays usable.
        webView.removeJavascriptInterface(JSBridge.NAME);
        JSCallback.remove(webView);
    }

    public static void destroy(WebView webView) {
        if (webView == null) {
            return;
        }
        // Dropped from JSCallback first, so callback scripts that run after this point skip the
        // view.
        JSCallback.remove(webView);
        ViewParent parent = webView.getParent();
        // A view with a ViewGroup parent is detached first; in every case it is then stopped and
        // destroyed.
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(webView);
        }
        webView.stopLoading();
        webView.destroy();
    }

    /**
     * Callers load http/https links in the same view themselves, so those count as handled. Any
     * other scheme goes to the app that handles it, if there is one.
     */
    public static boolean shouldOverrideUrlLoading(WebView view, String url, Context context) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Returns true without loading: callers such as WebActivity and MainTabWebFragment's
        // client have already called loadUrl for these.
        if (URLUtil.isNetworkUrl(url)) {
            return true;
        }
        if (context != null) {
            // Other schemes, e.g. tel: or an app's own scheme, become an ACTION_VIEW intent.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // resolveActivity avoids ActivityNotFoundException when no app handles the scheme; the
            // url is still reported as handled, so the view never tries to load it.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            }
        }
        return true;
    }

    /**
     * Adds the logged-in user's guid and token, so the page acts for that user. Without a login the
     * URL is returned as it is.
     */
    public static String addUserInfoToUrl(String url) {
        String guid = CommonSource.getGuid();
        // Only the guid decides whether a login exists; a null token is then sent as an empty
        // token parameter.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(guid)) {
            return url;
        }
        String token = CommonSource.getToken();
        // appendQueryParameter encodes the values and adds them after any existing query, so a url
        // that already has a guid gets a second one.
        return Uri.parse(url).buildUpon()
                .appendQueryParameter("guid", guid)
                .appendQueryParameter("token", token == null ? "" : token)
                .build().toString();
    }

    /**
     * Tells the page where it is shown, e.g. "mainTab".
     */
    public static String addWebPositionInfoToUrl(String url, String position) {
        // An empty url or position returns the url unchanged; otherwise, e.g., position mainTab
        // adds position=mainTab to the query.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(position)) {
            return url;
        }
        return Uri.parse(url).buildUpon().appendQueryParameter("position", position).build().toString();
    }
}
