package com.renrimex.blockchain.model.bean.config;

/**
 * Small settings from the server.
 */
public class MinorConfig {

    /**
     * Seconds before the coin dialog's cancel button can be used.
     */
    public int rewardPopUpCountDown;
}
