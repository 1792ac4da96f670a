/*
 * Hosts a lockable tab page built on a web view: it loads a configured URL with extra parameters,
 * user info and a position tag appended, and switches between the page and a loading or error view
 * as the load goes. initContentView wires the web view clients, touch forwarding and share
 * helpers, then calls onRetryClicked, which loads only when getLock() is false; becoming visible
 * to the user takes the same path. The two web clients share the loadError flag: onPageStarted
 * clears it, a main-frame error sets it, and the finish and progress callbacks read it to choose
 * between showing the page and the error view. File-input picks and share results come back
 * through onActivityResult.
 */
package com.renrimex.blockchain.diamond.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;

import com.renrimex.blockchain.biz.ToastManager;
import com.renrimex.blockchain.statistics.ShareStatistic;
import com.renrimex.blockchain.thirdsdk.QQShare;
import com.renrimex.blockchain.thirdsdk.ShareHolder;
import com.renrimex.blockchain.thirdsdk.WXShare;
import com.renrimex.blockchain.thirdsdk.talkingdata.TalkingDataHTML;
import com.renrimex.blockchain.usercenter.UserCenterViewModel;
import com.renrimex.blockchain.web.JSBridge;
import com.renrimex.blockchain.web.WebViewUtil;
import com.renrimex.blockchain.web.bean.JSWxShareBean;
import com.renrimex.blockchain.widget.LoadingView;
import com.renrimex.common.tools.system.ActivityUtil;
import com.renrimex.common.tools.system.ViewUtil;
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
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.tendcloud.tenddata.TCAgent;

public class HealthFragment extends BaseLockFragment implements ShareHolder,LoadingView.OnRetryListener {
    /**
     * Request code for the image picker; onActivityResult matches it to route the result to
     * whichever file callback is pending.
     */
    private static final int GET_CONTENT = 0x1122;
    private String url;
    /**
     * Query string appended once by getUrlWithParams, which then clears it, so later loads (retry,
     * becoming visible) use the bare URL.
     */
    private String params;
    /**
     * Pending callback from the single-URI path (openFileChooser); answered and cleared in
     * onActivityResult.
     */
    private ValueCallback<Uri> fileCallback;
    /**
     * Pending callback from onShowFileChooser; a new request first answers an older one with null
     * so the page is not left waiting on it.
     */
    private ValueCallback<Uri[]> fileCallbacks;

    /**
     * Share data set from the page through setJSWxShareBean; read by shareListener to pick the id
     * sent with the share statistic.
     */
    private JSWxShareBean jsWxShareBean;

    public static final int STATUS_BAR_STYLE_WHITE = 0;

    UserCenterViewModel userCenterViewModel;
    WebView webView;
    private View statusBarPlaceHolder;
    private WXShare wxShare;
    private QQShare qqShare;
    public boolean mIsLoaded = false;
    /**
     * True after a main-frame network error until the next network page starts; onPageFinished,
     * handlePageResult and onProgressChanged check it so a finished load that failed keeps showing
     * the error view.
     */
    private boolean loadError = false;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setParams(String params) {
        this.params = params;
    }

    @Override
    protected int getContentLayoutResource() {
        return R.layout.fg_health;
    }

    @Override
    protected String getLockType() {
        return "health_lock";
    }

    @Override
    protected void initContentView(View view) {
        userCenterViewModel = UserCenterViewModel.getInstance(getActivity().getApplication());
        wxShare = new WXShare(getContext());
        wxShare.register();
        qqShare = new QQShare(getActivity());
        qqShare.setQQShareListener(shareListener);
        mIsLoaded = false;
        // When the view is recreated, the previous web view's JavaScript interface and resources
        // are released before the new web view is looked up.
        if (webView != null) {
            WebViewUtil.destroyJavascript(webView, this);
            WebViewUtil.destroy(webView);
        }
        webView = view.findViewById(R.id.web_view);
        // The interceptTouchListener passed here updates interceptTouch, which touchListener
        // applies on every touch of the web view.
        WebViewUtil.initWithDefaultSettings(webView, getActivity(), this, true, interceptTouchListener);
        webView.setWebViewClient(new WebDetailClient());
        webView.setWebChromeClient(new WebChromeClientCompat());
        webView.setOnTouchListener(touchListener);
        statusBarPlaceHolder = view.findViewById(R.id.status_bar_place_holder);
        // Sizes the placeholder to the status bar height so the page content starts below the
        // status bar.
        ViewGroup.LayoutParams layoutParams = statusBarPlaceHolder.getLayoutParams();
        layoutParams.height = ViewUtil.getStatusBarHeight(getActivity());
        statusBarPlaceHolder.setLayoutParams(layoutParams);
        statusBarPlaceHolder.setBackgroundColor(getActivity().getResources().getColor(R.color.statusbar_orange_yellow));
        // Starts the first load, subject to the lock check in onRetryClicked.
        onRetryClicked();
    }

