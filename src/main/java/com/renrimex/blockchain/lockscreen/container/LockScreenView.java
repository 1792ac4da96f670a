/*
 * Contract the lock-screen container activity relies on, called in this order: header fragment,
 * background, body page list, then ViewPager configuration.
 */
package com.renrimex.blockchain.lockscreen.container;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public interface LockScreenView {

    @NonNull
    Fragment getHeadFragment();

    /**
     * Fragments returned here become the pager pages; an empty list leaves the pager without an
     * adapter.
     */
    @NonNull
    List<Fragment> getBodyFragmentList();

    void inflateBackground(@NonNull View slideLayout);

    void loadViewPagerConfig(@NonNull ViewPager viewPager);

}
