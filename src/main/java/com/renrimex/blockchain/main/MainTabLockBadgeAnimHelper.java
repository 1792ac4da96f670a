/*
 * Draws small lock icons in the activity's decor view above the health tab (code "17", except in
 * the step app) and the diamond tabs ("30" or "32"). The icons are placed when the tab bar's top
 * edge moves. When wallet coins reach a tab's limit, the icon switches to an unlock image and
 * shakes every 30 seconds. Resume restarts the shaking and pause cancels the pending repeats. An
 * "unlock_guide" bus value removes the matching icon. A true "health_lock" or "diamond_lock"
 * preference suppresses that tab's icon and shaking. The wallet snapshot and the runnable map are
 * the state shared by these paths.
 */
package com.renrimex.blockchain.main;

import android.animation.ObjectAnimator;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.OnLifecycleEvent;
import android.os.Build;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renrimex.blockchain.MainActivity;
import com.renrimex.blockchain.apputils.Config;
import com.renrimex.blockchain.diamond.controller.DiamondControllerFragment;
import com.renrimex.blockchain.diamond.controller.HealthControllerFragment;
import com.renrimex.blockchain.model.bean.usercenter.UserWalletInfo;
import com.renrimex.blockchain.systemtesting.LiveDataBus;
import com.renrimex.blockchain.usercenter.UserCenterViewModel;
import com.renrimex.common.tools.sp.SharedPreferenceUtil;
import com.renrimex.common.widget.tabbar.jptabbar.JPTabBar;
import com.renrimex.common.widget.tabbar.jptabbar.JPTabItem;
import com.qknode.apps.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

/**
 * This class is implementation of controlling the lock status around the app bottom navigators.
 */
