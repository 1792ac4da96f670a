package com.renrimex.blockchain;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.renrimex.blockchain.diamond.controller.AbstractControllerFragment;
import com.renrimex.blockchain.model.source.CommonSource;
import com.renrimex.blockchain.systemtesting.LiveDataBus;
import com.renrimex.blockchain.usercenter.UserCenterViewModel;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen as the user meets it: a guest login through the app, MainActivity with the
 * server's tabs, taps on the bottom tabs.
 */
public abstract class MainScreenTest extends ServerTest {

    /**
     * As in a new process: no wallet read yet, nothing posted on the main screen's channels.
     */
    @Before
    public void freshAppState() {
        UserCenterViewModel.getInstance(RuntimeEnvironment.getApplication()).userWalletInfo.setValue(null);
        LiveDataBus.get().with("unlock_guide").setValue(null);
        LiveDataBus.get().with("tab_new_user_guide").setValue(null);
    }

    /**
     * Logs a new guest in through the app (the server gives him these coins); the wallet is read
     * as after any login. Returns his guid.
     */
    protected static String loginGuest(long coins) {
        server.setStartingCoins(coins);
        UserCenterViewModel.getInstance(RuntimeEnvironment.getApplication()).requestTouristLogin();
        awaitServer();
        String guid = CommonSource.getGuid();
        assertNotNull(server.userByGuid(guid));
        return guid;
    }

    protected static MainActivity startMain() {
        return launchMain(null).get();
    }

    /**
     * MainActivity started with this intent (null: as the launcher starts it), its tabs in.
     */
    protected static ActivityController<MainActivity> launchMain(Intent intent) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        awaitServer();
        return controller;
    }

    /**
     * Taps the bottom tab with this code and returns its page.
     */
    protected static Fragment openTab(MainActivity activity, String code) {
        View tab = activity.getBottomTabView(code);
        assertNotNull("no tab " + code, tab);
        tab.performClick();
        awaitServer();
        int index = activity.getBottomNavigationView().indexOfChild(tab);
        return activity.getSupportFragmentManager().findFragmentByTag("main_tab_" + index);
    }

    /**
     * The page a locked tab's controller shows now.
     */
    protected static Fragment shownPage(Fragment tabController) {
        return tabController.getChildFragmentManager().findFragmentByTag(AbstractControllerFragment.TAG);
    }

    /**
     * Lets animations of this length run to their end.
     */
    protected static void passTime(long millis) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        awaitServer();
    }
}
