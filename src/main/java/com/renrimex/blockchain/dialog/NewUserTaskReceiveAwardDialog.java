/*
 * Shows the reward for a new-user task and credits it to the shared wallet. show packs the coin
 * amount as a string, plus the completion flag, into the arguments; onCreate reads them and sends
 * an exposure statistic. onViewCreated adds the amount to userWalletInfo and sets up the only two
 * ways out. When the task set is complete, dismissing switches to the mine tab, or refreshes it if
 * it is already showing.
 */
package com.renrimex.blockchain.dialog;

import android.app.Activity;
import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.renrimex.blockchain.MainActivity;
import com.renrimex.blockchain.main.MainActivityViewModel;
import com.renrimex.blockchain.model.bean.feeds.AppConfigResult;
import com.renrimex.blockchain.model.bean.usercenter.UserWalletInfo;
import com.renrimex.blockchain.model.bean.usertask.NewUserTask;
import com.renrimex.blockchain.statistics.ClickStatistic;
import com.renrimex.blockchain.statistics.ExposureStatistic;
import com.renrimex.blockchain.usercenter.UserCenterViewModel;
import com.qknode.apps.R;

public class NewUserTaskReceiveAwardDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * The coin amount as text; it is shown as it is and parsed only for the wallet update.
     */
    private String coinAmount;
    /**
     * Static, so it holds the flag of the most recently created dialog and is shared by every
     * instance; onClick and onDismiss read it.
     */
    public static int complete;

    public static void show(NewUserTask usertask, Activity activity) {
        NewUserTaskReceiveAwardDialog dialog = new NewUserTaskReceiveAwardDialog();
        Bundle args = new Bundle();
        // The coin is stored as a string under "des" and parsed back in onViewCreated.
        args.putString("des", String.valueOf(usertask.getCoin()));
        args.putInt("complete", usertask.getComplete());
        dialog.setArguments(args);
        dialog.show(activity.getFragmentManager(), "NewUserTaskReceiveAwardDialog");
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.new_user_task_receive_award_dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        normalParams();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            coinAmount = args.getString("des");
            complete = args.getInt("complete");
        }
        new ExposureStatistic.Builder()
                .setEType("new_user_task_receive_award")
                .build()
                .sendStatistic();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Back presses and outside touches are disabled, so the close icon and the continue button
        // are the only ways to dismiss.
        setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        TextView tvContinue = view.findViewById(R.id.tv_continue);
        tvContinue.setOnClickListener(this);
        TextView coinView = view.findViewById(R.id.tv_coin);
        if (!TextUtils.isEmpty(coinAmount)) {
            MutableLiveData<UserWalletInfo> liveData = UserCenterViewModel.getInstance((Application) view.getContext().getApplicationContext())
                    .userWalletInfo;
            UserWalletInfo userWalletInfo = liveData.getValue();
            int coin;
            try {
                // A non-numeric amount leaves the wallet unchanged but is still shown as text. The
                // stored wallet object is changed in place and then set again, once: a view made
                // again from saved state (e.g. after a rotation) does not add the award again.
                coin = Integer.parseInt(coinAmount);
                if (userWalletInfo != null && savedInstanceState == null) {
                    userWalletInfo.setCoin(coin+userWalletInfo.getCoin());
                    liveData.setValue(userWalletInfo);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            coinView.setText(coinAmount);
        }
        // A value of 1 marks the task set as complete, which changes the button label, the click
        // statistic and what happens on dismiss.
        if(complete == 1) {
            tvContinue.setText("查看日常任务列表");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {
            dismissAllowingStateLoss();
        } else if (id == R.id.tv_continue) {
            // Dismisses before sending the statistic; for a complete task, the tab switch happens
            // in onDismiss, not here.
            dismissAllowingStateLoss();
            if(complete == 1) {
                new ClickStatistic.Builder()
                        .setCType("new_user_task_more_task")
                        .build()
                        .sendStatistic();
            } else {
                new ClickStatistic.Builder()
                        .setCType("new_user_task_furl")
                        .build()
                        .sendStatistic();
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Needs a MainActivity host, a current tab and a non-empty mine tab id. For example, with
        // mine tab id "mine" and current tab code "MINE" the page is refreshed at the current
        // index, since the match ignores case; any other current tab switches to the mine tab.
        if(complete == 1 && getActivity() != null && getActivity() instanceof MainActivity){
            AppConfigResult.BottomTabItem curBottomItem = ((MainActivity) getActivity()).getCurrentBottomItem();
            MainActivityViewModel mainActivityViewModel = MainActivityViewModel.getsInstance();
            String mineTabId = mainActivityViewModel.getMineTabId();
            if (curBottomItem != null && !TextUtils.isEmpty(mineTabId)){
                if(mineTabId.equalsIgnoreCase(curBottomItem.getCode())){
                    mainActivityViewModel.refreshMinePage(((MainActivity) getActivity()).getCurrentTabIndex());
                }else{
                    ((MainActivity) getActivity()).changeTab(mineTabId,"",true);
                }
            }
        }
    }
}
