/*
 * Declares the app store operations: download lists, download and install rewards, progress and
 * report uploads, reward video counting, single task lookup and a diamond exchange eligibility
 * check. Every method returns void. Queries deliver results asynchronously through a
 * GeneralCallback. intWallDownloadProgress, cpdReport, uploadTMSDKInstallTask and
 * getRecent30AppList take no callback at all.
 */
package com.renrimex.blockchain.model.source;

import com.renrimex.blockchain.model.bean.ResponseResult;
import com.renrimex.blockchain.model.bean.ad.ApkInfo;
import com.renrimex.blockchain.model.bean.ad.TmSdkInfo;
import com.renrimex.blockchain.model.bean.appstore.AppStoreData;
import com.renrimex.blockchain.model.bean.appstore.LimitData;

import java.util.ArrayList;

public interface AppStoreDataSource {


    void incTodayDownload(GeneralCallback<ArrayList<ApkInfo>> callBack);

    void appStoreDownloadList(String appType,String showSource, GeneralCallback<ArrayList<AppStoreData>> callBack);

    void appDownloadReward(String id, String adId,
                           String downType, GeneralCallback<TmSdkInfo> callBack);

    void incDownloadReward(String id, String adId, int type, String appName, String duration, String downType, GeneralCallback<TmSdkInfo> callBack);

    void intWallDownloadProgress(AppStoreData appStoreData);


    void  cpdReport(AppStoreData appStoreData);



    void uploadTMSDKInstallTask(String id, ApkInfo apkInfo);


    void getRecent30AppList();

    void incWatchRewardVideoCount(String id, GeneralCallback<TmSdkInfo> callback);

    /**
     * The result arrives wrapped in ResponseResult, unlike the other callbacks here, which receive
     * the bean directly.
     */
    void judgeIsCanExchangeDiamond(GeneralCallback<ResponseResult<LimitData>> callBack);

    void loadSingleTaskInfo(String taskId, GeneralCallback<AppStoreData> callback);
}
