/*
 * Tests DiamondFragment and HealthFragment on their own, outside the main screen. Each one is
 * added to a bare FragmentActivity and then given setUserVisibleHint(true), the two steps a tab
 * host takes. The server and the looper are then drained. A tab shows coin progress until its lock
 * is tapped at its limit. It then drops the lock view for its content: a pager for diamond, a web
 * view for health. The diamond tab's open state lives in the "diamond_lock_is_open" preference, so
 * it outlives the fragment.
 */
package com.renrimex.blockchain.diamond.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.qknode.apps.R;
import com.renrimex.blockchain.ServerTest;
import com.renrimex.blockchain.appstore.AppStoreListFragment;
import com.renrimex.blockchain.apputils.Config;
import com.renrimex.blockchain.web.WebActivity;
import com.renrimex.common.tools.sp.SharedPreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The old lock tabs, hosted the way a tab host shows a page: added, then made visible.
 */
public class BaseLockFragmentTest extends ServerTest {

    @Test
    public void diamondTabAtTheLimitOpensItsLockAndShowsTheWall() {
        loginGuest(20000);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DiamondFragment diamond = show(host, new DiamondFragment());
        // At exactly the limit the text reads "20000金币/20000金币".
        assertEquals("20000金币/20000金币", text(diamond.getView(), R.id.tv_des));

        diamond.getView().findViewById(R.id.iv_lock).performClick();
        // Five seconds of looper time run the delayed steps of the unlock animation.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        awaitServer();
        // After unlocking, the lock view is no longer in the hierarchy.
        assertNull(diamond.getView().findViewById(R.id.iv_lock));
        ViewPager pager = diamond.getView().findViewById(R.id.view_pager);
        Fragment wall = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        assertTrue(wall instanceof AppStoreListFragment);
        RecyclerView apps = wall.getView().findViewById(R.id.recyclerView_app_store_list);
        assertTrue(apps.getAdapter().getItemCount() > 1);
        assertEquals("20000", text(diamond.getView(), R.id.tv_coin));

        diamond.getView().findViewById(R.id.tv_withdraw_deposit).performClick();
        Intent withdraw = shadowOf(host).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), withdraw.getComponent().getClassName());
        // The withdraw address comes from the Config constant here, not from the test server's
        // base URL.
        assertEquals(Config.SERVER_URLS.DOWNLOAD_TAB_WITHDRAWAL_H5.url, withdraw.getData().getQueryParameter("url"));

        // Once opened, the tab shows its content straight away.
        DiamondFragment again = show(Robolectric.buildActivity(FragmentActivity.class).setup().get(), new DiamondFragment());
        // A new fragment in a new activity opens unlocked, because the open state is read from
        // preferences.
        assertNull(again.getView().findViewById(R.id.iv_lock));
        assertNotNull(again.getView().findViewById(R.id.view_pager));
    }

    @Test
    public void eachTabUnlocksAtItsOwnLimit() {
        loginGuest(8000);
        DiamondFragment diamond = show(Robolectric.buildActivity(FragmentActivity.class).setup().get(), new DiamondFragment());
        // 8000 coins is below the diamond limit of 20000.
        assertEquals("8000金币/20000金币", text(diamond.getView(), R.id.tv_des));
        View tips = diamond.getView().findViewById(R.id.rl_tips);
        diamond.getView().findViewById(R.id.iv_lock).performClick();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // The tap below the limit expands the tips to full width, within 0.01.
        assertEquals(1f, tips.getScaleX(), 0.01f);
        assertNotNull(diamond.getView().findViewById(R.id.iv_lock));
        // The open flag stays false below the limit.
        assertFalse(SharedPreferenceUtil.getBoolean(RuntimeEnvironment.getApplication(), "diamond_lock_is_open", false));

        HealthFragment health = new HealthFragment();
        // The address is set before the fragment is shown, so the unlocked page has something to
        // load.
        health.setUrl(server.absoluteUrl("/h5/health"));
        show(Robolectric.buildActivity(FragmentActivity.class).setup().get(), health);
        assertEquals("8000金币/8000金币", text(health.getView(), R.id.tv_des));
        health.getView().findViewById(R.id.iv_lock).performClick();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // For health, 8000 coins is enough: the lock goes and the web view appears.
        assertNull(health.getView().findViewById(R.id.iv_lock));
        assertNotNull(health.getView().findViewById(R.id.web_view));
    }

    @Test
    public void aFailedCoinTotalShowsRetryWhichLoadsAgain() {
        // No user is logged in yet, so the coin fetch fails and the loading view shows its retry.
        DiamondFragment diamond = show(Robolectric.buildActivity(FragmentActivity.class).setup().get(), new DiamondFragment());
        ViewGroup loading = diamond.getView().findViewById(R.id.loadingView);
        // Child 1 of the loading view is the retry control.
        View retry = loading.getChildAt(1);
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(View.VISIBLE, retry.getVisibility());
        // The failure text is compared verbatim; it differs from the "coins金币/limit金币" form of a
        // good load.
        assertEquals("0/20000金币", text(diamond.getView(), R.id.tv_des));

        // The login comes after the failure, so the retry's new request succeeds.
        loginGuest(20000);
        retry.performClick();
        awaitServer();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals("20000金币/20000金币", text(diamond.getView(), R.id.tv_des));
    }

    @Test
    public void anOpenDiamondTabShownAgainHasItsThreePagesOnce() {
        // Preset as open, so the pager is built when the view is created.
        SharedPreferenceUtil.putBoolean(RuntimeEnvironment.getApplication(), "diamond_lock_is_open", true);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DiamondFragment diamond = show(host, new DiamondFragment());
        // Removing and re-adding the same instance creates its view again. The pager must still
        // report exactly three pages, with nothing added twice.
        host.getSupportFragmentManager().beginTransaction().remove(diamond).commitNow();
        show(host, diamond);
        ViewPager pager = diamond.getView().findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(pager.getChildCount() > 0);
    }

    private static <F extends BaseLockFragment> F show(FragmentActivity host, F fragment) {
        // commitNow, so the view exists before the visibility hint arrives.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.setUserVisibleHint(true);
        awaitServer();
        // After the responses, five seconds of looper time let the posted UI work and animations
        // run.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        return fragment;
    }
}
