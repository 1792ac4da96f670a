/*
 * Drives MainActivity under Robolectric against the in-test backend and checks what is laid over
 * the bottom tab bar as the guest's coin balance, saved unlock flags and bus messages change. Each
 * test logs a guest in with a chosen balance through the MainScreenTest helpers and starts or
 * launches the main screen. It then changes state on the server, in preferences or on LiveDataBus,
 * and waits with awaitServer or passTime before asserting. Badges are found by view id, the
 * diamond hint badge is counted by catching the bitmaps the tab draws, and the shake is sampled
 * while the main looper clock is advanced.
 */
package com.renrimex.blockchain.main;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.qknode.apps.R;
import com.renrimex.blockchain.MainActivity;
import com.renrimex.blockchain.MainScreenTest;
import com.renrimex.blockchain.guideHelper.DiamondNewUserGuideHelper;
import com.renrimex.blockchain.systemtesting.LiveDataBus;
import com.renrimex.blockchain.usercenter.UserCenterViewModel;
import com.renrimex.common.tools.sp.SharedPreferenceUtil;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What MainActivity lays over its tab bar: the lock badges, the diamond hint badge, the unlock
 * guide and the new user's diamond guide.
 */
public class MainTabHelpersTest extends MainScreenTest {

    @Test
    public void lockBadgesFollowTheWallet() {
        // With 5000 coins both tabs show the lock drawable. After raising the balance to 9000 only
        // the health badge swaps to the unlock drawable, so the health limit lies above 5000 and
        // at or below 9000, while the diamond tab stays locked.
        BackendServer.User user = loginGuest(5000);
        MainActivity activity = startMain();
        assertEquals(R.drawable.icon_tab_lock, badgeImage(activity, R.id.tag_bottom_anim_health_badge));
        assertEquals(R.drawable.icon_tab_lock, badgeImage(activity, R.id.tag_bottom_anim_diamond_badge));

        user.coin = 9000;
        // The view model sees the new balance only after a wallet refresh, and awaitServer lets
        // the reply land before the badge drawables are read.
        UserCenterViewModel.getInstance(activity.getApplication()).refreshUserWalletInfo();
        awaitServer();
        assertEquals(R.drawable.icon_tab_unlock, badgeImage(activity, R.id.tag_bottom_anim_health_badge));
        assertEquals(R.drawable.icon_tab_lock, badgeImage(activity, R.id.tag_bottom_anim_diamond_badge));

        // unlocking the health tab takes its badge away
        shownPage(openTab(activity, "17")).getView().findViewById(R.id.iv_lock).performClick();
        // The lock click goes through the server, so it must be awaited before the health badge is
        // expected gone while the diamond badge remains.
        awaitServer();
        assertNull(activity.findViewById(R.id.tag_bottom_anim_health_badge));
        assertNotNull(activity.findViewById(R.id.tag_bottom_anim_diamond_badge));
    }

    @Test
    public void unlockBadgeShakesOnlyWhileTheScreenIsShown() {
        BackendServer.User user = loginGuest(9000);
        ActivityController<MainActivity> controller = launchMain(null);
        View healthBadge = controller.get().findViewById(R.id.tag_bottom_anim_health_badge);
        // The balance is raised after launch, so the refresh and its badge change arrive while the
        // activity is resumed.
        user.coin = 9500;
        UserCenterViewModel.getInstance(controller.get().getApplication()).refreshUserWalletInfo();
        awaitServer();
        // animation frames come with the clock only, so a shake is seen while it runs
        ShadowChoreographer.setPaused(true);
        // Some rotation must be seen within 31 seconds of 100 ms steps. After pause, not a single
        // rotated sample may appear across 61 seconds.
        assertTrue(turnsWithin(healthBadge, 31000));
        controller.pause();
        assertFalse(turnsWithin(healthBadge, 61000));
    }

