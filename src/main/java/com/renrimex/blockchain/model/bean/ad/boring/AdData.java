/*
 * Read-only ad order: every field has only a getter, so values stay as the server reply gave them.
 */
package com.renrimex.blockchain.model.bean.ad.boring;

import java.util.List;

/**
 * An ad order from the server ("boring" ad): which ad fills a position (type "sdk": an ad SDK's
 * position adPositionId), the reward order id rid, and the tracking urls of its show and click.
 */
public class AdData {

    /**
     * FeedsListItemBean.isValidServerAd compares this case-insensitively with "sdk" to tell
     * device-filled ads from server-filled ones.
     */
    private String type;
    private String adId;
    private String adPositionId;
    private String venderAdType;
    private String rid;
    /**
     * Defaults to 0 until set, which is not the style 1 named on its getter.
     */
    private int rewardStyle;
    /**
     * Both flags default to false when not set.
     */
    private boolean task;
    private boolean forceClick;
    private Tips tips;
    /**
     * The tracking url lists default to null, so check before iterating.
     */
    private List<String> showDc;
    private List<String> clickDc;

    public String getType() {
        return type;
    }

    public String getAdId() {
        return adId;
    }

    public String getAdPositionId() {
        return adPositionId;
    }

    /**
     * How the SDK ad renders, e.g. "NATIVE" (self-rendered).
     */
    public String getVenderAdType() {
        return venderAdType;
    }

    public String getRid() {
        return rid;
    }

    /**
     * 1: the reward is an integral-wall (diamond) reward.
     */
    public int getRewardStyle() {
        return rewardStyle;
    }

    public boolean isTask() {
        return task;
    }

    public boolean isForceClick() {
        return forceClick;
    }

    public Tips getTips() {
        return tips;
    }

    public List<String> getShowDc() {
        return showDc;
    }

    public List<String> getClickDc() {
        return clickDc;
    }
}
