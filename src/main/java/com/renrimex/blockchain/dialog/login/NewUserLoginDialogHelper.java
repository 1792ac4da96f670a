/*
 * Singleton that shows the plain login popup and relays its actions to one caller-supplied
 * callback. init stores the activity weakly and sets the callback. show then builds a new
 * NewUserLoginDialog and shows it on that activity's fragment manager, and it does nothing before
 * init or when ActivityUtil.inValidActivity rejects the activity. Dialogs reach the helper through
 * getInstance, and each action forwards to the callback only when one is set.
 */
package com.renrimex.blockchain.dialog.login;

import android.app.Activity;

import com.renrimex.common.tools.system.ActivityUtil;

import java.lang.ref.WeakReference;

public class NewUserLoginDialogHelper implements NewUserLoginCallBack {
    private WeakReference<Activity> activityRef;
    private BaseNewUserLoginDialog dialog;
    private NewUserLoginCallBack callback;

    /**
     * Each call replaces the activity and callback for every later show and relayed action, since
     * the instance is shared.
     */
    public NewUserLoginDialogHelper init(Activity activity, NewUserLoginCallBack callback) {
        activityRef = new WeakReference<Activity>(activity);
        this.callback = callback;
        return this;
    }

    static class NewUserLoginDialogHolder {
        private static NewUserLoginDialogHelper instance = new NewUserLoginDialogHelper();

        private NewUserLoginDialogHolder() {

        }
    }

    //静态内部类持有单例，线程安全
    public static NewUserLoginDialogHelper getInstance() {
        return NewUserLoginDialogHolder.instance;
    }

    public NewUserLoginDialogHelper show() {
        if (activityRef == null || ActivityUtil.inValidActivity(activityRef.get())) {
            return this;
        }

        // A new dialog is built on every show, replacing the one getDialog returns.
        createDialog();
        if (dialog != null) {
            dialog.show(activityRef.get().getFragmentManager(), "BaseNewUserLoginDialog");
        }
        return this;
    }

    private void createDialog() {
        dialog = new NewUserLoginDialog();
    }

    public BaseNewUserLoginDialog getDialog() {
        return dialog;
    }

    @Override
    public void touristLogin() {
        if (callback != null) {
            callback.touristLogin();
        }
    }

    @Override
    public void toToLogin() {
        if (callback != null) {
            callback.toToLogin();
        }
    }

    @Override
    public void blankSpaceClick() {
        if (callback != null) {
            callback.blankSpaceClick();
        }
    }

    @Override
    public void otherClick() {
        if (callback != null) {
            callback.otherClick();
        }
    }

    @Override
    public void onDismiss() {
        if (callback != null) {
            callback.onDismiss();
        }
    }
}
