package cn.jiguang.verifysdk.api;

/**
 * Stand-in for JiGuang verify's auth page listener (cn.jiguang.verifysdk.api.AuthPageEventListener),
 * which no registry serves. Event 1: the auth page closed; 2: the auth page opened.
 */
public abstract class AuthPageEventListener {

    public abstract void onEvent(int code, String msg);
}
