/*
 * Checks the main screen's JPTabBar through a started MainActivity. Clicking tab 1 must select it,
 * make "32" the current bottom item, and show DiamondControllerFragment under tag main_tab_1 while
 * main_tab_0 is not visible. The badge test stores diamond_lock, starts the activity, and records
 * the bitmaps a tab draws onto an overriding Canvas to read the badge's position.
 */
package com.renrimex.common.widget.tabbar.jptabbar;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;

import com.renrimex.blockchain.MainActivity;
import com.renrimex.blockchain.ServerTest;
import com.renrimex.blockchain.diamond.controller.DiamondControllerFragment;
import com.renrimex.common.tools.sp.SharedPreferenceUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The main screen's tab bar, as MainActivity and the badge helpers in main/ use it.
 */
public class JPTabBarTest extends ServerTest {

    @Test
    public void tappingATabSelectsItAndShowsItsPage() {
        MainActivity activity = startMain();
        JPTabBar tabBar = activity.getBottomNavigationView();

        tabBar.getTabAtPosition(1).performClick();

        assertTrue(tabBar.getTabAtPosition(1).isSelected());
        assertFalse(tabBar.getTabAtPosition(0).isSelected());
        assertEquals("32", activity.getCurrentBottomItem().getCode());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("main_tab_1")
                instanceof DiamondControllerFragment);
        assertFalse(activity.getSupportFragmentManager().findFragmentByTag("main_tab_0").isVisible());
    }

    /**
     * An unlocked diamond tab (diamond_lock stored) gets the hint badge at its top right corner,
     * moved 6dp out past its edge (MainTabDiamondBadgeObserver); the other tabs get none.
     */
    @Test
    public void unlockedDiamondTabShowsTheHintBadgeAtItsTopRight() {
        // The flag is written before startMain, so it is already stored when the activity and its
        // tab bar are created.
        SharedPreferenceUtil.putBoolean(RuntimeEnvironment.getApplication(), "diamond_lock", true);
        JPTabBar tabBar = startMain().getBottomNavigationView();
        JPTabItem diamondTab = tabBar.getTabAtPosition(1);

        float[] badge = drawnBitmap(diamondTab);
        // The expected left edge is the tab width plus 6dp minus the badge width, so the badge's
        // right edge sits 6dp past the tab's. For example, at density 1 a 100px tab with a 20px
        // badge gives left 86. The 0.5 tolerance covers dp being cut to a whole pixel.
        assertEquals(diamondTab.getWidth() + dp(diamondTab, 6) - badge[2], badge[0], 0.5f);
        // The badge's top is expected 4dp below the tab's top.
        assertEquals(dp(diamondTab, 4), badge[1], 0.5f);
        // Tab 0 draws no bitmap at all, so drawnBitmap returns null for it.
        assertNull(drawnBitmap(tabBar.getTabAtPosition(0)));
    }

    /**
     * The cast truncates, so 6dp at density 1.5 gives 9 and 4dp at density 1.75 gives 7.
     */
    private static int dp(View view, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                view.getResources().getDisplayMetrics());
    }

    /**
     * Left, top and width of the one bitmap the tab draws, or null when it draws none.
     */
    private static float[] drawnBitmap(JPTabItem tab) {
        final List<float[]> drawn = new ArrayList<>();
        // The canvas is backed by a bitmap the size of the tab so drawing has a real target. Only
        // the drawBitmap(Bitmap, float, float, Paint) overload is captured, so bitmaps drawn
        // through other overloads are not counted.
        tab.draw(new Canvas(Bitmap.createBitmap(tab.getWidth(), tab.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
                drawn.add(new float[]{left, top, bitmap.getWidth()});
            }
        });
        // Drawing more than one bitmap fails the test, since position and width are read from a
        // single bitmap.
        assertTrue(drawn.size() <= 1);
        return drawn.isEmpty() ? null : drawn.get(0);
    }
}
