/*
 * Implemented by child pages that need a reference back to their hosting LockController.
 */
package com.renrimex.blockchain.diamond.controller;

public interface LockRegister {

    void registerLockController(LockController controller);

}
