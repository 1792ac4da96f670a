/*
 * Implements AppStoreDataSource against the server, with request methods and report methods.
 * Request methods build a GET or POST through get or post, which attach guid and token from
 * CommonSource, and pass it to request. request checks the reply status, parses the data field
 * with Gson into the type the method names, and calls the caller's GeneralCallback. Report methods
 * send the same way but use ReportCallback, so no caller hears the outcome and failures reach only
 * the log. getRecent30AppList builds its list from the PackageManager on the calling thread before
 * sending.
 */
package com.renrimex.blockchain.model.source.remote;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.renrimex.blockchain.MyApplication;
import com.renrimex.blockchain.apputils.Config;
import com.renrimex.blockchain.model.bean.ResponseResult;
import com.renrimex.blockchain.model.bean.ad.ApkInfo;
import com.renrimex.blockchain.model.bean.ad.TmSdkInfo;
import com.renrimex.blockchain.model.bean.appstore.AppStoreData;
import com.renrimex.blockchain.model.bean.appstore.LimitData;
import com.renrimex.blockchain.model.source.AppStoreDataSource;
import com.renrimex.blockchain.model.source.CommonSource;
import com.renrimex.blockchain.model.source.GeneralCallback;
import com.renrimex.common.arch.http.HttpRequestManager;
import com.renrimex.common.arch.http.callback.ACallback;
import com.renrimex.common.arch.http.request.BaseHttpRequest;
import com.renrimex.common.arch.http.request.GetRequest;
import com.renrimex.common.arch.http.request.PostRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * The app wall's server calls, for the logged-in user (guid and token go with each request).
 * Callbacks run on the main thread; lists handed on are never null.
 */
public class AppStoreRemoteSource implements AppStoreDataSource {

    private static final String TAG = "AppStoreRemoteSource";
    /**
     * Thirty days in milliseconds: 30 × 24 × 60 × 60 × 1000 = 2,592,000,000. The 30L keeps the
     * product in long arithmetic; as an int it would pass 2,147,483,647 and wrap.
     */
    private static final long RECENT_DAYS_MILLIS = 30L * 24 * 60 * 60 * 1000;
    /**
     * One shared Gson reads the data field of every reply inside request.
     */
    private static final Gson GSON = new Gson();

    /**
     * The apps the user downloaded today.
     */
    @Override
    public void incTodayDownload(GeneralCallback<ArrayList<ApkInfo>> callBack) {
        // The anonymous TypeToken subclass keeps the generic type ArrayList<ApkInfo>, which a
        // class literal would lose to erasure. The empty list is what a success reply without data
        // yields.
        request(get(Config.SERVER_URLS.APP_STORE_TODAY_DOWNLOAD),
                new TypeToken<ArrayList<ApkInfo>>() {}.getType(), new ArrayList<ApkInfo>(), callBack);
    }

    /**
     * A page of the list appType ("intwall" wall, "withdraw" exchange); showSource is the CSV of
     * the packages already shown, which the server leaves out.
     */
    @Override
    public void appStoreDownloadList(String appType, String showSource, GeneralCallback<ArrayList<AppStoreData>> callBack) {
        // app_type and exclude go as query parameters next to guid and token; exclude carries
        // showSource unchanged.
        request(get(Config.SERVER_URLS.APP_STORE_LIST)
                        .addParam("app_type", appType)
                        .addParam("exclude", showSource),
                new TypeToken<ArrayList<AppStoreData>>() {}.getType(), new ArrayList<AppStoreData>(), callBack);
    }

    /**
     * Credits the download reward of the app id.
     */
    @Override
    public void appDownloadReward(String id, String adId, String downType, GeneralCallback<TmSdkInfo> callBack) {
        // TmSdkInfo.class with null as the fallback means a success reply without data reaches
        // onSuccess as null, so callers must check for it.
        request(post(Config.SERVER_URLS.APP_STORE_DOWNLOAD_REWARD)
                        .addForm("id", id)
                        .addForm("ad_id", adId)
                        .addForm("down_type", downType),
                TmSdkInfo.class, null, callBack);
    }

