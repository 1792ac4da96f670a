/*
 * Started service that registers LockScreenReceiver at run time for screen off and on, user
 * present and the app's own two screen actions, and unregisters it in onDestroy. Where
 * RomUtil.isOPPO() is true, it also polls PowerManager on the main looper and broadcasts the app's
 * own action on each change. A bound client can stop or restart that polling through the binder.
 */
package com.renrimex.blockchain.lockscreen;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.util.Log;

import com.renrimex.common.tools.system.RomUtil;

/**
 * Keeps the lock-screen receiver registered: screen off and on can only be received by a receiver
 * registered at run time. On OPPO, where those broadcasts may not come, it also checks the screen
 * state every second and sends "com.qknode.screen.off" / "com.qknode.screen.on" when it changes,
 * except while the lock-screen page says there is no need.
 */
public class QKNodeLockScreenService extends Service {
    public static final String TAG = "QKNodeLockScreenService";
    /**
     * Milliseconds between two polls.
     */
    private static final long SCREEN_STATE_CHECK_INTERVAL = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private LockScreenReceiver lockScreenReceiver;
    /**
     * Last screen state the poller saw; each poll compares against it, so a broadcast goes out
     * only on a change.
     */
    private boolean screenOn;

    private final Runnable screenStateChecker = new Runnable() {
        @Override
        public void run() {
            boolean isScreenOn = isScreenOn();
            if (isScreenOn != screenOn) {
                screenOn = isScreenOn;
                Intent intent = new Intent(isScreenOn ? "com.qknode.screen.on" : "com.qknode.screen.off");
                // setPackage limits delivery to receivers in this app.
                intent.setPackage(getPackageName());
                sendBroadcast(intent);
            }
            // Reposts itself, so polling continues until the callback is removed.
            handler.postDelayed(this, SCREEN_STATE_CHECK_INTERVAL);
        }
    };

    private final QKNodeScreenStateAidlInterface.Stub binder = new QKNodeScreenStateAidlInterface.Stub() {
        @Override
        public void noNeedCheckScreenState() {
            // Removing callbacks from the main-looper handler works from the caller's thread.
            handler.removeCallbacks(screenStateChecker);
        }

        @Override
        public void shouldCheckScreenState() {
            // Resets the baseline before polling, so a change that happened while polling was
            // paused is not broadcast.
            startScreenStateCheck();
        }
    };

    public static void invoke(Context context, String from) {
        Log.d(TAG, "invoke from " + from);
        context.startService(new Intent(context, QKNodeLockScreenService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction("com.qknode.screen.off");
        filter.addAction("com.qknode.screen.on");
        lockScreenReceiver = new LockScreenReceiver();
        registerReceiver(lockScreenReceiver, filter);
        if (RomUtil.isOPPO()) {
            startScreenStateCheck();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token removes every pending poll, so the runnable cannot run after the service is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        unregisterReceiver(lockScreenReceiver);
    }

    private void startScreenStateCheck() {
        // Removing first prevents a second chain of polls when this is called while polling
        // already runs.
        handler.removeCallbacks(screenStateChecker);
        screenOn = isScreenOn();
        handler.postDelayed(screenStateChecker, SCREEN_STATE_CHECK_INTERVAL);
    }

    private boolean isScreenOn() {
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A missing PowerManager counts as screen off.
        return powerManager != null && powerManager.isScreenOn();
    }
}
