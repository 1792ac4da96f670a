/*
 * One row model shared by several lists: itemType picks how the row is drawn, and the same object
 * carries either app fields or header fields (desc, coins). Most fields have setters so rows can
 * be built or updated locally, while id, placeHolder and pullNumber are only read. state is
 * updated in place on the existing object as download events arrive.
 */
package com.renrimex.blockchain.model.bean.appstore;

import java.util.ArrayList;

/**
 * An app of the download wall or the diamond exchange list, or one of their header rows.
 */
public class AppStoreData {

    /**
     * downloadType holds a string, so compare it with a name such as DownloadType.tx.name(), which
     * is "tx", rather than with the enum itself.
     */
    public enum DownloadType {
        normal, tx, tx_sdk
    }

    /**
     * No setter, unlike most fields: the id is only read.
     */
    private String id;
    /**
     * Row type of the lists: 126 app, 129 wall header, 130 exchange header, 131 exchange app, 132 welfare page.
     */
    private int itemType;
    private String app_name;
    private String package_name;
    private String icon;
    private String description;
    private int app_down_count;
    private String rewardDesc;
    private String url;
    private String downloadType;
    private String statsType;
    private String fromType;
    private String taskId;
    private String uniqueKey;
    private String uuid;
    /**
     * Null until setImage is called or data fills it, so check before use.
     */
    private ArrayList<String> image;
    /**
     * Download state set from MessageEvents: 1 downloaded or installing, 2 installed.
     */
    private int state;
    /**
     * "task" marks the row where TMSDK download tasks are put; such a row is not shown.
     */
    private String placeHolder;
    /**
     * pullTimes can be changed locally, pullNumber only read; both default to 0.
     */
    private int pullTimes;
    private int pullNumber;
    /**
     * Exchange header: the exchange limit text.
     */
    private String desc;
    /**
     * Exchange header: the coin balance.
     */
    private String coins;

    public String getId() {
        return id;
    }

    public int getItemType() {
        return itemType;
    }

    /**
     * Changing itemType changes how the list draws the row, e.g. from 126 app to 131 exchange app.
     */
    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setApp_down_count(int app_down_count) {
        this.app_down_count = app_down_count;
    }

    public String getRewardDesc() {
        return rewardDesc;
    }

    public void setRewardDesc(String rewardDesc) {
        this.rewardDesc = rewardDesc;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDownloadType() {
        return downloadType;
    }

    public void setDownloadType(String downloadType) {
        this.downloadType = downloadType;
    }

    public String getStatsType() {
        return statsType;
    }

    public void setStatsType(String statsType) {
        this.statsType = statsType;
    }

    public void setFromType(String fromType) {
        this.fromType = fromType;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getUniqueKey() {
        return uniqueKey;
    }

    public void setUniqueKey(String uniqueKey) {
        this.uniqueKey = uniqueKey;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public ArrayList<String> getImage() {
        return image;
    }

    public void setImage(ArrayList<String> image) {
        this.image = image;
    }

    public int getState() {
        return state;
    }

    /**
     * Takes any int; nothing here limits it to 1 or 2.
     */
    public void setState(int state) {
        this.state = state;
    }

    public String getPlaceHolder() {
        return placeHolder;
    }

    public int getPullTimes() {
        return pullTimes;
    }

    public void setPullTimes(int pullTimes) {
        this.pullTimes = pullTimes;
    }

    public int getPullNumber() {
        return pullNumber;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getCoins() {
        return coins;
    }

    public void setCoins(String coins) {
        this.coins = coins;
    }
}
