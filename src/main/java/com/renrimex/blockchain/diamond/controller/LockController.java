/*
 * Contract for a lock-hosting page: a limit, an unlock-flag key, an unlock test and three
 * page-swapping callbacks.
 */
package com.renrimex.blockchain.diamond.controller;

public interface LockController {

    int getLimit();

    String getBlockSaveKey();

    boolean isUnLockable();

    void OnInflateLockedPage();

    void OnInflateUnlockAnimPage();

    void OnInflateUnlockDataPage();

}
