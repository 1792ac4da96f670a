/*
 * Mutable wallet: coins are a whole long count, diamonds a double.
 */
package com.renrimex.blockchain.model.bean.usercenter;

/**
 * The logged-in user's wallet: coins and diamonds (amount).
 */
public class UserWalletInfo implements Cloneable {

    private long coin;
    private double amount;

    public long getCoin() {
        return coin;
    }

    public void setCoin(long coin) {
        this.coin = coin;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    @Override
    public UserWalletInfo clone() throws CloneNotSupportedException {
        // Object.clone copies both primitive fields, so later setters on the original leave the
        // copy unchanged.
        return (UserWalletInfo) super.clone();
    }
}
