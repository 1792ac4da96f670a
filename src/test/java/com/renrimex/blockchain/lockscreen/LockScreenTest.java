/*
 * Drives the lock-screen feature through broadcasts and services. openLockScreen creates
 * QKNodeLockScreenService from the intent the application started it with and sends
 * ACTION_SCREEN_OFF. It then builds LockScreenContainerActivity from the intent the service
 * started and waits for the news request. The other tests cover several paths: which broadcast
 * actions launch the screen, the oppo path driven by the screen's interactive state, the cached
 * news list, the error path and swipe dismissal. They also cover LongPushService's notifications,
 * all read through the application's shadow.
 */
package com.renrimex.blockchain.lockscreen;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonArray;
import com.qknode.apps.R;
import com.renrimex.blockchain.ServerTest;
import com.renrimex.blockchain.detail.DetailActivity;
import com.renrimex.blockchain.lockscreen.container.LockScreenContainerActivity;
import com.renrimex.blockchain.model.source.CommonSource;
import com.renrimex.blockchain.widget.LockScreenSlideLayout;
import com.renrimex.common.tools.sp.SharedPreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import backend.FeedsApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The lock screen the screen-off broadcast opens, its news rows from the server, and the
 * long-push notifications.
 */
public class LockScreenTest extends ServerTest {

