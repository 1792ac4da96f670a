/*
 * Shows a Lottie guide above the main activity that flies onto a locked bottom tab (diamond or
 * health) once the wallet's coin balance reaches that tab's unlock limit. The helper observes both
 * the shared wallet LiveData and the activity lifecycle, so a changed coin value or a resume runs
 * addUnlock. addUnlock removes guides of tabs already unlocked, tries the diamond tab before the
 * health tab, and adds or replays one guide view per call. A pause cancels the guides' animations
 * and drops their listeners. The activity is held weakly and each entry point checks it is still
 * valid before touching views.
 */
package com.renrimex.blockchain.diamond;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.OnLifecycleEvent;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.airbnb.lottie.LottieAnimationView;
import com.renrimex.blockchain.MainActivity;
import com.renrimex.blockchain.MyApplication;
import com.renrimex.blockchain.apputils.Config;
import com.renrimex.blockchain.diamond.controller.DiamondControllerFragment;
import com.renrimex.blockchain.diamond.controller.HealthControllerFragment;
import com.renrimex.blockchain.model.bean.feeds.AppConfigResult;
import com.renrimex.blockchain.model.bean.usercenter.UserWalletInfo;
import com.renrimex.blockchain.model.source.CommonSource;
import com.renrimex.blockchain.usercenter.UserCenterViewModel;
import com.renrimex.common.tools.sp.SharedPreferenceUtil;
import com.renrimex.common.tools.system.ActivityUtil;
import com.renrimex.common.tools.system.AndroidUtil;
import com.qknode.apps.R;

import java.lang.ref.WeakReference;

public class UnLockGuideHelper implements LifecycleObserver, Observer<UserWalletInfo> {

    /**
     * Weak so that the helper, which the lifecycle registry and the LiveData keep, holds no strong
     * reference to the activity.
     */
    private WeakReference<MainActivity> activityRef;
    /**
     * Last wallet snapshot; null until the first non-null value arrives, and addUnlock does
     * nothing while it is null.
     */
    private UserWalletInfo walletInfo;

    public UnLockGuideHelper(MainActivity activity) {
        this.activityRef = new WeakReference<>(activity);
        UserCenterViewModel.getInstance(MyApplication.getInstance()).userWalletInfo.observe(activity, this);
    }

    @Override
    public void onChanged(@Nullable UserWalletInfo userWalletInfo) {
        // Only a first non-null value or a new coin amount reaches addUnlock; null values and
        // same-coin updates return early. E.g. 120 then 120 again returns at the second call,
        // while 120 then 150 stores 150 and runs addUnlock.
        if (walletInfo == null && userWalletInfo != null) {
            walletInfo = userWalletInfo;
        } else if (userWalletInfo != null) {
            if (walletInfo.getCoin() == userWalletInfo.getCoin()) {
                return;
            }
        } else {
            return;
        }
        walletInfo = userWalletInfo;
        addUnlock();
    }

    /**
     * Guides are looked up by id in the decor view, so each tab id gets one view that is created
     * once and replayed afterwards.
     */
    private void showGuideForTab(int id, View targetTab) {
        MainActivity activity = activityRef.get();
        if (!ActivityUtil.validActivity(activity)) {
            return;
        }
        // The guide sits on the decor view, so it can float over every part of the activity's
        // window.
        ViewGroup group = (ViewGroup) activity.getWindow().getDecorView();
        LottieAnimationView guideView = group.findViewById(id);
        if (guideView == null) {
            addGuideView(group, targetTab, id);
        } else {
            playGuideAnimation(guideView, targetTab);
        }
    }

