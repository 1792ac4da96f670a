/*
 * Runs the main screen's locked tabs end to end. Tab "32" holds the diamond pages and tab "17" the
 * health pages, each opened with openTab and read with shownPage. A tab shows its block page with
 * "coins/limit" text until the lock icon is tapped with enough coins. Then the unlock flag is
 * written to shared preferences and an UnLockAnimFragment shows for about a second. An
 * "unlock_guide" event carrying the limit goes out on LiveDataBus, and the data page takes the
 * animation's place. Below the limit the tap stores false and expands the tips instead.
 */
package com.renrimex.blockchain.diamond;

import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.qknode.apps.R;
import com.renrimex.blockchain.MainActivity;
import com.renrimex.blockchain.MainScreenTest;
import com.renrimex.blockchain.appstore.AppStoreListFragment;
import com.renrimex.blockchain.diamond.block.DiamondBlockFragment;
import com.renrimex.blockchain.diamond.block.HealthBlockFragment;
import com.renrimex.blockchain.diamond.block.UnLockAnimFragment;
import com.renrimex.blockchain.diamond.data.DiamondDataFragment;
import com.renrimex.blockchain.diamond.data.HealthDataFragment;
import com.renrimex.blockchain.systemtesting.LiveDataBus;
import com.renrimex.blockchain.usercenter.UserLoginActivity;
import com.renrimex.blockchain.web.WebActivity;
import com.renrimex.common.tools.sp.SharedPreferenceUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The diamond (20000 coins) and health (8000 coins) tabs: locked page, unlock, animation, data page.
 */
public class LockedTabsTest extends MainScreenTest {

    @Test
    public void diamondTabStaysLockedBelowTwentyThousandCoins() {
        // One coin short of the 20000 diamond limit.
        loginGuest(19999);
        MainActivity activity = startMain();

        Fragment page = shownPage(openTab(activity, "32"));
        assertTrue(page instanceof DiamondBlockFragment);
        assertEquals("19999金币/20000金币", text(page.getView(), R.id.tv_des));

        List<Integer> unlocks = observeUnlocks(activity);
        page.getView().findViewById(R.id.iv_lock).performClick();
        awaitServer();
        // Read with a default of true, so false proves that the tap wrote false.
        assertFalse(SharedPreferenceUtil.getBoolean(activity, "diamond_lock", true));
        // No unlock event goes out below the limit.
        assertTrue(unlocks.isEmpty());
        assertTrue(shownPage(openTab(activity, "32")) instanceof DiamondBlockFragment);

        // the tips it showed take the user to the first tab, to earn coins
        View tips = page.getView().findViewById(R.id.rl_tips);
        // A Y scale of 1 means the tips view is fully expanded after the tap.
        assertEquals(1f, tips.getScaleY(), 0f);
        tips.performClick();
        awaitServer();
        // Index 0 is the first tab, where the tips send the user.
        assertEquals(0, activity.getCurrentTabIndex());
    }

    @Test
    public void diamondTabUnlocksAtTwentyThousandCoinsAndShowsTheWallet() {
        // The amount of 35 is what the data page shows as diamonds.
        loginGuest(20000).amount = 35;
        MainActivity activity = startMain();
        Fragment tab = openTab(activity, "32");
        // Observed before the tap, so the event the unlock posts is caught.
        List<Integer> unlocks = observeUnlocks(activity);

        shownPage(tab).getView().findViewById(R.id.iv_lock).performClick();
        // Runs the tab's child transactions so the animation page is in place before it is
        // checked.
        tab.getChildFragmentManager().executePendingTransactions();
        assertTrue(shownPage(tab) instanceof UnLockAnimFragment);
        assertTrue(SharedPreferenceUtil.getBoolean(activity, "diamond_lock", false));

        // 1100 ms is past the animation. By then the unlock event has gone out and the data page
        // has replaced the animation.
        passTime(1100);
        assertEquals(20000, (int) unlocks.get(0));
        Fragment page = shownPage(tab);
        assertTrue(page instanceof DiamondDataFragment);
        assertEquals("20000", text(page.getView(), R.id.tv_coin));
        assertEquals("35", text(page.getView(), R.id.tv_diamond));
    }

    @Test
    public void lockedPageAsksTheServerForCoinsTheWalletDoesNotShowYet() {
        BackendServer.User user = loginGuest(19000);
        MainActivity activity = startMain();
        openTab(activity, "32");
        // The server balance rises while the diamond tab is not showing. Leaving for tab "1" and
        // coming back makes the locked page ask again. The text caps the coins at the limit: 26000
        // shows as "20000金币/20000金币".
        user.coin = 26000;
        openTab(activity, "1");

        Fragment tab = openTab(activity, "32");
        Fragment page = shownPage(tab);
        assertEquals("20000金币/20000金币", text(page.getView(), R.id.tv_des));
        page.getView().findViewById(R.id.iv_lock).performClick();
        tab.getChildFragmentManager().executePendingTransactions();
        assertTrue(shownPage(tab) instanceof UnLockAnimFragment);
        // delivers the unlock's post before the test ends (a post left pending blocks later ones)
        awaitServer();
    }

