/*
 * Read-only banner record; being Serializable lets it go into an intent extra or Bundle. target
 * and subTid sit beside targetUrl to say where a tap leads.
 */
package com.renrimex.blockchain.model.bean.usercenter;

import java.io.Serializable;

/**
 * One banner page: its image and where a tap goes.
 */
public class LoopBannerData implements Serializable {

    private String id;
    private String imageUrl;
    private String targetUrl;
    private String target;
    private String subTid;

    public String getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public String getTarget() {
        return target;
    }

    public String getSubTid() {
        return subTid;
    }
}
