/*
 * Checks the singleton guide overlays on a plain activity's FrameLayout. MineNewUserGuideHelper
 * adds one overlay only for a logged-in user and ignores repeat shows while it is up. It reports
 * one exposure to the server's stats. Once its "con" view is clicked it removes itself and stores
 * false under "new_user_mine_guide", so it never shows again. ZouBuNewUserGuideHelper, left open
 * when its activity is destroyed, shows again on the next container.
 */
package com.renrimex.blockchain.guideHelper;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qknode.apps.R;
import com.renrimex.blockchain.ServerTest;
import com.renrimex.common.tools.sp.SharedPreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class NewUserGuideHelperTest extends ServerTest {

    @Test
    public void guideShowsOnceForALoggedInUserAndNotAfterHide() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        // getHelper returns the same helper on every call, so its state carries across the shows
        // below.
        MineNewUserGuideHelper helper = MineNewUserGuideHelper.getHelper();

        helper.show(container);
        assertEquals("no guide without a user", 0, container.getChildCount());

        loginGuest();
        helper.show(container);
        // A second show while the guide is up adds no second overlay.
        helper.show(container);
        assertEquals(1, container.getChildCount());
        awaitServer();
        // Exactly one exposure reached the server despite two show calls.
        assertEquals(1, exposures("new_user_mine_guide"));

        ((ViewGroup) container.getChildAt(0)).findViewById(R.id.con).performClick();
        assertEquals(0, container.getChildCount());
        // Read with a default of true, so false proves the click stored it.
        assertFalse(SharedPreferenceUtil.getBoolean(activity, "new_user_mine_guide", true));
        helper.show(container);
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void aGuideLeftOpenShowsAgainOnTheNextScreen() {
        loginGuest();
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ZouBuNewUserGuideHelper.getHelper().show(content(first.get()));
        // The activity is destroyed without the guide being dismissed.
        first.pause().stop().destroy();

        FrameLayout next = content(Robolectric.buildActivity(Activity.class).setup().get());
        ZouBuNewUserGuideHelper.getHelper().show(next);
        assertEquals(1, next.getChildCount());
    }

    private static FrameLayout content(Activity activity) {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        return container;
    }

    private static int exposures(String eType) {
        int count = 0;
        for (Map<String, String> stat : server.stats()) {
            // Counts the stat entries whose eType matches.
            if (eType.equals(stat.get("eType"))) {
                count++;
            }
        }
        return count;
    }
}