    @Test
    public void diamondHintBadgeComesWithTheDiamondUnlock() {
        // At 100 coins both tabs stay locked, so the hint badge depends only on the value posted
        // on unlock_guide: 8000 draws nothing and 20000 draws one bitmap.
        loginGuest(100);
        MainActivity activity = startMain();
        View diamondTab = activity.getBottomTabView("32");
        assertEquals(0, badgesDrawn(diamondTab));
        LiveDataBus.get().with("unlock_guide").setValue(8000);
        assertEquals(0, badgesDrawn(diamondTab));
        LiveDataBus.get().with("unlock_guide").setValue(20000);
        assertEquals(1, badgesDrawn(diamondTab));

        // once unlocked, the next start shows the badge and no lock badge on the tab
        SharedPreferenceUtil.putBoolean(activity, "diamond_lock", true);
        // The fresh activity must pick up the saved flag. It draws the hint badge with no bus
        // message and has no diamond lock badge, while the health lock badge stays.
        MainActivity next = startMain();
        assertEquals(1, badgesDrawn(next.getBottomTabView("32")));
        assertNull(next.findViewById(R.id.tag_bottom_anim_diamond_badge));
        assertNotNull(next.findViewById(R.id.tag_bottom_anim_health_badge));
    }

    @Test
    public void aMainScreenStartedAfterTheTabConfigChangedShowsTheNewTabs() {
        loginGuest(100);
        // The first main screen is run through to destroy, so the next startMain builds its tab
        // bar again from the edited seed.
        launchMain(null).pause().stop().destroy();
        JsonArray tabs = server.seed().getAsJsonObject("tabConfig").getAsJsonArray("bottomTabs");
        // The seed's tab array is edited in place. The deep copy keeps the first order, both for
        // the reversal and for the restore in finally, so later reads of the seed see the tabs as
        // they were.
        JsonArray firstTabs = tabs.deepCopy();
        try {
            // the server's tabs in the other order
            for (int i = 0; i < tabs.size(); i++) {
                // Reading from the copy matters, because swapping inside tabs would overwrite
                // entries before they are read. With tabs A B C, index 0 gets C, 1 gets B and 2
                // gets A.
                tabs.set(i, firstTabs.get(tabs.size() - 1 - i));
            }
            MainActivity next = startMain();
            for (int i = 0; i < tabs.size(); i++) {
                String code = tabs.get(i).getAsJsonObject().get("code").getAsString();
                // Each tab code must sit at the child index equal to its position in the reversed
                // array.
                assertEquals(i, next.getBottomNavigationView().indexOfChild(next.getBottomTabView(code)));
            }
            // After reordering, the hint badge must still land on the tab whose code is 32.
            LiveDataBus.get().with("unlock_guide").setValue(20000);
            assertEquals(1, badgesDrawn(next.getBottomTabView("32")));
        } finally {
            for (int i = 0; i < tabs.size(); i++) {
                tabs.set(i, firstTabs.get(i));
            }
        }
    }

    @Test
    public void unlockGuidePointsAtTheLockedTabTheCoinsOpen() {
        // With 20000 coins only the diamond guide shows while that tab is still locked. Once
        // diamond_lock is saved, a pause and resume moves the guide to the health tab.
        loginGuest(20000);
        ActivityController<MainActivity> controller = launchMain(null);
        MainActivity activity = controller.get();
        assertNotNull(activity.findViewById(R.id.guide_unlock_diamond));
        assertNull(activity.findViewById(R.id.guide_unlock_health));

        // the diamond tab unlocked: its guide goes, the health tab's comes
        SharedPreferenceUtil.putBoolean(activity, "diamond_lock", true);
        // The resume makes the activity check the guides again, and awaitServer lets any request
        // it sends finish before the lookups.
        controller.pause().resume();
        awaitServer();
        assertNull(activity.findViewById(R.id.guide_unlock_diamond));
        assertNotNull(activity.findViewById(R.id.guide_unlock_health));
    }

    @Test
    public void unlockGuideFliesItsCentreOntoTheTabsTopCentre() {
        BackendServer.User user = loginGuest(100);
        MainActivity activity = startMain();
        user.coin = 20000;
        UserCenterViewModel.getInstance(activity.getApplication()).refreshUserWalletInfo();
        // The clock is moved on 1100 ms so the guide's flight is over before its final translation
        // is read.
        passTime(1100);
        View guide = activity.findViewById(R.id.guide_unlock_diamond);
        View tab = activity.getBottomTabView("32");
        int[] tabAt = new int[2];
        tab.getLocationInWindow(tabAt);
        // The expected X is the tab's left in the window plus half its width less 250. A tab at
        // 540 that is 180 wide gives 540 + 90 − 250 = 380. Y is the tab's top less 250, and both
        // may be off by one pixel.
        assertEquals(tabAt[0] + tab.getWidth() / 2 - 250, guide.getTranslationX(), 1f);
        assertEquals(tabAt[1] - 250, guide.getTranslationY(), 1f);
    }

