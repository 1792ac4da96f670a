/*
 * Shows the diamond tab's unlocked page: coin and diamond counts, a withdraw button, and a
 * three-page pager switched only through a radio group. The counts come from the shared wallet
 * LiveData in UserCenterViewModel and redraw whenever it changes. Main-activity tab callbacks are
 * forwarded to the pager's current page, which is found by the tag FragmentPagerAdapter gives its
 * pages. Withdraw opens a web page when a GUID exists and the login screen otherwise.
 */
package com.renrimex.blockchain.diamond.data;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renrimex.blockchain.ActivityRouter;
import com.renrimex.blockchain.MainActivity;
import com.renrimex.blockchain.apputils.Config;
import com.renrimex.blockchain.base.BaseFragment;
import com.renrimex.blockchain.model.bean.TargetPage;
import com.renrimex.blockchain.model.bean.params.PageParams;
import com.renrimex.blockchain.model.bean.params.StatsParams;
import com.renrimex.blockchain.model.bean.usercenter.UserWalletInfo;
import com.renrimex.blockchain.model.source.CommonSource;
import com.renrimex.blockchain.statistics.PageStatistic;
import com.renrimex.blockchain.usercenter.UserCenterViewModel;
import com.renrimex.blockchain.widget.NoScrollViewPager;
import com.renrimex.common.tools.system.ViewUtil;
import com.qknode.apps.R;

public class DiamondDataFragment extends BaseFragment implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, MainActivity.MainTabFragment {

    private NoScrollViewPager viewPager;
    private TextView coinView;
    private TextView diamondView;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The placeholder is sized to the status bar height so the header starts below the status
        // bar.
        View placeHolder = view.findViewById(R.id.status_bar_place_holder);
        ViewGroup.LayoutParams params = placeHolder.getLayoutParams();
        params.height = ViewUtil.getStatusBarHeight(getActivity());
        placeHolder.setLayoutParams(params);

        RadioGroup radioGroup = view.findViewById(R.id.rg_diamond_tab);
        radioGroup.setOnCheckedChangeListener(this);

        view.findViewById(R.id.tv_withdraw_deposit).setOnClickListener(this);

        viewPager = view.findViewById(R.id.view_pager);
        //先禁止tab滑动
        viewPager.setNoScroll(true);
        // Pages live in the child fragment manager, which is where getCurrentTabFragment looks
        // them up.
        viewPager.setAdapter(new DiamondViewPagerAdapter(getChildFragmentManager()));

        coinView = view.findViewById(R.id.tv_coin);
        diamondView = view.findViewById(R.id.tv_diamond);

        MutableLiveData<UserWalletInfo> userWalletInfo = UserCenterViewModel.getInstance((
                Application) view.getContext().getApplicationContext()).userWalletInfo;
        // Bound to this fragment's lifecycle, so LiveData stops delivering once the fragment is
        // destroyed.
        userWalletInfo.observe(this, new Observer<UserWalletInfo>() {
            @Override
            public void onChanged(@Nullable UserWalletInfo userWalletInfo) {
                updateWalletInfo(userWalletInfo);
            }
        });

        // Draws any value already held straight away; a null value is ignored by updateWalletInfo.
        updateWalletInfo(userWalletInfo.getValue());

    }

    /**
     * Both counts are truncated toward zero by intValue, e.g. 12.9 shows as 12. The views are
     * null-checked because they are only set in onViewCreated.
     */
    private void updateWalletInfo(@Nullable UserWalletInfo userWalletInfo) {
        if (userWalletInfo != null) {
            if (coinView != null) {
                coinView.setText(String.valueOf(new Double(userWalletInfo.getCoin()).intValue()));
            }
            if (diamondView != null) {
                diamondView.setText(String.valueOf(new Double(userWalletInfo.getAmount()).intValue()));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logged on resume and again in onFragmentSelected, so both events record a "tab_diamond"
        // view.
        PageStatistic.sendSimplePage("tab_diamond");
    }

    @Override
    public void onFragmentSelected() {
        PageStatistic.sendSimplePage("tab_diamond");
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

    @Override
    public void onOpenFragmentSubTid(String tid) {
        MainActivity.MainTabFragment tabFragment = getCurrentTabFragment();
        if (null != tabFragment) {
            tabFragment.onOpenFragmentSubTid(tid);
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_diamond;
    }

    @Override
    public void onClick(View v) {
        // Without a GUID the user goes to login instead of the withdrawal web page, which opens
        // with status bar style 0 and empty StatsParams.
        if (v.getId() == R.id.tv_withdraw_deposit) {
            if (!TextUtils.isEmpty(CommonSource.getGuid())){
                TargetPage targetPage = new TargetPage();
                targetPage.setType("web");
                PageParams pageParams = new PageParams();
                pageParams.setUrl(Config.SERVER_URLS.DOWNLOAD_TAB_WITHDRAWAL_H5.url);
                pageParams.setStatusBarStyle(0);
                StatsParams statsParams = new StatsParams();
                ActivityRouter.jumpPage(getActivity(), targetPage, pageParams, statsParams);
            }else {
                ActivityRouter.openLoginActivity(getActivity());
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Ignored until onViewCreated sets the pager. Radio ids map to positions 0, 1 and 2 in
        // DiamondViewPagerAdapter's order; an unknown id leaves the page unchanged but still
        // repaints the backgrounds.
        if (null != viewPager) {
            if (checkedId == R.id.rb_download) {
                viewPager.setCurrentItem(0);
            } else if (checkedId == R.id.rb_earn) {
                viewPager.setCurrentItem(1);
            } else if (checkedId == R.id.rb_game) {
                viewPager.setCurrentItem(2);
            }

            // Only the checked child gets the true background and every other child the false one,
            // e.g. checking rb_earn highlights rb_earn alone.
            int count = group.getChildCount();
            for (int i = 0; i < count; i++) {
                View rb = group.getChildAt(i);
                if (rb.getId() == checkedId) {
                    rb.setBackgroundResource(R.drawable.diamond_top_text_bg_true);
                } else {
                    rb.setBackgroundResource(R.drawable.diamond_top_text_bg_false);
                }
            }
        }
    }

    @Nullable
    private MainActivity.MainTabFragment getCurrentTabFragment() {
        if (null != viewPager) {
            PagerAdapter adapter = viewPager.getAdapter();
            if (adapter instanceof DiamondViewPagerAdapter) {
                // Rebuilds FragmentPagerAdapter's tag "android:switcher:<pager id>:<position>";
                // position 1 gives "android:switcher:<id>:1". Returns null if that page has not
                // been created yet.
                Fragment fragment = getChildFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + viewPager.getCurrentItem());
                if (fragment instanceof MainActivity.MainTabFragment) {
                    return (MainActivity.MainTabFragment) fragment;
                }
            }
        }
        return null;
    }
}
