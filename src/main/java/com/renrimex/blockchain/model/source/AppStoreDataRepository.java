/*
 * Exposes the app store operations of AppStoreDataSource as a lazily created process-wide
 * singleton that passes every call straight to one AppStoreRemoteSource. Each method forwards its
 * arguments and callback unchanged and returns nothing, so results arrive only through the
 * GeneralCallback supplied. The report-style methods give the caller no result at all. The
 * repository holds no state besides the remote source, so it imposes no order on calls.
 */
package com.renrimex.blockchain.model.source;

import com.renrimex.blockchain.model.bean.ResponseResult;
import com.renrimex.blockchain.model.bean.ad.ApkInfo;
import com.renrimex.blockchain.model.bean.ad.TmSdkInfo;
import com.renrimex.blockchain.model.bean.appstore.AppStoreData;
import com.renrimex.blockchain.model.bean.appstore.LimitData;
import com.renrimex.blockchain.model.source.remote.AppStoreRemoteSource;

import java.util.ArrayList;

public class AppStoreDataRepository implements AppStoreDataSource {

    /**
     * Built once with the repository; since the constructor is private and getInstance creates a
     * single instance, all callers share this remote source.
     */
    private AppStoreRemoteSource remoteSource = new AppStoreRemoteSource();

    /**
     * Marked volatile so a thread that sees a non-null value in the unsynchronized first check
     * also sees a fully constructed object, as double-checked locking needs.
     */
    private static volatile AppStoreDataRepository instance;

    public static AppStoreDataRepository getInstance() {
        if (instance == null) {
            synchronized (AppStoreDataRepository.class) {
                // This second check inside the lock stops two threads that both passed the first
                // check from each creating an instance.
                if (instance == null) {
                    instance = new AppStoreDataRepository();
                }
            }
        }
        return instance;
    }

    /**
     * Private so that getInstance is the only way to obtain the repository.
     */
    private AppStoreDataRepository() {
    }

    @Override
    public void incTodayDownload(GeneralCallback<ArrayList<ApkInfo>> callBack) {
        remoteSource.incTodayDownload(callBack);
    }

    @Override
    public void appStoreDownloadList(String appType, String showSource, GeneralCallback<ArrayList<AppStoreData>> callBack) {
        remoteSource.appStoreDownloadList(appType, showSource, callBack);
    }

    @Override
    public void appDownloadReward(String id, String adId, String downType, GeneralCallback<TmSdkInfo> callBack) {
        remoteSource.appDownloadReward(id, adId, downType, callBack);
    }

    @Override
    public void incDownloadReward(String id, String adId, int type, String appName, String duration, String downType, GeneralCallback<TmSdkInfo> callBack) {
        remoteSource.incDownloadReward(id, adId, type, appName, duration, downType, callBack);
    }

    @Override
    public void intWallDownloadProgress(AppStoreData appStoreData) {
        remoteSource.intWallDownloadProgress(appStoreData);
    }

    @Override
    public void cpdReport(AppStoreData appStoreData) {
        remoteSource.cpdReport(appStoreData);
    }

    @Override
    public void uploadTMSDKInstallTask(String adId, ApkInfo apkInfo) {
        remoteSource.uploadTMSDKInstallTask(adId, apkInfo);
    }

    @Override
    public void getRecent30AppList() {
        // Takes no arguments and no callback, so whatever the remote source fetches is not handed
        // back through this call.
        remoteSource.getRecent30AppList();
    }

    @Override
    public void incWatchRewardVideoCount(String id, GeneralCallback<TmSdkInfo> callback) {
        remoteSource.incWatchRewardVideoCount(id, callback);
    }

    @Override
    public void loadSingleTaskInfo(String taskId, GeneralCallback<AppStoreData> callback) {
        remoteSource.loadSingleTaskInfo(taskId, callback);
    }

    @Override
    public void judgeIsCanExchangeDiamond(GeneralCallback<ResponseResult<LimitData>> callBack) {
        remoteSource.judgeIsCanExchangeDiamond(callBack);
    }

}
