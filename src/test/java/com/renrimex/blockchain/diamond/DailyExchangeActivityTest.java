/*
 * Opens DailyExchangeActivity directly against the test server and checks its list. Position 0 is
 * a header with the coin balance, the daily exchange limit and a reward-video button. Every later
 * position is one row per shown withdraw app. Tests change the server's user fields before opening
 * the screen, then compare the screen with the seed. The seed's "apps.withdraw" array and its
 * "settings" values therefore drive every expected number and name.
 */
package com.renrimex.blockchain.diamond;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.qknode.apps.R;
import com.renrimex.blockchain.ServerTest;
import com.renrimex.blockchain.appstore.WallScreen;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * Nothing routes to the screen: it is started directly.
 */
public class DailyExchangeActivityTest extends ServerTest {

    @Test
    public void showsTheBalanceTheLimitAndTheExchangeApps() {
        BackendServer.User user = loginGuest();
        // Set before the screen opens, so the first load already reads a balance of 1234.
        user.coin = 1234;
        RecyclerView list = openExchange();

        RecyclerView.ViewHolder header = list.findViewHolderForAdapterPosition(0);
        assertEquals("1234", text(header.itemView, R.id.tv_daily_cash_coin));
        assertEquals("今日还可兑换" + exchangeLimit() + "次", text(header.itemView, R.id.tv_daily_cash_limit));
        List<String> apps = new ArrayList<>();
        for (JsonElement app : server.seed().getAsJsonObject("apps").getAsJsonArray("withdraw")) {
            // Seed entries marked placeHolder are not shown as rows, so they are left out of the
            // expected names.
            if (!app.getAsJsonObject().has("placeHolder")) {
                apps.add(app.getAsJsonObject().get("app_name").getAsString());
            }
        }
        assertEquals(apps, names(list));
    }

    @Test
    public void anExchangedAppLeavesTheListAndTheLimitDrops() {
        BackendServer.User user = loginGuest();
        RecyclerView list = openExchange();
        JsonObject app = server.seed().getAsJsonObject("apps").getAsJsonArray("withdraw").get(0).getAsJsonObject();

        // Position 1 is the first app row, the one built from withdraw[0].
        WallScreen.download(list.findViewHolderForAdapterPosition(1));

        assertFalse(names(list).contains(app.get("app_name").getAsString()));
        // Compared with zero tolerance: the user's amount must equal exactly the reward of the
        // exchanged app.
        assertEquals(app.get("reward").getAsDouble(), user.amount, 0);
        assertEquals("今日还可兑换" + (exchangeLimit() - 1) + "次",
                text(list.findViewHolderForAdapterPosition(0).itemView, R.id.tv_daily_cash_limit));
    }

    @Test
    public void rewardVideoButtonPlaysAVideoThatIsCredited() {
        BackendServer.User user = loginGuest();
        // the main screen below it registers the reward receiver and has the config
        startMain();
        RecyclerView list = openExchange();
        // Balance taken before the click. After the video is credited it must equal this value
        // plus the seed's rewardVideoCoin.
        long coins = user.coin;

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_daily_cash_reward_video).performClick();
        awaitServer();
        assertEquals(coins + server.seed().getAsJsonObject("settings").get("rewardVideoCoin").getAsInt(), user.coin);
    }

    @Test
    public void aRefreshWhileTheListLoadsShowsEachAppOnce() {
        loginGuest();
        RecyclerView list = openExchange();
        List<String> apps = names(list);
        View refresh = list.getRootView().findViewById(R.id.tv_refresh);
        // Two clicks before awaitServer: the second refresh starts while the first load is still
        // outstanding, and the list must still show each app once.
        refresh.performClick();
        refresh.performClick();
        awaitServer();
        assertEquals(apps, names(list));
    }

    private static RecyclerView openExchange() {
        // setup() runs the activity through to resume. awaitServer then lets the first list load
        // land before the list is read.
        DailyExchangeActivity activity = Robolectric.buildActivity(DailyExchangeActivity.class).setup().get();
        awaitServer();
        return activity.findViewById(R.id.rv_daily_cash_list);
    }

    private static int exchangeLimit() {
        return server.seed().getAsJsonObject("settings").get("exchangeDailyLimit").getAsInt();
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Starts at 1 to skip the header. Each row is read through WallScreen.boundRow rather than
        // findViewHolderForAdapterPosition.
        for (int i = 1; i < list.getAdapter().getItemCount(); i++) {
            names.add(text(WallScreen.boundRow(list, i).itemView, R.id.tv_item_app_store_list_name));
        }
        return names;
    }
}
