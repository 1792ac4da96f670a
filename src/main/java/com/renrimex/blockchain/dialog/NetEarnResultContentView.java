/*
 * Shows a coin-result dialog body whose close control appears only after a three-second countdown
 * driven by a Handler. initMiddle hides both close views, fills the hint and reward texts from the
 * CoinResult and posts countDownRunnable. When the countdown ends, the runnable shows the plain
 * close view, or the force-close view if forceClick was called first. forceClick can also switch
 * the views directly once the countdown is over, onDestroy removes pending ticks, and the optional
 * button sends a reward broadcast and dismisses.
 */
package com.renrimex.blockchain.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrimex.blockchain.apputils.Config;
import com.renrimex.blockchain.biz.receiver.RewardBroadcastReceiver;
import com.renrimex.blockchain.model.bean.usercenter.CoinResult;
import com.renrimex.blockchain.statistics.AbstractStatistic;
import com.renrimex.common.arch.loader.ImageLoader;
import com.qknode.apps.R;

public class NetEarnResultContentView implements View.OnClickListener, CoinResultContentView {

    CoinResultDialog dialog;
    CoinResult coinResult;
    /**
     * Created on the constructing thread, so that thread needs a Looper; every countdown tick runs
     * through this handler.
     */
    Handler handler;
    /**
     * Starting value for the countdown; the runnable reads and decrements it.
     */
    private int countDown = 3;
    View closeView;
    View forceCloseView;
    TextView coinHintView;
    TextView timeView;
    TextView btnDescView;
    TextView rewardDescView;
    ImageView iconView;
    /**
     * Set by forceClick; it decides which close view appears when the countdown ends.
     */
    boolean forceClicked = false;

    public NetEarnResultContentView(CoinResultDialog dialog, CoinResult coinResult) {
        this.dialog = dialog;
        this.coinResult = coinResult;
        handler = new Handler();
    }

    @Override
    public void initViews(View view) {
        initMiddle(view);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.dialog_layout_coin_result_net_earn;
    }

    @Override
    public void onDestroy() {
        // Removing pending ticks keeps the runnable from touching views after the dialog is
        // destroyed.
        handler.removeCallbacks(countDownRunnable);
    }

    @Override
    public void onAdRender() {
    }

    @Override
    public void hideOutClose() {
        closeView.setVisibility(View.GONE);
        forceCloseView.setVisibility(View.GONE);
    }

