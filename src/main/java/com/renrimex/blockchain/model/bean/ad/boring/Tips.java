package com.renrimex.blockchain.model.bean.ad.boring;

/**
 * What the user is told before an ad plays: the apk the video asks to install, if any.
 */
public class Tips {

    private String apk;

    public String getApk() {
        return apk;
    }
}
