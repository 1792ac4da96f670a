/*
 * Service that applies the two long-push switches on every start command. The tools switch shows
 * or cancels the app card. The news switch either loads news from the server and shows the first
 * saved item, or cancels both kinds of news card. News goes from FeedsItemRepository, through a
 * filter on type "news", into LongPushUtils storage, and the card is always drawn from that
 * storage, so a failed load still shows the last saved item. Which news card is built depends on
 * RomUtil.isOPPO().
 */
package com.renrimex.blockchain.lockscreen;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.renrimex.blockchain.apputils.Config;
import com.renrimex.blockchain.model.bean.feeds.FeedsListItemBean;
import com.renrimex.blockchain.model.bean.feeds.FeedsListResult;
import com.renrimex.blockchain.model.bean.feeds.FeedsRequestParams;
import com.renrimex.blockchain.model.source.FeedsItemDataSource;
import com.renrimex.blockchain.model.source.FeedsItemRepository;
import com.renrimex.common.tools.system.RomUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows or cancels the persistent ("long push") notifications as the LongPushUtils switches say.
 * The tools card keeps this service in the foreground; the news card shows the newest news item,
 * refreshed from the server on each start and kept with LongPushUtils.saveLongPushData.
 */
public class LongPushService extends Service {
    public static final String TAG = "LongPushService";

    public static void invoke(Context context, String from) {
        Log.d(TAG, "invoke from " + from);
        // ContextCompat starts it as a foreground service from Android O on, and with plain
        // startService before that.
        ContextCompat.startForegroundService(context, new Intent(context, LongPushService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on every start, so calling invoke again after a switch changes applies the new
        // state.
        if (LongPushUtils.isOpenLongToolsPush(this)) {
            LongPushRenderManager.createLongPushNotification(this);
        } else {
            LongPushUtils.cancelLongPushToolsNotification(this);
        }
        if (LongPushUtils.isOpenLongNewsPush(this)) {
            refreshNewsNotification();
        } else {
            LongPushUtils.cancelLongPushNewsNotification(this);
            LongPushUtils.cancelOppoLongPushNewsNotification(this);
        }
        // START_STICKY asks the system to recreate the service after it is killed, which reruns
        // these checks; the intent may then be null, and this method never reads it.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void refreshNewsNotification() {
        // Asks for page 1 in the "down" direction for channel -1 without video; these values are
        // passed to the repository as they are.
        FeedsRequestParams requestParams = new FeedsRequestParams.Builder()
                .suffixUrl(Config.SERVER_URLS.FEEDS_ITEMS_URL.suffix)
                .baseUrl(Config.SERVER_URLS.FEEDS_ITEMS_URL.baseUrl)
                .channel(-1)
                .action("down")
                .pageNo(1)
                .noVideo(true)
                .build();
        FeedsItemRepository.getInstance().getFeedsList(requestParams, new FeedsItemDataSource.GetFeedsListCallback() {
            // The pre-loaded result is ignored; only the loaded result below updates the card.
            @Override
            public void onPreChannelListUnitsLoaded(FeedsListResult feedsListResult) {
            }

            @Override
            public void onChannelListUnitsLoaded(FeedsListResult feedsListResult) {
                List<FeedsListItemBean> newsData = new ArrayList<>();
                if (feedsListResult.getData() != null) {
                    for (FeedsListItemBean bean : feedsListResult.getData()) {
                        // Only items whose type is "news" are kept; the constant is the receiver,
                        // so a null type is simply skipped.
                        if ("news".equals(bean.getType())) {
                            newsData.add(bean);
                        }
                    }
                }
                // An empty result does not overwrite the saved list, so the previous news stays on
                // the card.
                if (!newsData.isEmpty()) {
                    LongPushUtils.saveLongPushData(LongPushService.this, newsData);
                }
                // Runs when the load returns, which may be well after onStartCommand has finished.
                showNewsNotification();
            }

            @Override
            public void onDataNotAvailable() {
                // The last saved news, if any, is shown.
                showNewsNotification();
            }
        });
    }

    private void showNewsNotification() {
        // The switch may have been turned off while the list was loading.
        if (!LongPushUtils.isOpenLongNewsPush(this)) {
            return;
        }
        // Only the first item of the saved list is shown.
        List<FeedsListItemBean> newsList = LongPushUtils.getLongPushList(this);
        if (newsList == null || newsList.isEmpty()) {
            return;
        }
        // The card built here uses the OPPO-specific notification id; other devices use the
        // ongoing news card.
        if (RomUtil.isOPPO()) {
            LongPushRenderManager.createOppoLongPushNotification(this, newsList.get(0));
        } else {
            LongPushRenderManager.createLongPushNotificationNews(this, newsList.get(0));
        }
    }
}
