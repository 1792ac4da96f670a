/*
 * Static helpers for the persistent notifications and the lock-screen settings behind them. The
 * app variant is identified by comparing the configured package name with fixed ids. Two on/off
 * switches and a Gson-serialized item list are kept in the private "lock_screen" preferences file.
 * Notifications are cancelled through fixed IDs. Turning a switch off also clears its
 * notification: the news switch cancels the news notification and the tools switch calls
 * LongPushService.invoke. Reading the cached list relies on the same variant flags to pick the
 * element type that saveLongPushData wrote.
 */
package com.renrimex.blockchain.lockscreen;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.renrimex.blockchain.MyApplication;
import com.renrimex.blockchain.apputils.Config;
import com.renrimex.blockchain.main.MainActivityViewModel;
import com.renrimex.blockchain.model.bean.feeds.AppConfigResult;
import com.renrimex.blockchain.model.bean.feeds.FeedsListItemBean;
import com.renrimex.blockchain.model.bean.novel.LongPushItemBean;
import com.renrimex.blockchain.model.bean.step.DisinfectionPushBean;
import com.renrimex.blockchain.model.bean.step.StepLongPushBean;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class LongPushUtils {

    /**
     * Fixed IDs that the cancel helpers pass to NotificationManager.cancel; each call removes only
     * the notification posted under the same ID.
     */
    public static final int LONG_PUSH_NOTIFICATION_NEWS_ID = 10101010;
    public static final int LONG_PUSH_NOTIFICATION_OPPO_ID = 10101012;
    public static final int LONG_PUSH_NOTIFICATION_ID = 10101011;
    public static final int LONG_PUSH_NOTIFICATION_REMIND_ID = 10101013;

    /**
     * Each variant check compares the package name case-insensitively against one fixed id, so at
     * most one of these checks is true at a time.
     */
    public static boolean isNovel() {
        return MyApplication.multiAppsConfig.getPackageName().equalsIgnoreCase("com.qknode.novel");
    }

    public static boolean isYiKe() {
        return MyApplication.multiAppsConfig.getPackageName().equalsIgnoreCase("com.renrimex.blockchain");
    }

    public static boolean isCleanMaster() {
        return MyApplication.multiAppsConfig.getPackageName().equalsIgnoreCase("com.qknode.cleanmaster");
    }

    public static boolean isEShop() {
        return MyApplication.multiAppsConfig.getPackageName().equalsIgnoreCase("com.qknode.eshop");
    }

    public static boolean isFlyUpGame() {
        return MyApplication.multiAppsConfig.getPackageName().equalsIgnoreCase("com.flyup.game");
    }

    public static boolean isTBox() {
        return MyApplication.multiAppsConfig.getPackageName().equalsIgnoreCase("com.tbox.cleanmaster");
    }

    public static boolean isSpeedCoin() {
        return MyApplication.multiAppsConfig.getPackageName().equalsIgnoreCase("com.speedcoin.cleanmaster");
    }

    public static boolean isPhoneSpeeder() {
        return MyApplication.multiAppsConfig.getPackageName().equalsIgnoreCase("com.mphone.speeder");
    }

    public static boolean isPhoneTreasure() {
        return MyApplication.multiAppsConfig.getPackageName().equalsIgnoreCase("com.mphone.treasure");
    }

    public static boolean isSpeedBox() {
        return MyApplication.multiAppsConfig.getPackageName().equalsIgnoreCase("com.speed.box");
    }

    public static boolean isSpeedReader() {
        return MyApplication.multiAppsConfig.getPackageName().equalsIgnoreCase("com.speed.reader");
    }

    public static boolean isGeniusMoney() {
        return MyApplication.multiAppsConfig.getPackageName().equalsIgnoreCase("com.genius.money");
    }

    public static boolean isDisinfection() {
        return MyApplication.multiAppsConfig.getPackageName().equalsIgnoreCase("cn.disinfection.netearn");
    }

    /**
     * Simply mirrors Config.isToolApp.
     */
    public static boolean useAccessibility() {
        return Config.isToolApp;
    }

    /**
     * stopForeground(true) removes the service's current foreground notification before
     * QKNodeNoticeService.setForeground is called on the same service; an IllegalStateException
     * from that call is printed and not rethrown.
     */
    public static void cancelLongPushToolsNotification(Service service) {
        service.stopForeground(true);
        try {
            QKNodeNoticeService.setForeground(service);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public static void cancelLongPushNewsNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(LONG_PUSH_NOTIFICATION_NEWS_ID);
    }

    public static void cancelOppoLongPushNewsNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(LONG_PUSH_NOTIFICATION_OPPO_ID);
    }

    /**
     * Unlike the two cancel helpers above, this one catches any exception and ignores it without
     * logging.
     */
    public static void cancelLongRemindPushNewsNotification(Context context){
        try{
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(LONG_PUSH_NOTIFICATION_REMIND_ID);
        }catch (Exception e){

        }
    }

    /**
     * True for every variant except the two named here.
     */
    public static boolean hideFriend() {
        return !isYiKe() && !isSpeedCoin();
    }

    /**
     * The empty branches fall through to the stored preference when the channel config is not
     * loaded or has no config object. Only an explicit false account flag returns false. For
     * example, a loaded config with isAccount false gives false whatever is stored, while a null
     * config gives the stored value, or true if the key was never written.
     */
    public static boolean isOpenLongToolsPush(Context context) {
        AppConfigResult data = MainActivityViewModel.getsInstance().channelTabConfig.getValue();
        if (data == null) {
        } else if (data.getConfig() == null) {
        } else if (!data.getConfig().isAccount()) {
            return false;
        }
        SharedPreferences preferences = context.getSharedPreferences("lock_screen", Context.MODE_PRIVATE);
        return preferences.getBoolean("long_push_tools", true);
    }

    /**
     * Same gate as isOpenLongToolsPush, reading the "long_push_news" key instead.
     */
    public static boolean isOpenLongNewsPush(Context context) {
        AppConfigResult data = MainActivityViewModel.getsInstance().channelTabConfig.getValue();
        if (data == null) {
        } else if (data.getConfig() == null) {
        } else if (!data.getConfig().isAccount()) {
            return false;
        }
        SharedPreferences preferences = context.getSharedPreferences("lock_screen", Context.MODE_PRIVATE);
        return preferences.getBoolean("long_push_news", true);
    }

    /**
     * apply writes asynchronously; when the switch is turned off, LongPushService.invoke is called
     * with an empty string.
     */
    public static void setLongToolsPush(Context context, boolean checked) {
        SharedPreferences preferences = context.getSharedPreferences("lock_screen", Context.MODE_PRIVATE);
        preferences.edit().putBoolean("long_push_tools", checked).apply();
        if (!checked) {
            LongPushService.invoke(context, "");
        }
    }

    public static void setLongNewsPush(Context context, boolean checked) {
        SharedPreferences preferences = context.getSharedPreferences("lock_screen", Context.MODE_PRIVATE);
        preferences.edit().putBoolean("long_push_news", checked).apply();
        if (!checked) {
            cancelLongPushNewsNotification(context);
        }
    }

    /**
     * clear removes every key in "lock_screen", including both switches and the cached list, so
     * afterwards both switches read as their default true.
     */
    public static void cleanLongPushData(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("lock_screen", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * The whole list replaces any earlier value under "long_push_data"; no element type is stored,
     * so reading it back depends on getLongPushList choosing the matching bean class.
     */
    public static <T> void saveLongPushData(Context context, List<T> list) {
        Gson gson = new GsonBuilder().create();
        String data = gson.toJson(list);
        SharedPreferences preferences = context.getSharedPreferences("lock_screen", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("long_push_data", data);
        editor.apply();
    }

    /**
     * Returns null when nothing is stored, the stored string is empty, or no variant branch
     * matches. T is unchecked, so a caller whose T differs from the bean class chosen here gets a
     * ClassCastException when it reads an element.
     */
    public static <T> List<T> getLongPushList(Context context) {
        List<T> result = null;
        SharedPreferences preferences = context.getSharedPreferences("lock_screen", Context.MODE_PRIVATE);
        String data = preferences.getString("long_push_data", null);
        if (!TextUtils.isEmpty(data)) {
            Gson gson = new GsonBuilder().create();
            // The first matching flag wins: step app, then disinfection, then novel, then tool or
            // news app.
            if (Config.isStepApp) {
                result = gson.fromJson(data, new TypeToken<ArrayList<StepLongPushBean>>() {
                }.getType());
            }else if(LongPushUtils.isDisinfection()){
                result = gson.fromJson(data, new TypeToken<ArrayList<DisinfectionPushBean>>() {
                }.getType());
            } else if (LongPushUtils.isNovel()) {
                result = gson.fromJson(data, new TypeToken<ArrayList<LongPushItemBean>>() {
                }.getType());
            } else if (Config.isToolApp || Config.isNewsApp) {
                result = gson.fromJson(data, new TypeToken<ArrayList<FeedsListItemBean>>() {
                }.getType());
            }
        }
        return result;
    }
}
