/*
 * Keeps the lock-screen state that must survive restarts and builds the clock and date strings
 * shown on it. Feed items are turned into one Gson string on save, with SDK ads dropped, and
 * parsed back on read. Deleted ids are kept as keys in their own file so a lookup is one read. The
 * request and show timestamps only mean something after their setters have run: the check methods
 * compare them with the current time and treat a missing value as 0, which counts as long ago. The
 * background path falls back to a bundled asset when a saved photo file is gone, and tool click
 * counts are raised on each click and read back to sort the app list.
 */
package com.renrimex.blockchain.lockscreen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.renrimex.blockchain.MyApplication;
import com.renrimex.blockchain.main.MainActivityViewModel;
import com.renrimex.blockchain.model.bean.ad.boring.AdData;
import com.renrimex.blockchain.model.bean.feeds.AppConfigResult;
import com.renrimex.blockchain.model.bean.feeds.FeedsListItemBean;
import com.renrimex.blockchain.model.bean.lockscreen.SystemApp;
import com.renrimex.common.tools.system.RomUtil;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Stores and reads the lock-screen settings, the cached feed items, deleted-item ids, request and
 * show timestamps, and tool click counts in several SharedPreferences files. Most keys live in the
 * "lock_screen" file.
 */
public class LockScreenUtils {

    /**
     * Values stored under "lockscreen_background_format"; only "photo" makes
     * getLockScreenBackground check the saved path on disk, and "asset" is the default when
     * nothing is stored.
     */
    public static final String LOCKSCREEN_BG_FORMAT_PHOTO = "photo";
    public static final String LOCKSCREEN_BG_FORMAT_NET = "net";
    public static final String LOCKSCREEN_BG_FORMAT_ASSET = "asset";
    //查看锁屏中的消息延迟时间
    public static final int SHOW_LOCK_SCREEN_DATA_DELAY = 10;
    //初次查看后最小循环时间
    public static final int SHOW_LOCK_SCREEN_DURATION_DELAY = 3;

    public static final int LAUNCH_DATA_DELAY = 10;

    public static final int LAUNCH_TOOLS_DATA_DELAY = 5;

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus 1, so Sunday (1) maps to index 0 and Saturday (7) to
     * index 6.
     */
    private static String[] weekDayNames =
            {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /**
     * Reads the screen type from the channel config and guards each null or empty step, but no
     * branch returns anything else, so the result is false whatever the config holds.
     */
    public static boolean useTools() {
        AppConfigResult appConfig = MainActivityViewModel.getsInstance().channelTabConfig.getValue();
        if (appConfig != null) {
            AppConfigResult.Config config = appConfig.getConfig();
            if (config != null) {
                String screenType = config.getScreenType();
                if (!TextUtils.isEmpty(screenType)) {
                    if ("tools".equalsIgnoreCase(screenType)) {
                        // the "tools" screen type is currently not enabled
                    }
                }
            }
        }
        return false;
    }

    /**
     * 24-hour hours and minutes in the default time zone, such as "14:05" for five past two in the
     * afternoon.
     */
    public static String getTime() {
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        return simpleDateFormat.format(date);
    }

    @SuppressLint("SimpleDateFormat")
    public static String getDate() {
        Calendar calendar = Calendar.getInstance();
        String dateStr = "";

        if (calendar != null) {
            // DAY_OF_WEEK runs from 1 to 7, so the index runs from 0 to 6. For example, Wednesday
            // gives 4 and then index 3, which picks the fourth name in the array.
            int dayIndex = calendar.get(Calendar.DAY_OF_WEEK) - 1;

            // This branch and the else branch further down fall back to the pattern letter E,
            // which gives the locale's short weekday name instead of the Chinese names in the
            // array.
            if (dayIndex < 0) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM.dd E");
                Date date = new Date();
                dateStr = simpleDateFormat.format(date);
            } else {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM.dd ");
                Date date = new Date();
                dateStr = simpleDateFormat.format(date);
                // The "MM.dd " pattern ends with a space, so the weekday name follows after a
                // single space.
                dateStr = dateStr + weekDayNames[dayIndex];
            }
        } else {

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM.dd E");
            Date date = new Date();
            dateStr = simpleDateFormat.format(date);
        }
        return dateStr;
    }

