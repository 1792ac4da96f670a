/*
 * Shows a non-cancelable reward result dialog whose body is delegated to a CoinResultContentView
 * chosen in onCreate from the Config app flags, with an optional native feed ad below it. The
 * arguments supply the parcelled CoinResult and a page reference that every statistic sends as its
 * page id. Once the views are built, an exposure event is sent. Every dismissal ends in onDismiss,
 * which reports an outside click unless reportOutsideClick was cleared first, and hands the
 * listener BUTTON_POSITIVE or BUTTON_NEGATIVE according to confirmed. Content views close through
 * dismissAndSetState to set both flags before dismissing.
 */
package com.renrimex.blockchain.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.renrimex.blockchain.apputils.Config;
import com.renrimex.blockchain.apputils.ViewUtils;
import com.renrimex.blockchain.model.bean.usercenter.CoinResult;
import com.renrimex.blockchain.statistics.AbstractStatistic;
import com.renrimex.blockchain.statistics.ClickStatistic;
import com.renrimex.blockchain.statistics.ExposureStatistic;
import com.renrimex.blockchain.thirdsdk.ad.NativeFeedAdView;
import com.renrimex.blockchain.thirdsdk.ad.SDKAdLoader;
import com.renrimex.blockchain.thirdsdk.stats.QKStats;
import com.qknode.ad.RequestType;
import com.qknode.apps.R;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

/**
 * 奖励 领取 Dialog
 **/
public class CoinResultDialog extends BaseDialogFragment{

    public static final String TAG = "coinResultDialog";

    /**
     * Argument keys read in onCreate; either may be absent, which leaves coinResult or
     * mRefIconType null.
     */
    public static final String KEY_COIN = "key_coin";
    public static final String KEY_REF = "key_ref";

    private CoinResult coinResult;
    /**
     * Public so the content views can send it as their statistic page id.
     */
    public String mRefIconType;

    /**
     * Invoked from onDismiss with a button constant, not from any button's own click.
     */
    private DialogInterface.OnClickListener dismissListener;

    private CoinResultContentView contentView;
    NativeFeedAdView feedAdView;
    NativeAdContainer adContainer;
    private SDKAdLoader adLoader;

    public void setOnClickListener(DialogInterface.OnClickListener onClickListener) {
        this.dismissListener = onClickListener;
    }

    @Override
    public void onStart() {
        super.onStart();
        fullScreenParams();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both values are optional. With no arguments coinResult stays null, and the code below
        // falls back to the reward-video click type and the time-red-pack ad request.
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey(KEY_COIN)) {
                coinResult = args.getParcelable(KEY_COIN);
            }

