/*
 * Displays one web page in a full-screen X5 view. onCreate sets up the view with the JS bridge,
 * keeps http and https links inside it, and loads the url from the intent, adding the user's guid
 * and token unless a subclass turns that off through withUserInfo. Back walks the page history
 * before closing, and onDestroy tears the view down.
 */
package com.renrimex.blockchain.web;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.URLUtil;

import com.qknode.apps.R;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * Shows the page named by the "url" query parameter of the intent's data, e.g.
 * scheme://web?url=...; links stay in this view.
 */
public class WebActivity extends AppCompatActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        webView = findViewById(R.id.web_view);
        // The null listener means a page's requests to intercept touches are ignored here.
        WebViewUtil.initWithDefaultSettings(webView, this, this, true, null);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (URLUtil.isNetworkUrl(url)) {
                    view.loadUrl(url);
                }
                return WebViewUtil.shouldOverrideUrlLoading(view, url, WebActivity.this);
            }
        });
        Uri data = getIntent().getData();
        String url = data == null ? null : data.getQueryParameter("url");
        // Without intent data or a url parameter, the view stays empty.
        if (url != null) {
            webView.loadUrl(withUserInfo() ? WebViewUtil.addUserInfoToUrl(url) : url);
        }
    }

    /**
     * Whether the page gets the user's guid and token; our own pages do, third-party ones not.
     */
    protected boolean withUserInfo() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back goes through the page's history first; only on the first page does it close the
        // activity.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Destroys the view and drops it from JSCallback before the activity's own teardown runs.
        WebViewUtil.destroy(webView);
        webView = null;
        super.onDestroy();
    }
}