    /**
     * The stored flag and the alert permission are only consulted on OPPO, VIVO or MIUI ROMs, and
     * then both must be true. Every other ROM reports true, so the tips count as already shown
     * there.
     */
    public static boolean hasShowTips(Context context) {
        SharedPreferences preferences =
                context.getSharedPreferences("lock_screen_guide_tips", Context.MODE_PRIVATE);
        boolean result = preferences.getBoolean("lock_screen_guide_tips_status", false);

        boolean isOPPO = RomUtil.isOPPO();
        boolean isVIVO = RomUtil.isVIVO();
        boolean isXiaoMi = RomUtil.isMIUI();

        if (isOPPO || isVIVO || isXiaoMi) {
            boolean canAlert = isLockScreenCanAlert(context);
            return result && canAlert;
        }
        return true;
    }

    /**
     * The call does nothing on other ROMs, which fits hasShowTips returning true there without
     * reading the flag.
     */
    public static void setTipsStatus(Context context, boolean status) {

        boolean isOPPO = RomUtil.isOPPO();
        boolean isVIVO = RomUtil.isVIVO();
        boolean isXiaoMi = RomUtil.isMIUI();

        if (isOPPO || isVIVO || isXiaoMi) {
            SharedPreferences preferences =
                    context.getSharedPreferences("lock_screen_guide_tips", Context.MODE_PRIVATE);

            preferences
                    .edit()
                    .putBoolean("lock_screen_guide_tips_status", status)
                    .apply();
        }
    }

    public static boolean isOpenLockScreen(Context context) {
        SharedPreferences preferences =
                context.getSharedPreferences("lock_screen", Context.MODE_PRIVATE);
        // Defaults to true, so the lock screen counts as on until setLockScreen(false) is called.
        return preferences.getBoolean("open_lock_screen", true);
    }

    public static void setLockScreen(Context context, boolean isOpen) {

        SharedPreferences preferences =
                context.getSharedPreferences("lock_screen", Context.MODE_PRIVATE);
        preferences
                .edit()
                .putBoolean("open_lock_screen", isOpen)
                .apply();
    }

