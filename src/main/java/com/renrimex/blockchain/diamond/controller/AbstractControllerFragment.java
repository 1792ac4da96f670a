/*
 * Hosts one child page inside a frame and switches it between a locked page and an unlocked data
 * page. A page counts as unlocked when a GUID exists and the boolean preference under the
 * subclass's key is true. Subclasses supply that key and the three page factories, and
 * inflateFragment swaps the chosen child in under the shared TAG. Tab callbacks from the main
 * activity are forwarded to whichever child currently holds that tag. Lock state is checked again
 * whenever the fragment is reported visible, and children implementing LockRegister are handed
 * this controller.
 */
package com.renrimex.blockchain.diamond.controller;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.renrimex.blockchain.MainActivity;
import com.renrimex.blockchain.base.BaseFragment;
import com.renrimex.blockchain.model.source.CommonSource;
import com.renrimex.common.tools.sp.SharedPreferenceUtil;
import com.qknode.apps.R;

public abstract class AbstractControllerFragment extends BaseFragment implements MainActivity.MainTabFragment, LockController {
    /**
     * Single tag for the child page; replace() always uses it, so every lookup finds at most the
     * one current child.
     */
    public static final String TAG = AbstractControllerFragment.class.getSimpleName();

    @Override
    public boolean isUnLockable() {
        Context context = getContext();
        return null != context
                && !TextUtils.isEmpty(CommonSource.getGuid())
                && SharedPreferenceUtil.getBoolean(context, getBlockSaveKey(), false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only a true hint triggers a refresh; a false hint leaves the current child in place.
        if (isVisibleToUser) {
            refreshLockState();
        }
    }

    @Override
    public void onFragmentSelected() {
        MainActivity.MainTabFragment tabFragment = getCurrentTabFragment();
        if (null != tabFragment) {
            tabFragment.onFragmentSelected();
        }
    }

    @Override
    public void onFragmentTabClicked() {
        MainActivity.MainTabFragment tabFragment = getCurrentTabFragment();
        if (null != tabFragment) {
            tabFragment.onFragmentTabClicked();
        }
    }

    /**
     * Returns null unless this fragment is added and the tagged child is also added and implements
     * MainTabFragment, so callbacks arriving before the child is attached are dropped.
     */
    private MainActivity.MainTabFragment getCurrentTabFragment() {
        if (isAdded()) {
            FragmentManager fragmentManager = getChildFragmentManager();
            if (null != fragmentManager) {
                Fragment tabFragment = fragmentManager.findFragmentByTag(TAG);
                if (tabFragment instanceof MainActivity.MainTabFragment
                        && tabFragment.isAdded()) {
                    return (MainActivity.MainTabFragment) tabFragment;
                }
            }
        }
        return null;
    }

    @Override
    public void onOpenFragmentSubTid(String tid) {
        FragmentManager fragmentManager = getChildFragmentManager();
        Fragment tabFragment = fragmentManager.findFragmentByTag(TAG);
        if (tabFragment instanceof MainActivity.MainTabFragment) {
            ((MainActivity.MainTabFragment) tabFragment).onOpenFragmentSubTid(tid);
        }
    }

    /**
     * The controller is registered before the transaction, so the child already holds it when
     * created. Pages are compared by simple class name: calling OnInflateLockedPage twice keeps
     * the first instance and discards the new one. Exceptions are printed and swallowed, leaving
     * the previous child shown.
     */
    protected void inflateFragment(Fragment fragment) {
        try {
            if (fragment instanceof LockRegister) {
                ((LockRegister) fragment).registerLockController(AbstractControllerFragment.this);
            }
            FragmentManager fragmentManager = getChildFragmentManager();
            Fragment tabFragment = fragmentManager.findFragmentByTag(TAG);
            if (null == tabFragment
                    || !fragment.getClass().getSimpleName().equals(tabFragment.getClass().getSimpleName())) {
                fragmentManager.beginTransaction()
                        .replace(R.id.frame_layout, fragment, TAG)
                        .commitAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshLockState() {
        Context context = getContext();
        if (null != context) {
            if (isUnLockable()) {
                OnInflateUnlockDataPage();
            } else {
                // A missing GUID clears the stored flag, so an earlier unlock does not outlive the
                // GUID; with a GUID present the flag is left unchanged.
                if (TextUtils.isEmpty(CommonSource.getGuid())) {
                    SharedPreferenceUtil.putBoolean(context, getBlockSaveKey(), false);
                }
                OnInflateLockedPage();
            }
        }
    }
}
