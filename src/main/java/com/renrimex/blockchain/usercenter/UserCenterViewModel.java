/*
 * Process-wide holder of the user's wallet and login progress, as LiveData that pages observe.
 * Logins go through the repository into LoginProgress. It publishes LOGGING_IN and then
 * LOGIN_SUCCESS or LOGIN_FAILED, starts a wallet refresh after success, and only then calls the
 * caller's callback. Values are set with setValue, so these methods and the repository callbacks
 * must run on the main thread.
 */
package com.renrimex.blockchain.usercenter;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.renrimex.blockchain.model.bean.usercenter.LoginResult;
import com.renrimex.blockchain.model.bean.usercenter.UserWalletInfo;
import com.renrimex.blockchain.model.bean.usercenter.UserWalletInfoResult;
import com.renrimex.blockchain.model.source.CommonSource;
import com.renrimex.blockchain.model.source.GeneralCallback;
import com.renrimex.blockchain.model.source.UserCenterRepository;

/**
 * App-wide state of the user: the wallet shown on the pages and the progress of a login. One
 * instance for the whole app.
 */
public class UserCenterViewModel extends AndroidViewModel {

    /**
     * Created by the first getInstance; the Application passed in later calls is ignored.
     */
    private static UserCenterViewModel instance;

    /**
     * The wallet as last read from the server (null before), changed locally when a reward dialog
     * adds to it.
     */
    public final MutableLiveData<UserWalletInfo> userWalletInfo = new MutableLiveData<>();
    public final MutableLiveData<UserLoginState.LoginState> loginProgressState = new MutableLiveData<>();

    private UserCenterViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * synchronized, so concurrent first calls create only one instance.
     */
    public static synchronized UserCenterViewModel getInstance(Application application) {
        if (instance == null) {
            instance = new UserCenterViewModel(application);
        }
        return instance;
    }

    /**
     * Reads the wallet of the logged-in user into userWalletInfo; nothing while logged out.
     */
    public void refreshUserWalletInfo() {
        // A logged-out user keeps whatever wallet value was published before.
        if (!CommonSource.hadLogined()) {
            return;
        }
        UserCenterRepository.getsInstance().refreshUserWalletInfo(new GeneralCallback<UserWalletInfoResult>() {
            @Override
            public void onSuccess(UserWalletInfoResult result) {
                // A result without data leaves the last wallet in place, and failures are ignored,
                // so observers only ever see successful reads.
                if (result.getData() != null) {
                    userWalletInfo.setValue(result.getData());
                }
            }

            @Override
            public void onFail(int code, String msg) {
            }
        });
    }

    /**
     * One-tap phone login with the verification token; the callback gets the LoginResult.
     */
    public void requestLoginByLocalPhone(String loginType, String verifyToken, final GeneralCallback<LoginResult> callback) {
        // LOGGING_IN is published before the request, so observers see it even if the repository
        // answers at once.
        loginProgressState.setValue(UserLoginState.LoginState.LOGGING_IN);
        UserCenterRepository.getsInstance().loginByLocalPhone(loginType, verifyToken, new LoginProgress(callback));
    }

    public void requestTouristLogin() {
        loginProgressState.setValue(UserLoginState.LoginState.LOGGING_IN);
        // Tourist login has no caller callback; its outcome is visible only through
        // loginProgressState.
        UserCenterRepository.getsInstance().touristLogin(new LoginProgress(null));
    }

    /**
     * Publishes the login's outcome and, after a login, reads the new user's wallet.
     */
    private class LoginProgress implements GeneralCallback<LoginResult> {
        private final GeneralCallback<LoginResult> callback;

        LoginProgress(GeneralCallback<LoginResult> callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(LoginResult result) {
            // Order is state, then wallet refresh, then caller. refreshUserWalletInfo checks
            // hadLogined, so it reads nothing if the repository hasn't yet recorded the login.
            loginProgressState.setValue(UserLoginState.LoginState.LOGIN_SUCCESS);
            refreshUserWalletInfo();
            if (callback != null) {
                callback.onSuccess(result);
            }
        }

        @Override
        public void onFail(int code, String msg) {
            loginProgressState.setValue(UserLoginState.LoginState.LOGIN_FAILED);
            if (callback != null) {
                callback.onFail(code, msg);
            }
        }
    }
}