    private void initMiddle(View view) {
        closeView = requireViewNotNull(view, R.id.close);
        forceCloseView = requireViewNotNull(view, R.id.close_force_click);
        closeView.setOnClickListener(this);
        forceCloseView.setOnClickListener(this);

        coinHintView = requireViewNotNull(view, R.id.coin_hint);
        timeView = requireViewNotNull(view, R.id.tv_time);

        // Both close views start hidden; only countDownRunnable or forceClick makes one of them
        // visible.
        forceCloseView.setVisibility(View.GONE);
        closeView.setVisibility(View.GONE);

        rewardDescView = requireViewNotNull(view, R.id.tv_dialog_reward_desc);
        iconView = requireViewNotNull(view, R.id.iv_dialog_reward_icon);
        btnDescView = requireViewNotNull(view, R.id.tv_coin_new_dialog_btn_desc);

        if (coinResult != null) {
            if (!TextUtils.isEmpty(coinResult.getTips())) {
                String tips = coinResult.getTips();
                // Without an icon, the amount is appended to the tips on a new line. For example,
                // tips "签到成功" with an empty coinStr, coin 20 and unit 金币 gives "签到成功\n  +20金币 ".
                // With no unit and no positive coin, the tips are shown alone.
                if (TextUtils.isEmpty(coinResult.getIcon())) {//无图标

                    iconView.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(coinResult.getCoinStr())) {
                        tips += "\n  +" + coinResult.getCoinStr() + coinResult.getCoinUnit() + " ";
                    } else {
                        if (!TextUtils.isEmpty(coinResult.getCoinUnit())) {
                            if (coinResult.getCoin() > 0) {
                                tips += "\n  +" + coinResult.getCoin() + coinResult.getCoinUnit() + " ";
                            } else {
                                tips += "\n  +" + coinResult.getCoinUnit() + " ";
                            }

                        } else {
                            if (coinResult.getCoin() > 0) {
                                tips += "\n  +" + coinResult.getCoin() + "金币 ";
                            }
                        }
                    }
                    coinHintView.setText(tips);

                } else {//有图标
                    // With an icon, the tips stay in the hint and the amount goes to
                    // rewardDescView, e.g. " +20金币 "; with no unit, only " +20" is set.
                    iconView.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().loadNet(iconView, coinResult.getIcon());
                    coinHintView.setText(coinResult.getTips());  // 获取金币tips的textView

                    if (!TextUtils.isEmpty(coinResult.getCoinStr())) {
                        rewardDescView.setText(" +" + coinResult.getCoinStr() + coinResult.getCoinUnit() + " ");
                    } else {
                        if (!TextUtils.isEmpty(coinResult.getCoinUnit())) {
                            if (coinResult.getCoin() > 0) {
                                rewardDescView.setText(" +" + coinResult.getCoin() + coinResult.getCoinUnit() + " ");
                            } else {
                                rewardDescView.setText(" +" + coinResult.getCoinUnit() + " ");
                            }

                        } else {
                            if (coinResult.getCoin() > 0) {
                                rewardDescView.setText(" +" + coinResult.getCoin());
                            }
                        }
                    }
                }
            } else {
                // Without tips, the hint is "恭喜获得" plus coin and unit, with 金币 as the default
                // unit. When the coin is zero or less, the unit alone is shown, and with no unit
                // either the hint is hidden.
                if (coinResult.getCoin() > 0) {//直接尝试使用coin,没有则取default
                    String coinUnit = coinResult.getCoinUnit();
                    if (TextUtils.isEmpty(coinUnit)) {
                        coinUnit = "金币";
                    }
                    coinHintView.setText("恭喜获得" + coinResult.getCoin() + coinUnit);
                } else if (coinResult.getCoin() <= 0) {//没有获涨的就用默认tips
                    if (!TextUtils.isEmpty(coinResult.getCoinUnit())) {
                        coinHintView.setText("恭喜获得" + coinResult.getCoinUnit());
                    } else {
                        coinHintView.setVisibility(View.GONE);
                    }
                }
            }
            // The reward button appears only in the step app and only with a btnDesc.
            if (!TextUtils.isEmpty(coinResult.getBtnDesc()) && Config.isStepApp) {
                btnDescView.setVisibility(View.VISIBLE);
                btnDescView.setText(coinResult.getBtnDesc());
                btnDescView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendRewardBroadcastAndDismiss();
                    }
                });
            }
        }
        // Shows the first value at once, and the runnable's first tick shows the same value again
        // before decrementing. With countDown 3 the text reads 3, 3, 2 and 1 at seconds 0 to 3,
        // and the close view appears at about second 4.
        timeView.setText("" + countDown);
        handler.postDelayed(countDownRunnable, 1000);
    }

    private Runnable countDownRunnable = new Runnable() {
        @Override
        public void run() {
            // Each tick reposts itself while countDown is positive; at zero it stops reposting,
            // hides the timer and chooses the close view.
            if (countDown > 0) {
                timeView.setText("" + countDown);
                handler.postDelayed(countDownRunnable, 1000);
                countDown -= 1;
            } else {
                timeView.setVisibility(View.GONE);
                if (forceClicked) {
                    forceCloseView.setVisibility(View.VISIBLE);
                    closeView.setVisibility(View.GONE);
                } else {
                    forceCloseView.setVisibility(View.GONE);
                    closeView.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    @Override
    public void onDismiss() {
    }

    @Override
    public void forceClick() {
        // While the countdown is still running only the flag is set, and the runnable shows the
        // force-close view when it ends.
        forceClicked = true;
        if (countDown <= 0) {
            if (forceClicked) {
                forceCloseView.setVisibility(View.VISIBLE);
                closeView.setVisibility(View.GONE);
            } else {
                forceCloseView.setVisibility(View.GONE);
                closeView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close || id == R.id.close_force_click) {
            // Closing dismisses without setting confirmed or reportOutsideClick, unlike the reward
            // button path.
            dialog.dismissAllowingStateLoss();
        }
    }

    /**
     * Uses the same type-to-action mapping: 1 is the time red pack, 3 or 4 is sign-in play, and
     * anything else is the new sign-in play. The flags are set before sending, so they are in
     * place when the dialog dismisses.
     */
    private void sendRewardBroadcastAndDismiss() {
        if (dialog != null) {
            dialog.confirmed = true;
            dialog.reportOutsideClick = false;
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
            dialog.dismissAllowingStateLoss();
        }
    }

    /**
     * A generic lookup that fails at once with a NullPointerException when the layout lacks the
     * id. The cast is unchecked, so a wrong view type fails only at the caller's assignment, with
     * a ClassCastException.
     */
    public <T extends View> T requireViewNotNull(View parent, @IdRes int id) {
        T view = (T) parent.findViewById(id);
        if (view == null) throw new NullPointerException("cant find target view");
        return view;
    }
}