    @Test
    public void noUnlockGuideToTheCurrentTabOrBelowTheLimits() {
        loginGuest(20000);
        // The deep link with tid=32 opens on the diamond tab. No guide points at the tab already
        // shown, but the health guide still appears.
        MainActivity onDiamondTab = launchMain(new Intent(Intent.ACTION_VIEW, Uri.parse("app://main?tid=32"))).get();
        assertEquals("32", onDiamondTab.getCurrentBottomItem().getCode());
        assertNull(onDiamondTab.findViewById(R.id.guide_unlock_diamond));
        assertNotNull(onDiamondTab.findViewById(R.id.guide_unlock_health));

        // A new login with 7999 coins and a new main screen shows neither guide, so 7999 is below
        // both limits.
        loginGuest(7999);
        MainActivity activity = startMain();
        assertNull(activity.findViewById(R.id.guide_unlock_diamond));
        assertNull(activity.findViewById(R.id.guide_unlock_health));
    }

    @Test
    public void newUserDiamondGuideShowsOnceOnTheDiamondTab() throws Exception {
        // a new process: the helper is not made yet
        Field instance = DiamondNewUserGuideHelper.class.getDeclaredField("instance");
        // setAccessible lets the test write the field whatever its access, and passing null as the
        // target works because the field is static.
        instance.setAccessible(true);
        instance.set(null, null);
        loginGuest(100);
        MainActivity activity = startMain();
        // A guide message for tab 32 while another tab is shown adds nothing, since R.id.con is
        // still absent.
        LiveDataBus.get().with("tab_new_user_guide", String.class).setValue("32");
        assertNull(activity.findViewById(R.id.con));

        openTab(activity, "32");
        LiveDataBus.get().with("tab_new_user_guide", String.class).setValue("32");
        // After switching to the diamond tab the same message adds the overlay. Its root is taken
        // as the backdrop's parent so its removal can be checked later.
        View backdrop = activity.findViewById(R.id.con);
        View guide = (View) backdrop.getParent();
        // tv_next moves to the second step, whose text is checked. The first backdrop tap hides
        // rl, and the second removes the whole guide and stores new_user_diamond_guide as false.
        guide.findViewById(R.id.tv_next).performClick();
        assertEquals("最努力的人最富有！\n马上去赚取人生第一桶钻石吧~",
                ((TextView) guide.findViewById(R.id.tv_des)).getText().toString());
        backdrop.performClick();
        assertEquals(View.GONE, guide.findViewById(R.id.rl).getVisibility());
        backdrop.performClick();
        assertNull(guide.getParent());
        // Reading with a default of true means this passes only if false was actually written.
        assertFalse(SharedPreferenceUtil.getBoolean(activity, "new_user_diamond_guide", true));
        LiveDataBus.get().with("tab_new_user_guide", String.class).setValue("32");
        assertNull(activity.findViewById(R.id.con));
    }

    /**
     * Whether the view is seen turned at some moment of this time.
     */
    private static boolean turnsWithin(View view, long millis) {
        boolean turned = false;
        // Rotation is sampled once per 100 ms step of the main looper, and turned stays true once
        // any sample is non-zero.
        for (long time = 0; time < millis; time += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            turned |= view.getRotation() != 0f;
        }
        return turned;
    }

    private static int badgeImage(Activity activity, int badgeId) {
        // The search runs from the decor view, so badges attached outside the content view are
        // found too. The null check makes a missing badge fail clearly.
        ImageView badge = activity.getWindow().getDecorView().findViewById(badgeId);
        assertNotNull(badge);
        // Robolectric's shadow records the resource id a drawable was made from, so drawables are
        // compared by id.
        return shadowOf(badge.getDrawable()).getCreatedFromResId();
    }

    /**
     * Bitmaps the tab draws over itself (its badge).
     */
    private static int badgesDrawn(View tab) {
        final List<Bitmap> drawn = new ArrayList<>();
        // The Canvas subclass records each call to this drawBitmap overload and does not paint it.
        // Bitmaps drawn through other overloads are not counted.
        tab.draw(new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
                drawn.add(bitmap);
            }
        });
        return drawn.size();
    }
}