    /**
     * Credits the reward for using the app id for the given duration.
     */
    @Override
    public void incDownloadReward(String id, String adId, int type, String appName, String duration, String downType, GeneralCallback<TmSdkInfo> callBack) {
        // type goes out as an int form field; the other values, duration included, are passed as
        // given.
        request(post(Config.SERVER_URLS.APP_STORE_INC_DOWNLOAD_REWARD)
                        .addForm("id", id)
                        .addForm("ad_id", adId)
                        .addForm("type", type)
                        .addForm("app_name", appName)
                        .addForm("duration", duration)
                        .addForm("down_type", downType),
                TmSdkInfo.class, null, callBack);
    }

    /**
     * Reports the download state of a wall app.
     */
    @Override
    public void intWallDownloadProgress(AppStoreData appStoreData) {
        // The state is sent as the bean holds it at call time, and the outcome only goes to the
        // log under "download progress".
        post(Config.SERVER_URLS.APP_STORE_DOWNLOAD_PROGRESS)
                .addForm("id", appStoreData.getId())
                .addForm("package_name", appStoreData.getPackage_name())
                .addForm("state", appStoreData.getState())
                .request(new ReportCallback("download progress"));
    }

    /**
     * Reports a download of a pay-per-download app.
     */
    @Override
    public void cpdReport(AppStoreData appStoreData) {
        // Takes the same report path as intWallDownloadProgress; download_type comes from the
        // bean.
        post(Config.SERVER_URLS.APP_STORE_CPD_REPORT)
                .addForm("id", appStoreData.getId())
                .addForm("package_name", appStoreData.getPackage_name())
                .addForm("download_type", appStoreData.getDownloadType())
                .request(new ReportCallback("cpd"));
    }

    /**
     * Reports an app of a TMSDK task as installed.
     */
    @Override
    public void uploadTMSDKInstallTask(String id, ApkInfo apkInfo) {
        // apkInfo supplies the package, title and download type, and id is sent as a separate
        // field.
        post(Config.SERVER_URLS.APP_STORE_TMSDK_INSTALL)
                .addForm("id", id)
                .addForm("package_name", apkInfo.getPkg())
                .addForm("title", apkInfo.getTitle())
                .addForm("download_type", apkInfo.getDownloadType())
                .request(new ReportCallback("tmsdk install"));
    }

    /**
     * Sends the packages installed on the phone in the last 30 days (system apps left out), which
     * the server then leaves out of the lists.
     */
    @Override
    public void getRecent30AppList() {
        // Runs on the calling thread. getInstalledPackages(0) asks for no extra package details
        // beyond the basic fields read below.
        List<PackageInfo> packages = MyApplication.getInstance().getPackageManager().getInstalledPackages(0);
        // The cutoff is 30 days back from now. For example, a package first installed 29 days ago
        // has a firstInstallTime above since and is kept, while one from 31 days ago is dropped.
        long since = System.currentTimeMillis() - RECENT_DAYS_MILLIS;
        List<String> recent = new ArrayList<>();
        for (PackageInfo info : packages) {
            // A package without applicationInfo counts as non-system, so it can be sent.
            boolean system = info.applicationInfo != null
                    && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            // firstInstallTime decides, not the last update, so an old app updated yesterday is
            // left out.
            if (!system && info.firstInstallTime >= since) {
                recent.add(info.packageName);
            }
        }
        // The packages go as one comma-separated form field; when none are recent, the field is
        // still sent.
        post(Config.SERVER_URLS.APP_STORE_RECENT_APPS)
                .addForm("packages", TextUtils.join(",", recent))
                .request(new ReportCallback("recent apps"));
    }

    /**
     * Credits the reward of a watched reward video of the request id.
     */
    @Override
    public void incWatchRewardVideoCount(String id, GeneralCallback<TmSdkInfo> callback) {
        // Takes the same path as the other reward calls, so missing data reaches onSuccess as
        // null.
        request(post(Config.SERVER_URLS.APP_STORE_REWARD_VIDEO_WATCH).addForm("id", id),
                TmSdkInfo.class, null, callback);
    }

