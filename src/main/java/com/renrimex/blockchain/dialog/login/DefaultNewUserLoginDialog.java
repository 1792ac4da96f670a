/*
 * Login guide popup with a confirm image, an underlined guest link and a flipper that scrolls
 * recent withdrawal records. initData sends exposure events and takes the optional LoginGuide from
 * the main view model's app config. initView fills the image, starts the asynchronous withdrawal
 * request and wires the buttons. Its click handlers call NewUserLoginDialogHelper directly and
 * send their own xrlb statistics instead of going through the base toToLogin and touristLogin, so
 * the base click events are not sent for them. The back key only reports a cancel here, and the
 * base class then still runs touristLogin.
 */
package com.renrimex.blockchain.dialog.login;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.renrimex.blockchain.apputils.Config;
import com.renrimex.blockchain.main.MainActivityViewModel;
import com.renrimex.blockchain.model.bean.feeds.AppConfigResult;
import com.renrimex.blockchain.model.bean.usercenter.LoginGuideBean;
import com.renrimex.blockchain.model.bean.usercenter.UserWithdrawInfo;
import com.renrimex.blockchain.model.source.GeneralCallback;
import com.renrimex.blockchain.model.source.UserCenterRepository;
import com.renrimex.blockchain.statistics.AbstractStatistic;
import com.renrimex.blockchain.statistics.ClickStatistic;
import com.renrimex.blockchain.statistics.ExposureStatistic;
import com.renrimex.blockchain.thirdsdk.stats.QKStats;
import com.renrimex.common.arch.loader.ImageLoader;
import com.qknode.apps.R;

import java.util.List;

/**
 * 默认的内容样式,从配置中获取LoginGuide字段，如不下发，默认的弹框为一个显示的布局，不可配置
 */
public class DefaultNewUserLoginDialog extends BaseNewUserLoginDialog {

    public static final String KEY_LOGIN_GUIDE = "login_guide";

    private LoginGuideBean loginGuide;
    private ImageView imageView;
    private ViewFlipper viewFlipper;

    private boolean hasSucceeded;
    @Override
    protected void initData(Bundle bundle) {
        QKStats.onEvent(getActivity(),"LoginGuidePopupExposure","Launch");
        new ExposureStatistic.Builder("inview")
                .setEType("xrlb")
                .setPageId("main")
                .build()
                .sendStatistic();

        AppConfigResult appConfigResult = MainActivityViewModel.getsInstance().channelTabConfig.getValue();
        // The condition reduces to three requirements: the config is present, isAccount() is true
        // and a LoginGuide is present. With no config, or with isAccount() false, loginGuide stays
        // null and the default image is kept.
        if ((appConfigResult == null || appConfigResult.getConfig() == null
                || appConfigResult.getConfig().isAccount())
                && appConfigResult != null && appConfigResult.getConfig() != null && appConfigResult.getConfig().getLoginGuide() != null) {
            loginGuide = appConfigResult.getConfig().getLoginGuide();
        }
    }

