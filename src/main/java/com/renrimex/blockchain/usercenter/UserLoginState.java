/*
 * Enumerates the four stages a login passes through, from no login yet to success or failure.
 */
package com.renrimex.blockchain.usercenter;

/**
 * Progress of a login, published by UserCenterViewModel.loginProgressState.
 */
public class UserLoginState {

    public enum LoginState {
        NO_LOGIN, LOGGING_IN, LOGIN_SUCCESS, LOGIN_FAILED
    }
}
