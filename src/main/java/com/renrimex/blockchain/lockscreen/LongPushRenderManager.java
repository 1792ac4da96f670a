/*
 * Sends long-push notification requests either to the shared multi-app long-push handler or to
 * LongPushImpl, based on the step, novel and disinfection app flags.
 */
package com.renrimex.blockchain.lockscreen;

import android.app.Service;

import com.renrimex.blockchain.MyApplication;
import com.renrimex.blockchain.apputils.Config;
import com.renrimex.blockchain.lockscreen.common.LongPushImpl;
import com.renrimex.blockchain.model.bean.feeds.FeedsListItemBean;

public class LongPushRenderManager {

    public static void createLongPushNotification(Service service) {
        // Novel, step and disinfection builds use the multi-app handler for the base notification;
        // every other build uses LongPushImpl.
        if (LongPushUtils.isNovel() || Config.isStepApp || LongPushUtils.isDisinfection()) {
            MyApplication.multiAppsConfig.getLongPush().createLongPushNotification(service);
        } else {
            LongPushImpl.getInstance().createLongPushNotification(service);
        }
    }

    public static <T> void createLongPushNotificationNews(Service service, T item) {
        // Step builds and novel or disinfection builds reach the same multi-app call here, with
        // item passed through untyped.
        if (Config.isStepApp) {
            MyApplication.multiAppsConfig.getLongPush().createLongPushNotificationNews(service, item);
        } else if (LongPushUtils.isNovel() || LongPushUtils.isDisinfection()) {
            MyApplication.multiAppsConfig.getLongPush().createLongPushNotificationNews(service, item);
        } else {
            // Here item is cast to FeedsListItemBean, so any other type throws ClassCastException.
            LongPushImpl.getInstance().createLongPushNotificationNews(service,
                    (FeedsListItemBean) item);
        }
    }

    /**
     * Step builds call the multi-app handler's news method instead of its OPPO method, while novel
     * and disinfection builds use the OPPO method.
     */
    public static <T> void createOppoLongPushNotification(Service service, T item) {
        if (Config.isStepApp) {
            MyApplication.multiAppsConfig.getLongPush().createLongPushNotificationNews(service, item);
        } else if (LongPushUtils.isNovel() || LongPushUtils.isDisinfection()) {
            MyApplication.multiAppsConfig.getLongPush().createOppoLongPushNotification(service, item);
        } else {
            // As in createLongPushNotificationNews, item must be a FeedsListItemBean on this
            // branch, or the cast throws ClassCastException.
            LongPushImpl.getInstance().createOppoLongPushNotification(service,
                    (FeedsListItemBean) item);
        }
    }
}
