/*
 * Runs a one-tap phone-number login through the JVerification SDK. startLogin first registers a
 * customised authorization page, built by setupAuthPageUi from the banner and link-row helpers,
 * then opens it and reacts to two callbacks. The verify callback trades the returned token for an
 * account through UserCenterViewModel and routes the user, or falls back to the code-login screen.
 * The page-event callback records exposure, fills the banner flipper with withdrawal notices, and
 * may start a tourist login. The fields touristLoginAllowed, localPhoneLoginFailed and
 * authPageState are shared between these callbacks and decide what happens when the page reports
 * event code 1.
 */
package com.renrimex.blockchain.onekeylogin;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.annotation.ColorInt;

import cn.jiguang.verifysdk.api.AuthPageEventListener;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;
import cn.jiguang.verifysdk.api.VerifyListener;

import com.renrimex.blockchain.ActivityRouter;
import com.renrimex.blockchain.MainActivity;
import com.renrimex.blockchain.MyApplication;
import com.renrimex.blockchain.apputils.Config;
import com.renrimex.blockchain.biz.ToastManager;
import com.renrimex.blockchain.lockscreen.LongPushUtils;
import com.renrimex.blockchain.model.bean.TargetPage;
import com.renrimex.blockchain.model.bean.params.PageParams;
import com.renrimex.blockchain.model.bean.params.StatsParams;
import com.renrimex.blockchain.model.bean.usercenter.LoginResult;
import com.renrimex.blockchain.model.bean.usercenter.UserLoginInfo;
import com.renrimex.blockchain.model.bean.usercenter.UserWithdrawInfo;
import com.renrimex.blockchain.model.source.GeneralCallback;
import com.renrimex.blockchain.model.source.UserCenterRepository;
import com.renrimex.blockchain.statistics.AbstractStatistic;
import com.renrimex.blockchain.statistics.ClickStatistic;
import com.renrimex.blockchain.statistics.ExposureStatistic;
import com.renrimex.blockchain.statistics.LoginStatistic;
import com.renrimex.blockchain.statistics.StateStatistic;
import com.renrimex.blockchain.thirdsdk.stats.QKStats;
import com.renrimex.blockchain.usercenter.UserCenterViewModel;
import com.renrimex.blockchain.usercenter.UserLoginActivity;
import com.renrimex.blockchain.usercenter.UserLoginState;
import com.renrimex.blockchain.web.JSCallback;
import com.renrimex.blockchain.widget.NoBugViewFlipper;
import com.renrimex.common.arch.loader.ImageLoader;
import com.qknode.apps.R;

import java.util.List;

/**
 * 一键登录
 */
public class OneKeyLoginNetEarn {

    public static final String TAG = "OneKeyLogin";
    /**
     * Cached from the constructor's context and used to turn dp sizes into pixels for the custom
     * views.
     */
    private final DisplayMetrics displayMetrics;
    private UserLoginActivity.StartParams startParams;
    private Context context;
    /**
     * Last page-event code stored by the listener in startLogin (1 or 2, or 0 before any event);
     * read when the asynchronous withdrawal list arrives.
     */
    private int authPageState;
    /**
     * Starts true and is only ever cleared, never set again; while true, the event code 1 branch
     * requests a tourist login.
     */
    private boolean touristLoginAllowed = true;
    /**
     * Set from the token-exchange failure code (true for 1011 or 1010, false for any other) and
     * read by the event code 1 branch to add a toast.
     */
    private boolean localPhoneLoginFailed = false;
    /**
     * May be null; handleLoginSuccess checks it before reading the ref.
     */
    private StatsParams statsParams;
    /**
     * Created by createBannerView during setupAuthPageUi and filled later with notices; null until
     * startLogin has built the page UI.
     */
    private NoBugViewFlipper bannerFlipper;


