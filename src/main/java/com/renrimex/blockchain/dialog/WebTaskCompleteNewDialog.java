/*
 * Turns a web task's reward text into a coin result popup and reports how the popup closes. init
 * must run before the dialog is shown, because it stores the callback and packs the parsed amount
 * into the fragment arguments under "key_coin" for the inherited display code. The continue button
 * sets the inherited confirmed flag before it calls onNextTaskClick, so the later onDismiss can
 * tell that exit apart and reports onCloseClick only for other closes. Exposure statistics carry
 * taskId, so setTaskId should come before the view is created.
 */
package com.renrimex.blockchain.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.renrimex.blockchain.model.bean.usercenter.CoinResult;
import com.renrimex.blockchain.statistics.AbstractStatistic;
import com.renrimex.blockchain.statistics.ExposureStatistic;
import com.qknode.apps.R;

/**
 * 任务处理成功后调起的金币弹窗
 */
public class WebTaskCompleteNewDialog extends CoinResultDialog {

    private Callback callback;

    private String taskId;

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public interface Callback {
        void onNextTaskClick();
        void onCloseClick();
    }

    public void init(String coin, Callback callback) {
        this.callback = callback;
        CoinResult result = new CoinResult();
        result.setTips("恭喜您获得");
        if (!TextUtils.isEmpty(coin)) {
            // replace removes every occurrence, not only the suffix. For example, "+50钻石" becomes
            // "+50" here and "50" once the plus is stripped below. A null or empty coin is passed
            // through unchanged.
            if (coin.endsWith("钻石")) {
                coin = coin.replace("钻石", "");
            } else if (coin.endsWith("金币")) {
                coin = coin.replace("金币", "");
            }

            if (coin.contains("+")) {
                coin = coin.replace("+", "");
            }
        }
        result.setCoinStr(coin);
        // The unit is always 钻石, even when the input ended in 金币.
        result.setCoinUnit("钻石");
        result.setBtnDesc("继续任务");
        result.setType(7);

        Bundle bundle = new Bundle();
        bundle.putParcelable("key_coin", result);
        setArguments(bundle);
    }

    @Override
    protected void sendExposureStatistics(String clickType) {
        // Sends the same exposure event as onViewCreated, and clickType is not used.
        new ExposureStatistic.Builder("inview")
                .setEType("web_task_complete")
                .setNewsId(taskId)
                .build()
                .sendStatistic();
    }

    @Override
    protected void sendOutsideClickStatistics(String clickType, AbstractStatistic.Operator operator) {
        //Do nothing
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        new ExposureStatistic.Builder("inview")
                .setEType("web_task_complete")
                .setNewsId(taskId)
                .build()
                .sendStatistic();
        View continueButton = view.findViewById(R.id.tv_coin_new_dialog_btn_desc);
        if (continueButton != null) {
            continueButton.setVisibility(View.VISIBLE);
            continueButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both flags are set before the callback so that the onDismiss check below
                    // skips onCloseClick for this exit.
                    reportOutsideClick = false;
                    confirmed = true;
                    if(callback != null) {
                        callback.onNextTaskClick();
                        dismissAllowingStateLoss();
                    }
                }
            });
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (!reportOutsideClick && !confirmed && callback != null) {
            callback.onCloseClick();
        }
    }
}
