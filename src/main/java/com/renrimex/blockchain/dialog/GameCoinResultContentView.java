/*
 * Builds the body of the game reward dialog: a hint line composed from the CoinResult, a reward
 * video button, and close controls that appear only after a short countdown. A runnable reposts
 * itself on a Handler once a second, and forceClick, called by the dialog when the rendered ad
 * demands it, decides which of the two close views finally appears. Close clicks dismiss the
 * dialog with its default flags. The reward button instead reports an ok click, broadcasts a
 * type-specific reward action and dismisses with confirmed set.
 */
package com.renrimex.blockchain.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.renrimex.blockchain.biz.receiver.RewardBroadcastReceiver;
import com.renrimex.blockchain.model.bean.usercenter.CoinResult;
import com.renrimex.blockchain.statistics.AbstractStatistic;
import com.renrimex.blockchain.statistics.ClickStatistic;
import com.qknode.apps.R;

/**
 * 游戏的  获取金币弹窗
 */
public class GameCoinResultContentView implements View.OnClickListener, CoinResultContentView {

    TextView coinHintText;
    TextView btnDescText;
    TextView timeText;
    View rewardVideoButton;
    View closeView;
    View closeForceClickView;
    View closeWrapper;
    CoinResult coinResult;
    CoinResultDialog dialog;
    /**
     * Created in the constructor on the current thread's looper, so countdownTask runs on the
     * thread that ran the dialog's onCreate.
     */
    Handler handler;

    /**
     * Seconds left before a close view appears; countdownTask decrements it down to 0.
     */
    private int countdown = 3;

    /**
     * Set by forceClick; once the countdown ends it makes close_force_click appear in place of
     * close.
     */
    boolean forceClicked = false;

