/*
 * Read-only login record with getters only; CommonSource stores it as JSON and turns a null guid
 * or token into an empty string. firstLogin defaults to false.
 */
package com.renrimex.blockchain.model.bean.usercenter;

/**
 * The logged-in user as the server returns it on login; kept by CommonSource.
 */
public class UserLoginInfo {

    private String guid;
    private String token;
    private String nickName;
    private String phone;
    private boolean firstLogin;
    private String privateKey;

    public String getGuid() {
        return guid;
    }

    public String getToken() {
        return token;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPhone() {
        return phone;
    }

    public boolean isFirstLogin() {
        return firstLogin;
    }

    public String getPrivateKey() {
        return privateKey;
    }
}
