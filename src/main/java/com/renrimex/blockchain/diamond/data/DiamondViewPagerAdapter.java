/*
 * Supplies the diamond tab's three pages: an app store list at position 0 and web pages at
 * positions 1 and 2.
 */
package com.renrimex.blockchain.diamond.data;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.renrimex.blockchain.appstore.AppStoreListFragment;
import com.renrimex.blockchain.web.MainTabWebFragment;

public class DiamondViewPagerAdapter extends FragmentPagerAdapter {

    DiamondViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        // Any position other than 0 or 1 yields the second web page; getCount keeps positions
        // within 0 to 2.
        switch (position) {
            case 0:
                fragment = new AppStoreListFragment();
                break;
            case 1:
                fragment = createWebFragment("http://mission.example/home?fromnative=native");
                break;
            default:
                fragment = createWebFragment("http://games.example/center?fromnative=native");
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Must match the three radio ids handled in DiamondDataFragment.onCheckedChanged.
        return 3;
    }

    private Fragment createWebFragment(String url) {
        MainTabWebFragment fragment = new MainTabWebFragment();
        fragment.setUrl(url);
        // Turned off because the hosting DiamondDataFragment already reserves status bar space
        // with its placeholder.
        fragment.setIsCalculateStatusBarHeight(false);
        return fragment;
    }
}