            if (args.containsKey(KEY_REF)) {
                mRefIconType = args.getString(KEY_REF);
            }
        }
        if(TransDialogFragment.isDebug()){
            Log.d(TAG, "onCreate: CoinResult " + coinResult);
        }

        // getLayoutResource and onViewCreated both dereference contentView, so it is built here in
        // onCreate; the news, step and game flags share one content view and every other app gets
        // the tools variant.
        if(Config.isNewsApp || Config.isStepApp || Config.isGameApp){
            contentView = new NetEarnResultContentNewView(this, coinResult);
        }else {
            contentView = new ToolsCoinResultContentView(this, coinResult);
        }

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Neither back nor an outside touch can cancel the dialog; the back key is handled by the
        // listener below so it can be reported as a back operation.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        contentView.initViews(view);
        // Type 7 gets no bottom ad, so feedAdView and adLoader stay null for it, which is why
        // onDestroy checks feedAdView.
        if(coinResult == null || coinResult.getType() != 7){
            initBottomAd(view);
        }
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {// 监控/拦截/屏蔽返回键
                    // Clearing reportOutsideClick keeps onDismiss from sending a second, outside
                    // statistic after this back one, and confirmed false makes the listener
                    // receive BUTTON_NEGATIVE; the repeat-count check ignores the auto-repeats of
                    // a held key.
                    confirmed = false;
                    reportOutsideClick = false;
                    String clickType = coinResult != null ? getClickStatisticType(coinResult.getType()) : CLICK_TYPE_REWARD_VIDEO;
                    sendOutsideClickStatistics(clickType, AbstractStatistic.Operator.back);
                    CoinResultDialog.this.dismissAllowingStateLoss();
                    return true;
                }
                return false;
            }
        });

        // Exposure goes through getExposureType, which for types 3 and 4 also records a
        // SigninPopupExposure event.
        String clickType = coinResult != null ? getExposureType(coinResult.getType()) : CLICK_TYPE_REWARD_VIDEO;
        sendExposureStatistics(clickType);

    }
    /**
     * Sends an inview exposure whose ext is "diamond" only when the coin unit equals the literal
     * 钻石, and "coin" otherwise, including when coinResult is null.
     */
    protected void sendExposureStatistics(String clickType) {
        new ExposureStatistic.Builder("inview")
                .setEType(clickType)
                .setPageId(mRefIconType)
                .setExt(((coinResult != null) && ("钻石".equals(coinResult.getCoinUnit())))?"diamond":"coin")
                .build().sendStatistic();
    }

    /**
     * Binds the feed ad view and its container from the inflated layout and picks the ad request
     * from the result type: for example, type 3 or 4 gives SIGN_IN_DIALOG, type 5 falls to
     * COIN_DIALOG, and a null result keeps TIME_RED_PACK.
     */
    private void initBottomAd(View view) {
        adLoader = new SDKAdLoader(getActivity());
        feedAdView = (NativeFeedAdView) ViewUtils.requireViewNotNull(view, R.id.nativeFeedAdView);
        adContainer = (NativeAdContainer) ViewUtils.requireViewNotNull(view, R.id.ll_dialog_coin_result_container);

        RequestType requestType = RequestType.TIME_RED_PACK;
        if(coinResult != null){
            switch (coinResult.getType()) {
                case 1://限时红包
                    requestType = RequestType.TIME_RED_PACK;
                    break;
                case 3://签到
                case 4:
                    requestType = RequestType.SIGN_IN_DIALOG;
                    break;
                case 2://视频奖励
                    requestType = RequestType.REWARD_VIDEO_DIALOG;
                    break;
                case 13://从h5调起
                    requestType = RequestType.H5_COIN_DIALOG;
                    break;
                default:
                    requestType = RequestType.COIN_DIALOG;
                    break;
            }
        }

        // Only the news, step and game app flags get a dedicated ad layout; every other app passes
        // 0.
        int layoutResource = 0;
        if(Config.isNewsApp || Config.isStepApp || Config.isGameApp){
            layoutResource =  R.layout.layout_coin_new_dialog_bottom_ad_net_earn_new;
        }

        feedAdView.initData(requestType, getActivity(),adLoader,adContainer,layoutResource);
        // Clicking or disliking the ad dismisses with the default flags, so onDismiss reports an
        // outside click and the listener gets BUTTON_NEGATIVE. Once the ad renders, the content
        // view may switch to its force-click close or hide its own close controls before its
        // onAdRender hook runs.
        feedAdView.setCallback(new NativeFeedAdView.Callback() {
            @Override
            public void onAdClick() {
                dismissAllowingStateLoss();
            }

            @Override
            public void onAdRender() {
                if(feedAdView.isForceClick()){
                    contentView.forceClick();
                }

                if(feedAdView.showTemplateFakeClose()){
                    contentView.hideOutClose();
                }

                contentView.onAdRender();

            }

            @Override
            public void onAdDislikeClick() {
                dismissAllowingStateLoss();
            }
        });
    }


    // Dialog消失 回调
    boolean reportOutsideClick = true;
    /**
     * Both flags are read by onDismiss. Because reportOutsideClick defaults to true, any dismissal
     * that does not clear it, such as close buttons or ad clicks, is reported as outside;
     * confirmed picks the button passed to the listener.
     */
    boolean confirmed = false;

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if(contentView != null){
            contentView.onDismiss();
        }
        if (reportOutsideClick) {
            String clickType = coinResult != null ? getClickStatisticType(coinResult.getType()) : CLICK_TYPE_REWARD_VIDEO;
            sendOutsideClickStatistics(clickType, AbstractStatistic.Operator.outside);
        }
        // The listener runs last, after the statistics, and gets BUTTON_POSITIVE only when
        // dismissAndSetState(true, ...) ran: the game reward button gives POSITIVE, and the back
        // key gives NEGATIVE.
        if (dismissListener != null) {
            dismissListener.onClick(dialog, confirmed ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE);
        }
    }

    /**
     * Sends a click statistic with the given operator (back or outside here) and the same
     * diamond-or-coin ext rule as the exposure.
     */
    protected void sendOutsideClickStatistics(String clickType, AbstractStatistic.Operator operator) {
        boolean isDiamond = (coinResult != null) && ("钻石".equals(coinResult.getCoinUnit()));
        new ClickStatistic.Builder()
                .setCType(clickType)
                .setPageId(mRefIconType)
                .setOp(operator.toString())
                .setExt((isDiamond)?"diamond":"coin")
                .build().sendStatistic();
    }

    @Override
    protected int getLayoutResource() {
        // contentView is created in onCreate, so calling this before onCreate would throw
        // NullPointerException.
        return contentView.getLayoutResource();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // feedAdView is null when the bottom ad was skipped for type 7.
        if (feedAdView != null) {
            feedAdView.destroy();
        }
        if(contentView != null){
            contentView.onDestroy();
        }
    }

    /**
     * Lets content views choose what onDismiss reports; for example, (true, false) sends no
     * outside statistic and gives the listener BUTTON_POSITIVE. The flags must be set before the
     * dismiss call because onDismiss reads them.
     */
    public void dismissAndSetState(boolean confirmed, boolean reportOutsideClick) {
        this.confirmed = confirmed;
        this.reportOutsideClick = reportOutsideClick;
        dismissAllowingStateLoss();
    }

    //打点
    private static final  String CLICK_TYPE_REWARD_VIDEO = "dialog_reward_video" ;
    private static final  String CLICK_TYPE_TIME_RED_PACK = "dialog_time_red_pack" ;
    private static final  String CLICK_TYPE_SIGNIN = "signin" ;

    private static final  String CLICK_TYPE_COIN_PUSH = "dialog_coin_push" ;
    private static final  String CLICK_TYPE_COIN_NEWS = "dialog_coin_news" ;
    private static final  String CLICK_TYPE_COIN_VIDEO = "dialog_coin_video" ;
    private static final  String CLICK_TYPE_COIN_LONG = "dialog_coin_long" ;
    private static final  String CLICK_TYPE_COIN_H5 = "dialog_coin_h5" ;
    private static final  String CLICK_TYPE_COIN_ADV = "dialog_coin_adv" ;
    private static final  String CLICK_TYPE_COIN_FEED = "dialog_coin_feed" ;
    private static final  String CLICK_TYPE_COIN_H5_INVOKE = "dialog_coin_h5_invoke" ;

    /**
     * Maps a result type to its click statistic type, with type 5 and anything outside 1 to 13
     * falling to dialog_reward_video. For types 3 and 4 it also fires SigninPopupCancelClick on
     * every call, whichever operator the caller reports.
     */
    public String getClickStatisticType(int type){
        String clickType = CLICK_TYPE_REWARD_VIDEO;
        switch (type){
            case 1://限时红包
                clickType = CLICK_TYPE_TIME_RED_PACK;
                break;
            case 3://签到
            case 4:
                clickType = CLICK_TYPE_SIGNIN;
                QKStats.onEvent(getActivity(), "SigninPopupCancelClick");
                break;
            case 2://视频奖励
                clickType = CLICK_TYPE_REWARD_VIDEO;
                break;
            case 6://推送
                clickType = CLICK_TYPE_COIN_PUSH;
                break;
            case 7://新闻
                clickType = CLICK_TYPE_COIN_NEWS;
                break;
            case 8://视频
                clickType = CLICK_TYPE_COIN_VIDEO;
                break;
            case 9://长文
                clickType = CLICK_TYPE_COIN_LONG;
                break;
            case 10://H5
                clickType = CLICK_TYPE_COIN_H5;
                break;
            case 11:
                clickType = CLICK_TYPE_COIN_ADV;
                break;
            case 12:
                clickType = CLICK_TYPE_COIN_FEED;
                break;
            case 13://从h5调起
                clickType = CLICK_TYPE_COIN_H5_INVOKE;
                break;
            default:
                clickType = CLICK_TYPE_REWARD_VIDEO;
                break;
        }
        return clickType;
    }

    /**
     * Uses the same mapping as getClickStatisticType, except that the sign-in types fire
     * SigninPopupExposure instead.
     */
    private String getExposureType(int type) {
        String clickType = CLICK_TYPE_REWARD_VIDEO;
        switch (type){
            case 1://限时红包
                clickType = CLICK_TYPE_TIME_RED_PACK;
                break;
            case 4://签到
            case 3:
                clickType = CLICK_TYPE_SIGNIN;
                QKStats.onEvent(getActivity(), "SigninPopupExposure");
                break;
            case 6://推送
                clickType = CLICK_TYPE_COIN_PUSH;
                break;
            case 7://新闻
                clickType = CLICK_TYPE_COIN_NEWS;
                break;
            case 8://视频
                clickType = CLICK_TYPE_COIN_VIDEO;
                break;
            case 9://长文
                clickType = CLICK_TYPE_COIN_LONG;
                break;
            case 10://H5
                clickType = CLICK_TYPE_COIN_H5;
                break;
            case 11:
                clickType = CLICK_TYPE_COIN_ADV;
                break;
            case 12:
                clickType = CLICK_TYPE_COIN_FEED;
                break;

            case 13://从h5调起
                clickType = CLICK_TYPE_COIN_H5_INVOKE;
                break;

            case 2://视频奖励
                clickType = CLICK_TYPE_REWARD_VIDEO;
                break;
            default:
                clickType = CLICK_TYPE_REWARD_VIDEO;
                break;
        }
        return clickType;
    }

}
