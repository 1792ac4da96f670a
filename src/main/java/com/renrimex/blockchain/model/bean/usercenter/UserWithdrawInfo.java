/*
 * Read-only notice record; amount is an int in fen, e.g. 150 means 1.50 yuan, so divide by 100 to
 * show yuan.
 */
package com.renrimex.blockchain.model.bean.usercenter;

/**
 * One withdrawal notice of the tickers; amount is in fen.
 */
public class UserWithdrawInfo {

    private String nickName;
    private int amount;
    private String avatarUrl;

    public String getNickName() {
        return nickName;
    }

    public int getAmount() {
        return amount;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }
}
