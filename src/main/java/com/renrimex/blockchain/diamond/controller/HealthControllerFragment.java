/*
 * Health-tab lock controller with its own key and limit. It counts as unlocked whenever
 * Config.isStepApp is true, and its unlocked page is a web fragment built with the URL given to
 * setUrl.
 */
package com.renrimex.blockchain.diamond.controller;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.renrimex.blockchain.apputils.Config;
import com.renrimex.blockchain.diamond.block.HealthBlockFragment;
import com.renrimex.blockchain.diamond.block.UnLockAnimFragment;
import com.renrimex.blockchain.diamond.data.HealthDataFragment;
import com.renrimex.blockchain.web.MainTabWebFragment;
import com.qknode.apps.R;

public class HealthControllerFragment extends AbstractControllerFragment {

    public static final int HEALTH_LIMIT = 8000;
    public static final String HEALTH_LOCK = "health_lock";

    /**
     * Must be called before the unlocked page is built; the URL is copied into the page only at
     * creation, so later calls do not change a page already shown.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    private String url;

    @Override
    protected int getLayoutResource() {
        return R.layout.layout_frame;
    }

    @Override
    public int getLimit() {
        return HEALTH_LIMIT;
    }

    @Override
    public String getBlockSaveKey() {
        return HEALTH_LOCK;
    }

    @Override
    public boolean isUnLockable() {
        // Config.isStepApp overrides the GUID and flag checks; refreshLockState resets the flag
        // only when this returns false.
        return super.isUnLockable() || Config.isStepApp;
    }

    @Override
    public void OnInflateLockedPage() {
        inflateFragment(new HealthBlockFragment());
    }

    @Override
    public void OnInflateUnlockAnimPage() {
        inflateFragment(new UnLockAnimFragment());
    }

    @Override
    public void OnInflateUnlockDataPage() {
        FragmentManager fm = getChildFragmentManager();
        // Returns early when a HealthDataFragment is already the child, so no new instance is
        // configured only to be dropped by inflateFragment's class-name check.
        Fragment tab = fm.findFragmentByTag(TAG);
        if (tab instanceof HealthDataFragment) {
            return;
        }
        HealthDataFragment healthDataFragment = new HealthDataFragment();
        healthDataFragment.setUrl(url);
        healthDataFragment.setItemCode("17");
        healthDataFragment.setStatusBarStyle(MainTabWebFragment.STATUS_BAR_STYLE_ORANGE_YELLOW);
        inflateFragment(healthDataFragment);
    }
}
