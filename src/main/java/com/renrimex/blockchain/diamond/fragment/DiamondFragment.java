/*
 * Fills the diamond tab once its lock is open. Three header buttons switch a non-swipeable pager
 * between an app store list and two web pages, and the header shows coin and cash totals taken
 * from the shared wallet LiveData. The base class calls initContentView when the content is added;
 * it binds the views and calls initPages. initPages builds the pages, selects the first tab, sends
 * a page statistic and starts observing the wallet. Whenever the tab becomes visible it asks the
 * view model to refresh the wallet, and the new totals reach the header through that observer.
 */
package com.renrimex.blockchain.diamond.fragment;

import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrimex.blockchain.ActivityRouter;
import com.renrimex.blockchain.MyApplication;
import com.renrimex.blockchain.appstore.AppStoreListFragment;
import com.renrimex.blockchain.appstore.adapter.ViewPagerAdapter;
import com.renrimex.blockchain.apputils.Config;
import com.renrimex.blockchain.model.bean.TargetPage;
import com.renrimex.blockchain.model.bean.params.PageParams;
import com.renrimex.blockchain.model.bean.params.StatsParams;
import com.renrimex.blockchain.model.bean.usercenter.UserWalletInfo;
import com.renrimex.blockchain.model.source.CommonSource;
import com.renrimex.blockchain.statistics.PageStatistic;
import com.renrimex.blockchain.usercenter.UserCenterViewModel;
import com.renrimex.blockchain.web.MainTabWebFragment;
import com.renrimex.blockchain.widget.NoScrollViewPager;
import com.renrimex.common.tools.system.ViewUtil;
import com.qknode.apps.R;

import java.util.ArrayList;

/**
 * 钻石tab
 */
public class DiamondFragment extends BaseLockFragment implements View.OnClickListener {

    //顶部按钮
    private TextView[] tabViews = new TextView[3];
    //金币数
    private TextView coinText;
    //提现数
    private TextView amountText;

    //ViewPager
    private NoScrollViewPager viewPager;

    /**
     * The page list is reused if initContentView runs again; the adapter is made anew.
     */
    private ViewPagerAdapter pagerAdapter;

    /**
     * Kept when the view is rebuilt, so the same page fragments are reused; its size tells
     * initPages which pages still need creating.
     */
    private ArrayList<Fragment> fragments;

    private int currentTab;

    @Override
    protected int getContentLayoutResource() {
        return R.layout.fg_diamond;
    }

    @Override
    protected String getLockType() {
        return BaseLockFragment.DIAMOND_LOCK;
    }

    @Override
    protected void initContentView(View contentView) {
        // Sets the placeholder's height to the status bar height so the content starts below the
        // status bar.
        View statusBarPlaceHolder = contentView.findViewById(R.id.status_bar_place_holder);
        ViewGroup.LayoutParams layoutParams = statusBarPlaceHolder.getLayoutParams();
        layoutParams.height = ViewUtil.getStatusBarHeight(getActivity());
        statusBarPlaceHolder.setLayoutParams(layoutParams);

        //顶部按钮
        TextView tab1 = contentView.findViewById(R.id.tv_1);
        TextView tab2 = contentView.findViewById(R.id.tv_2);
        TextView tab3 = contentView.findViewById(R.id.tv_3);
        tab1.setOnClickListener(this);
        tab2.setOnClickListener(this);
        tab3.setOnClickListener(this);
        contentView.findViewById(R.id.tv_withdraw_deposit).setOnClickListener(this);
        tabViews[0] = tab1;
        tabViews[1] = tab2;
        tabViews[2] = tab3;
        //金币数
        coinText = contentView.findViewById(R.id.tv_coin);
        //提现数
        amountText = contentView.findViewById(R.id.tv_amount);
        viewPager = contentView.findViewById(R.id.view_pager);
        // Swiping is turned off, so pages change only through selectTab.
        viewPager.setNoScroll(true);
        initPages();
    }


