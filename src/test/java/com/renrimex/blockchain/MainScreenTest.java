/*
 * Base for tests of the main screen. On top of ServerTest's setup it clears app-wide state the
 * main screen reads. Its helpers tap bottom tabs, find the page a tab or controller shows, and
 * advance the paused main looper.
 */
package com.renrimex.blockchain;

import android.support.v4.app.Fragment;
import android.view.View;

import com.renrimex.blockchain.diamond.controller.AbstractControllerFragment;
import com.renrimex.blockchain.systemtesting.LiveDataBus;
import com.renrimex.blockchain.usercenter.UserCenterViewModel;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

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
        // These singletons outlive each test in the shared JVM. Clearing them keeps one test's
        // wallet or guide flags from reaching the next. JUnit runs this after ServerTest's
        // @Before.
        UserCenterViewModel.getInstance(RuntimeEnvironment.getApplication()).userWalletInfo.setValue(null);
        LiveDataBus.get().with("unlock_guide").setValue(null);
        LiveDataBus.get().with("tab_new_user_guide").setValue(null);
    }

    /**
     * Taps the bottom tab with this code and returns its page.
     */
    protected static Fragment openTab(MainActivity activity, String code) {
        View tab = activity.getBottomTabView(code);
        assertNotNull("no tab " + code, tab);
        tab.performClick();
        // Lets the requests started by the tap finish before the page is looked up.
        awaitServer();
        int index = activity.getBottomNavigationView().indexOfChild(tab);
        // Returns null if no fragment carries that tag.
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
        // Runs the main-looper tasks due within millis, then waits for requests those tasks
        // started.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        awaitServer();
    }
}
