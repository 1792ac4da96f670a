/*
 * Base for new-user login popups that routes every user action through the
 * NewUserLoginDialogHelper singleton. onCreate hands the fragment arguments to the subclass's
 * initData and sends an exposure event. onViewCreated calls initView, then hooks the back key and
 * clicks on the root view. Each action method sends its own click statistic, forwards to the
 * helper and dismisses the dialog, and every dismissal, whatever caused it, ends in the helper's
 * onDismiss.
 */
package com.renrimex.blockchain.dialog.login;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;

import com.renrimex.blockchain.dialog.BaseDialogFragment;
import com.renrimex.blockchain.statistics.ClickStatistic;
import com.renrimex.blockchain.statistics.ExposureStatistic;

public abstract class BaseNewUserLoginDialog extends BaseDialogFragment implements NewUserLoginCallBack {

    @Override
    public void onStart() {
        super.onStart();
        normalParams();
    }

    /**
     * 返回键是否点击后拉取游客登录
     */
    public boolean isKeyBackClickLogin() {
        // Subclasses return false to stop the back key from also running touristLogin.
        return true;
    }

    /**
     * 空白区域是否点击后拉取游客登录
     */
    public boolean isBlankSpaceClickLogin() {
        // Subclasses return false so that a root view click runs only onBlankSpaceClick.
        return true;
    }

    /**
     * 返回键点击
     */
    public void onKeyBackClick() {
    }

    /**
     * 空白区域点击
     */
    public void onBlankSpaceClick() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData(getArguments());
        new ExposureStatistic.Builder().setEType("new_user_login_dialog").build().sendStatistic();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Checking for repeat count 0 handles a held back key only once. Returning false
                // leaves the key unconsumed, so the dialog still processes it normally.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    onKeyBackClick();
                    if (isKeyBackClickLogin()) {
                        touristLogin();
                    }
                }
                return false;
            }
        });

        // Fires only for clicks that land on the root view itself, not on children that handle
        // their own clicks.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBlankSpaceClick();
                if (isBlankSpaceClickLogin()) {
                    blankSpaceClick();
                }
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Bridges the framework callback to the interface method, which notifies the helper.
        onDismiss();
    }

    protected abstract void initData(Bundle bundle);

    protected abstract void initView(View view);

    @Override
    public void toToLogin() {
        new ClickStatistic.Builder().setCType("new_user_login_dialog_phone").build().sendStatistic();
        if (NewUserLoginDialogHelper.getInstance() != null) {
            NewUserLoginDialogHelper.getInstance().toToLogin();
        }
        // Allowing state loss avoids an exception if the action runs after the activity has saved
        // its state.
        dismissAllowingStateLoss();
    }

    @Override
    public void touristLogin() {
        new ClickStatistic.Builder().setCType("new_user_login_dialog_guest").build().sendStatistic();
        if (NewUserLoginDialogHelper.getInstance() != null) {
            NewUserLoginDialogHelper.getInstance().touristLogin();
        }
        dismissAllowingStateLoss();
    }

    @Override
    public void onDismiss() {
        if (NewUserLoginDialogHelper.getInstance() != null) {
            NewUserLoginDialogHelper.getInstance().onDismiss();
        }
    }

    @Override
    public void otherClick() {
        if (NewUserLoginDialogHelper.getInstance() != null) {
            NewUserLoginDialogHelper.getInstance().otherClick();
        }
        dismissAllowingStateLoss();
    }

    @Override
    public void blankSpaceClick() {
        new ClickStatistic.Builder().setCType("new_user_login_dialog_space").build().sendStatistic();
        if (NewUserLoginDialogHelper.getInstance() != null) {
            NewUserLoginDialogHelper.getInstance().blankSpaceClick();
        }
        dismissAllowingStateLoss();
    }
}
