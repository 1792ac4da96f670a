/*
 * Read-only record of two ints; complete is 1 when done and defaults to 0 otherwise.
 */
package com.renrimex.blockchain.model.bean.usertask;

/**
 * A finished new-user task: the coins it paid and whether the task list is complete (1).
 */
public class NewUserTask {

    private int coin;
    private int complete;

    public int getCoin() {
        return coin;
    }

    public int getComplete() {
        return complete;
    }
}
