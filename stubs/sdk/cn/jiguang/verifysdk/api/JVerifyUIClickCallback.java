package cn.jiguang.verifysdk.api;

/**
 * Stand-in for JiGuang verify's custom view click callback
 * (cn.jiguang.verifysdk.api.JVerifyUIClickCallback), which no registry serves. The app passes
 * none (null), so it has no members.
 */
public interface JVerifyUIClickCallback {
}
