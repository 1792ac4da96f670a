/*
 * Boots the app under Robolectric and checks the launcher screen against the test server's seed.
 * It checks the application class, a resumed MainActivity, one tab per seeded bottom tab with the
 * first one selected, and a visible page fragment for the current tab. It also prints a one-line
 * tab summary, with the selected title in brackets, followed by the page's class and URL.
 */
package com.renrimex.blockchain;

import com.renrimex.common.widget.tabbar.jptabbar.JPTabBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.arch.lifecycle.Lifecycle;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The start: the manifest's application, then the launcher activity with the server's tabs.
 * Run alone (see the README), it prints what the main screen holds.
 */
public class StartTest extends ServerTest {

    @Test
    public void startsMainActivityWithTheServersTabs() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // awaitServer() sits between setup() and the reads below, so every check sees the screen
        // after the server replies to what the start asked for.
        awaitServer();
        MainActivity activity = controller.get();
        assertEquals(Lifecycle.State.RESUMED, activity.getLifecycle().getCurrentState());

        JPTabBar tabBar = activity.getBottomNavigationView();
        StringBuilder screen = new StringBuilder("Main screen tabs:");
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            boolean selected = tabBar.getTabAtPosition(i).isSelected();
            // Each tab is a view group whose first TextView child is its title. For example, with
            // tabs A, B and C and the first selected, the line reads "Main screen tabs: [A] B C".
            screen.append(selected ? " [" : " ").append(findText(tabBar.getTabAtPosition(i)).getText())
                    .append(selected ? "]" : "");
        }
        // The page is found by the tag main_tab_ plus the current tab index, e.g. main_tab_0 at
        // start. If no fragment has that tag, getClass() below fails.
        Fragment page = activity.getSupportFragmentManager()
                .findFragmentByTag("main_tab_" + activity.getCurrentTabIndex());
        System.out.println(screen + "\nSelected page: " + page.getClass().getSimpleName() + " "
                + activity.getCurrentBottomItem().getUrl());
        // The tab count must equal the length of tabConfig.bottomTabs in the seed.
        assertEquals(server.seed().getAsJsonObject("tabConfig").getAsJsonArray("bottomTabs").size(),
                tabBar.getChildCount());
        assertTrue(tabBar.getTabAtPosition(0).isSelected());
        assertTrue(page.isVisible());
    }

    /**
     * Returns the first direct TextView child. Nested views are not searched, and a group without
     * one fails the test with an AssertionError.
     */
    private static TextView findText(android.view.ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof TextView) {
                return (TextView) group.getChildAt(i);
            }
        }
        throw new AssertionError("tab without title");
    }
}
