/*
 * Wraps the user-account endpoints in typed callbacks. Each method builds a request through
 * HttpRequestManager, and an ACallback checks the reply with ResponseResult.isSuccess before
 * handing the caller's GeneralCallback either the data or a code and message. Requests made for
 * the user read guid and token from CommonSource at the moment of the call. Both login calls share
 * LoginCallback, which stores the returned user info in CommonSource before the caller hears of
 * it. Every non-success reply goes through failWith, so all methods map failures the same way.
 */
package com.renrimex.blockchain.model.source;

import com.renrimex.blockchain.apputils.Config;
import com.renrimex.blockchain.model.bean.ResponseResult;
import com.renrimex.blockchain.model.bean.usercenter.LoginResult;
import com.renrimex.blockchain.model.bean.usercenter.UserWalletInfoResult;
import com.renrimex.blockchain.model.bean.usercenter.UserWithdrawInfo;
import com.renrimex.blockchain.model.bean.usertask.CoinTotal;
import com.renrimex.common.arch.http.HttpRequestManager;
import com.renrimex.common.arch.http.callback.ACallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's account on the server: login, wallet, coin total and the withdrawal notices. A
 * successful login is kept through CommonSource. Callbacks run on the main thread.
 */
public class UserCenterRepository {

    /**
     * Created eagerly; the class holds no state of its own, so this single instance serves every
     * caller.
     */
    private static final UserCenterRepository INSTANCE = new UserCenterRepository();

    private UserCenterRepository() {
    }

    public static UserCenterRepository getsInstance() {
        return INSTANCE;
    }

    /**
     * The user's coins, as an Integer.
     */
    public void coinTotal(final GeneralCallback<Integer> callback) {
        // guid and token go as query parameters and are read now, so a call made before any login
        // sends whatever CommonSource holds at that moment.
        HttpRequestManager.GET(Config.SERVER_URLS.USER_COIN_TOTAL.suffix, false)
                .baseUrl(Config.SERVER_URLS.USER_COIN_TOTAL.baseUrl)
                .addParam("guid", CommonSource.getGuid())
                .addParam("token", CommonSource.getToken())
                .request(new ACallback<ResponseResult<CoinTotal>>() {
                    @Override
                    public void onSuccess(ResponseResult<CoinTotal> result) {
                        // A success reply whose data is null counts as failure; failWith then
                        // reports the reply's own code and message, so the caller can get onFail
                        // carrying the server's success code.
                        if (ResponseResult.isSuccess(result) && result.getData() != null) {
                            callback.onSuccess(result.getData().getCoin());
                        } else {
                            failWith(result, callback);
                        }
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        // Transport failures pass their code and message through unchanged.
                        callback.onFail(errCode, errMsg);
                    }
                });
    }

    /**
     * The latest withdrawals of all users, for the tickers; never null on success.
     */
    public void requestUserWithdrawalList(final GeneralCallback<List<UserWithdrawInfo>> callback) {
        // No guid or token is sent, so the reply does not depend on the current user.
        HttpRequestManager.GET(Config.SERVER_URLS.USER_WITHDRAWAL_LIST.suffix, false)
                .baseUrl(Config.SERVER_URLS.USER_WITHDRAWAL_LIST.baseUrl)
                .request(new ACallback<ResponseResult<List<UserWithdrawInfo>>>() {
                    @Override
                    public void onSuccess(ResponseResult<List<UserWithdrawInfo>> result) {
                        // Unlike coinTotal, missing data is not a failure here; it becomes an
                        // empty list.
                        if (ResponseResult.isSuccess(result)) {
                            callback.onSuccess(result.getData() != null
                                    ? result.getData() : new ArrayList<UserWithdrawInfo>());
                        } else {
                            failWith(result, callback);
                        }
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        callback.onFail(errCode, errMsg);
                    }
                });
    }

    /**
     * The user's wallet; the whole reply is handed on.
     */
    public void refreshUserWalletInfo(final GeneralCallback<UserWalletInfoResult> callback) {
        HttpRequestManager.GET(Config.SERVER_URLS.USER_WALLET_INFO.suffix, false)
                .baseUrl(Config.SERVER_URLS.USER_WALLET_INFO.baseUrl)
                .addParam("guid", CommonSource.getGuid())
                .addParam("token", CommonSource.getToken())
                .request(new ACallback<UserWalletInfoResult>() {
                    @Override
                    public void onSuccess(UserWalletInfoResult result) {
                        // Only the status is checked; no field of the wallet data is looked at
                        // before the reply is handed on.
                        if (ResponseResult.isSuccess(result)) {
                            callback.onSuccess(result);
                        } else {
                            failWith(result, callback);
                        }
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        callback.onFail(errCode, errMsg);
                    }
                });
    }

    /**
     * Logs in as a new guest user.
     */
    public void touristLogin(GeneralCallback<LoginResult> callback) {
        // Posts no fields at all; the new guest's identity arrives in the reply, and LoginCallback
        // stores it.
        HttpRequestManager.POST(Config.SERVER_URLS.USER_TOURIST_LOGIN.suffix)
                .baseUrl(Config.SERVER_URLS.USER_TOURIST_LOGIN.baseUrl)
                .request(new LoginCallback(callback));
    }

    /**
     * Logs in with the phone number that the one-tap verification token stands for. A logged-in
     * guest sends his account along, so the server can bind the phone to it.
     */
    public void loginByLocalPhone(String loginType, String verifyToken, GeneralCallback<LoginResult> callback) {
        // loginType and verifyToken are passed through as given; guid and token are read from
        // CommonSource now, so a user with no login yet sends whatever it holds.
        HttpRequestManager.POST(Config.SERVER_URLS.USER_PHONE_LOGIN.suffix)
                .baseUrl(Config.SERVER_URLS.USER_PHONE_LOGIN.baseUrl)
                .addForm("type", loginType)
                .addForm("verify_token", verifyToken)
                .addForm("guid", CommonSource.getGuid())
                .addForm("token", CommonSource.getToken())
                .request(new LoginCallback(callback));
    }

    /**
     * Keeps the logged-in user before handing the login result on.
     */
    private static class LoginCallback extends ACallback<ResponseResult<LoginResult>> {
        /**
         * The caller's callback, which only hears of a login after the user info has been stored.
         */
        private final GeneralCallback<LoginResult> callback;

        LoginCallback(GeneralCallback<LoginResult> callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(ResponseResult<LoginResult> result) {
            // Three conditions must all hold: a success status, data, and user_info. Otherwise
            // nothing is saved and the caller gets onFail, with the server's own code even when
            // only user_info is missing.
            if (ResponseResult.isSuccess(result) && result.getData() != null && result.getData().getUser_info() != null) {
                // Stored before onSuccess runs, so the caller's callback never runs ahead of the
                // save.
                CommonSource.saveUserInfo(result.getData().getUser_info());
                callback.onSuccess(result.getData());
            } else {
                failWith(result, callback);
            }
        }

        @Override
        public void onFail(int errCode, String errMsg) {
            callback.onFail(errCode, errMsg);
        }
    }

    /**
     * Maps a non-success reply to onFail: a missing reply becomes code -1 with "empty reply", and
     * otherwise the reply's own code and message go through. It is static so that both the
     * anonymous callbacks and the static LoginCallback can share it.
     */
    private static void failWith(ResponseResult<?> result, GeneralCallback<?> callback) {
        if (result == null) {
            callback.onFail(-1, "empty reply");
        } else {
            callback.onFail(result.getCode(), result.getMsg());
        }
    }
}