    /**
     * Taken fresh for each test; its shadow records the activities and services started from the
     * application context.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void screenOffOpensTheLockScreenWithTheTimeAndTheServersNews() {
        // Read before opening, so a clock that turns a minute during startup still matches one of
        // the two readings.
        String before = LockScreenUtils.getTime() + " " + LockScreenUtils.getDate();
        LockScreenContainerActivity activity = openLockScreen();

        View screen = activity.getWindow().getDecorView();
        String shown = text(screen, R.id.tv_lock_screen_time) + " " + text(screen, R.id.tv_lock_screen_date);
        // the clock may turn a minute while the page opens
        assertTrue(shown, shown.equals(before) || shown.equals(LockScreenUtils.getTime() + " " + LockScreenUtils.getDate()));
        // the server pages five news items; the lock screen keeps the first four
        JsonArray news = server.seed().getAsJsonArray("news");
        RecyclerView rows = activity.findViewById(R.id.recycler_view);
        // The child count is the number of rows laid out: four of the five served items.
        assertEquals(4, rows.getChildCount());
        for (int i = 0; i < 4; i++) {
            assertEquals(news.get(i).getAsJsonObject().get("title").getAsString(),
                    text(rows.getChildAt(i), R.id.tv_feeds_item_title));
        }
    }

    @Test
    public void tappingANewsRowOpensItsPageAndReportsTheRead() {
        loginGuest();
        LockScreenContainerActivity activity = openLockScreen();
        RecyclerView rows = activity.findViewById(R.id.recycler_view);

        // Row 1 is the second news item, which the server knows as "n2".
        rows.getChildAt(1).performClick();
        awaitServer();

        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), page.getComponent().getClassName());
        // the item's own query stays in its address
        String url = server.baseUrl() + "/h5/news/n2?from=lock&page=3";
        // The detail page receives the item's address in its "url" query parameter, with the
        // item's own query unchanged.
        assertEquals(url, page.getData().getQueryParameter("url"));
        // Opening a row also moves the lock screen's task to the back.
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        // the read mark and the item's click tracking url reached the server
        assertTrue(server.area(FeedsApi.class).readIds(CommonSource.getGuid()).contains("n2"));
        boolean clickPinged = false;
        for (Map<String, String> stat : server.stats()) {
            // OR-ing over all stats records whether any click entry named "n2".
            clickPinged |= "feeds_item_click".equals(stat.get("cType")) && "n2".equals(stat.get("newsId"));
        }
        assertTrue(clickPinged);
        // the page shows the item's url
        String shown = loadedUrl(Robolectric.buildActivity(DetailActivity.class, page).setup().get().getWindow().getDecorView());
        // Because the address already has a query, DetailActivity appends the guid with "&".
        assertTrue(shown, shown.startsWith(url + "&guid="));
    }

    @Test
    public void theNextLockScreenShowsTheNewsKeptFromTheLastOneAtOnce() {
        openLockScreen();
        // The first lock screen kept its four items through LockScreenUtils.
        assertEquals(4, LockScreenUtils.getLockScreenPushList(app).size());

        // Built with no awaitServer, so its four rows can only come from the kept list.
        LockScreenContainerActivity next = Robolectric.buildActivity(LockScreenContainerActivity.class).setup().get();
        assertEquals(4, ((RecyclerView) next.findViewById(R.id.recycler_view)).getChildCount());
    }

    @Test
    public void aRefusedNewsListClosesTheLockScreenWithAMessageAndKeepsTheSettings() {
        // a login the server does not know
        SharedPreferenceUtil.putString(app, "user_login_info", "{\"guid\":\"unknown-guid\",\"token\":\"t\"}");
        // Long news push is switched off beforehand; the error path must leave it off.
        LongPushUtils.setLongNewsPush(app, false);

        LockScreenContainerActivity activity = openLockScreen();
        // The toast text is compared verbatim.
        assertEquals("发生错误，请联系服务供应商", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertFalse(LongPushUtils.isOpenLongNewsPush(app));
    }

    @Test
    public void slidingTheLockScreenAwayFinishesIt() {
        LockScreenContainerActivity activity = openLockScreen();
        LockScreenSlideLayout page = activity.findViewById(R.id.ll_lock_screen_container);
        // A positive width shows layout has run, so the fractions of the width below are real
        // distances.
        int width = page.getWidth();
        assertTrue(width > 0);

        long now = SystemClock.uptimeMillis();
        // obtain takes down time, event time, action, x, y and meta state; the touch starts near
        // the left edge.
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 300, 0));
        // the first sideways move takes the touch from the list, the next one moves the page
        page.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, width / 4f, 305, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(now, now + 80, MotionEvent.ACTION_MOVE, width / 2f, 310, 0));
        // Released at half the width, with only 10 px of vertical drift, so the gesture counts as
        // a sideways slide.
        page.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, width / 2f, 310, 0));
        // One second of looper time lets the slide-out finish and the activity close.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertTrue(activity.isFinishing());
    }

    @Test
    public void onlyTheScreenActionsOpenTheLockScreenWhileTheSwitchIsOnAndNoCallIsActive() {
        // The service is created once; its receiver then handles every broadcast below.
        startLockScreenService();

        // screen on, and the service's own off action, open it too
        assertTrue(launchesOn(Intent.ACTION_SCREEN_ON));
        assertTrue(launchesOn("com.qknode.screen.off"));
        // unlocking does not
        assertFalse(launchesOn(Intent.ACTION_USER_PRESENT));
        // nor during a call
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertFalse(launchesOn(Intent.ACTION_SCREEN_OFF));
        // Back to idle, so the last check depends only on the switch.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_IDLE);
        // nor once the user turned the lock screen off
        LockScreenUtils.setLockScreen(app, false);
        assertFalse(launchesOn(Intent.ACTION_SCREEN_OFF));
    }

    @Test
    public void onOppoTheServiceWatchesTheScreenItselfExceptWhileTheLockScreenShows() {
        // The "oppo" brand puts the service on its own screen-watching path.
        ShadowBuild.setBrand("oppo");
        PowerManager power = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
        // The screen starts on, so the later change to off is what the service notices.
        shadowOf(power).setIsInteractive(true);
        Intent serviceIntent = startedService(QKNodeLockScreenService.class);
        QKNodeLockScreenService service = Robolectric.buildService(QKNodeLockScreenService.class, serviceIntent).create().get();
        // Connects bindService calls for this component to the binder of the service built here.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, QKNodeLockScreenService.class), service.onBind(serviceIntent));

        shadowOf(power).setIsInteractive(false);
        // One second of looper time lets the service notice the screen turning off and start the
        // lock screen.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        ActivityController<LockScreenContainerActivity> lockScreen =
                Robolectric.buildActivity(LockScreenContainerActivity.class, started).setup();
        // Runs the lock screen's posted startup work.
        ShadowLooper.idleMainLooper();

        // while it shows, the screen coming on opens nothing
        shadowOf(power).setIsInteractive(true);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Nothing was started while the lock screen showed.
        assertNull(shadowOf(app).getNextStartedActivity());
        // once it is gone, the service watches again
        lockScreen.destroy();
        shadowOf(power).setIsInteractive(false);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNotNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void turningALongPushSwitchOffTakesItsNotificationAway() {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // MyApplication started the service: both switches are on at first
        Intent started = startedService(LongPushService.class);
        ServiceController<LongPushService> controller = Robolectric.buildService(LongPushService.class, started);
        // startCommand with flags 0 and start id 1, as the system would deliver the first start.
        LongPushService service = controller.create().startCommand(0, 1).get();
        awaitServer();
        // The service runs in the foreground under the long-push notification.
        assertEquals(LongPushUtils.LONG_PUSH_NOTIFICATION_ID, shadowOf(service).getLastForegroundNotificationId());
        // The news notification's title is the first seeded news title.
        assertEquals(server.seed().getAsJsonArray("news").get(0).getAsJsonObject().get("title").getAsString(),
                shadowOf(shadowOf(notifications).getNotification(LongPushUtils.LONG_PUSH_NOTIFICATION_NEWS_ID))
                        .getContentTitle());

        LongPushUtils.setLongNewsPush(app, false);
        // Turning the news switch off cancels its notification at once.
        assertNull(shadowOf(notifications).getNotification(LongPushUtils.LONG_PUSH_NOTIFICATION_NEWS_ID));

        LongPushUtils.setLongToolsPush(app, false);
        startedService(LongPushService.class);
        // With both switches off, a second start command with start id 2 leaves a different
        // foreground notification, or none.
        controller.startCommand(0, 2);
        assertNotEquals(LongPushUtils.LONG_PUSH_NOTIFICATION_ID, shadowOf(service).getLastForegroundNotificationId());
    }

    /**
     * The screen turns off with the lock-screen service running: the activity it starts, set up.
     */
    private LockScreenContainerActivity openLockScreen() {
        startLockScreenService();
        // The screen-off broadcast reaches the receiver of the service created above.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(LockScreenContainerActivity.class.getName(), started.getComponent().getClassName());
        LockScreenContainerActivity activity = Robolectric.buildActivity(LockScreenContainerActivity.class, started)
                .setup().get();
        // Waits for the news request the activity makes on startup.
        awaitServer();
        return activity;
    }

    /**
     * Creates the lock-screen service as MyApplication started it.
     */
    private void startLockScreenService() {
        // Only created; no start command is delivered.
        Robolectric.buildService(QKNodeLockScreenService.class, startedService(QKNodeLockScreenService.class)).create();
    }

    private boolean launchesOn(String action) {
        // Cleared first, so a null result below means this one action started nothing.
        shadowOf(app).clearNextStartedActivities();
        app.sendBroadcast(new Intent(action));
        ShadowLooper.idleMainLooper();
        return shadowOf(app).getNextStartedActivity() != null;
    }
}
