/*
 * Runs the first-start guide: a fresh MainActivity sends the user to GuideActivity, a three-page
 * pager whose last page holds a lock screen checkbox and an open button. The checkbox writes three
 * flags to the lock_screen preferences at once. The open button starts QKNodeLockScreenService
 * only when the box is ticked, logs a TCAgent event, starts MainActivity and finishes the guide. A
 * saved guide version keeps later starts away from the guide. Results are read from the shadow
 * application's started activities and services, the preferences file and log lines under the
 * TCAgent tag.
 */
package com.renrimex.blockchain.splash.guide;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.qknode.apps.R;
import com.renrimex.blockchain.MainActivity;
import com.renrimex.blockchain.ServerTest;
import com.renrimex.blockchain.lockscreen.QKNodeLockScreenService;
import com.renrimex.blockchain.widget.indicator.CircleIndicator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GuideTest extends ServerTest {

    /**
     * One application object serves for reading started intents, started services and preferences.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void firstStartShowsGuideWhoseOpenButtonTurnsLockScreenOnAndLandsOnMain() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The first screen the application started is expected to be the guide.
        Intent guideIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), guideIntent.getComponent().getClassName());

        // The guide is built from the intent MainActivity actually sent, so whatever it carries
        // reaches the guide.
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();
        View lastPage = showLastPage(guide);
        // The box starts ticked.
        assertTrue(((CheckBox) lastPage.findViewById(R.id.cb_guide_lock_screen)).isChecked());
        // Services started during startup are cleared, so getNextStartedService returns the one
        // the open button starts.
        shadowOf(app).clearStartedServices();
        lastPage.findViewById(R.id.tv_guide_open).performClick();

        // The ticked box must store all three flags as true, and a default of false makes a
        // missing key fail.
        assertTrue(prefs().getBoolean("open_lock_screen", false));
        assertTrue(prefs().getBoolean("long_push_tools", false));
        assertTrue(prefs().getBoolean("long_push_news", false));
        assertEquals(QKNodeLockScreenService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(loggedEvent("Guideline 锁屏开户"));
        assertEquals(MainActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());

        // Second start: the guide version is saved.
        Robolectric.buildActivity(MainActivity.class).setup();
        // The second MainActivity start must open nothing, because the guide version saved by the
        // first run is found.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void untickedBoxTurnsLockScreenAndPushesOffAndStartsNoService() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        View lastPage = showLastPage(guide);
        ((CheckBox) lastPage.findViewById(R.id.cb_guide_lock_screen)).setChecked(false);

        // Unticking writes false before open is pressed, and defaults of true make the checks fail
        // if the keys are absent.
        assertFalse(prefs().getBoolean("open_lock_screen", true));
        assertFalse(prefs().getBoolean("long_push_tools", true));
        assertFalse(prefs().getBoolean("long_push_news", true));

        shadowOf(app).clearStartedServices();
        lastPage.findViewById(R.id.tv_guide_open).performClick();
        // An unticked box must start no service at all.
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(loggedEvent("Guideline 锁屏关闭"));
        assertEquals(MainActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void threePagesWithTitlesImagesAndDotsThatFollowThePage() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.viewPager);
        CircleIndicator indicator = guide.findViewById(R.id.circleIndicator);
        // The adapter and the indicator both count three, one dot per page.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, indicator.getChildCount());
        View first = page(pager, 0);
        assertEquals(GuideActivity.guideTitles[0], ((TextView) first.findViewById(R.id.tv_guide_title)).getText());
        assertEquals(R.drawable.guide_01, imageRes(first));
        // On the first page the lock screen container is INVISIBLE and so keeps its space. It is
        // VISIBLE only on the last page, as showLastPage checks.
        assertEquals(View.INVISIBLE, first.findViewById(R.id.ll_guide_lock_screen_container).getVisibility());
        // The selected dot's colour is taken from dot 0 and must differ from an unselected dot,
        // and after moving to page 1 the two colours swap.
        int selected = dotColor(indicator, 0);
        assertNotEquals(selected, dotColor(indicator, 1));

        pager.setCurrentItem(1);
        // Idling the looper runs the page change handling that recolours the dots.
        ShadowLooper.idleMainLooper();
        assertEquals(selected, dotColor(indicator, 1));
        assertNotEquals(selected, dotColor(indicator, 0));
        assertEquals(2, GuideActivity.getGuideVersion(guide));

        // A screen taller than 1.8 times its width gets the long images.
        RuntimeEnvironment.setQualifiers("w360dp-h800dp");
        // New qualifiers affect only activities built afterwards, so a fresh guide is needed. Here
        // 800 / 360 ≈ 2.22 exceeds 1.8, so guide_long_01 is expected.
        GuideActivity tall = Robolectric.buildActivity(GuideActivity.class).setup().get();
        assertEquals(R.drawable.guide_long_01, imageRes(page((ViewPager) tall.findViewById(R.id.viewPager), 0)));
    }

    private static View showLastPage(GuideActivity guide) {
        ViewPager pager = guide.findViewById(R.id.viewPager);
        pager.setCurrentItem(2);
        // Idling lets the pager create and attach the last page's view before it is read.
        ShadowLooper.idleMainLooper();
        View lastPage = page(pager, 2);
        assertEquals(View.VISIBLE, lastPage.findViewById(R.id.ll_guide_lock_screen_container).getVisibility());
        return lastPage;
    }

    private static View page(ViewPager pager, int position) {
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView();
    }

    private static int dotColor(CircleIndicator indicator, int index) {
        // Each dot's background is a GradientDrawable, and the default colour of its colour list
        // is compared.
        return ((GradientDrawable) indicator.getChildAt(index).getBackground()).getColor().getDefaultColor();
    }

    private static int imageRes(View page) {
        ImageView image = page.findViewById(R.id.iv_guide);
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    private SharedPreferences prefs() {
        // The flags live in a private preferences file named lock_screen, not in the default file.
        return app.getSharedPreferences("lock_screen", Context.MODE_PRIVATE);
    }

    private static boolean loggedEvent(String text) {
        // Events are seen as TCAgent log lines whose text is "event: " followed by the event name,
        // and the match must be exact.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TCAgent")) {
            if (item.msg.equals("event: " + text)) {
                return true;
            }
        }
        return false;
    }
}
