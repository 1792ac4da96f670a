/*
 * Server row of a feeds list, read-only except displayType, which is set after parsing to pick the
 * row layout. Ad rows carry either a server ad in boringAD or an SDK ad whose loaded object and
 * request type live only in memory, because transient fields are skipped when the row is
 * serialized for the lock screen. The two checks at the end tell whether the ad is server-filled
 * and whether a click earns coins.
 */
package com.renrimex.blockchain.model.bean.feeds;

import android.text.TextUtils;

import com.renrimex.blockchain.model.bean.ad.boring.AdData;
import com.qknode.ad.AdSdkVendor;
import com.qknode.ad.RequestType;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of a feeds list as the server sends it ("news", "video", "ad" or "web"). The lock screen
 * also stores it as JSON, so the SDK objects set at run time are transient.
 */
public class FeedsListItemBean {

    private String id;
    private String type;
    private String title;
    private String url;
    private ArrayList<String> imgs;
    /**
     * Boxed Double, so an absent coin stays null rather than 0; canGetAdClickCoin checks for null
     * first.
     */
    private Double coin;
    private String coinToken;
    private int rotateTime;
    /**
     * Urls pinged with a GET when the row is clicked.
     */
    private List<String> clickDc;
    private AdData boringAD;
    private ExtItem extItem;
    /**
     * The row layout chosen by FeedsViewModel.calculateFeedsItemDisplayType.
     */
    private int displayType;

    /**
     * Typed as Object, so a caller must cast it to the ad SDK's own class.
     */
    private transient Object adData;
    public transient RequestType mAdRequestType;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public ArrayList<String> getImgs() {
        return imgs;
    }

    public Double getCoin() {
        return coin;
    }

    public String getCoinToken() {
        return coinToken;
    }

    public int getRotateTime() {
        return rotateTime;
    }

    public List<String> getClickDc() {
        return clickDc;
    }

    public AdData getBoringAD() {
        return boringAD;
    }

    public ExtItem getExtItem() {
        return extItem;
    }

    public int getDisplayType() {
        return displayType;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public Object getAdData() {
        return adData;
    }

    /**
     * An ad the server fills itself; "sdk" ads are filled by an ad SDK on the device.
     */
    public boolean isValidServerAd() {
        // The constant-first equalsIgnoreCase also copes with a null type: e.g. type null or
        // "server" counts as a server ad, "SDK" does not.
        return boringAD != null && !"sdk".equalsIgnoreCase(boringAD.getType());
    }

    public boolean canGetAdClickCoin() {
        // All three must hold: e.g. coin 0.5 with token "t" passes, while coin 0 or a null or
        // empty token fails; coin is unboxed only after the null check.
        return coin != null && coin > 0 && !TextUtils.isEmpty(coinToken);
    }

    /**
     * Ad details of the row: its network and the urls that track its showing and its clicks.
     */
    public static class ExtItem {
        private AdSdkVendor adSdkVendor;
        private List<String> showDc;
        private List<String> clickDc;

        public AdSdkVendor getAdSdkVendor() {
            return adSdkVendor;
        }

        public List<String> getShowDc() {
            return showDc;
        }

        public List<String> getClickDc() {
            return clickDc;
        }
    }
}
