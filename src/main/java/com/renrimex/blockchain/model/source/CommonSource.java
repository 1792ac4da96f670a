/*
 * Static access to the stored login: every getter parses the saved JSON again from
 * SharedPreferences, so there is no in-memory copy to go stale. saveUserInfo writes it and is
 * package-private.
 */
package com.renrimex.blockchain.model.source;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.renrimex.blockchain.MyApplication;
import com.renrimex.blockchain.model.bean.usercenter.UserLoginInfo;
import com.renrimex.common.tools.sp.SharedPreferenceUtil;

/**
 * The logged-in user. The login result is kept in SharedPreferences, so it lasts across starts;
 * without one the user is logged out (empty guid and token).
 */
public class CommonSource {

    private static final String KEY_USER_INFO = "user_login_info";

    public static UserLoginInfo getUserInfo() {
        // With no saved login this returns null, and the getters below turn that into an empty
        // string.
        String json = SharedPreferenceUtil.getString(MyApplication.getInstance(), KEY_USER_INFO, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return new Gson().fromJson(json, UserLoginInfo.class);
    }

    public static String getGuid() {
        UserLoginInfo info = getUserInfo();
        // A missing login and a login with a null guid both give the empty string, so callers
        // never get null.
        return info == null || info.getGuid() == null ? "" : info.getGuid();
    }

    public static String getToken() {
        UserLoginInfo info = getUserInfo();
        return info == null || info.getToken() == null ? "" : info.getToken();
    }

    public static boolean hadLogined() {
        // Logged in means a non-empty guid; the token is not checked.
        return !TextUtils.isEmpty(getGuid());
    }

    static void saveUserInfo(UserLoginInfo info) {
        // Gson writes the whole object; passing null stores the JSON text null, which getUserInfo
        // parses back to null.
        SharedPreferenceUtil.putString(MyApplication.getInstance(), KEY_USER_INFO, new Gson().toJson(info));
    }
}
