package com.renrimex.blockchain.event;

import com.renrimex.blockchain.model.bean.ad.ApkInfo;
import com.renrimex.blockchain.model.bean.appstore.AppStoreData;

/**
 * EventBus event of the app downloads. Types: 31 and 32 an app is downloaded or installing, 33 it
 * is installed, 34 a reward video app is downloaded (statistic), 35 play a reward video.
 */
public class MessageEvent {

    private final int eventType;
    private final AppStoreData appStoreData;
    private final ApkInfo apkInfo;

    public MessageEvent(int eventType, AppStoreData appStoreData, ApkInfo apkInfo) {
        this.eventType = eventType;
        this.appStoreData = appStoreData;
        this.apkInfo = apkInfo;
    }

    public int getEventType() {
        return eventType;
    }

    public AppStoreData getAppStoreData() {
        return appStoreData;
    }

    public ApkInfo getApkInfo() {
        return apkInfo;
    }
}
