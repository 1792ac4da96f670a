/*
 * Hosts one X5 web view in a main-tab fragment and loads its page lazily. onViewCreated sets up
 * the status-bar spacer, the LoadingView and the web view, then calls loadWeb only if the fragment
 * is already visible; otherwise setUserVisibleHint or onFragmentSelected triggers it. loadWeb
 * decorates the url and shows the spinner, and TabWebViewClient records main-frame errors in
 * loadError, then shows either the page or the retry when the page finishes. mIsLoaded marks a
 * started load and is reset with the view, so a recreated view loads again.
 */
package com.renrimex.blockchain.web;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;

import com.renrimex.blockchain.MainActivity;
import com.renrimex.blockchain.base.BaseFragment;
import com.renrimex.blockchain.widget.LoadingView;
import com.renrimex.common.tools.system.ViewUtil;
import com.qknode.apps.R;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * A web page shown as a main tab or as a page inside one. The page loads once the fragment is
 * visible to the user; a failed main-frame load shows the LoadingView's retry.
 */
public class MainTabWebFragment extends BaseFragment implements MainActivity.MainTabFragment,
        LoadingView.OnRetryListener {

    public static final int STATUS_BAR_STYLE_WHITE = 0;
    /**
     * STATUS_BAR_STYLE_ORANGE_YELLOW picks the orange-yellow spacer colour; every other value, not
     * just STATUS_BAR_STYLE_WHITE, gives white.
     */
    public static final int STATUS_BAR_STYLE_ORANGE_YELLOW = 7;

    private String url;
    private String itemCode;
    /**
     * statusBarStyle and isCalculateStatusBarHeight are read only in onViewCreated, so they must
     * be set before it; url and itemCode are read at each loadWeb.
     */
    private int statusBarStyle = STATUS_BAR_STYLE_WHITE;
    private boolean isCalculateStatusBarHeight = true;
    /**
     * True once loadWeb has started a load, not once the page finished; it keeps
     * setUserVisibleHint and onFragmentSelected from loading twice.
     */
    protected boolean mIsLoaded = false;
    /**
     * Set by onReceivedError for a main-frame failure and cleared when a network url starts
     * loading; onPageFinished reads it to choose between error and success.
     */
    private boolean loadError = false;
    /**
     * Latest flag from the page's JSBridge.interceptTouch call; it is applied on each touch of the
     * web view.
     */
    private boolean interceptTouch = false;

    private WebView webView;
    private LoadingView loadingView;

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Code of the bottom tab this page is, passed on to the page.
     */
    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public void setStatusBarStyle(int statusBarStyle) {
        this.statusBarStyle = statusBarStyle;
    }

    /**
     * False when the host already keeps the status bar's space free.
     */
    public void setIsCalculateStatusBarHeight(boolean isCalculateStatusBarHeight) {
        this.isCalculateStatusBarHeight = isCalculateStatusBarHeight;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_main_tab_web;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View placeHolder = view.findViewById(R.id.status_bar_place_holder);
        ViewGroup.LayoutParams params = placeHolder.getLayoutParams();
        // ViewUtil.getStatusBarHeight sizes the spacer, so the page starts below the status bar.
        params.height = isCalculateStatusBarHeight ? ViewUtil.getStatusBarHeight(getActivity()) : 0;
        placeHolder.setLayoutParams(params);
        placeHolder.setBackgroundColor(statusBarStyle == STATUS_BAR_STYLE_ORANGE_YELLOW
                ? getResources().getColor(R.color.statusbar_orange_yellow) : Color.WHITE);

        loadingView = view.findViewById(R.id.loadingView);
        loadingView.setOnRetryListener(this);
        webView = view.findViewById(R.id.web_view);
        // Registers the JS bridge and a JSCallback entry for this view; the listener only stores
        // the flag, and the touch listener below applies it.
        WebViewUtil.initWithDefaultSettings(webView, getActivity(), this, true,
                new JSBridge.OnInterceptTouchListener() {
                    @Override
                    public void onIntercept(boolean intercept) {
                        interceptTouch = intercept;
                    }
                });
        webView.setWebViewClient(new TabWebViewClient());
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Asks the parents, such as a pager, not to intercept while the page wants its
                // touches; returning false still lets the web view handle the event.
                webView.requestDisallowInterceptTouchEvent(interceptTouch);
                return false;
            }
        });
        // Reset because a recreated view starts with an empty web view, even if an earlier view
        // had loaded.
        mIsLoaded = false;
        // setUserVisibleHint may have run before the view existed, while webView was null, so the
        // already-visible case is loaded here.
        if (getUserVisibleHint()) {
            loadWeb();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // webView is null before onViewCreated and after onDestroyView, so a hint outside that
        // span does nothing; onViewCreated covers the earlier case.
        if (isVisibleToUser && webView != null && !mIsLoaded) {
            loadWeb();
        }
    }

    protected void loadWeb() {
        if (webView == null) {
            return;
        }
        // With no url the retry shows at once; tapping retry calls loadWeb, which fails the same
        // way until setUrl is called.
        if (TextUtils.isEmpty(url)) {
            loadingView.showError();
            return;
        }
        loadingView.showLoading();
        // Parameters are appended in order: guid and token if logged in, then position=mainTab,
        // then tabCode. For example, a url with no query gains
        // ?guid=…&token=…&position=mainTab&tabCode=….
        String loadUrl = WebViewUtil.addUserInfoToUrl(url);
        loadUrl = WebViewUtil.addWebPositionInfoToUrl(loadUrl, "mainTab");
        if (!TextUtils.isEmpty(itemCode)) {
            loadUrl = Uri.parse(loadUrl).buildUpon().appendQueryParameter("tabCode", itemCode).build().toString();
        }
        // A previous failure set the view GONE in onPageFinished; it is shown again for the new
        // load.
        webView.setVisibility(View.VISIBLE);
        webView.loadUrl(loadUrl);
        // Set as soon as loading starts, so a failed load still counts; only retry or a tab tap
        // load the page again.
        mIsLoaded = true;
    }

    @Override
    public void onRetryClicked() {
        loadWeb();
    }

    @Override
    public void onFragmentSelected() {
        // The first selection loads the page; later selections only tell the page it is visible,
        // through its notifyWebVisibleChange function.
        if (!mIsLoaded) {
            loadWeb();
        } else if (webView != null) {
            webView.loadUrl("javascript:notifyWebVisibleChange(true)");
        }
    }

    /**
     * Tapping the tab again reloads the page.
     */
    @Override
    public void onFragmentTabClicked() {
        // Unlike onFragmentSelected, this ignores mIsLoaded, so the url is decorated again with
        // the current login.
        loadWeb();
    }

    /**
     * A web page has no native sub tabs.
     */
    @Override
    public void onOpenFragmentSubTid(String subTid) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Destroying also unregisters the view from JSCallback; the fields are cleared so that
        // later hints and client callbacks see no view.
        WebViewUtil.destroy(webView);
        webView = null;
        mIsLoaded = false;
    }

    /**
     * Drives the LoadingView from page events, sharing loadError with the fragment.
     */
    private class TabWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Only http and https urls clear the flag; a start of any other url leaves a recorded
            // failure in place.
            if (URLUtil.isNetworkUrl(url)) {
                loadError = false;
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The views may already be torn down by onDestroyView when this arrives.
            if (loadingView == null || webView == null) {
                return;
            }
            if (loadError) {
                webView.setVisibility(View.GONE);
                loadingView.showError();
            } else {
                loadingView.loadSuccess();
                webView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Failures of sub-resources such as images are ignored; only the page itself counts as
            // a load error.
            if (request.isForMainFrame()) {
                loadError = true;
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // http and https links load into this same view; WebViewUtil then returns true for
            // them, so the default load does not happen as well, and it hands other schemes to an
            // external app.
            if (URLUtil.isNetworkUrl(url)) {
                view.loadUrl(url);
            }
            return WebViewUtil.shouldOverrideUrlLoading(view, url, getActivity());
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels that load rather than proceeding with it.
            handler.cancel();
        }
    }
}
