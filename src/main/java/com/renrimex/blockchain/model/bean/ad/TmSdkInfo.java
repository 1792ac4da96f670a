/*
 * Read-only holder of one reward text; the class offers no way to set it.
 */
package com.renrimex.blockchain.model.bean.ad;

/**
 * A reward the server granted for an ad task (download, reward video, ad click).
 */
public class TmSdkInfo {

    /**
     * e.g. "+1000钻石"
     */
    private String rewardDesc;

    public String getRewardDesc() {
        return rewardDesc;
    }
}
