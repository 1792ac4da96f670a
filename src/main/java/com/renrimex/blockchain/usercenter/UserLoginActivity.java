/*
 * Login screen that reads a phone number and sends it through UserCenterViewModel as login type 2,
 * or lets the user continue as a tourist. Start parameters arrive serialized in the intent under
 * KEY_START_PARAMS; when they are missing, defaults are used. On success the page toasts, answers
 * the web callback named by jsCallbackId with the nickname, and closes. On failure it stays open
 * and shows the server message.
 */
package com.renrimex.blockchain.usercenter;

import android.app.Application;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.renrimex.blockchain.biz.ToastManager;
import com.renrimex.blockchain.model.bean.usercenter.LoginResult;
import com.renrimex.blockchain.model.source.GeneralCallback;
import com.renrimex.blockchain.web.JSCallback;
import com.qknode.apps.R;

import java.io.Serializable;

/**
 * 手机号登录页（一键登录不可用或失败时进入），可改用游客登录
 */
public class UserLoginActivity extends FragmentActivity {

    public static final String KEY_START_PARAMS = "start_params";
    /**
     * 登录类型：1 为一键登录的运营商令牌（OneKeyLoginNetEarn），2 为输入的手机号
     */
    private static final String LOGIN_TYPE_PHONE = "2";

    /**
     * Serialized into the intent under KEY_START_PARAMS. jsCallbackId names the web callback
     * answered after login, and isBindingTourist hides the tourist option.
     */
    public static class StartParams implements Serializable {
        public String jsCallbackId;
        public String clipTarget;
        public boolean isBindingTourist;
        public boolean showBindingTourist;
    }

    private StartParams startParams;
    private UserCenterViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_login);
        startParams = (StartParams) getIntent().getSerializableExtra(KEY_START_PARAMS);
        // Defaults keep the page usable when opened without parameters: no web callback id, and
        // the tourist option shown.
        if (startParams == null) {
            startParams = new StartParams();
        }
        viewModel = UserCenterViewModel.getInstance((Application) getApplicationContext());

        final EditText phoneView = findViewById(R.id.et_phone);
        findViewById(R.id.tv_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Spaces around the number are trimmed before the empty check.
                login(phoneView.getText().toString().trim());
            }
        });
        View guestView = findViewById(R.id.tv_guest);
        // With isBindingTourist set, the tourist option is hidden, leaving phone login as the only
        // way to log in from here.
        if (startParams.isBindingTourist) {
            guestView.setVisibility(View.GONE);
        }
        guestView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.requestTouristLogin();
                // The page closes without waiting; the tourist login's outcome is published only
                // on loginProgressState.
                finish();
            }
        });
    }

    private void login(String phone) {
        // An empty entry is rejected here; no other format check happens before the server call.
        if (TextUtils.isEmpty(phone)) {
            ToastManager.toast(this, "请输入手机号");
            return;
        }
        // The entered number is passed as the verifyToken argument, paired with login type 2.
        viewModel.requestLoginByLocalPhone(LOGIN_TYPE_PHONE, phone, new GeneralCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                ToastManager.toast(UserLoginActivity.this, "登录成功");
                // getUser_info must not be null here. The JS callback gets success and the
                // nickname; jsCallbackId is null when the page was opened without parameters.
                JSCallback.excute(startParams.jsCallbackId, "success", loginResult.getUser_info().getNickName());
                finish();
            }

            @Override
            public void onFail(int code, String msg) {
                // The page stays open so the user can retry; the shared login state is already
                // LOGIN_FAILED by this point.
                ToastManager.toast(UserLoginActivity.this, msg);
            }
        });
    }
}
