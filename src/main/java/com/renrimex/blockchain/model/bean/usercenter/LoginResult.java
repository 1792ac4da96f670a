/*
 * Wraps the user object under a snake_case field; read-only.
 */
package com.renrimex.blockchain.model.bean.usercenter;

/**
 * Data of a login reply.
 */
public class LoginResult {

    private UserLoginInfo user_info;

    public UserLoginInfo getUser_info() {
        return user_info;
    }
}