    public OneKeyLoginNetEarn(Context context, UserLoginActivity.StartParams startParams, StatsParams params) {
        this.context = context;
        displayMetrics = context.getResources().getDisplayMetrics();
        // A null startParams becomes a default instance, so later reads of its fields need no null
        // checks.
        this.startParams = startParams == null ? new UserLoginActivity.StartParams() : startParams;
        statsParams = params;
    }

    /**
     * 查询当前手机环境是否支持一键登录
     *
     * @return true：可以使用一键登录
     */
    public static boolean checkVerifyEnable(Context context) {
        return JVerificationInterface.checkVerifyEnable(context);
    }

    public void startLogin() {
        // Registers the custom page config, and creates bannerFlipper, before loginAuth opens the
        // page, so the page shows these views.
        setupAuthPageUi();
        UserCenterViewModel viewModel = UserCenterViewModel.getInstance(((Application) context.getApplicationContext()));
        // Resets the shared login progress to NO_LOGIN before the attempt starts.
        viewModel.loginProgressState.setValue(UserLoginState.LoginState.NO_LOGIN);
        // Opens the authorization page; the VerifyListener receives the verify outcome and the
        // AuthPageEventListener receives page events.
        JVerificationInterface.loginAuth(context, false, new VerifyListener() {
            @Override
            public void onResult(int code, String content, String operator) {
                // 成功时 content 为登录令牌，不写入日志
                Log.d(TAG, "[" + code + "]message=" + (code == 6000 ? "***" : content) + ", operator=" + operator);
                // Only code 6000 with a non-empty operator and a non-empty token goes to the
                // server exchange; 6002 is ignored, and every other code, including 6000 with an
                // empty field, opens the code login.
                if (code == 6000 && !TextUtils.isEmpty(operator) && !TextUtils.isEmpty(content)) {
                    sendLoginClickStatistic("one_key_login");
                    // Exchanges the SDK token for an account; on success the callback receives the
                    // result as a LoginResult.
                    viewModel.requestLoginByLocalPhone("1", content, new GeneralCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            handleLoginSuccess((LoginResult) data);
                        }

                        @Override
                        public void onFail(int code, String msg) {
                            // Reassigned on every failure, so only the latest failure decides
                            // whether the later toast is shown.
                            localPhoneLoginFailed = code == 1011 || code == 1010;
                            ToastManager.toast(context, msg);
                        }

                        public void handleLoginSuccess(LoginResult loginResult) {
                            // Cleared first, so a page close caused later in this method does not
                            // also start a tourist login.
                            touristLoginAllowed = false;
                            ToastManager.toast(context, "登录成功");
                            UserLoginInfo userInfo = loginResult.getUser_info();
                            // Reports success and the nickname to the web caller identified by
                            // jsCallbackId.
                            JSCallback.excute(startParams.jsCallbackId, "success", userInfo.getNickName());
                            // A new account also sends a LoginStatistic with its guid and phone;
                            // the same flag is checked again below to choose the first-login
                            // route.
                            if (userInfo.isFirstLogin()) {
                                LoginStatistic statistic = new LoginStatistic.Builder()
                                        .setGuid(userInfo.getGuid())
                                        .setPhone(userInfo.getPhone())
                                        .build();
                                statistic.sendLoginStatistic();
                            }

                            // With ref "end_call" the page is only dismissed and the method
                            // returns, skipping routing, event statistics and the guest hint
                            // dialog.
                            boolean isEndCall = statsParams != null && "end_call".equals(statsParams.getRef());
                            if (isEndCall) {
                                JVerificationInterface.dismissLoginAuthActivity();
                                return;
                            }
                            // A non-empty clipTarget takes precedence over the first-login route
                            // and is opened as a web page with ref login.
                            if (!TextUtils.isEmpty(startParams.clipTarget)) {
                                TargetPage targetPage = new TargetPage();
                                targetPage.setType("web");
                                PageParams pageParams = new PageParams();
                                pageParams.setUrl(startParams.clipTarget);

                                StatsParams params = new StatsParams();
                                params.setRef(AbstractStatistic.Ref.login.toString());
                                ActivityRouter.jumpPage(context, targetPage, pageParams, params);
                            } else if (userInfo.isFirstLogin()) {
                                if (LongPushUtils.isYiKe()) {
                                    Intent intent = new Intent(context, MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.setData(Uri.parse(MyApplication.multiAppsConfig.getAppScheme() + "://main?tid=" + Config.defaultLoginTabCode));
                                    context.startActivity(intent);
                                }
                                JVerificationInterface.dismissLoginAuthActivity();
                            }
                            // isBindingTourist is checked first; otherwise showBindingTourist
                            // picks between the two success events, and the same state statistic
                            // is sent either way.
                            if (startParams.isBindingTourist) {
                                // 游客完成任务绑定手机号
                                QKStats.onEvent(context, "BindPhoneNumberBindSuccess");
                                StateStatistic statistic = new StateStatistic.Builder("state").setSType("guest_bind").build();
                                statistic.sendStatistic();
                            } else {
                                if (!startParams.showBindingTourist) {
                                    // 绑定手机号完成登录，游客登录已有账号
                                    QKStats.onEvent(context, "GuestLoginExistAccountLoginSuccess");
                                } else {
                                    // 正常登录
                                    QKStats.onEvent(context, "LoginSuccess");
                                }
                                StateStatistic statistic = new StateStatistic.Builder("state").setSType("login").build();
                                statistic.sendStatistic();
                            }
                            // Reached on every path except the end_call return, so the guest hint
                            // dialog opens before the page is dismissed.
                            ActivityRouter.openGuestHintDialogActivity(context);
                            JVerificationInterface.dismissLoginAuthActivity();
                            touristLoginAllowed = false;
                        }
                    });
                } else if (code != 6002) {
                    // Same three steps as the code-login link in createLoginButtonsView.
                    ActivityRouter.openLoginActivity(context, startParams, statsParams, true);
                    touristLoginAllowed = false;
                    JVerificationInterface.dismissLoginAuthActivity();
                }
            }
        }, new AuthPageEventListener() {
            @Override
            public void onEvent(int code, String msg) {
                // Code 2 records the exposure and starts the notice request; authPageState lets
                // the later response see whether code 1 has arrived since.
                if (code == 2) {
                    authPageState = 2;
                    ExposureStatistic exposureStatistic = new ExposureStatistic.Builder().setEType("one_key_login_authorization").build();
                    exposureStatistic.sendStatistic();
                    loadWithdrawalNotices();
                } else if (code==1){
                    authPageState = 1;
                    // This flag is cleared on one-key success and when the code login opens (its
                    // link, or a failed one-key verify), so closing the page after those paths does
                    // not also start a tourist login.
                    if (touristLoginAllowed) {
                        sendLoginClickStatistic("one_key_login_guest");
                        viewModel.requestTouristLogin();
                    }
                    // Independent of touristLoginAllowed, so the toast appears whenever the last
                    // exchange failed with 1011 or 1010, even if no tourist request is sent here.
                    if (localPhoneLoginFailed) {
                        ToastManager.toast(context, "一键登录失败，已自动游客登陆");
                    }
                }
            }
        });
    }


    private void setupAuthPageUi() {
        JVerifyUIConfig.Builder builder = new JVerifyUIConfig.Builder();
        // Same red as the link row, used here for the privacy link names.
        @ColorInt int linkColor = Color.parseColor("#FF554C");
        // enableHintToast receives a Toast built now with the current context; the banner and then
        // the link row are added as custom views.
        builder
                .setNavTransparent(true)
                .setNavText("")
                .setLogoHidden(true)
                .setSloganHidden(false)
                .setSloganTextColor(Color.GRAY)
                .setNumberColor(Color.BLACK)
                .setNumFieldOffsetY(192)
                .setNumberSize(20)
                .setLogBtnTextColor(Color.WHITE)
                .setLogBtnText("本机号码一键登录")
                .setLogBtnImgPath("button_bg_orange_active_big") //按钮图片
                .setLogBtnWidth(288)
                .setLogBtnHeight(44)
                .setLogBtnOffsetY(256)
                .setPrivacyTextSize(12) //协议字段字体大小
                .setAppPrivacyOne("《用户协议》", Config.SERVER_URLS.USER_REGISTER_PROTOCAL_URL.url) //设置开发者隐私条款1名称和URL(名称，URL)
                .setAppPrivacyTwo("《隐私政策》", Config.SERVER_URLS.USER_REGISTER_PRIVACY_URL.url) //设置开发者隐私条款2名称和URL(名称, URL)
                .setAppPrivacyColor(Color.GRAY, linkColor)//设置协议字段默认颜色和协议名称
                .setUncheckedImgPath("umcsdk_uncheck_image")
                .setCheckedImgPath("umcsdk_check_image")
                .setPrivacyState(true) //设置隐私条款复选框默认状态
                .setPrivacyWithBookTitleMark(true)
                .enableHintToast(true, Toast.makeText(context, "未勾选用户协议，以及相关授权", Toast.LENGTH_SHORT))
                .setPrivacyText("登录即代表同意", "和", "以及", "并使用本机号码登录")
                .addCustomView(createBannerView(), false, null)
                .addCustomView(createLoginButtonsView(), false, null)
                .setPrivacyOffsetY(35);
        // Applies the config to the authorization page that loginAuth opens next, which is why
        // startLogin calls this first.
        JVerificationInterface.setCustomUIWithConfig(builder.build(), null);
    }

    /**
     * 提示悬机图
     * 文案滚动提示
     */
    private View createBannerView() {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);

        // image 图
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.guest_bind_phone_banner_netearn);
        LinearLayout.LayoutParams ivLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 35 dp in pixels for this screen, for example 70 px at density 2.0, used as left and
        // right margins.
        int dp35 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, displayMetrics);
        ivLayoutParams.setMargins(dp35, 0, dp35, 0);

        imageView.setLayoutParams(ivLayoutParams);
        linearLayout.addView(imageView);

        //  底部文案
        bannerFlipper = new NoBugViewFlipper(context);
        // Items change every 3000 ms once flipping starts.
        bannerFlipper.setFlipInterval(3000);
        bannerFlipper.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.scroll_in));
        bannerFlipper.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.scroll_out));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bannerFlipper.setBackgroundColor(Color.parseColor("#FFFAF0"));
        int dp48 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, displayMetrics);
        layoutParams.setMargins(dp48, 0, dp48, 0);
        bannerFlipper.setLayoutParams(layoutParams);
        linearLayout.addView(bannerFlipper);
        return linearLayout;
    }

    /**
     * 创建验证码登录/游客登录入口
     */
    private View createLoginButtonsView() {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        @ColorInt int linkColor = Color.parseColor("#FF554C");
        @ColorInt int grayColor = Color.GRAY;
        // A tourist binding a phone gets only the code-login link; everyone else also gets a gray
        // separator and a tourist link.
        if (startParams.isBindingTourist) {
            linearLayout.addView(
                    createLinkTextView("验证码登录", linkColor, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            sendLoginClickStatistic("one_key_login_normal");
                            // Opens the code login, then clears the flag before dismissing, so the
                            // close does not also start a tourist login.
                            ActivityRouter.openLoginActivity(context, startParams, statsParams, true);
                            touristLoginAllowed = false;
                            JVerificationInterface.dismissLoginAuthActivity();
                        }
                    }));
        } else {
            linearLayout.addView(
                    createLinkTextView("验证码登录", linkColor, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            sendLoginClickStatistic("one_key_login_normal");
                            ActivityRouter.openLoginActivity(context, startParams, statsParams, true);
                            touristLoginAllowed = false;
                            JVerificationInterface.dismissLoginAuthActivity();
                        }
                    }));
            linearLayout.addView(createLinkTextView("或", grayColor, null));
            linearLayout.addView(createLinkTextView("游客登录", linkColor, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only dismisses, leaving touristLoginAllowed true, so the tourist login is
                    // left to the event code 1 branch in startLogin.
                    JVerificationInterface.dismissLoginAuthActivity();
                }
            }));
        }

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A 320 dp top margin, for example 960 px at density 3.0.
        int dp320 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320, displayMetrics);
        layoutParams.setMargins(0, dp320, 0, 0);
        linearLayout.setLayoutParams(layoutParams);
        return linearLayout;
    }

    /**
     * 创建文本（可以点击）
     */
    private TextView createLinkTextView(String title, @ColorInt int color,
                                        View.OnClickListener onClickListener) {
        TextView textView = new TextView(context);
        textView.setTextColor(color);
        SpannableStringBuilder ssb = new SpannableStringBuilder(title);
        // Underlines the whole title, from index 0 to its length.
        ssb.setSpan(new UnderlineSpan(), 0, title.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(ssb);
        textView.setOnClickListener(onClickListener);
        // Size is given in dp rather than sp, so it does not follow the system font scale.
        textView
                .setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        return textView;
    }


    // 加载提现通告消息
    private void loadWithdrawalNotices() {
        // Requested on each code 2 event; failures are ignored and the banner keeps its current
        // items.
        UserCenterRepository.getsInstance().requestUserWithdrawalList(new GeneralCallback() {
            @Override
            public void onSuccess(Object data) {
                handleWithdrawalList((List<UserWithdrawInfo>) data);
            }

            @Override
            public void onFail(int errCode, String msg) {
            }

            public void handleWithdrawalList(List<UserWithdrawInfo> infoList) {
                // If the page has reported code 1 by the time the list arrives, the flipper is
                // left untouched.
                if (authPageState != 1) {
                    fillNoticeFlipper(bannerFlipper, infoList);
                }
            }
        });
    }

    private void fillNoticeFlipper(ViewFlipper viewFlipper, List<UserWithdrawInfo> withdrawInfos) {
        if (null != viewFlipper) {
            // Stopping and clearing first means a second response replaces the items instead of
            // adding to them.
            viewFlipper.stopFlipping();
            viewFlipper.removeAllViews();
            for (UserWithdrawInfo info : withdrawInfos) {
                String nickName = info.getNickName();
                // Names longer than one character keep only their first and last characters around
                // ***, so abcd becomes a***d; a one-character name is shown unchanged.
                if (nickName.length() > 1) {
                    nickName = nickName.substring(0, 1) + "***" + nickName.substring(nickName.length() - 1);
                }
                // Integer division by 100, so an amount of 12345 shows as 123 and 99 shows as 0.
                String content = nickName + "，成功提现" + (info.getAmount() / 100) + "元";
                viewFlipper.addView(createNoticeItemView(info.getAvatarUrl(), content));
            }
            viewFlipper.startFlipping();
        }
    }


    private View createNoticeItemView(String avatarUrl, String content) {
        // Inflated with no parent, so the layout root's layout_ attributes are not applied here;
        // the caller adds the view to the flipper.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.layout_rolling_view_flipper, null);

        ImageView img_user_head = view.findViewById(R.id.img_user_head);
        // The avatar is loaded through the shared ImageLoader and drawn as a circle.
        ImageLoader.getInstance().loadNetWithCircle(img_user_head, avatarUrl);
        TextView tv_user_content = view.findViewById(R.id.tv_user_content);
        @ColorInt int textColor = Color.parseColor("#E67B2E");
        tv_user_content.setTextColor(textColor);
        tv_user_content.setText(content);
        return view;
    }


    /**
     * Shared by the verify success path, the tourist path and the code-login links, with the types
     * one_key_login, one_key_login_guest and one_key_login_normal.
     */
    private void sendLoginClickStatistic(String cType) {
        ClickStatistic statistic = new ClickStatistic.Builder("click")
                .setCType(cType).build();
        statistic.sendStatistic();
    }
}