    public GameCoinResultContentView(CoinResultDialog dialog, CoinResult coinResult) {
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
        return R.layout.dialog_layout_coin_result_game;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onAdRender() {

    }

    @Override
    public void hideOutClose() {
        // countdownTask sets the two close views' visibility again when it finishes, but it never
        // touches closeWrapper.
        closeView.setVisibility(View.GONE);
        closeForceClickView.setVisibility(View.GONE);
        closeWrapper.setVisibility(View.GONE);
    }

    private void initMiddle(View view) {
        closeView = view.findViewById(R.id.close);
        closeForceClickView = view.findViewById(R.id.close_force_click);
        closeWrapper = view.findViewById(R.id.close_wrapper);


        closeView.setOnClickListener(this);
        closeForceClickView.setOnClickListener(this);
        coinHintText = view.findViewById(R.id.coin_hint);
        timeText = view.findViewById(R.id.tv_time);
        rewardVideoButton = view.findViewById(R.id.reward_video_button);
        btnDescText = view.findViewById(R.id.tv_coin_new_dialog_btn_desc);
        rewardVideoButton.setOnClickListener(this);

        // When tips are present they lead, and the amount follows on a second line: coinStr first,
        // else the positive coin with its unit, else just the unit on the same line. For example,
        // tips T with empty coinStr, unit U and coin 20 gives "T \n 20U ". Without tips the text
        // is a congratulation with the unit defaulting to 金币, and it is hidden when coin is not
        // positive and the unit is empty.
        if (coinResult != null) {
            if (!TextUtils.isEmpty(coinResult.getTips())) {
                String resultContent = coinResult.getTips();
                if (!TextUtils.isEmpty(coinResult.getCoinStr())) {
                    resultContent = resultContent + " \n " + coinResult.getCoinStr() + coinResult.getCoinUnit() + " ";
                } else if (!TextUtils.isEmpty(coinResult.getCoinUnit())) {
                    if (coinResult.getCoin() > 0) {
                        resultContent = resultContent + " \n " + coinResult.getCoin() + coinResult.getCoinUnit() + " ";
                    } else {
                        resultContent = resultContent + " " + coinResult.getCoinUnit() + " ";
                    }
                } else if (coinResult.getCoin() > 0) {
                    resultContent = resultContent + " \n " + coinResult.getCoin() + "金币 ";
                }
                coinHintText.setText(resultContent);
            } else if (coinResult.getCoin() > 0) {
                String unit = coinResult.getCoinUnit();
                unit = TextUtils.isEmpty(unit) ? "金币" : unit;
                coinHintText.setText("恭喜获得" + coinResult.getCoin() + unit);
            } else if (coinResult.getCoin() <= 0) {
                if (!TextUtils.isEmpty(coinResult.getCoinUnit())) {
                    coinHintText.setText("恭喜获得" + coinResult.getCoinUnit());
                } else {
                    coinHintText.setVisibility(View.GONE);
                }
            }
            // The button keeps its layout text unless a description is supplied.
            if(!TextUtils.isEmpty(coinResult.getBtnDesc())){
                btnDescText.setText(coinResult.getBtnDesc());
            }
        }

        // Trace: the label shows 3 now; at 1 s the task shows 3 and drops the count to 2, at 2 s
        // it shows 2, at 3 s it shows 1 and reaches 0, and at 4 s it hides the label and reveals a
        // close view.
        timeText.setText("" + countdown);
        handler.postDelayed(countdownTask, 1000);
    }

    @Override
    public void onDismiss() {

    }

    /**
     * If the ad renders after the countdown has ended, the close view switches at once; otherwise
     * the flag waits for countdownTask's final run. The inner check sees the flag just set, so its
     * first branch is taken.
     */
    @Override
    public void forceClick() {
        forceClicked = true;
        if (countdown <= 0) {
            if (forceClicked) {
                closeForceClickView.setVisibility(View.VISIBLE);
                closeView.setVisibility(View.GONE);
            } else {
                closeForceClickView.setVisibility(View.GONE);
                closeView.setVisibility(View.VISIBLE);
            }
        }
    }

    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // The task stops reposting once countdown reaches 0, so its final branch runs exactly
            // once.
            if (countdown > 0) {
                timeText.setText("" + countdown);
                handler.postDelayed(countdownTask, 1000);
                countdown--;
            } else {
                timeText.setVisibility(View.GONE);
                if (forceClicked) {
                    closeForceClickView.setVisibility(View.VISIBLE);
                    closeView.setVisibility(View.GONE);
                } else {
                    closeForceClickView.setVisibility(View.GONE);
                    closeView.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Both close variants dismiss with the dialog's default flags, so onDismiss reports an
        // outside click and the listener receives BUTTON_NEGATIVE.
        if (id == R.id.close || id == R.id.close_force_click) {
            dialog.dismissAllowingStateLoss();
        } else if (id == R.id.reward_video_button) {
            // The fallback literal matches the dialog's own default click type for a null result.
            String clickType = coinResult != null ? dialog.getClickStatisticType(coinResult.getType()) : "dialog_reward_video";
            new ClickStatistic.Builder()
                    .setCType(clickType)
                    .setPageId(dialog.mRefIconType)
                    .setOp(AbstractStatistic.Operator.ok.toString())
                    .build().sendStatistic();

            // The action depends on the type: 1 is time red pack, 3 or 4 is sign-in play, and
            // anything else is new sign-in play. With a null result the intent is broadcast with
            // no action and an empty bundle.
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            if (coinResult != null) {
                int type = coinResult.getType();
                switch (type) {
                    case 1://限时红包
                        bundle.putString("ref", AbstractStatistic.Ref.timeRedPackDialog.toString());
                        intent.setAction(RewardBroadcastReceiver.ACTION_TIME_RED_PACK);
                        break;
                    case 3://签到
                    case 4:
                        bundle.putString("ref", AbstractStatistic.Ref.signInDialog.toString());
                        intent.setAction(RewardBroadcastReceiver.ACTION_SIGN_IN_PLAY);
                        break;
                    default:
                        bundle.putString("ref", AbstractStatistic.Ref.coinDialog.toString());
                        intent.setAction(RewardBroadcastReceiver.ACTION_NEW_SIGN_IN_PLAY);
                }
            }
            intent.putExtras(bundle);
            dialog.getActivity().sendBroadcast(intent);
            // Sets confirmed and suppresses the outside statistic before dismissing, so the
            // listener receives BUTTON_POSITIVE.
            dialog.dismissAndSetState(true, false);
        }

    }

}
