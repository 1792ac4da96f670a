/*
 * Builds the bottom bar once from the channel tab config that MainActivityViewModel delivers. Each
 * tab page is created lazily, and pages are switched by hiding and showing fragments in one
 * container. mBottomItems and mTabFragments are parallel lists indexed by tab position, and
 * mCurrentTabIndex points into both. A tab can be requested by a link's tid, by ActivityRouter or
 * by changeTab before the bar exists; such a request is parked in mPendingTabCode and applied when
 * initTabs runs. Every selection, tapped or programmatic, flows through the bar's listener into
 * selectTab.
 */
package com.renrimex.blockchain;

import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.renrimex.blockchain.biz.receiver.RewardBroadcastReceiver;
import com.renrimex.blockchain.diamond.UnLockGuideHelper;
import com.renrimex.blockchain.diamond.controller.DiamondControllerFragment;
import com.renrimex.blockchain.diamond.controller.HealthControllerFragment;
import com.renrimex.blockchain.dialog.login.NewUserLoginCallBack;
import com.renrimex.blockchain.dialog.login.NewUserLoginDialogHelper;
import com.renrimex.blockchain.guideHelper.DiamondNewUserGuideHelper;
import com.renrimex.blockchain.main.MainActivityViewModel;
import com.renrimex.blockchain.main.MainTabDiamondBadgeObserver;
import com.renrimex.blockchain.main.MainTabLockBadgeAnimHelper;
import com.renrimex.blockchain.model.bean.feeds.AppConfigResult;
import com.renrimex.blockchain.model.source.CommonSource;
import com.renrimex.blockchain.splash.guide.GuideActivity;
import com.renrimex.blockchain.systemtesting.LiveDataBus;
import com.renrimex.blockchain.usercenter.UserCenterViewModel;
import com.renrimex.blockchain.web.MainTabWebFragment;
import com.renrimex.common.widget.tabbar.jptabbar.JPTabBar;
import com.qknode.apps.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: one bottom tab per tab of the server's channel tab config. Tab "32" is the
 * diamond tab, "17" the health tab, any other tab shows its web page. A link
 * scheme://main?tid=code opens the tab with that code.
 */
public class MainActivity extends FragmentActivity {

    /**
     * Implemented by the pages of the bottom tabs.
     */
    public interface MainTabFragment {
        void onFragmentSelected();

        void onFragmentTabClicked();

        void onOpenFragmentSubTid(String subTid);
    }

    private JPTabBar mTabBar;
    private final List<AppConfigResult.BottomTabItem> mBottomItems = new ArrayList<>();
    /**
     * Same order as mBottomItems; a tab's page is created the first time it is selected.
     */
    private final List<Fragment> mTabFragments = new ArrayList<>();
    /**
     * -1 means no tab has been selected yet; getCurrentBottomItem and getCurrentTabFragment return
     * null while it holds.
     */
    private int mCurrentTabIndex = -1;
    /**
     * Tab asked for before the tabs were built.
     */
    private String mPendingTabCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tab pages are built again from the tab config, not restored.
        super.onCreate(null);
        setContentView(R.layout.activity_main);
        mTabBar = findViewById(R.id.bottom_tab_bar);
        mTabBar.setTabListener(new JPTabBar.OnTabSelectListener() {
            @Override
            public void onTabSelect(int index) {
                selectTab(index);
            }
        });
        // Read before the config can arrive, so that initTabs can select the tab the link asked
        // for.
        mPendingTabCode = readTabCode(getIntent());
        // Reward-video requests of the dialogs and the reward of a finished video.
        RewardBroadcastReceiver.register(this);