    /**
     * Replaces the whole cached list. It drops only items of type "ad" whose boringAD type is
     * "sdk" (in any case); ad items with no boringAD are kept. Null or empty input still writes an
     * empty JSON array instead of removing the key.
     */
    public static void saveLockScreenPushData(Context context, List<FeedsListItemBean> data) {

        List<FeedsListItemBean> filteredFeedsData = new ArrayList<>();

        if (data != null && data.size() > 0) {

            for (FeedsListItemBean feedsListItemBean : data) {
                String type = feedsListItemBean.getType();
                AdData boringAD = feedsListItemBean.getBoringAD();
                boolean isSdk = false;

                if (!TextUtils.isEmpty(type)) {
                    if ("ad".equalsIgnoreCase(type) && boringAD != null) {
                        String adType = boringAD.getType();
                        if (!TextUtils.isEmpty(adType)) {
                            if ("sdk".equalsIgnoreCase(adType)) {
                                isSdk = true;
                            }
                        }
                    }
                }
                if (!isSdk) {
                    filteredFeedsData.add(feedsListItemBean);
                }
            }
        }
        // An empty list serialises to "[]", which getLockScreenPushList parses back as an empty
        // list, not null.
        String lockScreenPushData = new GsonBuilder().create().toJson(filteredFeedsData);
        SharedPreferences preferences =
                context.getSharedPreferences("lock_screen", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("lock_screen_data", lockScreenPushData);
        editor.apply();
    }

    public static void clearLockScreenPushData(Context context) {
        SharedPreferences preferences =
                context.getSharedPreferences("lock_screen", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();
        editor.remove("lock_screen_data");
        editor.apply();
    }

    /**
     * Returns null when the key is absent or empty, and otherwise a parsed ArrayList; callers must
     * handle both null and an empty list.
     */
    public static List<FeedsListItemBean> getLockScreenPushList(Context context) {

        SharedPreferences preferences =
                context.getSharedPreferences("lock_screen", Context.MODE_PRIVATE);
        String data = preferences.getString("lock_screen_data", null);
        List<FeedsListItemBean> lockScreenList =
                !TextUtils.isEmpty(data) ? new GsonBuilder().create()
                        .fromJson(data, new TypeToken<ArrayList<FeedsListItemBean>>() {
                        }.getType()) : null;
        return lockScreenList;
    }

    public static void saveLockScreenBackground(Context context, String url) {
        SharedPreferences preferences =
                context.getSharedPreferences("lock_screen", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("lockscreen_background", url);
        editor.apply();
    }

    public static String getLockScreenBackground(Context context) {
        return getLockScreenBackground(context, false);
    }

    /**
     * When no background was saved, isLongMode picks the long or normal bundled asset. With the
     * "photo" format the saved value is treated as a local file path. A missing or zero-length
     * file returns the asset path and switches the stored format to asset, so later calls skip the
     * file check; the saved background value itself is left unchanged.
     */
    public static String getLockScreenBackground(Context context, boolean isLongMode) {
        SharedPreferences preferences =
                context.getSharedPreferences("lock_screen", Context.MODE_PRIVATE);
        String path = preferences.getString("lockscreen_background",
                isLongMode ? "file:///android_asset/icon_lock_screen_bg_long.png" :
                        "file:///android_asset/icon_lock_screen_bg.png");

        String bgFormat = getLockScreenBackgroundFormat(context);

        if (!TextUtils.isEmpty(bgFormat)) {
            if (LOCKSCREEN_BG_FORMAT_PHOTO.equals(bgFormat)) {

                File file = new File(path);
                // A length of 0 means the file exists but is empty, and it is handled the same as
                // a missing file.
                if (file == null || !file.exists() || file.length() <= 0) {
                    path = isLongMode ? "file:///android_asset/icon_lock_screen_bg_long.png" :
                            "file:///android_asset/icon_lock_screen_bg.png";
                    saveLockScreenBackgroundFormat(context, LOCKSCREEN_BG_FORMAT_ASSET);
                }
            }
        }
        return path;
    }

    public static void saveLockScreenBackgroundFormat(Context context, String format) {
        SharedPreferences preferences =
                context.getSharedPreferences("lock_screen", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("lockscreen_background_format", format);
        editor.apply();
    }

    public static String getLockScreenBackgroundFormat(Context context) {
        SharedPreferences preferences =
                context.getSharedPreferences("lock_screen", Context.MODE_PRIVATE);
        return preferences.getString("lockscreen_background_format", LOCKSCREEN_BG_FORMAT_ASSET);
    }

    public static void setLockScreenAlertState(Context context, boolean canAlert) {
        SharedPreferences preferences =
                context.getSharedPreferences("lock_screen", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("lockscreen_can_alert", canAlert);
        editor.apply();
    }

    public static boolean isLockScreenCanAlert(Context context) {
        SharedPreferences preferences =
                context.getSharedPreferences("lock_screen", Context.MODE_PRIVATE);

        // Defaults to true, so on OPPO, VIVO and MIUI hasShowTips depends only on the tips flag
        // until this is set to false.
        return preferences.getBoolean("lockscreen_can_alert", true);
    }

    public static void setLockScreenHadAlert(Context context, boolean hadAlert) {
        SharedPreferences preferences =
                context.getSharedPreferences("lock_screen", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("lockscreen_had_alert", hadAlert);
        editor.apply();
    }

    public static boolean lockscreenHadAlert(Context context) {
        SharedPreferences preferences =
                context.getSharedPreferences("lock_screen", Context.MODE_PRIVATE);

        // Defaults to false until setLockScreenHadAlert(true) is called.
        return preferences.getBoolean("lockscreen_had_alert", false);
    }

    /**
     * The id is stored as both key and value, and hadDelete treats a non-empty value as deleted.
     * An empty id is saved with an empty value and so is never reported as deleted.
     */
    public static void saveDeleteId(Context context, String id) {
        SharedPreferences preferences =
                context.getSharedPreferences("lockscreen_delete", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(id, id);
        editor.apply();

    }

    /**
     * Filled in on the first hadDelete call and kept for the life of the process; Android hands
     * back the same SharedPreferences instance for a file name, so later saveDeleteId writes are
     * seen here.
     */
    private static SharedPreferences deletePrefs;

    public static boolean hadDelete(Context context, String id) {
        if (deletePrefs == null) {
            deletePrefs =
                    context.getSharedPreferences("lockscreen_delete", Context.MODE_PRIVATE);
        }
        String value = deletePrefs.getString(id, "");
        return !TextUtils.isEmpty(value);
    }

    public static void setCurrentRequestTime() {
        SharedPreferences preferences =
                MyApplication.getInstance().getSharedPreferences("lockscreen_request_file",
                        Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();
        // Stored in epoch milliseconds, the same unit isValidRequestTime subtracts from.
        editor.putLong("lockscreen_request_key", System.currentTimeMillis());
        editor.apply();
    }


    /**
     * True when more than the given number of seconds has passed since setCurrentRequestTime. If
     * it was never called, the stored 0 makes it true. For example, with seconds 10 a request
     * 9,500 ms ago gives false and one 10,001 ms ago gives true. The product is int arithmetic, so
     * it wraps for seconds above 2,147,483.
     */
    public static boolean isValidRequestTime(int seconds) {

        SharedPreferences preferences =
                MyApplication.getInstance().getSharedPreferences("lockscreen_request_file",
                        Context.MODE_PRIVATE);
        long currentTimes = System.currentTimeMillis();
        long lastRequestTime = preferences.getLong("lockscreen_request_key", 0);
        long timeDiff = currentTimes - lastRequestTime;


        return timeDiff > seconds * 1000;
    }


    public static void updateShowLockScreenTime() {
        SharedPreferences preferences =
                MyApplication.getInstance().getSharedPreferences("lockscreen_show_file",
                        Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("lockscreen_show_key", System.currentTimeMillis());
        editor.apply();
    }


    /**
     * True when the last show was more than 10 seconds ago or less than 3 seconds ago. For
     * example, 2 s gives true, 5 s gives false and 11 s gives true. A missing timestamp (0) gives
     * a huge gap and so true, and a clock set back makes the gap negative, which also gives true.
     */
    public static boolean isNeedShowTimeAgain() {

        SharedPreferences preferences =
                MyApplication.getInstance().getSharedPreferences("lockscreen_show_file",
                        Context.MODE_PRIVATE);
        long currentTimes = System.currentTimeMillis();
        long lastShowTime = preferences.getLong("lockscreen_show_key", 0);
        long elapsedSeconds = (currentTimes - lastShowTime) / 1000;
        Log.e("LockScreen==", "isNeedShowTimeAgain: elapsedSeconds==" + elapsedSeconds);
        return elapsedSeconds > SHOW_LOCK_SCREEN_DATA_DELAY || elapsedSeconds < SHOW_LOCK_SCREEN_DURATION_DELAY;
    }

    /**
     * Writes "lockscreen_show_duration_key", which is a different key from the
     * "lockscreen_show_key" that isNeedShowTimeAgain reads.
     */
    public static void resetShowDurationTime() {
        SharedPreferences preferences =
                MyApplication.getInstance().getSharedPreferences("lockscreen_show_file",
                        Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("lockscreen_show_duration_key", System.currentTimeMillis());
        editor.apply();
    }

    /**
     * Sets each SystemApp's click count from the tools file, keyed by package name and 0 if never
     * clicked. It then passes the list to ListUtils.sort on the mClickCount field, so the objects
     * passed in are changed.
     */
    @SuppressLint("WrongConstant")
    public static void sortRecentAppList(ArrayList<SystemApp> appList) {

        SharedPreferences preferences =
                MyApplication.getInstance().getSharedPreferences("lock_screen_tools_file",
                        Context.MODE_PRIVATE);

        for (SystemApp app : appList) {
            String dstPackageName = app.getAppPackageName();
            app.setClickCount(preferences.getInt(dstPackageName, 0));
        }

        ListUtils.sort(appList, false, "mClickCount");
    }

    public static void updateAppClickCount(String selectedPackageName) {
        SharedPreferences preferences =
                MyApplication.getInstance().getSharedPreferences("lock_screen_tools_file",
                        Context.MODE_PRIVATE);

        // Read, add one, write: a package clicked for the first time goes from the default 0 to 1.
        int clickCount = preferences.getInt(selectedPackageName, 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(selectedPackageName, clickCount + 1);
        editor.apply();
    }
}
