/*
 * Lazily created singleton that builds the long-push notifications on the low-importance long_push
 * channel. The app card is attached with startForeground, which puts the calling service in the
 * foreground. The news cards are posted with NotificationManager.notify under their own ids, so a
 * new item replaces the previous card of the same kind. Each news card opens DetailActivity with a
 * scheme URI carrying the item's id and its encoded URL.
 */
package com.renrimex.blockchain.lockscreen.common;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.renrimex.blockchain.MainActivity;
import com.renrimex.blockchain.MyApplication;
import com.renrimex.blockchain.detail.DetailActivity;
import com.renrimex.blockchain.lockscreen.LongPushUtils;
import com.renrimex.blockchain.model.bean.feeds.FeedsListItemBean;
import com.qknode.apps.R;

/**
 * The persistent notifications of the news app: the app card, which keeps the long-push service in
 * the foreground, and the card of a news item, which opens the item's page.
 */
public class LongPushImpl {

    private static final String CHANNEL_ID = "long_push";
    private static LongPushImpl instance;

    public static LongPushImpl getInstance() {
        // Created on the first call and reused afterwards.
        if (instance == null) {
            instance = new LongPushImpl();
        }
        return instance;
    }

    private LongPushImpl() {
    }

    public void createLongPushNotification(Service service) {
        Intent intent = new Intent(service, MainActivity.class);
        // The notification id doubles as the PendingIntent request code; with FLAG_UPDATE_CURRENT,
        // each card keeps one PendingIntent that is updated in place.
        Notification notification = builder(service)
                .setContentTitle(service.getString(R.string.app_name))
                .setContentText(service.getString(R.string.long_push_tools_content))
                .setContentIntent(PendingIntent.getActivity(service, LongPushUtils.LONG_PUSH_NOTIFICATION_ID,
                        intent, PendingIntent.FLAG_UPDATE_CURRENT))
                .setOngoing(true)
                .build();
        // Ties the app card to the service, putting that service in the foreground.
        service.startForeground(LongPushUtils.LONG_PUSH_NOTIFICATION_ID, notification);
    }

    public void createLongPushNotificationNews(Service service, FeedsListItemBean item) {
        // Ongoing, so the user cannot swipe it away; the fixed id makes each new item replace the
        // last news card.
        notify(service, LongPushUtils.LONG_PUSH_NOTIFICATION_NEWS_ID,
                newsBuilder(service, item, LongPushUtils.LONG_PUSH_NOTIFICATION_NEWS_ID).setOngoing(true).build());
    }

    /**
     * OPPO does not keep ongoing notifications of apps it has not allowed, so this card can be
     * swiped away and goes when it is tapped.
     */
    public void createOppoLongPushNotification(Service service, FeedsListItemBean item) {
        notify(service, LongPushUtils.LONG_PUSH_NOTIFICATION_OPPO_ID,
                newsBuilder(service, item, LongPushUtils.LONG_PUSH_NOTIFICATION_OPPO_ID).setAutoCancel(true).build());
    }

    private NotificationCompat.Builder newsBuilder(Service service, FeedsListItemBean item, int requestCode) {
        Intent intent = new Intent(service, DetailActivity.class);
        // Uri.encode percent-encodes the item URL, so characters such as & or ? in it cannot split
        // the query; for example, a URL holding "?a=1&b=2" stays a single url parameter.
        intent.setData(Uri.parse(MyApplication.multiAppsConfig.getAppScheme() + "://detail?id=" + item.getId()
                + "&url=" + Uri.encode(item.getUrl())));
        return builder(service)
                .setContentTitle(item.getTitle())
                .setContentText(service.getString(R.string.long_push_news_content))
                .setContentIntent(PendingIntent.getActivity(service, requestCode, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT));
    }

    private NotificationCompat.Builder builder(Context context) {
        // The channel is created before every build on Android O and later; repeated creation
        // keeps one channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.long_push_channel_name), NotificationManager.IMPORTANCE_LOW));
        }
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher);
    }

    private void notify(Context context, int id, Notification notification) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting with an id already shown replaces that notification.
        manager.notify(id, notification);
    }
}