    private void initPages() {
        if (fragments == null) {
            fragments = new ArrayList<>();
        }
        // A page is only created when the kept list does not hold it yet. The order in which pages
        // are added sets their pager index: app store, earn web page, then game web page.
        if (fragments.size() == 0) {
            AppStoreListFragment appStoreFragment = new AppStoreListFragment();
            fragments.add(appStoreFragment);
        }
        if (fragments.size() == 1) {
            MainTabWebFragment makeMoneyFragment = new MainTabWebFragment();
            makeMoneyFragment.setUrl("http://earn.app.example/home?fromnative=native");
            makeMoneyFragment.setIsCalculateStatusBarHeight(false);
            fragments.add(makeMoneyFragment);
        }
        if (fragments.size() == 2) {
            MainTabWebFragment gameFragment = new MainTabWebFragment();
            gameFragment.setUrl("http://games.partner.example/center?fromnative=native");
            gameFragment.setIsCalculateStatusBarHeight(false);
            fragments.add(gameFragment);
        }
        // Each content view gets its own adapter: it runs again only once the fragment was
        // destroyed, and the kept pages then go to a new child fragment manager.
        pagerAdapter = new ViewPagerAdapter(getChildFragmentManager(), fragments);
        currentTab = 0;
        // An adapter is set only when the pager has none; a freshly inflated pager has none.
        if (viewPager.getAdapter() == null) {
            viewPager.setAdapter(pagerAdapter);
        }
        selectTab(currentTab);

        PageStatistic pageStatistic = new PageStatistic.Builder()
                .setPType("tab_diamond")
                .build();
        pageStatistic.sendStatistic();

        // The observer is tied to this fragment's lifecycle and gets wallet values from the
        // application-wide view model.
        UserCenterViewModel.getInstance(MyApplication.getInstance()).userWalletInfo.observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object userWalletInfo) {
                updateWalletInfo((UserWalletInfo) userWalletInfo);
            }

            public void updateWalletInfo(@Nullable UserWalletInfo userWalletInfo) {
                if (coinText != null && amountText != null && userWalletInfo != null) {
                    // Double.intValue truncates toward zero, so a coin value of 12.9 is shown as
                    // 12.
                    coinText.setText(String.valueOf(new Double(userWalletInfo.getCoin()).intValue()));
                    amountText.setText(String.valueOf(new Double(userWalletInfo.getAmount()).intValue()));
                }
            }
        });
    }


    /**
     * Header buttons switch pages. The withdraw button opens the withdrawal web page for users
     * with a non-empty guid and the login screen for everyone else.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_1) {
            selectTab(0);
        } else if (view.getId() == R.id.tv_2) {
            selectTab(1);
        } else if (view.getId() == R.id.tv_3) {
            selectTab(2);
        } else if (view.getId() == R.id.tv_withdraw_deposit) {
            if (!TextUtils.isEmpty(CommonSource.getGuid())) {
                TargetPage targetPage = new TargetPage();
                targetPage.setType("web");
                PageParams pageParams = new PageParams();
                pageParams.setUrl(Config.SERVER_URLS.DOWNLOAD_TAB_WITHDRAWAL_H5.url);
                pageParams.setStatusBarStyle(0);
                StatsParams statsParams = new StatsParams();
                ActivityRouter.jumpPage(getActivity(), targetPage, pageParams, statsParams);
            } else {
                ActivityRouter.openLoginActivity(getActivity());
            }
        }
    }

    /**
     * tabViews is filled in initContentView before initPages calls this; only the chosen button
     * gets the highlighted background.
     */
    private void selectTab(int index) {
        for (int i = 0; i < tabViews.length; i++) {
            TextView tabView = tabViews[i];
            if (index == i) {
                tabView.setBackgroundResource(R.drawable.diamond_top_text_bg_true);
            } else {
                tabView.setBackgroundResource(R.drawable.diamond_top_text_bg_false);
            }
        }
        if (viewPager != null) {
            viewPager.setCurrentItem(index);
        }
        currentTab = index;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // super runs first, so the base class records the visibility and may load lock data. The
        // wallet refresh happens every time the tab is shown.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            UserCenterViewModel.getInstance(MyApplication.getInstance()).refreshUserWalletInfo();
        }
    }
}
