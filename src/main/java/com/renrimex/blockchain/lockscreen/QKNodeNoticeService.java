/*
 * Puts a given service in the foreground with a minimal-importance notification on its own
 * "notice" channel.
 */
package com.renrimex.blockchain.lockscreen;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.qknode.apps.R;

/**
 * The quiet notice a service shows to stay in the foreground when it shows no card of its own.
 */
public class QKNodeNoticeService {

    private static final String CHANNEL_ID = "notice";
    private static final int NOTICE_NOTIFICATION_ID = 10101020;

    /**
     * @throws IllegalStateException when the system does not let the service go foreground now
     */
    public static void setForeground(Service service) {
        // Channels exist only from Android O on; creating one with an id that already exists keeps
        // a single channel, so repeated calls add none.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    service.getString(R.string.notice_channel_name), NotificationManager.IMPORTANCE_MIN));
        }
        Notification notification = new NotificationCompat.Builder(service, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(service.getString(R.string.app_name))
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .build();
        // The fixed id means repeated calls replace the same notification rather than adding
        // another.
        service.startForeground(NOTICE_NOTIFICATION_ID, notification);
    }
}
