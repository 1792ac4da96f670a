/*
 * Shows a drawable badge on the bottom tab whose code is "30" or "32" once the diamond feature is
 * unlocked. The badge appears at once when the "diamond_lock" preference is true; otherwise it
 * waits for an "unlock_guide" bus value equal to DIAMOND_LIMIT. The observer keeps only a weak
 * reference to the activity, and the bus subscription is bound to the activity's lifecycle.
 */
package com.renrimex.blockchain.main;

import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;

import com.renrimex.blockchain.MainActivity;
import com.renrimex.blockchain.apputils.Config;
import com.renrimex.blockchain.apputils.DrawableUtil;
import com.renrimex.blockchain.diamond.controller.DiamondControllerFragment;
import com.renrimex.blockchain.systemtesting.LiveDataBus;
import com.renrimex.common.tools.sp.SharedPreferenceUtil;
import com.renrimex.common.widget.tabbar.badgeview.BadgeViewHelper;
import com.renrimex.common.widget.tabbar.jptabbar.JPTabBar;
import com.renrimex.common.widget.tabbar.jptabbar.JPTabItem;
import com.qknode.apps.R;

import java.lang.ref.WeakReference;
import java.util.List;

public class MainTabDiamondBadgeObserver implements Observer<Integer> {
    private final WeakReference<MainActivity> activityRef;

    /**
     * Only the news, step and game app configurations get the badge; for others this call does
     * nothing.
     */
    public static void initDiamondHintBadge(MainActivity hostActivity) {
        if (Config.isNewsApp || Config.isStepApp || Config.isGameApp) {
            // No reference is kept; when registered, the LiveData subscription is what keeps the
            // instance alive.
            new MainTabDiamondBadgeObserver(hostActivity);
        }
    }

    private MainTabDiamondBadgeObserver(MainActivity hostActivity) {
        activityRef = new WeakReference<>(hostActivity);
        boolean diamondLock
                = SharedPreferenceUtil.getBoolean(hostActivity, "diamond_lock", false);

        // When the flag is already set the badge shows immediately and no subscription is made.
        if (diamondLock) {
            showDiamondBadge();
        } else {
            LiveDataBus.get().with("unlock_guide", Integer.class)
                    .observe(hostActivity, this);
        }
    }

    @Override
    public void onChanged(@Nullable Integer unlockId) {
        // The null check comes first because comparing an Integer with == to an int unboxes it.
        if (null != unlockId && unlockId == DiamondControllerFragment.DIAMOND_LIMIT) {
            showDiamondBadge();
        }
    }

    private void showDiamondBadge() {
        MainActivity mainActivity = activityRef.get();
        if (null == mainActivity) {
            return;
        }

        JPTabBar mainTabBar = mainActivity.getBottomNavigationView();
        // Tab info indexes are assumed to match tab bar positions, so index i picks the tab to
        // badge.
        List<MainTabInfo> mainTabInfos = MainActivityViewModel.getsInstance().mMainTabInfos;
        if (null == mainTabInfos) {
            return;
        }
        for (int i = 0, len = mainTabInfos.size(); i < len; i++) {
            MainTabInfo mainTabInfo = mainTabInfos.get(i);
            String code = mainTabInfo.code;
            // Only the first tab with a diamond code gets the badge, after which the method
            // returns.
            if ("30".equals(code) || "32".equals(code)) {
                JPTabItem tabAtPosition = mainTabBar.getTabAtPosition(i);
                BadgeViewHelper bageViewHelper = tabAtPosition.getBadgeViewHelper();
                bageViewHelper.setBadgeGravity(BadgeViewHelper.BadgeGravity.RightTop);
                bageViewHelper.setBadgeHorizontalMarginDp(-6);
                tabAtPosition.showDrawableBadge(DrawableUtil.decodeDrawableResource(mainActivity.getResources()
                        .getDrawable(R.drawable.bg_diamond_hint_badge)));
                return;
            }
        }
    }
}