        MainActivityViewModel viewModel = MainActivityViewModel.getsInstance();
        // The bar is built from the reply to this screen's own request, which also fills
        // mMainTabInfos, not from the config an earlier main screen left.
        final AppConfigResult earlierConfig = viewModel.channelTabConfig.getValue();
        viewModel.channelTabConfig.observe(this, new Observer<AppConfigResult>() {
            @Override
            public void onChanged(@Nullable AppConfigResult appConfigResult) {
                // A LiveData replays its held value to a new observer. Comparing by reference
                // skips that replay, so only a config delivered after this point builds the bar.
                if (appConfigResult != earlierConfig) {
                    initTabs(appConfigResult);
                }
            }
        });
        viewModel.requestChannelTabConfig();
        // The user's own page asks to be reloaded, e.g. after a new-user task reward.
        viewModel.minePageRefresh.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer tabIndex) {
                // Indexes outside the built tabs are ignored, and so are tabs whose page is not
                // created yet or is not a MainTabFragment. Example: index 5 with three tabs does
                // nothing.
                if (tabIndex != null && tabIndex >= 0 && tabIndex < mTabFragments.size()
                        && mTabFragments.get(tabIndex) instanceof MainTabFragment) {
                    ((MainTabFragment) mTabFragments.get(tabIndex)).onFragmentTabClicked();
                }
            }
        });

        // Posted by the app wall once its first reward row is on screen.
        LiveDataBus.get().with("tab_new_user_guide", String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String tabCode) {
                AppConfigResult.BottomTabItem currentItem = getCurrentBottomItem();
                // The guide is shown only while the tab named in the post is the one showing; a
                // null code or another tab's code is ignored.
                if (currentItem != null && TextUtils.equals(tabCode, currentItem.getCode())) {
                    DiamondNewUserGuideHelper.getHelper().show((ViewGroup) getWindow().getDecorView());
                }
            }
        });

        // First run of this guide version.
        if (GuideActivity.getGuideVersion(this) < GuideActivity.getCurrentVersion(this)) {
            startActivity(new Intent(this, GuideActivity.class));
        }

        // A new user is asked to log in; the back key and a tap beside the prompt log in as guest.
        if (!CommonSource.hadLogined()) {
            NewUserLoginDialogHelper.getInstance().init(this, new NewUserLoginCallBack() {
                @Override
                public void touristLogin() {
                    UserCenterViewModel.getInstance(getApplication()).requestTouristLogin();
                }

                @Override
                public void toToLogin() {
                    ActivityRouter.openLoginActivity(MainActivity.this);
                }

                @Override
                public void blankSpaceClick() {
                    // A tap beside the prompt counts as choosing the guest login.
                    touristLogin();
                }
            }).show();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest link for code that reads it later.
        setIntent(intent);
        String tabCode = readTabCode(intent);
        // A link without tid leaves the current tab alone. reselect is false, so tid=7 while tab 7
        // is current does nothing, and before the bar exists the code replaces the pending one.
        if (!TextUtils.isEmpty(tabCode)) {
            changeTab(tabCode, "", false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The tabs, badges and guides show the wallet.
        UserCenterViewModel.getInstance(getApplication()).refreshUserWalletInfo();
    }

    /**
     * Builds the bar once. The badge helpers go in before the bar is shown: the lock badges are
     * placed on its first layout.
     */
    private void initTabs(@Nullable AppConfigResult appConfigResult) {
        // Returns when the config or its tab list is null, or when the bar is already built, so a
        // later config never adds a second set of tabs.
        if (appConfigResult == null || appConfigResult.getBottomTabs() == null || !mBottomItems.isEmpty()) {
            return;
        }
        for (AppConfigResult.BottomTabItem item : appConfigResult.getBottomTabs()) {
            mBottomItems.add(item);
            // The null placeholder keeps both lists the same length; selectTab fills it on first
            // selection.
            mTabFragments.add(null);
            mTabBar.addTab(item.getName());
        }
        // An empty tab list leaves the bar hidden and no tab selected.
        if (mBottomItems.isEmpty()) {
            return;
        }
        MainTabLockBadgeAnimHelper.initBadgeAnim(this);
        MainTabDiamondBadgeObserver.initDiamondHintBadge(this);
        mTabBar.setVisibility(View.VISIBLE);
        // A pending code that matches no tab, or no pending code at all, falls back to index 0.
        // The code is cleared because changeTab stops parking codes once items exist.
        int index = indexOfCode(mPendingTabCode);
        mPendingTabCode = null;
        // setSelectTab calls back into selectTab through the listener, which creates the first
        // page.
        mTabBar.setSelectTab(index < 0 ? 0 : index);
        // Needs the current tab, which it never points at.
        UnLockGuideHelper.init(this);
    }

    private Fragment createTabFragment(AppConfigResult.BottomTabItem item) {
        String code = item.getCode();
        // Codes are compared exactly as strings; an item with a null or other code becomes a web
        // page.
        if ("32".equals(code)) {
            return new DiamondControllerFragment();
        }
        if ("17".equals(code)) {
            HealthControllerFragment healthFragment = new HealthControllerFragment();
            healthFragment.setUrl(item.getUrl());
            return healthFragment;
        }
        MainTabWebFragment webFragment = new MainTabWebFragment();
        webFragment.setUrl(item.getUrl());
        webFragment.setItemCode(code);
        return webFragment;
    }

    /**
     * Called by the tab bar for every tap and every setSelectTab. A tap on the current tab goes to
     * its page as onFragmentTabClicked.
     */
    private void selectTab(int index) {
        // Out-of-range indexes are ignored, including every index before the bar is built.
        if (index < 0 || index >= mBottomItems.size()) {
            return;
        }
        if (index == mCurrentTabIndex) {
            MainTabFragment current = getCurrentTabFragment();
            if (current != null) {
                current.onFragmentTabClicked();
            }
            return;
        }
        // previous is null on the first selection.
        Fragment previous = mCurrentTabIndex >= 0 ? mTabFragments.get(mCurrentTabIndex) : null;
        Fragment fragment = mTabFragments.get(index);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (previous != null) {
            transaction.hide(previous);
        }
        // On a first visit the page is created, remembered and added under the tag
        // main_tab_<index>, for example main_tab_2.
        if (fragment == null) {
            fragment = createTabFragment(mBottomItems.get(index));
            mTabFragments.set(index, fragment);
            transaction.add(R.id.main_container, fragment, "main_tab_" + index);
        } else {
            transaction.show(fragment);
        }
        // Attached now, so the page can fill itself when it learns it is visible.
        transaction.commitNowAllowingStateLoss();
        if (previous != null) {
            // The old page is told it is hidden before the new page is told it is visible.
            // mCurrentTabIndex changes in between, so code run from the new page's hint already
            // sees the new index.
            previous.setUserVisibleHint(false);
        }
        mCurrentTabIndex = index;
        fragment.setUserVisibleHint(true);
        if (fragment instanceof MainTabFragment) {
            ((MainTabFragment) fragment).onFragmentSelected();
        }
    }

    /**
     * Selects the tab with this code; "-1" or an unknown code selects the first tab. With
     * reselect, a tab that is already current gets the tap again (onFragmentTabClicked). A sub
     * tab id goes to the page.
     */
    public void changeTab(String tabCode, String subTid, boolean reselect) {
        // Before initTabs has built the bar, the request is parked and the last call wins; its
        // subTid and reselect are dropped.
        if (mBottomItems.isEmpty()) {
            mPendingTabCode = tabCode;
            return;
        }
        int index = indexOfCode(tabCode);
        // For example "-1", or a code no tab has, goes to the first tab.
        if (index < 0) {
            index = 0;
        }
        if (index != mCurrentTabIndex || reselect) {
            // This goes through the bar's listener to selectTab. With reselect on the current tab,
            // that becomes onFragmentTabClicked.
            mTabBar.setSelectTab(index);
        }
        // The sub tab goes to whichever page is current after the switch, which can be the first
        // tab when the code was unknown.
        if (!TextUtils.isEmpty(subTid)) {
            MainTabFragment current = getCurrentTabFragment();
            if (current != null) {
                current.onOpenFragmentSubTid(subTid);
            }
        }
    }

    public JPTabBar getBottomNavigationView() {
        return mTabBar;
    }

    @Nullable
    public AppConfigResult.BottomTabItem getCurrentBottomItem() {
        if (mCurrentTabIndex < 0 || mCurrentTabIndex >= mBottomItems.size()) {
            return null;
        }
        return mBottomItems.get(mCurrentTabIndex);
    }

    public int getCurrentTabIndex() {
        return mCurrentTabIndex;
    }

    /**
     * The code itself when a tab has it, otherwise null.
     */
    @Nullable
    public String containsItemCode(String code) {
        // A null or empty code also gives null.
        return indexOfCode(code) >= 0 ? code : null;
    }

    @Nullable
    public View getBottomTabView(String code) {
        int index = indexOfCode(code);
        // The bar's view at the same position as the item, or null when no tab has the code.
        return index < 0 ? null : mTabBar.getTabAtPosition(index);
    }

    @Nullable
    private MainTabFragment getCurrentTabFragment() {
        if (mCurrentTabIndex < 0) {
            return null;
        }
        Fragment fragment = mTabFragments.get(mCurrentTabIndex);
        return fragment instanceof MainTabFragment ? (MainTabFragment) fragment : null;
    }

    private int indexOfCode(String code) {
        // A null or empty code never matches, so a pending code or a link without tid falls back
        // to the first tab.
        if (TextUtils.isEmpty(code)) {
            return -1;
        }
        for (int i = 0; i < mBottomItems.size(); i++) {
            if (code.equals(mBottomItems.get(i).getCode())) {
                return i;
            }
        }
        return -1;
    }

    @Nullable
    private static String readTabCode(Intent intent) {
        // A null intent, an intent without data, or data without tid all give null.
        Uri data = intent == null ? null : intent.getData();
        return data == null ? null : data.getQueryParameter("tid");
    }
}
