/*
 * Read-only holder of one background string; it stays null when the config gives none.
 */
package com.renrimex.blockchain.model.bean.usercenter;

/**
 * Look of the new-user login prompt, from the channel config.
 */
public class LoginGuideBean {

    private String background;

    public String getBackground() {
        return background;
    }
}