    @Override
    protected void initView(View view) {
        imageView = ((ImageView) view.findViewById(R.id.tv_news_person_dialog_ok));
        // The non-tool build swaps in its own default image, and a valid guide background loaded
        // below still replaces it.
        if (!Config.isToolApp){
            imageView.setImageResource(R.drawable.icon_news_person_tips_netearn);
        }
        viewFlipper = view.findViewById(R.id.view_flipper);

        UserCenterRepository.getsInstance().requestUserWithdrawalList(new GeneralCallback<List<UserWithdrawInfo>>() {
            @Override
            public void onSuccess(List<UserWithdrawInfo> userWithdrawInfos) {
                // The response can arrive after the popup or its activity is gone, so the list is
                // shown only while the activity is alive.
                if (getActivity() != null && !getActivity().isFinishing() && viewFlipper != null) {
                    setTextList(userWithdrawInfos);
                }
            }

            @Override
            public void onFail(int errorCode, String message) {

            }
        });

        if (hasSucceeded){
            imageView.setImageResource(R.drawable.p_succeed);
        }else {
            if (loginGuide != null){
                // Loads the background only when it is a non-empty http or https URL. Anything
                // else keeps the local image.
                if (!TextUtils.isEmpty(loginGuide.getBackground()) && URLUtil.isNetworkUrl(loginGuide.getBackground())) {
                    ImageLoader.getInstance().loadNet(imageView, loginGuide.getBackground());
                }
            }
        }


        // This is the same view as imageView, so the confirm image itself is the login button.
        view.findViewById(R.id.tv_news_person_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NewUserLoginDialogHelper.getInstance() != null) {
                    NewUserLoginDialogHelper.getInstance().toToLogin();
                }
                QKStats.onEvent(getActivity(),"LoginGuidePopupConfirm","Launch");

                new ClickStatistic.Builder("click")
                        .setCType("xrlb")
                        .setOp(AbstractStatistic.Operator.ok.toString())
                        .build().sendStatistic();
                dismissAllowingStateLoss();
            }
        });

        TextView tvGestOk = view.findViewById(R.id.tv_news_person_dialog_guest_ok);
        // setFlags replaces the paint's existing flags with the underline flag alone.
        tvGestOk.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvGestOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NewUserLoginDialogHelper.getInstance() != null) {
                    NewUserLoginDialogHelper.getInstance().touristLogin();
                }
                QKStats.onEvent(getActivity(),"LoginGuidePopupGuestLogin","Launch");

                new ClickStatistic.Builder("click")
                        .setCType("xrlb")
                        .setOp(AbstractStatistic.Operator.guest.toString())
                        .build().sendStatistic();
                dismissAllowingStateLoss();
            }
        });
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.layout_dialog_news_person_tips;
    }

    @Override
    public void onKeyBackClick() {
        // Sends statistics only. The base back key handler calls touristLogin afterwards because
        // isKeyBackClickLogin stays true.
        QKStats.onEvent(getActivity(),"LoginGuidePopupCancel","Launch");

        new ClickStatistic.Builder("click")
                .setCType("xrlb")
                .setOp(AbstractStatistic.Operator.cancel.toString())
                .build().sendStatistic();
    }


    /**
     * 滚动显示提现消息
     */
    public void setTextList(List<UserWithdrawInfo> userWithdrawInfos) {
        // A null or empty list leaves the current flipper contents and flipping as they were.
        if (userWithdrawInfos != null && userWithdrawInfos.size() >= 1) {
            // Flipping stops and old entries are removed so that a repeated response does not
            // stack items.
            viewFlipper.stopFlipping();
            viewFlipper.removeAllViews();

            for (UserWithdrawInfo info : userWithdrawInfos) {

                String nickname = info.getNickName();
                // Keeps only the first and last characters, so "abcde" becomes "a***e". A
                // one-character name is shown as is.
                if (nickname.length() > 1) {
                    String nicknameHead = info.getNickName().substring(0, 1);
                    String nicknameEnd = info.getNickName().substring(nickname.length() - 1);
                    nickname = nicknameHead + "***" + nicknameEnd;
                }
                // The amount is divided by 100 before 元 is appended, so an amount of 1000 shows as
                // 10.
                String content = nickname + "，成功提现" + (info.getAmount() / 100) + "元";

                String avtarUrl = info.getAvatarUrl();

                View view = getContentView(avtarUrl, content);
                viewFlipper.addView(view);
            }
            viewFlipper.startFlipping();
        }
    }

    public View getContentView(String avtarUrl, String content) {
        // The view is inflated without a parent, so the layout params of the item's root are not
        // applied and addView supplies default ones.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_rolling_view_flipper, null);
        ImageView userHead = view.findViewById(R.id.img_user_head);
        ImageLoader.getInstance().loadNetWithCircle(userHead, avtarUrl);
        TextView tvContent = view.findViewById(R.id.tv_user_content);
        tvContent.setText(content);
        return view;
    }

}
