/*
 * Shows a web page inside a list row: the constructor configures the web view with a page client,
 * a chrome client and touch handling, and each bind loads the row data's URL after user info is
 * added to it. Load state is kept in the shared loadError flag. A main-frame network error sets it
 * and shows the error view, and the next network page start clears it. The page-finish and
 * progress-100 callbacks make the page visible only while the flag is clear. A bridge callback
 * sets interceptTouch, and each touch passes it on to decide whether parent views may intercept
 * the gesture.
 */
package com.renrimex.blockchain.appstore.viewholder;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.URLUtil;

import com.renrimex.blockchain.base.BaseViewHolder;
import com.renrimex.blockchain.model.bean.appstore.AppStoreData;
import com.renrimex.blockchain.thirdsdk.talkingdata.TalkingDataHTML;
import com.renrimex.blockchain.web.JSBridge;
import com.renrimex.blockchain.web.WebViewUtil;
import com.renrimex.blockchain.widget.LoadingView;
import com.renrimex.common.tools.system.ActivityUtil;
import com.qknode.apps.R;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tendcloud.tenddata.TCAgent;

public class AppListItemWelfareViewHolder extends BaseViewHolder<AppStoreData> implements
        LifecycleOwner {

    private LoadingView loadingView;
    private WebView webView;
    /**
     * Stays true from a main-frame network error until the next network page starts, so the finish
     * and progress callbacks keep the error view up.
     */
    private boolean loadError = false;
    /**
     * Holds the multi-file chooser callback from onShowFileChooser until a later request replaces
     * it.
     */
    private ValueCallback<Uri[]> filePathCallbacks;
    private ValueCallback<Uri> filePathCallback;


    public AppListItemWelfareViewHolder(View itemView) {
        super(itemView);
        loadingView = itemView.findViewById(R.id.loadingView);
        webView = itemView.findViewById(R.id.web);
        initWebView();
    }

    @Override
    public void onBindView(Context context, RecyclerView.ViewHolder holder, AppStoreData data, int
            pos) {
        if (holder == null || !(holder instanceof AppListItemWelfareViewHolder)) {
            return;
        }

        // Reloads on every bind, because startLoading issues a new request for any non-empty URL.
        startLoading(data.getUrl());
    }

    private void initWebView() {
        WebDetailClient webViewClient = new WebDetailClient();
        // The cast requires the item view to have been inflated with an Activity context; this
        // holder is passed as the LifecycleOwner, and the intercept listener lets the bridge set
        // interceptTouch.
        WebViewUtil.initWithDefaultSettings(webView, (Activity) webView.getContext(),
                this, true, interceptTouchListener);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new WebChromeClientCompat());
        webView.setOnTouchListener(touchListener);
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        // Each call builds a new Lifecycle whose add and remove methods do nothing, so observers
        // registered through this owner get no events.
        return new Lifecycle() {
            @Override
            public void addObserver(@NonNull LifecycleObserver observer) {

            }

            @Override
            public void removeObserver(@NonNull LifecycleObserver observer) {

            }

            @NonNull
            @Override
            public State getCurrentState() {
                return null;
            }
        };
    }

    /**
     * Written by the bridge listener and applied on every touch; while false, parent views such as
     * the list may take over scroll gestures.
     */
    boolean interceptTouch = false;

    /**
     * 自定义Touch事件监听器
     */
    private JSBridge.OnInterceptTouchListener interceptTouchListener = new
            JSBridge.OnInterceptTouchListener() {
                @Override
                public void onIntercept(boolean intercept) {
                    interceptTouch = intercept;
                }
            };

    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // This only changes whether parents may intercept; returning false leaves the event to
            // the web view's own handling.
            webView.requestDisallowInterceptTouchEvent(interceptTouch);
            return false;
        }
    };

    private class WebDetailClient extends WebViewClient {

        @Override
        public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError
                error) {
            // Below Lollipop every error is passed on; from Lollipop on, only errors for network
            // URLs are handled, so failures for other schemes are ignored.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP || URLUtil
                    .isNetworkUrl(request.getUrl().toString())) {
                super.onReceivedError(webView, request, error);
                //处理网络请求网页时出错
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    // Only a main-frame failure swaps the page for the error view; failed
                    // subresources leave the page showing.
                    if (request.isForMainFrame() && (AppListItemWelfareViewHolder.this.webView != null)) {
                        AppListItemWelfareViewHolder.this.webView.stopLoading();
                        AppListItemWelfareViewHolder.this.webView.clearView();
                        AppListItemWelfareViewHolder.this.webView.setVisibility(View.GONE);
                        loadingView.showError();
                        loadError = true;
                    }
                }

            }
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            if (URLUtil.isNetworkUrl(url)) {
                super.onPageStarted(webView, url, bitmap);
                // Clearing the flag here lets a retry or a new navigation recover from an earlier
                // error.
                loadError = false;
            }
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            if (URLUtil.isNetworkUrl(url)) {
                handlePageFinished(webView, url);
                super.onPageFinished(webView, url);
                if (AppListItemWelfareViewHolder.this.webView != null) {
                    // handlePageFinished has just made the page visible; this hides it again when
                    // the load had failed.
                    if (loadError) {
                        AppListItemWelfareViewHolder.this.webView.setVisibility(View.GONE);
                        loadingView.showError();
                    }
                    if (ActivityUtil.validContext(AppListItemWelfareViewHolder.this.webView.getContext())){
                        TCAgent.onPageStart(AppListItemWelfareViewHolder.this.webView.getContext(),
                                "webContainer");
                    }

                }
            }
        }

        /**
         * Shows the page first and switches back to the error view when loadError is set, so the
         * final state depends only on the flag.
         */
        public void handlePageFinished(WebView view, String url) {
            if (loadingView != null) {
                loadingView.loadSuccess();
            }
            if (webView != null) {
                webView.setVisibility(View.VISIBLE);
            }
            if (loadError) {
                if (webView != null) {
                    webView.setVisibility(View.GONE);
                }
                if (loadingView != null) {
                    loadingView.showError();
                }
            }

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean result;
            try {
                // Reports the URL to the analytics helper only while the context is still valid.
                // Network URLs are then loaded straight into the view, and WebViewUtil decides the
                // return value. If anything throws, the default client handling decides instead.
                if (ActivityUtil.validContext(webView.getContext())) TalkingDataHTML
                        .GetInstance().execute((Activity) webView.getContext(), url, view);
                if (URLUtil.isNetworkUrl(url))
                    view.loadUrl(url);
                result = WebViewUtil.shouldOverrideUrlLoading(view, url, webView.getContext());
            } catch (Exception e) {
                e.printStackTrace();
                result = super.shouldOverrideUrlLoading(view, url);
            }
            return result;
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler,
                                       SslError sslError) {
            // 证书无效时中止加载
            sslErrorHandler.cancel();
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request, Bundle
                data) {
            return super.shouldInterceptRequest(view, request, data);
        }
    }

    /**
     * 加载指定网页
     */
    public void startLoading(String url) {
        // A null or empty URL is ignored and the previous content stays; otherwise the loading
        // view is shown and the web view made visible before the request starts.
        if (!TextUtils.isEmpty(url)) {
            if (loadingView != null) {
                loadingView.showLoading();
            }
            if (webView != null) {
                webView.setVisibility(View.VISIBLE);
                String finalUrl = WebViewUtil.addUserInfoToUrl(url);
                webView.loadUrl(finalUrl);
            }
        }
    }

    class WebChromeClientCompat extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress 100 can arrive apart from onPageFinished; the loadError check keeps a
            // failed page hidden.
            if (newProgress == 100 && !loadError) {
                if (loadingView != null) {
                    loadingView.loadSuccess();
                }
                if (webView != null) {
                    webView.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * Keeps the single-file callback from the older chooser entry point; acceptType is not
         * used.
         */
        public void setUploadCallback(ValueCallback<Uri> valueCallback,
                                      String acceptType) {
            filePathCallback = valueCallback;
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> valueCallback,
                                    String acceptType, String capture) {
            setUploadCallback(valueCallback, acceptType);
        }

        @Override
        public boolean onShowFileChooser(WebView webView,
                                         ValueCallback<Uri[]> filePathCallback,
                                         WebChromeClient.FileChooserParams fileChooserParams) {
            // A still-pending earlier request is completed with null so it is not left waiting,
            // then the new callback is kept; returning true tells the web view that the chooser
            // request is handled here.
            if (filePathCallbacks != null) {
                filePathCallbacks.onReceiveValue(null);
            }
            filePathCallbacks = filePathCallback;
            return true;
        }
    }

}