    /**
     * With success, marks loading done and shows the web view; otherwise stops and blanks the web
     * view, hides it and shows the error view. Nothing happens when the activity is invalid or
     * there is no loading view.
     */
    public void hideLoading(boolean success) {
        if(!ActivityUtil.inValidActivity(getActivity())){
            if(mLoadingView != null){
                if(success) {
                    if (mLoadingView != null) {
                        mLoadingView.loadSuccess();
                    }
                    if (webView != null) {
                        webView.setVisibility(View.VISIBLE);
                    }
                }else{
                    if (webView != null) {
                        webView.stopLoading();
                        webView.clearView();
                        webView.setVisibility(View.GONE);
                    }
                    if (mLoadingView != null) {
                        mLoadingView.showError();
                    }
                }
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Each time the tab becomes visible the page is reloaded (when unlocked) and the
            // page's notifyWebVisibleChange function is called with true; nothing is sent when the
            // tab is hidden.
            onRetryClicked();
            if (webView != null) {
                webView.loadUrl("javascript:notifyWebVisibleChange(true)");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The field is nulled after destroying so the null checks in hideLoading and the client
        // callbacks skip a torn-down web view.
        WebViewUtil.destroy(webView);
        webView = null;

        if(wxShare != null){
            wxShare.unregister();
        }
    }

    /**
     * 获取WXShare
     */
    @Override
    public WXShare getWXShare() {
        return wxShare;
    }

    /**
     * 获取QQShare
     */
    @Override
    public QQShare getQQShare() {
        return qqShare;
    }

    @Override
    public void setJSWxShareBean(JSWxShareBean jsWxShareBean) {
        this.jsWxShareBean = jsWxShareBean;
    }

    class WebDetailClient extends WebViewClient {
        private WebDetailClient() {
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Before Lollipop the URL check is skipped; from Lollipop only http or https requests
            // pass, and only a main-frame failure hides the page and shows the error view, so a
            // failing subresource leaves the page visible.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || URLUtil.isNetworkUrl(request.getUrl().toString())) {
                super.onReceivedError(view, request, error);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && request.isForMainFrame()) {
                    webView.stopLoading();
                    webView.clearView();
                    webView.setVisibility(View.GONE);
                    mLoadingView.showError();
                    loadError = true;
                }
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Only network URLs reset loadError, so a navigation to another scheme does not clear
            // an earlier error.
            if (URLUtil.isNetworkUrl(url)) {
                super.onPageStarted(view, url, favicon);
                loadError = false;
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (URLUtil.isNetworkUrl(url)) {
                // handlePageResult already shows the error view when loadError is set; the check
                // below repeats that after the superclass call. A page-view event under one fixed
                // name is then recorded for each finished network page.
                handlePageResult(view, url);
                super.onPageFinished(view, url);
                if (loadError) {
                    webView.setVisibility(View.GONE);
                    mLoadingView.showError();
                }
                TCAgent.onPageStart(getActivity(), "MainTabWeb");
            }
        }

        /**
         * 处理页面加载结果
         * @param view
         * @param url
         */
        public void handlePageResult(WebView view, String url) {
            // Shows the page first, then undoes that when loadError is set, so the final state
            // depends only on the flag.
            if (mLoadingView != null) {
                mLoadingView.loadSuccess();
            }
            if (webView != null) {
                webView.setVisibility(View.VISIBLE);
            }
            if (loadError) {
                if (webView != null) {
                    webView.setVisibility(View.GONE);
                }
                if (mLoadingView != null) {
                    mLoadingView.showError();
                }
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                // The URL goes to the statistics helper first; network URLs are then loaded in
                // this same web view. An exception from either step is printed and ignored so the
                // return value is still computed.
                TalkingDataHTML.GetInstance().execute(getActivity(), url, view);
                //当网页上调用跳转时进入的判断
                if (URLUtil.isNetworkUrl(url)) {
                    view.loadUrl(url);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The return value comes from WebViewUtil for every URL, including network URLs just
            // loaded above.
            return WebViewUtil.shouldOverrideUrlLoading(view, url, getActivity());
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // reject pages whose certificate cannot be verified
            handler.cancel();
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Each of the three overloads asks tryLoadLocalResource first and falls back to the
            // default handling when it returns null.
            WebResourceResponse resourceResponse = tryLoadLocalResource(view, url);
            return resourceResponse == null ? super.shouldInterceptRequest(view, url) : resourceResponse;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            WebResourceResponse resourceResponse = tryLoadLocalResource(view, request.getUrl().toString());
            return resourceResponse == null ? super.shouldInterceptRequest(view, request) : resourceResponse;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request, Bundle extraData) {
            WebResourceResponse resourceResponse = tryLoadLocalResource(view, request.getUrl().toString());
            return resourceResponse == null ? super.shouldInterceptRequest(view, request, extraData) : resourceResponse;
        }
    }

    class WebChromeClientCompat extends WebChromeClient {
        private WebChromeClientCompat() {
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress 100 shows the page only when no main-frame error was recorded; otherwise
            // the error view set by onReceivedError stays.
            if (newProgress == 100 && !loadError) {
                if (mLoadingView != null) {
                    mLoadingView.loadSuccess();
                }
                if (webView != null) {
                    webView.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * The picker result arrives later in onActivityResult, so storing the callback after
         * starting the picker still has it ready in time.
         */
        public void chooseFile(ValueCallback<Uri> uploadMsg, String acceptType) {
            openImageChooser();
            fileCallback = uploadMsg;
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            chooseFile(uploadMsg, acceptType);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            if (fileCallbacks != null) {
                fileCallbacks.onReceiveValue(null);
            }
            fileCallbacks = filePathCallback;
            openImageChooser();
            // Returning true tells the web view the request is being handled here, so
            // filePathCallback must be answered later, which onActivityResult does.
            return true;
        }
    }

    /**
     * Set by the page through interceptTouchListener; when true, each touch on the web view asks
     * its parents not to intercept touch events.
     */
    boolean interceptTouch = false;

    private JSBridge.OnInterceptTouchListener interceptTouchListener = new JSBridge.OnInterceptTouchListener() {
        @Override
        public void onIntercept(boolean intercept) {
            interceptTouch = intercept;
        }
    };

    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            webView.requestDisallowInterceptTouchEvent(interceptTouch);
            // Returning false lets the web view still handle the event itself.
            return false;
        }
    };

    private IUiListener shareListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            ToastManager.toast(getActivity(), "分享成功√");
            // 分享成功回调
            if (jsWxShareBean != null) {
                // The statistic's news id is the share URL, falling back to the thumbnail URL when
                // the URL is empty.
                String newsId = jsWxShareBean.getUrl();
                if (TextUtils.isEmpty(newsId)) {
                    newsId = jsWxShareBean.getThumbUrl();
                }

                new ShareStatistic.Builder("share")
                        .setDest("qq").setNewsId(newsId).setShareType("h5")
                        .setH5Type(jsWxShareBean.getH5type()).build().sendStatistic();
            }
        }

        @Override
        public void onError(UiError uiError) {
            ToastManager.toast(getActivity(), "分享出错");
        }

        @Override
        public void onCancel() {
            ToastManager.toast(getActivity(), "分享已取消");
        }
    };

    private void openImageChooser() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        // Only images are offered, whatever accept type the page asked for.
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), GET_CONTENT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GET_CONTENT) {
            // The chosen image, or null when cancelled, answers the page's pending file input.
            Uri uri = (data == null || resultCode != Activity.RESULT_OK) ? null : data.getData();
            // Both callback kinds are answered and cleared; the multi-file callback gets the
            // single URI wrapped in a one-element array, or null on cancel.
            if (fileCallback != null) {
                fileCallback.onReceiveValue(uri);
                fileCallback = null;
            }
            if (fileCallbacks != null) {
                fileCallbacks.onReceiveValue(uri == null ? null : new Uri[]{uri});
                fileCallbacks = null;
            }
        }
        // Every result, not only the picker's, is also forwarded to qqShare, whose listener is
        // shareListener.
        if (qqShare != null) {
            qqShare.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Example: url "/page" with params "a=1" gives "/page?a=1"; url "/page?x=2" with params "&a=1"
     * gives "/page?x=2&a=1", since params is appended as is once a "?" exists and any separator
     * must be in params. An empty url or params, or params already in the url, leaves the url
     * unchanged; params is cleared in every case.
     */
    private String getUrlWithParams() {
        String url = this.url;
        if (!TextUtils.isEmpty(params) && !TextUtils.isEmpty(this.url) && !this.url.contains(params)) {
            if (this.url.contains(("?"))) {
                url = this.url + params;
            } else {
                url = this.url + "?" + params;
            }
        }
        params = "";
        return url;
    }

    /**
     * Hook for subclasses to serve a response for a URL; returning null here sends every request
     * to the default handler.
     */
    protected WebResourceResponse tryLoadLocalResource(WebView view, String url) {
        return null;
    }

    @Override
    public void onRetryClicked() {
        super.onRetryClicked();
        // While locked nothing is loaded here; the page loads only when getLock() returns false.
        if (getLock()) {

        } else {
            loadPage();
        }
    }

    /**
     * 初始化加锁后控件显示,加载页面
     */
    private void loadPage() {
        // Shows the loading view, then builds the final URL in order: pending params, then user
        // info, then the position tag "mainTab".
        if (ActivityUtil.validActivity(getActivity())) {
            if (mLoadingView != null) {
                mLoadingView.showLoading();
            }
            //webView加载页面
            if (webView != null) {
                webView.setVisibility(View.VISIBLE);
                String loadUrl = WebViewUtil.addUserInfoToUrl(getUrlWithParams());
                loadUrl = WebViewUtil.addWebPositionInfoToUrl(loadUrl, "mainTab");
                webView.loadUrl(loadUrl);
            }
        }
    }
}