    // Shrinks the guide view and moves it onto the target tab, then hides it.
    private void flyToTarget(View v, View target) {
        if (v == null || target == null) {
            return;
        }
        int[] pos = new int[2];
        target.getLocationInWindow(pos);
        // The guide's horizontal centre goes to the tab's centre and its vertical centre to the
        // tab's top edge; e.g. a 200px tab at x=400 and a 500px guide give 400 + 100 - 250 = 250.
        // The guide's size comes from its layout params: a guide just added is not laid out yet.
        int x = pos[0] + target.getWidth() / 2 - v.getLayoutParams().width / 2;
        int y = pos[1] - v.getLayoutParams().height / 2;
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(v,
                                                           "scaleX", 1.0f, 0.2f);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(v,
                                                           "scaleY", 1.0f, 0.2f);
        ObjectAnimator xAnim = ObjectAnimator.ofFloat(v,
                                                      "translationX", v.getX(), x);
        ObjectAnimator yAnim = ObjectAnimator.ofFloat(v,
                                                      "translationY", v.getY(), y);
        // All four animators share the one-second duration.
        AnimatorSet set = new AnimatorSet();
        set.setDuration(1000);
        set.playTogether(scaleXAnim, scaleYAnim, xAnim, yAnim);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // GONE hides the guide but leaves it in the decor view, so the next
                // showGuideForTab finds it by id and replays it.
                if (v != null) v.setVisibility(View.GONE);
            }
        });
        set.start();
    }

    private void addGuideView(ViewGroup group, View target, int id) {
        MainActivity activity = activityRef.get();
        if (!ActivityUtil.validActivity(activity)) {
            return;
        }
        // The id is what later calls use to find this view again, so a zero id is refused.
        if (group == null || id == 0) return;
        LottieAnimationView guideView = new LottieAnimationView(activity);
        guideView.setId(id);
        guideView.setAnimation("tab_unlock_guide.json");
        guideView.setImageAssetsFolder("images_tab_unlock");
        guideView.setBackgroundColor(Color.TRANSPARENT);
        guideView.setRepeatCount(1);
        // Fixed 500x500 pixels; the half-size offsets in flyToTarget and the -250 in
        // playGuideAnimation depend on this size.
        guideView.setLayoutParams(new ViewGroup.LayoutParams(500, 500));
        group.addView(guideView);
        // A new guide flies straight to the tab; the Lottie playback before the flight happens
        // only when playGuideAnimation replays an existing guide.
        flyToTarget(guideView, target);
    }

    private void playGuideAnimation(LottieAnimationView view, View target) {
        MainActivity activity = activityRef.get();
        if (!ActivityUtil.validActivity(activity)) {
            return;
        }
        if (target == null || view == null) {
            return;
        }
        view.setVisibility(View.VISIBLE);
        int screenHeight = AndroidUtil.getScreenHeight(activity);
        // Centres the 500px guide horizontally with integer pixels, e.g. a 1080px wide screen
        // gives 540 - 250 = 290; its top goes 300px below mid-screen, e.g. 960 + 300 = 1260 on a
        // 1920px screen.
        view.setX(AndroidUtil.getScreenWidth(activity) / 2 - 250);
        view.setY(screenHeight / 2 + 300);
        // Undoes the 0.2 scale left by the previous flight.
        view.setScaleX(1f);
        view.setScaleY(1f);
        // The listener of an earlier replay is dropped first (closeUnlock also clears them on
        // pause), so each replay ends in one flight.
        view.removeAllAnimatorListeners();
        view.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                flyToTarget(view, target);
            }
        });
        // The flight to the tab starts only when the Lottie playback ends.
        view.playAnimation();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void closeUnlock() {
        MainActivity activity = activityRef.get();
        if (!ActivityUtil.validActivity(activity)) {
            return;
        }
        LottieAnimationView diamondGuide = activity.findViewById(R.id.guide_unlock_diamond);
        LottieAnimationView healthGuide = activity.findViewById(R.id.guide_unlock_health);
        if (diamondGuide != null) {
            diamondGuide.cancelAnimation();
            diamondGuide.removeAllAnimatorListeners();
        }
        if (healthGuide != null) {
            healthGuide.cancelAnimation();
            healthGuide.removeAllAnimatorListeners();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void addUnlock() {
        MainActivity activity = activityRef.get();
        if (!ActivityUtil.validActivity(activity)) {
            return;
        }
        if (walletInfo == null) {
            return;
        }
        String guid = CommonSource.getGuid();
        if (TextUtils.isEmpty(guid)) {
            return;
        }
        // Both flags default to false, so a tab counts as unlocked only once true has been stored
        // under its key.
        boolean diamondLock = SharedPreferenceUtil.getBoolean(activity, "diamond_lock", false);
        boolean healthLock = SharedPreferenceUtil.getBoolean(activity, "health_lock", false);
        ViewGroup group = (ViewGroup) activity.getWindow().getDecorView();
        // Guides of tabs already unlocked are removed from the decor view entirely rather than
        // hidden.
        if (diamondLock) {
            View view = activity.findViewById(R.id.guide_unlock_diamond);
            if (view != null) {
                group.removeView(view);
            }
        }
        if (healthLock) {
            View view = activity.findViewById(R.id.guide_unlock_health);
            if (view != null) {
                group.removeView(view);
            }
        }
        // With both tabs unlocked there is nothing left to guide to.
        if (diamondLock && healthLock) {
            return;
        }
        String currentTabCode = null;
        AppConfigResult.BottomTabItem currentBottomItem = activity.getCurrentBottomItem();
        if (currentBottomItem != null) {
            currentTabCode = currentBottomItem.getCode();
        }
        // Without a current tab code no guide is shown, since the comparisons below need it.
        if (TextUtils.isEmpty(currentTabCode)) {
            return;
        }
        // An empty result leaves that tab out of the checks below.
        String diamondCode = activity.containsItemCode("32");
        String healthCode = activity.containsItemCode("17");
        // The coin amount is cast to int before it is compared with the limits.
        int coin = (int) walletInfo.getCoin();
        // The diamond tab has priority: its guide shows when the coins reach its limit, it is
        // still locked, the tab exists and is not the one open; the return then keeps the health
        // guide from also showing in the same call.
        if (coin >= DiamondControllerFragment.DIAMOND_LIMIT
                && !diamondLock
                && !TextUtils.isEmpty(diamondCode)
                && !currentTabCode.equalsIgnoreCase(diamondCode)) {
            View targetTab = activity.getBottomTabView(diamondCode);
            if (targetTab != null) {
                showGuideForTab(R.id.guide_unlock_diamond, targetTab);
                return;
            }
        }
        // Reached when the diamond guide was not shown, including when its tab view was null.
        if (coin >= HealthControllerFragment.HEALTH_LIMIT
                && !healthLock
                && !TextUtils.isEmpty(healthCode)
                && !currentTabCode.equalsIgnoreCase(healthCode)) {
            View targetTab = activity.getBottomTabView(healthCode);
            if (targetTab != null) {
                showGuideForTab(R.id.guide_unlock_health, targetTab);
            }
        }
    }

    /**
     * Does nothing unless one of the three app flags is set; the constructor starts the wallet
     * observation and the lifecycle observer then sends ON_PAUSE and ON_RESUME to closeUnlock and
     * addUnlock.
     */
    public static void init(MainActivity activity) {
        if (!Config.isNewsApp && !Config.isStepApp && !Config.isGameApp) {
            return;
        }
        UnLockGuideHelper guideHelper = new UnLockGuideHelper(activity);
        activity.getLifecycle().addObserver(guideHelper);
    }
}
