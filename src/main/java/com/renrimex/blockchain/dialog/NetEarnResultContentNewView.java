/*
 * Builds the body of a coin-result dialog that reports a coin or diamond reward, adds the reward
 * to the shared wallet LiveData and offers actions that all end in dismissDialog. initMiddle,
 * called through initViews, composes the hint text and updates the wallet once. It then picks a
 * branch by unit: diamonds get an accept button and a withdraw link, and coins get a cancel button
 * that may count down first. The countdown is a runnable posted on the cancel button that calls
 * refreshCancelButton every second until countDown reaches zero. onAdRender can reveal the
 * reward-video button later, and isDiamond, set in initMiddle, tags every click statistic.
 */
package com.renrimex.blockchain.dialog;

import android.annotation.SuppressLint;
import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.renrimex.blockchain.ActivityRouter;
import com.renrimex.blockchain.apputils.Config;
import com.renrimex.blockchain.apputils.ViewUtils;
import com.renrimex.blockchain.biz.receiver.RewardBroadcastReceiver;
import com.renrimex.blockchain.main.MainActivityViewModel;
import com.renrimex.blockchain.model.bean.TargetPage;
import com.renrimex.blockchain.model.bean.config.MinorConfig;
import com.renrimex.blockchain.model.bean.params.PageParams;
import com.renrimex.blockchain.model.bean.usercenter.CoinResult;
import com.renrimex.blockchain.model.bean.usercenter.UserWalletInfo;
import com.renrimex.blockchain.statistics.AbstractStatistic;
import com.renrimex.blockchain.statistics.ClickStatistic;
import com.renrimex.blockchain.usercenter.UserCenterViewModel;
import com.renrimex.blockchain.widget.ShinningFrameLayout;
import com.renrimex.common.tools.system.ActivityUtil;
import com.qknode.apps.R;

public class NetEarnResultContentNewView implements View.OnClickListener, CoinResultContentView {

    public static final String TAG = NetEarnResultContentNewView.class.getSimpleName();
    public static final String UNIT_COIN = "金币";
    public static final String UNIT_DIAMOND = "钻石";

    /**
     * Seconds left before the cancel button becomes tappable. It is loaded from MinorConfig in the
     * coin branch and decremented by showCountDown, and zero means no countdown.
     */
    private int countDown = 0;
    private TextView cancelButton;
    /**
     * Label of the cancel button in the coin branch; during the countdown the remaining seconds
     * are appended to it.
     */
    private String cancelDesc = "";
    private boolean isDiamond; // true钻石，false金币

    /**
     * Runs one countdown tick. It re-checks that the dialog still has a view with a valid context,
     * because it fires a second after being posted and the dialog may be gone by then.
     */
    private final Runnable countDownRunnable = new Runnable() {
        @Override
        public void run() {
            if (dialog != null) {
                View view = dialog.getView();
                if (view != null && ActivityUtil.validContext(view.getContext())) {
                    refreshCancelButton();
                }
            }
        }
    };

    private CoinResultDialog dialog;
    private CoinResult coinResult;
    /**
     * The dialog and result are kept as given and read later by the click handlers, so both may be
     * null and most paths check them.
     */
    NetEarnResultContentNewView(CoinResultDialog dialog, CoinResult coinResult) {
        this.dialog = dialog;
        this.coinResult = coinResult;
    }