public class MainTabLockBadgeAnimHelper
        implements LifecycleObserver, Observer<UserWalletInfo>, View.OnLayoutChangeListener {
    public final static String TAG = MainTabLockBadgeAnimHelper.class.getSimpleName();


    /**
     * buffer info of user wallet which be used
     */
    private UserWalletInfo walletInfo;

    /**
     * Maps a badge view id to its current shake runnable so pause, restart or removal can take it
     * out of that view's message queue.
     */
    private HashMap<Integer, Runnable> runnables = new HashMap<>(2);
    private WeakReference<MainActivity> activityRef;

    /**
     * The first non-null wallet value is stored and applied; after that, only a change in coins
     * triggers a reapply, so 100 followed by 100 does nothing but 100 followed by 150 restarts the
     * shakes. A null value is ignored.
     */
    @Override
    public void onChanged(@Nullable UserWalletInfo userWalletInfo) {
        if (null == walletInfo && null != userWalletInfo) {
            walletInfo = userWalletInfo;
        } else if (null == userWalletInfo || walletInfo.getCoin() == userWalletInfo.getCoin()) {
            return;
        }

        walletInfo = userWalletInfo;
        applyBadgeStates();
    }

    /**
     * When both preference flags are true no helper is created; the step app counts as
     * health-flagged.
     */
    public static void initBadgeAnim(@NonNull final MainActivity hostActivity) {
        if (Config.isNewsApp || Config.isStepApp || Config.isGameApp) {
            boolean diamondLocked
                    = SharedPreferenceUtil.getBoolean(hostActivity, "diamond_lock", false);
            boolean healthLocked
                    = SharedPreferenceUtil.getBoolean(hostActivity, "health_lock", false) ||
                    Config.isStepApp;
            if (diamondLocked && healthLocked) {
                return;
            }

            final MainTabLockBadgeAnimHelper badgeAnimHelper = new MainTabLockBadgeAnimHelper(hostActivity);
            JPTabBar bottomNavigationView = hostActivity.getBottomNavigationView();
            // Badge placement happens in the layout callback, because tab positions are known only
            // after layout.
            bottomNavigationView.addOnLayoutChangeListener(badgeAnimHelper);
            // Lets the resume and pause handlers below follow the activity.
            hostActivity.getLifecycle().addObserver(badgeAnimHelper);

            // An unlock id equal to a limit removes that tab's icon and its pending shake.
            LiveDataBus.get().with("unlock_guide", Integer.class)
                    .observe(hostActivity, new Observer<Integer>() {
                        @Override
                        public void onChanged(@Nullable Integer unlockId) {
                            if (null != unlockId) {
                                if (unlockId == HealthControllerFragment.HEALTH_LIMIT) {
                                    badgeAnimHelper.removeBadgeView(R.id.tag_bottom_anim_health_badge);
                                } else if (unlockId == DiamondControllerFragment.DIAMOND_LIMIT) {
                                    badgeAnimHelper.removeBadgeView(R.id.tag_bottom_anim_diamond_badge);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Wallet updates arrive through onChanged only while the activity's lifecycle allows them.
     */
    private MainTabLockBadgeAnimHelper(@NonNull MainActivity mainActivity) {
        activityRef = new WeakReference<>(mainActivity);

        /**
         * Init for expose animation
         */
        UserCenterViewModel.getInstance(mainActivity.getApplication()).userWalletInfo
                .observe(mainActivity, this);
    }

    /**
     * Returns early when the flag is true or the window is missing. The icon is created once per
     * id and placed only then, so later layout changes do not move an existing icon.
     */
    private void applyTabLockBadge(MainActivity mainActivity, final int layerId, String statusKey,
                                   JPTabItem tabItem, int lockCoin) {
        Window window = mainActivity.getWindow();
        boolean hitStatus = SharedPreferenceUtil.getBoolean(mainActivity, statusKey, false);
        if (hitStatus || null == window) {
            return;
        }
        View decorView = window.getDecorView();
        if (!(decorView instanceof ViewGroup)) {
            return;
        }
        ViewGroup decorGroup = (ViewGroup) decorView;

        /**
         * Dynamically add the lock badge view above the tab
         */
        int dp16 = (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, mainActivity.getResources().getDisplayMetrics());
        // Looking up the id in the decor view first stops repeated layout passes from adding
        // duplicate icons.
        ImageView viewById = decorGroup.findViewById(layerId);
        if (null == viewById) {
            viewById = new ImageView(mainActivity);
            viewById.setId(layerId);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(dp16, dp16);
            decorGroup.addView(viewById, layoutParams);

            int[] locations = new int[2];
            tabItem.getLocationInWindow(locations);
            // The icon's left edge sits at the tab's horizontal center and its top at the tab's
            // top; a tab at x 270 with width 180 puts the icon at x 360.
            int x = locations[0] + tabItem.getWidth() / 2;
            int y = locations[1];
            viewById.setX(x);
            viewById.setY(y);
        }

        // Before the first wallet value arrives, walletInfo is null and the icon shows as locked.
        if (null != walletInfo && walletInfo.getCoin() >= lockCoin) {
            startShakeAnim(layerId, statusKey);
        } else {
            viewById.setImageResource(R.drawable.icon_tab_lock);
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                               int oldRight, int oldBottom) {
        // Only changes to the top edge matter, for example the tab bar's first placement, so
        // purely horizontal relayouts do no work.
        if (top == oldTop) {
            return;
        }

        MainActivity mainActivity = activityRef.get();
        if (null == mainActivity) {
            return;
        }

        JPTabBar bottomNavigationView = mainActivity.getBottomNavigationView();
        List<MainTabInfo> mainTabInfos = MainActivityViewModel.getsInstance().mMainTabInfos;
        if (null == mainTabInfos || mainTabInfos.isEmpty()) {
            return;
        }

        int tabInfoCount = mainTabInfos.size();
        int tabItemCount = bottomNavigationView.getChildCount();
        // If fewer tab views than tab infos exist yet, positions cannot be matched by index, so
        // nothing is placed.
        if (tabItemCount < tabInfoCount) {
            return;
        }

        for (int i = 0; i < tabInfoCount; i++) {
            MainTabInfo mainTabInfo = mainTabInfos.get(i);
            String code = mainTabInfo.code;
            int lockCoin;
            String lockStatus;
            int bageResId;

            // The step app never gets a health icon; the icon id, preference key and coin limit
            // are picked per tab type.
            if ("17".equals(code) && !Config.isStepApp) {
                lockStatus = "health_lock";
                bageResId = R.id.tag_bottom_anim_health_badge;
                lockCoin = HealthControllerFragment.HEALTH_LIMIT;
            } else if ("30".equals(code) || "32".equals(code)) {
                lockCoin = DiamondControllerFragment.DIAMOND_LIMIT;
                lockStatus = "diamond_lock";
                bageResId = R.id.tag_bottom_anim_diamond_badge;
            } else {
                continue;
            }
            applyTabLockBadge(mainActivity, bageResId, lockStatus, bottomNavigationView.getTabAtPosition(i), lockCoin);
        }
    }

    /**
     * Re-evaluates on each resume because pause removed the pending shakes.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onHostInflateAnim() {
        applyBadgeStates();
    }

    /**
     * Coins are truncated to int before the comparison, so 49.9 against a limit of 50 does not
     * unlock. startShakeAnim does nothing for icons that were never created or whose flag is set.
     */
    private void applyBadgeStates() {
        MainActivity mainActivity = activityRef.get();
        if (null == mainActivity || null == walletInfo) {
            return;
        }

        int coin = (int) walletInfo.getCoin();
        if (coin >= HealthControllerFragment.HEALTH_LIMIT) {
            startShakeAnim(R.id.tag_bottom_anim_health_badge, "health_lock");
        }

        if (coin >= DiamondControllerFragment.DIAMOND_LIMIT) {
            startShakeAnim(R.id.tag_bottom_anim_diamond_badge, "diamond_lock");
        }
    }

    /**
     * Only the pending re-posts are removed; a rotation already running plays to its end.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onHostCancelAnim() {
        cancelShakeAnim(R.id.tag_bottom_anim_diamond_badge);
        cancelShakeAnim(R.id.tag_bottom_anim_health_badge);
    }

    /**
     * Needs both the view and a recorded runnable; if either is missing there is nothing to
     * cancel.
     */
    private void cancelShakeAnim(int layerResId) {
        MainActivity mainActivity = activityRef.get();
        if (null == mainActivity) {
            return;
        }

        View viewById = mainActivity.findViewById(layerResId);
        Runnable autoShakeRunnable = runnables.get(layerResId);
        if (null != viewById && null != autoShakeRunnable) {
            viewById.removeCallbacks(autoShakeRunnable);
        }
    }

    /**
     * Swaps the icon to unlocked and cancels any earlier cycle before posting a new one, so each
     * icon has at most one shake loop.
     */
    private void startShakeAnim(int layerResId, String statusKey) {
        MainActivity mainActivity = activityRef.get();
        if (null == mainActivity) {
            return;
        }

        Window window = mainActivity.getWindow();
        if (null == window) {
            return;
        }
        View decorView = window.getDecorView();
        boolean hitStatus = SharedPreferenceUtil.getBoolean(mainActivity, statusKey, false);
        if (hitStatus || null == decorView) {
            return;
        }
        ImageView viewById = decorView.findViewById(layerResId);
        if (null == viewById) {
            return;
        }
        viewById.setImageResource(R.drawable.icon_tab_unlock);

        cancelShakeAnim(layerResId);
        AutoShakeRunnable autoShakeRunnable = new AutoShakeRunnable(viewById);
        runnables.put(layerResId, autoShakeRunnable);
        viewById.post(autoShakeRunnable);
    }

    /**
     * Called from the bus handler; the pending shake is removed before the view is detached so no
     * repeat runs on it.
     */
    private void removeBadgeView(@IdRes int res) {
        MainActivity mainActivity = activityRef.get();
        if (null == mainActivity) {
            return;
        }

        View doneView = mainActivity.findViewById(res);
        if (null == doneView) {
            return;
        }

        Runnable autoShakeRunnable = runnables.get(res);
        if (null != autoShakeRunnable) {
            doneView.removeCallbacks(autoShakeRunnable);
        }
        ViewParent parent = doneView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(doneView);
        }
    }

    /**
     * Holds the view weakly; each run plays a 2-second rotation through ±30 and ±60 degrees and
     * then reschedules itself, repeating until removeCallbacks is called or the view is gone.
     */
    static class AutoShakeRunnable implements Runnable {
        private final WeakReference<View> viewRef;

        private AutoShakeRunnable(View view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void run() {
            View view = viewRef.get();
            if (null == view) {
                return;
            }

            ObjectAnimator objectAnimator = ObjectAnimator
                    .ofFloat(view, "rotation", 0F, 30F, -30F, 60F, -60F, 30F, -30F, 0f);
            objectAnimator.setDuration(2000);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // setAutoCancel exists from API 18; there, a new animator on the same property
                // cancels the previous one.
                objectAnimator.setAutoCancel(true);
            }
            objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            objectAnimator.start();
            // The delay counts from the start of the shake, so a 2-second shake is followed by
            // about 28 seconds of rest.
            view.postDelayed(this, 30000);
        }
    }

}