    /**
     * How many diamond exchanges the user has left today; the whole reply is handed on.
     */
    @Override
    public void judgeIsCanExchangeDiamond(final GeneralCallback<ResponseResult<LimitData>> callBack) {
        get(Config.SERVER_URLS.APP_STORE_EXCHANGE_LIMIT)
                .request(new ACallback<ResponseResult<LimitData>>() {
                    // Not routed through request, because the caller wants the whole
                    // ResponseResult rather than parsed data; only the status is checked.
                    @Override
                    public void onSuccess(ResponseResult<LimitData> result) {
                        if (ResponseResult.isSuccess(result)) {
                            callBack.onSuccess(result);
                        } else {
                            failWith(result, callBack);
                        }
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        callBack.onFail(errCode, errMsg);
                    }
                });
    }

    /**
     * The app of one task.
     */
    @Override
    public void loadSingleTaskInfo(String taskId, GeneralCallback<AppStoreData> callback) {
        request(get(Config.SERVER_URLS.APP_STORE_TASK_INFO).addParam("task_id", taskId),
                AppStoreData.class, null, callback);
    }

    /**
     * Sends the request. The data of a success reply goes on read as dataType (whenNull when the
     * reply has none), any other reply goes on as its code and message.
     */
    private static <T> void request(BaseHttpRequest<?> request, final Type dataType, final T whenNull,
                                    final GeneralCallback<T> callBack) {
        // Reads the data as a raw JsonElement, so one callback type serves every data shape; the
        // real type is applied below.
        request.request(new ACallback<ResponseResult<JsonElement>>() {
            @Override
            public void onSuccess(ResponseResult<JsonElement> result) {
                // A refused or missing reply ends here, before any parsing.
                if (!ResponseResult.isSuccess(result)) {
                    failWith(result, callBack);
                    return;
                }
                T data;
                try {
                    // Gson yields null for a null or JSON-null data field, which leads to whenNull
                    // below. Nothing checks that dataType matches T, so a mismatch surfaces only
                    // where the caller uses the value.
                    data = GSON.fromJson(result.getData(), dataType);
                } catch (JsonParseException e) {
                    // A data field of the wrong shape becomes onFail with code -1 and the
                    // exception text. JsonSyntaxException is caught too, as it is a subclass.
                    callBack.onFail(-1, String.valueOf(e));
                    return;
                }
                // For example, incTodayDownload with no data gets an empty ArrayList, while
                // appDownloadReward gets null, since its whenNull is null.
                callBack.onSuccess(data != null ? data : whenNull);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                callBack.onFail(errCode, errMsg);
            }
        });
    }

    /**
     * guid and token are read when the request is built and go as query parameters; callers add
     * more parameters before request is called.
     */
    private static GetRequest get(Config.UrlPair url) {
        return HttpRequestManager.GET(url.suffix, false)
                .baseUrl(url.baseUrl)
                .addParam("guid", CommonSource.getGuid())
                .addParam("token", CommonSource.getToken());
    }

    /**
     * For POSTs, guid and token travel as form fields instead.
     */
    private static PostRequest post(Config.UrlPair url) {
        return HttpRequestManager.POST(url.suffix)
                .baseUrl(url.baseUrl)
                .addForm("guid", CommonSource.getGuid())
                .addForm("token", CommonSource.getToken());
    }

    /**
     * Uses the same mapping as UserCenterRepository: a null reply gives -1 and "empty reply", and
     * otherwise the reply's code and message go through.
     */
    private static void failWith(ResponseResult<?> result, GeneralCallback<?> callback) {
        if (result == null) {
            callback.onFail(-1, "empty reply");
        } else {
            callback.onFail(result.getCode(), result.getMsg());
        }
    }

    /**
     * For the reports no caller waits on: a failure is logged.
     */
    private static class ReportCallback extends ACallback<ResponseResult<Object>> {
        /**
         * Label that starts each log line, so the log shows which report failed.
         */
        private final String report;

        ReportCallback(String report) {
            this.report = report;
        }

        @Override
        public void onSuccess(ResponseResult<Object> result) {
            if (!ResponseResult.isSuccess(result)) {
                // A missing reply logs its message as null.
                Log.w(TAG, report + " refused: " + (result == null ? null : result.getMsg()));
            }
        }

        @Override
        public void onFail(int errCode, String errMsg) {
            Log.w(TAG, report + " not sent: " + errCode + " " + errMsg);
        }
    }
}
