/*
 * Opens a lock-screen activity when the screen turns off or on, through the system broadcasts or
 * two custom actions. It does so only if the user has the feature on, no call is active and the
 * config flag allows it. It chooses the tools or the container activity and starts it through
 * startIntent. It also posts a high-importance notification whose full-screen intent targets the
 * same activity, and cancels it 3 seconds later. ACTION_USER_PRESENT passes the action filter but
 * is skipped further down.
 */
package com.renrimex.blockchain.lockscreen;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.renrimex.blockchain.apputils.Config;
import com.renrimex.blockchain.lockscreen.common.LockScreenToolsActivity;
import com.renrimex.blockchain.lockscreen.container.LockScreenContainerActivity;
import com.renrimex.blockchain.main.ProcessInit;
import com.qknode.apps.R;

public class LockScreenReceiver extends BaseLockScreenReceiver {
    public static final String ACTION_TEMP = "temp";
    public static final String TAG = LockScreenReceiver.class.getName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.e(TAG, "onReceive: action=" + action);
        if (action.equals(Intent.ACTION_SCREEN_OFF) || action.equals(Intent.ACTION_USER_PRESENT) || action.equals(Intent.ACTION_SCREEN_ON) || action.equals("com.qknode.screen.off") || action.equals("com.qknode.screen.on")) {
            boolean isOpenLock = LockScreenUtils.isOpenLockScreen(context);
            if (isOpenLock) {
                // A null telephony service counts as not calling.
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                //判断电话状态，保证不在打电话中
                boolean isCalling = (tm != null && tm.getCallState() != TelephonyManager.CALL_STATE_IDLE);
                // Unlocking (USER_PRESENT) is excluded so the lock screen is not opened right
                // after the user unlocks.
                if (!isCalling && !action.equals(Intent.ACTION_USER_PRESENT)) {
                    boolean showLockScreen = Config.showLockScreen;
                    Log.e(TAG, "onReceive: showLockScreen=" + showLockScreen);
                    if (showLockScreen) {
                        Class<?> targetActivityClass;
                        // useTools picks which activity shows over the lock screen.
                        if (LockScreenUtils.useTools()) {
                            targetActivityClass = LockScreenToolsActivity.class;
                        } else {
                            targetActivityClass = LockScreenContainerActivity.class;
                        }
                        Intent lockScreenIntent = createIntent(context, targetActivityClass, "");
                        startIntent(context, lockScreenIntent);
                        // Any failure in the notification path is silently ignored, because the
                        // activity start was already attempted above.
                        try {
                            Intent lockIntent = createIntent(context, targetActivityClass, "");
                            final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                            String channelId = "lockScreen";
                            // Channels exist only from Android O. Below that the channel id is
                            // just passed to the builder.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                // The old channel is deleted on every call, and the new one is
                                // created only when missing, with no lights, vibration or sound
                                // and secret lock-screen visibility.
                                notificationManager.deleteNotificationChannel("lockScreen");
                                channelId = "Lock_Screen";
                                NotificationChannel channel = notificationManager.getNotificationChannel(channelId);
                                if (channel == null) {
                                    channel = new NotificationChannel(channelId,
                                            "锁屏通知", NotificationManager.IMPORTANCE_HIGH);
                                    channel.enableLights(false);
                                    channel.enableVibration(false);
                                    channel.setVibrationPattern(null);
                                    channel.setSound(null, null);
                                    channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
                                    notificationManager.createNotificationChannel(channel);
                                }
                            }
                            // Request code 10102 differs from the 111000 used in startIntent, so
                            // the two pending intents do not replace each other.
                            // FLAG_CANCEL_CURRENT makes a fresh one each time.
                            PendingIntent pendingIntent = PendingIntent.getActivity(context, 10102, lockIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                            Notification notification = new NotificationCompat.Builder(context, channelId)
                                    .setVibrate(null)
                                    .setSound(null)
                                    .setLights(0, 0, 0)
                                    .setSmallIcon(R.mipmap.ic_launcher)
                                    .setDefaults(8)
                                    .setFullScreenIntent(pendingIntent, true)
                                    .build();
                            // Cancelling before notifying with the same tag and id means a new
                            // notification, and with it a new full-screen intent, is posted even
                            // if the previous one is still up.
                            notificationManager.cancel("AA_TAG1", 165432);
                            notificationManager.notify("AA_TAG1", 165432, notification);
                            // The notification is removed 3000 ms later, and any error from that
                            // cancel is ignored.
                            ProcessInit.getInstance().runDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        notificationManager.cancel("AA_TAG1", 165432);
                                    } catch (Exception e) {
                                    }
                                }
                            }, 3000);
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
    }
}
