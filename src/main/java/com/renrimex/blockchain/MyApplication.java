/*
 * Starts the app. It stores itself and the flavour config in statics, initialises the ad SDKs,
 * then starts the lock-screen and long-push services when their switches are on.
 */
package com.renrimex.blockchain;

import android.app.Application;

import com.renrimex.blockchain.lockscreen.LockScreenUtils;
import com.renrimex.blockchain.lockscreen.LongPushService;
import com.renrimex.blockchain.lockscreen.LongPushUtils;
import com.renrimex.blockchain.lockscreen.QKNodeLockScreenService;
import com.renrimex.blockchain.thirdsdk.AdSDKInitUtil;

public class MyApplication extends Application {

    private static MyApplication instance;

    /**
     * Names, scheme and SDK keys of this app flavour; set in onCreate.
     */
    public static MultiAppsConfig multiAppsConfig;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Set before the SDK init and the services start, since multiAppsConfig is null until this
        // line runs.
        multiAppsConfig = new MultiAppsConfig(this);
        AdSDKInitUtil.initSDK(this);
        // The service registers the screen-off receiver that opens the lock screen.
        if (LockScreenUtils.isOpenLockScreen(this)) {
            QKNodeLockScreenService.invoke(this, "MyApplication");
        }
        // The persistent notifications the long-push switches ask for.
        if (LongPushUtils.isOpenLongToolsPush(this) || LongPushUtils.isOpenLongNewsPush(this)) {
            LongPushService.invoke(this, "MyApplication");
        }
    }
}
