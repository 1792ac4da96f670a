/*
 * Drives the app wall's list against the test server through WallScreen and checks what its rows
 * show. The cases are the first page and the next page after scrolling, TMSDK tasks placed at the
 * seed's placeholder, the welfare web row and the way back, a page arriving under welfare, a
 * finished download and its reward, and the loading view's error and retry paths. Rows are
 * compared as the strings rows() yields, with [top] for the header at position 0, so each expected
 * list gets that entry prepended. Expected names and counts always come from the server's seed.
 */
package com.renrimex.blockchain.appstore;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.qknode.apps.R;
import com.renrimex.blockchain.MainActivity;
import com.renrimex.blockchain.ServerTest;
import com.renrimex.blockchain.event.MessageEvent;
import com.renrimex.blockchain.model.source.CommonSource;
import com.renrimex.blockchain.widget.LoadingView;
import com.tencent.smtt.sdk.WebView;
import com.tmsdk.module.ad.StyleAdEntity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import backend.AppStoreApi;
import backend.BackendServer;

import static com.renrimex.blockchain.appstore.WallScreen.openWall;
import static com.renrimex.blockchain.appstore.WallScreen.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppStoreListFragmentTest extends ServerTest {

    @Test
    public void listsTheServersAppsAndTheNextPageLeavesOutTheFirst() {
        List<String> apps = wallApps();
        // pageSize bounds the first page. With 10 seeded apps and pageSize 4, the list first shows
        // [top] plus apps 0 to 3, then all ten after scrolling.
        int pageSize = server.seed().getAsJsonObject("settings").get("pageSize").getAsInt();

        RecyclerView list = openWall();
        // The sublist is copied because subList is a view onto apps, and apps is changed below
        // when the header is prepended.
        List<String> firstPage = new ArrayList<>(apps.subList(0, pageSize));
        firstPage.add(0, "[top]");
        assertEquals(firstPage, rows(list));

        scrollToEnd(list);
        apps.add(0, "[top]");
        // After the next page the list holds every seeded app once, in seed order, so the second
        // page adds only apps that were not on the first.
        assertEquals(apps, rows(list));
    }

    @Test
    public void taskPlaceholderBecomesTheTmsdkTasks() {
        JsonArray seed = wallSeed();
        int placeholder = 0;
        // Finds the first seed entry that has placeHolder. The loop has no bound, so a seed
        // without a placeholder ends in an IndexOutOfBoundsException.
        while (!seed.get(placeholder).getAsJsonObject().has("placeHolder")) {
            placeholder++;
        }
        JsonObject task = seed.get(placeholder).getAsJsonObject();
        // The number of offered tasks is pullTimes × pullNumber. For example, 2 and 3 give six
        // tasks, titled 任务0 to 任务5.
        int count = task.get("pullTimes").getAsInt() * task.get("pullNumber").getAsInt();
        List<String> tasks = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            StyleAdEntity ad = new StyleAdEntity();
            ad.mMainTitle = "任务" + i;
            ad.mPkgName = "com.example.task" + i;
            ad.mUniqueKey = "task" + i;
            // Every task downloads from the first seed entry's URL, made absolute by the server.
            ad.mDownloadUrl = server.absoluteUrl(seed.get(0).getAsJsonObject().get("url").getAsString());
            // All ads are offered before openWall(), so they are in place when the wall first
            // builds its list.
            com.tmsdk.module.ad.AdManager.offer(103, ad);
            tasks.add(ad.mMainTitle);
        }

        RecyclerView list = openWall();
        // the tasks stand where the placeholder stood, after the header
        assertEquals(tasks, rows(list).subList(1 + placeholder, 1 + placeholder + count));
        assertEquals(task.get("rewardDesc").getAsString(),
                text(WallScreen.boundRow(list, 1 + placeholder).itemView, R.id.tv_item_app_store_list_reward));

        // a task's download is reported to the server as a TMSDK install and leaves the list
        list.scrollToPosition(1 + placeholder);
        // Idling 100 ms lets the scroll lay out the row, so findViewHolderForAdapterPosition
        // returns a holder rather than null.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        WallScreen.download(list.findViewHolderForAdapterPosition(1 + placeholder));
        assertFalse(rows(list).contains(tasks.get(0)));
        // The report is read from the AppStoreApi area keyed by the device guid, and only the
        // first report is checked.
        Map<String, String> report = server.area(AppStoreApi.class).of(CommonSource.getGuid()).reports.get(0);
        assertEquals(Arrays.asList("tmsdk_install", "task0", "com.example.task0"),
                Arrays.asList(report.get("kind"), report.get("id"), report.get("package_name")));
    }

    @Test
    public void welfareTabShowsTheWebRowAndTheAppTabBringsTheListBack() {
        RecyclerView list = openWall();
        List<String> apps = rows(list);
        // This header holder is reused for the first two clicks while the list stays at the top.
        View header = list.findViewHolderForAdapterPosition(0).itemView;

        // the app tab while the apps show changes nothing
        header.findViewById(R.id.tv_app).performClick();
        assertEquals(apps, rows(list));

        header.findViewById(R.id.tv_welfare).performClick();
        // idleMainLooper runs the work posted by the tab switch before the rows are read.
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("[top]", "[welfare]"), rows(list));
        WebView web = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.web);
        // startsWith lets further query parameters follow the guid. The actual URL serves as the
        // assertion message.
        assertTrue(web.getUrl(), web.getUrl().startsWith(server.baseUrl() + "/h5/welfare?guid=" + CommonSource.getGuid()));
        // no app page is added under the welfare page
        scrollToEnd(list);
        // Two items means the header and the web row, even after the scroll.
        assertEquals(2, list.getAdapter().getItemCount());

        // The list is scrolled back and idled so position 0 is laid out again, and a fresh holder
        // is taken for the click.
        list.scrollToPosition(0);
        ShadowLooper.idleMainLooper();
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_app).performClick();
        assertEquals(apps, rows(list));
    }

    @Test
    public void aPageThatArrivesWhileWelfareShowsIsThereBackOnTheAppTab() {
        RecyclerView list = openWall();
        View header = list.findViewHolderForAdapterPosition(0).itemView;
        // the server holds the next page until the user has switched to welfare
        synchronized (server) {
            scrollToEnd(list);
            header.findViewById(R.id.tv_welfare).performClick();
        }
        awaitServer();
        // Only the header and the web row show, even though the next page has arrived.
        assertEquals(Arrays.asList("[top]", "[welfare]"), rows(list));

        header.findViewById(R.id.tv_app).performClick();
        List<String> apps = wallApps();
        apps.add(0, "[top]");
        // Back on the app tab the list holds every seeded app, so the page received under welfare
        // was kept.
        assertEquals(apps, rows(list));
    }

    @Test
    public void finishedDownloadUpdatesTheRowAndTheServerRewardsIt() {
        RecyclerView list = openWall();
        BackendServer.User user = server.userByGuid(CommonSource.getGuid());
        JsonObject app = wallSeed().get(0).getAsJsonObject();
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(1);
        assertEquals(app.get("app_name").getAsString(), text(row.itemView, R.id.tv_item_app_store_list_name));

        // The watcher is registered only around download(), so it records just the events that
        // download raises.
        RowWatcher watcher = new RowWatcher(list);
        EventBus.getDefault().register(watcher);
        WallScreen.download(row);
        EventBus.getDefault().unregister(watcher);
        // downloading (31) and downloaded (32): the row showed it
        assertEquals(Arrays.asList("下载中", "下载中"), watcher.shown);
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), app.get("package_name").getAsString() + ".apk").isFile());

        // rewarded (33): the row leaves the list
        assertFalse(rows(list).contains(app.get("app_name").getAsString()));
        // The delta is 0, so user.amount must equal the seeded reward exactly.
        assertEquals(app.get("reward").getAsDouble(), user.amount, 0);
    }

    @Test
    public void failedPageShowsTheErrorAndRetryLoadsIt() {
        // hosted directly for a user who is not logged in: the server refuses the list
        MainActivity activity = startMain();
        // commitNow adds the fragment straight to main_container, so its view exists before
        // awaitServer().
        AppStoreListFragment wall = new AppStoreListFragment();
        activity.getSupportFragmentManager().beginTransaction().add(R.id.main_container, wall).commitNow();
        awaitServer();
        LoadingView loading = wall.getView().findViewById(R.id.loadingView);
        // Child 1 of the LoadingView is read as its error view, and the test depends on that child
        // order.
        View error = loading.getChildAt(1);
        RecyclerView list = wall.getView().findViewById(R.id.recyclerView_app_store_list);
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(Arrays.asList("[top]"), rows(list));

        // loginGuest() comes before the retry click, so the retried request goes out for a
        // logged-in user.
        loginGuest();
        error.performClick();
        awaitServer();
        assertEquals(View.GONE, loading.getVisibility());
        assertTrue(rows(list).size() > 1);
    }

    @Test
    public void aRetryAfterTheLoadingTimedOutListsThePageOnce() {
        loginGuest();
        MainActivity activity = startMain();
        AppStoreListFragment wall = new AppStoreListFragment();
        // the server holds the first page past the loading's 20 s, and the user retries
        synchronized (server) {
            activity.getSupportFragmentManager().beginTransaction().add(R.id.main_container, wall).commitNow();
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
            LoadingView loading = wall.getView().findViewById(R.id.loadingView);
            assertEquals(View.VISIBLE, loading.getChildAt(1).getVisibility());
            loading.getChildAt(1).performClick();
        }
        awaitServer();
        RecyclerView list = wall.getView().findViewById(R.id.recyclerView_app_store_list);
        int pageSize = server.seed().getAsJsonObject("settings").get("pageSize").getAsInt();
        List<String> firstPage = new ArrayList<>(wallApps().subList(0, pageSize));
        firstPage.add(0, "[top]");
        // Exactly one first page follows the header, so the late reply and the retry's reply do
        // not both add rows.
        assertEquals(firstPage, rows(list));
    }

    /**
     * What the first app row shows after each download event has reached the wall.
     */
    public static class RowWatcher {
        final RecyclerView list;
        /**
         * Holds, in event order, the download button text of row 1 as bound at each event of type
         * 31 or 32.
         */
        final List<String> shown = new ArrayList<>();

        RowWatcher(RecyclerView list) {
            this.list = list;
        }

        @Subscribe
        public void onEvent(MessageEvent event) {
            if (event.getEventType() == 31 || event.getEventType() == 32) {
                // The row is bound afresh through boundRow, so the text reflects the adapter's
                // data at that event rather than a laid-out view.
                shown.add(text(WallScreen.boundRow(list, 1).itemView, R.id.tv_item_app_store_list_download));
            }
        }
    }

    /**
     * The wall's app names in the seed's order, task placeholders left out.
     */
    private static List<String> wallApps() {
        List<String> apps = new ArrayList<>();
        for (JsonElement app : wallSeed()) {
            // Entries with placeHolder are skipped because they mark where tasks go, not apps.
            if (!app.getAsJsonObject().has("placeHolder")) {
                apps.add(app.getAsJsonObject().get("app_name").getAsString());
            }
        }
        return apps;
    }

    private static JsonArray wallSeed() {
        // Reads apps.intwall from the seed on every call.
        return server.seed().getAsJsonObject("apps").getAsJsonArray("intwall");
    }

    /**
     * A fling to the list's end, as a user pages on.
     */
    private static void scrollToEnd(RecyclerView list) {
        // Scrolls to the last adapter position, idles the main looper 2 s so the smooth scroll
        // completes, then waits on the server for the page it asked for.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        awaitServer();
    }
}
