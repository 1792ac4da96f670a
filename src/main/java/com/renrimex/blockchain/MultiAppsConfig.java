/*
 * Reads the flavour's package name, app name, link scheme and ks app id once, in the constructor,
 * and serves them unchanged afterwards. MyApplication creates the instance in onCreate and keeps
 * it in a static, from which ActivityRouter builds its links. The long-push notifications are
 * delegated to LongPushImpl, with each generic item cast to FeedsListItemBean.
 */
package com.renrimex.blockchain;

import android.app.Service;
import android.content.Context;

import com.renrimex.blockchain.lockscreen.common.LongPushImpl;
import com.renrimex.blockchain.model.bean.feeds.FeedsListItemBean;
import com.qknode.apps.R;

/**
 * What differs between the apps built from this code: package, names, link scheme, ad SDK keys
 * and the long-push notifications.
 */
public class MultiAppsConfig {

    /**
     * The persistent notifications of a flavour; the item type depends on the flavour.
     */
    public interface LongPush {
        void createLongPushNotification(Service service);

        <T> void createLongPushNotificationNews(Service service, T item);

        <T> void createOppoLongPushNotification(Service service, T item);
    }

    /**
     * Holds only the app id read from ks_app_id. Its constructor is package-private, so it is
     * built only inside this package.
     */
    public static class KsConfig {
        private final String appId;

        KsConfig(String appId) {
            this.appId = appId;
        }

        public String getAppId() {
            return appId;
        }
    }

    public static class AdConfig {
        private final KsConfig ksConfig;

        AdConfig(KsConfig ksConfig) {
            this.ksConfig = ksConfig;
        }

        public KsConfig getKsConfig() {
            return ksConfig;
        }
    }

    private final String packageName;
    private final String simpleAppName;
    private final String appScheme;
    private final AdConfig adConfig;

    /**
     * This flavour shows news items, the same notifications LongPushImpl makes.
     */
    private final LongPush longPush = new LongPush() {
        @Override
        public void createLongPushNotification(Service service) {
            LongPushImpl.getInstance().createLongPushNotification(service);
        }

        @Override
        public <T> void createLongPushNotificationNews(Service service, T item) {
            // Callers in this flavour must pass FeedsListItemBean items; any other type throws
            // ClassCastException at this cast.
            LongPushImpl.getInstance().createLongPushNotificationNews(service, (FeedsListItemBean) item);
        }

        @Override
        public <T> void createOppoLongPushNotification(Service service, T item) {
            LongPushImpl.getInstance().createOppoLongPushNotification(service, (FeedsListItemBean) item);
        }
    };

    /**
     * Needs a context whose resources hold app_name, app_scheme and ks_app_id. The constructor is
     * package-private, so instances are made inside this package, as MyApplication does.
     */
    MultiAppsConfig(Context context) {
        packageName = context.getPackageName();
        simpleAppName = context.getString(R.string.app_name);
        appScheme = context.getString(R.string.app_scheme);
        adConfig = new AdConfig(new KsConfig(context.getString(R.string.ks_app_id)));
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSimpleAppName() {
        return simpleAppName;
    }

    public String getAppScheme() {
        return appScheme;
    }

    public AdConfig getAdConfig() {
        return adConfig;
    }

    public LongPush getLongPush() {
        return longPush;
    }
}
