package cn.jiguang.verifysdk.api;

/**
 * Stand-in for JiGuang verify's result listener (cn.jiguang.verifysdk.api.VerifyListener), which
 * no registry serves. code 6000: content is the login token; 6002: the user cancelled.
 */
public interface VerifyListener {

    void onResult(int code, String content, String operator);
}
