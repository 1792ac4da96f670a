/*
 * Diamond-tab lock controller: shows DiamondBlockFragment while locked, UnLockAnimFragment for the
 * unlock animation and DiamondDataFragment once unlocked.
 */
package com.renrimex.blockchain.diamond.controller;

import com.renrimex.blockchain.diamond.block.DiamondBlockFragment;
import com.renrimex.blockchain.diamond.block.UnLockAnimFragment;
import com.renrimex.blockchain.diamond.data.DiamondDataFragment;
import com.qknode.apps.R;

public class DiamondControllerFragment extends AbstractControllerFragment {

    /**
     * Returned by getLimit(); nothing in this class reads it.
     */
    public static final int DIAMOND_LIMIT = 20000;
    /**
     * Preference key for this tab's unlock flag, separate from the health key so each tab locks on
     * its own.
     */
    public static final String DIAMOND_LOCK = "diamond_lock";

    @Override
    protected int getLayoutResource() {
        return R.layout.layout_frame;
    }

    @Override
    public int getLimit() {
        return DIAMOND_LIMIT;
    }

    @Override
    public String getBlockSaveKey() {
        return DIAMOND_LOCK;
    }

    @Override
    public void OnInflateLockedPage() {
        inflateFragment(new DiamondBlockFragment());
    }

    @Override
    public void OnInflateUnlockAnimPage() {
        inflateFragment(new UnLockAnimFragment());
    }

    @Override
    public void OnInflateUnlockDataPage() {
        inflateFragment(new DiamondDataFragment());
    }

}
