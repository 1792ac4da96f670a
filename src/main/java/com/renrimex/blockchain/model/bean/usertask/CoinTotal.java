/*
 * Mutable holder for one integer coin count, read and written through its getter and setter.
 */
package com.renrimex.blockchain.model.bean.usertask;

public class CoinTotal {

    int coin;

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }
}