    @Test
    public void unlockedDiamondTabOpensOnItsDataPageWithWithdrawAndSubTabs() {
        loginGuest(30000);
        // Flag preset so the tab opens straight on its data page.
        SharedPreferenceUtil.putBoolean(RuntimeEnvironment.getApplication(), "diamond_lock", true);
        MainActivity activity = startMain();
        Fragment page = shownPage(openTab(activity, "32"));
        assertTrue(page instanceof DiamondDataFragment);

        ViewPager pager = page.getView().findViewById(R.id.view_pager);
        // The first sub-page is the app store list.
        assertTrue(subPage(page, pager) instanceof AppStoreListFragment);
        page.getView().findViewById(R.id.rb_earn).performClick();
        awaitServer();
        assertEquals(1, pager.getCurrentItem());
        // The "earn" button moves the pager to item 1, whose web page loads the mission address
        // with fromnative=native.
        assertTrue(loadedUrl(subPage(page, pager).getView()).startsWith("http://mission.example/home?fromnative=native"));
        page.getView().findViewById(R.id.rb_game).performClick();
        awaitServer();
        assertTrue(loadedUrl(subPage(page, pager).getView()).startsWith("http://games.example/center?fromnative=native"));
        // back on the tab, the page on screen hears of it
        openTab(activity, "1");
        openTab(activity, "32");
        // After leaving and returning to the tab, the last URL the visible web page loaded is the
        // JavaScript visibility call.
        assertEquals("javascript:notifyWebVisibleChange(true)", loadedUrl(subPage(page, pager).getView()));

        page.getView().findViewById(R.id.tv_withdraw_deposit).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // Withdraw opens WebActivity, carrying the server's withdraw page in the "url" query
        // parameter.
        assertEquals(server.baseUrl() + "/h5/withdraw", web.getData().getQueryParameter("url"));
    }

    @Test
    public void healthTabUnlocksAtEightThousandCoinsAndLoadsItsPage() {
        loginGuest(8000);
        MainActivity activity = startMain();
        Fragment tab = openTab(activity, "17");
        Fragment page = shownPage(tab);
        assertTrue(page instanceof HealthBlockFragment);
        assertEquals("8000金币/8000金币", text(page.getView(), R.id.tv_des));
        // Observed after the block page is showing and before the tap, so only this unlock is
        // recorded.
        List<Integer> unlocks = observeUnlocks(activity);

        page.getView().findViewById(R.id.iv_lock).performClick();
        passTime(1100);
        // The health tab writes its own "health_lock" flag.
        assertTrue(SharedPreferenceUtil.getBoolean(activity, "health_lock", false));
        assertEquals(8000, (int) unlocks.get(0));
        page = shownPage(tab);
        assertTrue(page instanceof HealthDataFragment);
        String url = loadedUrl(page.getView());
        // The URL doubles as the failure message.
        assertTrue(url, url.startsWith(server.baseUrl() + "/h5/health"));
    }

    @Test
    public void loggedOutTheTipsOpenLogin() {
        // a flag left from an earlier login does not unlock the tab
        SharedPreferenceUtil.putBoolean(RuntimeEnvironment.getApplication(), "diamond_lock", true);
        MainActivity activity = startMain();
        Fragment page = shownPage(openTab(activity, "32"));
        assertEquals("0金币/20000金币", text(page.getView(), R.id.tv_des));
        // Opened while logged out, the tab rewrote the stale flag to false.
        assertFalse(SharedPreferenceUtil.getBoolean(activity, "diamond_lock", true));

        page.getView().findViewById(R.id.rl_tips).performClick();
        assertEquals(UserLoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static List<Integer> observeUnlocks(MainActivity activity) {
        final List<Integer> unlocks = new ArrayList<>();
        // The activity is the lifecycle owner, so events reach the list only while the activity is
        // active.
        LiveDataBus.get().with("unlock_guide", Integer.class).observe(activity, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer limit) {
                unlocks.add(limit);
            }
        });
        // LiveData hands its last value to a new active observer. Anything posted earlier is
        // dropped here, so only later unlocks count.
        unlocks.clear();
        return unlocks;
    }

    private static Fragment subPage(Fragment dataPage, ViewPager pager) {
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>". The lookup
        // is null if that page was never created.
        return dataPage.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + pager.getId() + ":" + pager.getCurrentItem());
    }
}