    @Override
    public void initViews(View view) {
        initMiddle(view);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.dialog_layout_coin_result_net_earn_new;
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onAdRender() {
        // The reward-video button appears only when there is a coin result with a non-empty
        // btnDesc and the dialog view exists.
        if (coinResult != null && !TextUtils.isEmpty(coinResult.getBtnDesc()) && dialog.getView() != null) {
            TextView rewardAgainBtn = (TextView) ViewUtils.requireViewNotNull(dialog.getView(), R.id.tv_coin_new_dialog_btn_video);
            rewardAgainBtn.setVisibility(View.VISIBLE);
            rewardAgainBtn.setText(coinResult.getBtnDesc());
            rewardAgainBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendRewardVideoBroadcast();
                }
            });
        }
    }

    @Override
    public void hideOutClose() {
    }

    @SuppressLint("SetTextI18n")
    private void initMiddle(View view) {
        TextView coinHintView = (TextView) ViewUtils.requireViewNotNull(view, R.id.coin_hint);
        TextView rewardDescView = (TextView) ViewUtils.requireViewNotNull(view, R.id.tv_dialog_reward_desc);
        ShinningFrameLayout frameShinning = (ShinningFrameLayout) ViewUtils.requireViewNotNull(view, R.id.frame_shinning);
        ViewUtils.requireViewNotNull(view, R.id.close).setOnClickListener(this);

        if (coinResult != null) {
            String coinUnit = coinResult.getCoinUnit();
            // An empty unit falls back to the coin unit, so coinUnit is non-empty from here on and
            // a result without a unit is treated as coins below, including in the wallet update.
            if (TextUtils.isEmpty(coinUnit)) {
                coinUnit = UNIT_COIN;
            }
            String tips = coinResult.getTips();
            String coinStr = coinResult.getCoinStr();
            int coin = coinResult.getCoin();

            // The shining frame gets false only when the unit is contained in the diamond unit,
            // and true for coins or any other unit.
            frameShinning.updateContentView(TextUtils.isEmpty(coinUnit) || !UNIT_DIAMOND.contains(coinUnit));

            StringBuilder builder = new StringBuilder();
            if (!TextUtils.isEmpty(tips)) {
                builder.append(tips);
            } else {
                builder.append("恭喜获得");
            }
            // coinStr wins over the numeric coin, and a coin of zero or less adds no number at
            // all.
            if (!TextUtils.isEmpty(coinStr)) {
                builder.append(coinStr);
            } else if (coin > 0) {
                builder.append(coin);
            }

            // A unit is added only if the text does not already end in one. For example, empty
            // tips with coinStr "100金币" stays "恭喜获得100金币", while an empty coinStr with coin 50 and
            // unit 钻石 gives "恭喜获得50钻石".
            if (!builder.toString().endsWith(UNIT_COIN) && !builder.toString().endsWith(UNIT_DIAMOND)) {
                if (!TextUtils.isEmpty(coinUnit)) {
                    builder.append(coinUnit);
                } else {
                    builder.append(UNIT_COIN);
                }
            }

            isDiamond = UNIT_DIAMOND.equals(coinUnit);

            if (!TextUtils.isEmpty(builder)) {
                coinHintView.setText(builder);
            } else {
                coinHintView.setVisibility(View.GONE);
            }

            // Long hints shrink: more than 16 characters uses 20dp and 14 to 16 uses 22dp, while
            // shorter text keeps the layout's size. "恭喜获得100金币" has 9 characters and is left as it
            // is.
            if(builder.length() > 16){
                coinHintView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
            } else if (builder.length() > 13){
                coinHintView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,22);
            }

            //金币，钻石数增加到UserWallInfo
            addCoinToWallet(view, coinUnit);

            // This local cancelDesc shadows the field; only the coin branch copies it into the
            // field for the countdown label.
            String cancelDesc = coinResult.getCancelDesc();
            String btnDesc = coinResult.getBtnDesc();

            // The diamond branch uses no countdown. Its accept button label prefers cancelDesc,
            // then btnDesc, then a fixed default.
            if(!TextUtils.isEmpty(coinUnit) && UNIT_DIAMOND.equals(coinUnit)){
                //钻石处理
                ViewUtils.requireViewNotNull(view, R.id.ll_forward_container).setVisibility(View.GONE);
                TextView acceptButton = (TextView) ViewUtils.requireViewNotNull(view, R.id.tv_coin_new_dialog_btn_desc);
                acceptButton.setVisibility(View.VISIBLE);
                if(!TextUtils.isEmpty(cancelDesc)){
                    acceptButton.setText(cancelDesc);
                }else if(!TextUtils.isEmpty(btnDesc)){
                    acceptButton.setText(btnDesc);
                }else{
                    acceptButton.setText("立即收下");
                }
                acceptButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendClickStatistic("dialog_receive_bonus");
                        dismissDialog();
                    }
                });

                //去提现
                View tv_reward = ViewUtils.requireViewNotNull(view, R.id.tv_coin_new_dialog_tv_reward);
                // The withdraw link goes through jumpToWithdraw, which also dismisses the dialog.
                tv_reward.setVisibility(View.VISIBLE);
                tv_reward.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        jumpToWithdraw();
                    }
                });
            }else{
                //金币处理
                this.cancelDesc = cancelDesc;
                cancelButton = (TextView) ViewUtils.requireViewNotNull(view, R.id.tv_coin_new_dialog_btn_cancel);

                // A missing config leaves countDown at 0, so the cancel button is tappable at
                // once.
                MinorConfig config = MainActivityViewModel.getsInstance().minorConfig.getValue();
                if (config != null) {
                    countDown = config.rewardPopUpCountDown;
                }

                // With both labels, the cancel button and the reward-video button are shown; with
                // only cancelDesc, just the cancel button is shown. With neither, no button is set
                // up here and the dialog is made cancelable instead.
                if (!TextUtils.isEmpty(cancelDesc) && !TextUtils.isEmpty(btnDesc)) {
                    refreshCancelButton();
                    TextView rewardAgainBtn = (TextView) ViewUtils.requireViewNotNull(view, R.id.tv_coin_new_dialog_btn_video);
                    rewardAgainBtn.setVisibility(View.VISIBLE);
                    rewardAgainBtn.setText(btnDesc);
                    rewardAgainBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendRewardVideoBroadcast();
                        }
                    });
                } else if (!TextUtils.isEmpty(cancelDesc)) {
                    refreshCancelButton();
                } else if (dialog != null) {
                    dialog.setCancelable(true);
                }
            }
        }

        // Hides the reward description when it has no text; this method never sets it, so it keeps
        // only what the layout supplies.
        if (TextUtils.isEmpty(rewardDescView.getText())) {
            rewardDescView.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing in the diamond branch, where cancelButton stays null. While countDown is
     * nonzero it shows a tick and schedules the next one, and at zero it switches to the tappable
     * style. For example, countDown 3 shows "X 3s", "X 2s" and "X 1s" a second apart, then the
     * plain label with its click listener.
     */
    private void refreshCancelButton() {
        if (cancelButton != null) {
            if (countDown != 0) {
                showCountDown();
            } else {
                showCancelAction();
            }
        }
    }

    /**
     * Sets the text before decrementing, so the shown number is the value before the tick. The
     * button has no click listener until showCancelAction runs.
     */
    private void showCountDown() {
        cancelButton.setTextColor(Color.parseColor("#cbcbcb"));
        cancelButton.setBackgroundResource(R.drawable.semi_circle_storke_cbcbcb);
        cancelButton.setText(cancelDesc + " " + countDown + "s");
        countDown--;
        cancelButton.postDelayed(countDownRunnable, 1000);
    }

    private void showCancelAction() {
        cancelButton.setTextColor(Color.parseColor("#ffa64d"));
        cancelButton.setBackgroundResource(R.drawable.semi_circle_storke_cff8469);
        cancelButton.setText(cancelDesc);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendClickStatistic("dialog_receive_bonus");
                dismissDialog();
            }
        });
    }

    /**
     * Every accept path (close, accept, cancel, reward video, withdraw) ends here. It sets the
     * dialog's confirmed and reportOutsideClick flags before dismissing, and
     * dismissAllowingStateLoss lets it run even after the activity saved its state.
     */
    private void dismissDialog() {
        if (dialog != null) {
            dialog.confirmed = true;
            dialog.reportOutsideClick = false;
            dialog.dismissAllowingStateLoss();
        }
    }

    /**
     * Works on a clone of the current wallet and sets the clone back, so observers of
     * userWalletInfo receive a new object. Coins add to coin, diamonds add the result's coin to
     * amount, and any other unit sets an unchanged copy. With no wallet loaded nothing happens,
     * and a failed clone is only logged.
     */
    private void addCoinToWallet(View view, String coinUnit) {
        MutableLiveData<UserWalletInfo> liveData = UserCenterViewModel.getInstance((Application) view.getContext().getApplicationContext())
                .userWalletInfo;
        UserWalletInfo userWalletInfo = liveData.getValue();
        UserWalletInfo tempUserWalletInfo = null;
        try {
            if (userWalletInfo != null) {
                tempUserWalletInfo = userWalletInfo.clone();
                if(UNIT_COIN.equals(coinUnit)){
                    tempUserWalletInfo.setCoin(tempUserWalletInfo.getCoin() + coinResult.getCoin());
                }else if(UNIT_DIAMOND.equals(coinUnit)){
                    tempUserWalletInfo.setAmount(tempUserWalletInfo.getAmount() + coinResult.getCoin());
                }
                liveData.setValue(tempUserWalletInfo);
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void forceClick() {
    }

    /**
     * Only the close view is registered with this listener here; both ids count as a receive click
     * and dismiss the dialog.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close || id == R.id.close_force_click) {
            sendClickStatistic("dialog_receive_bonus");
            dismissDialog();
        }
    }

    /**
     * Picks the broadcast action and "ref" extra from the result type: 1 is the time red pack, 3
     * or 4 is sign-in play, and anything else is the new sign-in play. Without a coinResult the
     * intent goes out with no action and an empty bundle, and the dialog is dismissed after the
     * broadcast.
     */
    private void sendRewardVideoBroadcast() {
        if (dialog != null) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            if (coinResult != null) {
                int type = coinResult.getType();
                if (type == 1) {
                    bundle.putString("ref", AbstractStatistic.Ref.timeRedPackDialog.toString());
                    intent.setAction(RewardBroadcastReceiver.ACTION_TIME_RED_PACK);
                } else if (type == 4 || type == 3) {
                    bundle.putString("ref", AbstractStatistic.Ref.signInDialog.toString());
                    intent.setAction(RewardBroadcastReceiver.ACTION_SIGN_IN_PLAY);
                } else {
                    bundle.putString("ref", AbstractStatistic.Ref.coinDialog.toString());
                    intent.setAction(RewardBroadcastReceiver.ACTION_NEW_SIGN_IN_PLAY);
                }
            }
            intent.putExtras(bundle);
            dialog.getActivity().sendBroadcast(intent);
            sendClickStatistic("dialog_reward_video");
            dismissDialog();
        }
    }

    /**
     * Opens the withdraw H5 page as a "web" target. If the dialog has no view the navigation is
     * skipped, but the dialog is still dismissed.
     */
    private void jumpToWithdraw() {
        if (dialog != null) {
            sendClickStatistic("dialog_to_withdraw");

            TargetPage targetPage = new TargetPage();
            targetPage.setType("web");

            PageParams pageParams = new PageParams();
            pageParams.setUrl(Config.SERVER_URLS.FIRST_READ_NEWS_H5.url);

            View view = dialog.getView();
            if (view != null) {
                ActivityRouter.jumpPage(view.getContext(), targetPage, pageParams);
            }
            dismissDialog();
        }
    }

    /**
     * The ext field is "diamond" only after initMiddle saw the diamond unit; otherwise it is
     * "coin".
     */
    private void sendClickStatistic(String ctype) {
        new ClickStatistic.Builder()
                .setCType(ctype)
                .setExt(isDiamond ? "diamond" : "coin")
                .build()
                .sendStatistic();
    }

}
