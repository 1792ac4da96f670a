/*
 * Actions a login popup can report, all default no-ops, so each implementer overrides only what it
 * needs.
 */
package com.renrimex.blockchain.dialog.login;

public interface NewUserLoginCallBack {
    /**
     * 游客登录
     */
    default void touristLogin() {
    }

    /**
     * 跳转到登录页面
     */
    default void toToLogin() {
    }

    /**
     * 空白处点击
     */
    default void blankSpaceClick() {
    }

    /**
     * 其他
     */
    default void otherClick() {
    }

    /**
     * 弹窗关闭
     */
    default void onDismiss() {
    }
}
