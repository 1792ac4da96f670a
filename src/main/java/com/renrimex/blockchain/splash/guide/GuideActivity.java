/*
 * Shows a full-screen, swipeable guide of three pages and wires a circle indicator to the pager.
 * Each page is a GuideFragment built from a Bundle that holds its index, its image resource and
 * the page count. The screen's shape picks the image set: a screen taller than 1.8 times its width
 * uses the long images. Opening the screen also stores, in the guide_file preferences, the guide
 * version it showed, copied from the stored current version.
 */
package com.renrimex.blockchain.splash.guide;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.WindowManager;

import com.qknode.apps.R;
import com.renrimex.blockchain.widget.indicator.CircleIndicator;

import java.util.ArrayList;
import java.util.List;

import com.renrimex.common.tools.system.AndroidUtil;

/**
 * 新手指引页
 *
 */
public class GuideActivity extends FragmentActivity {

    /**
     * GuideFragment reads this array by page position, so its length must match guideImages and
     * guideLongImages. It is public and static so the fragments can read it directly.
     */
    public static String guideTitles[] = new String[]{
            "红包任务，现金不断",
            "技术安全核算，防作弊，零风险",
            "读资讯，赚零花",
    };

    private ViewPager viewPager;
    private GuidePagerAdapter pagerAdapter;
    private List<GuideFragment> guideFragments = new ArrayList<>();

    private int[] guideImages = new int[]{
            R.drawable.guide_01,
            R.drawable.guide_02,
            R.drawable.guide_03,
    };

    private int[] guideLongImages = new int[]{
            R.drawable.guide_long_01,
            R.drawable.guide_long_02,
            R.drawable.guide_long_03,
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_guide);

        // 高度/宽度大于1.8时使用长图
        int width = AndroidUtil.getScreenWidth(this);
        // Multiplying by 1.0f forces float division. A 1080 by 2160 screen gives 2.0 and picks the
        // long images, while 1080 by 1920 gives about 1.78 and keeps the normal ones.
        float heightWidthRatio = AndroidUtil.getScreenHeight(this) / (width * 1.0f);

        for (int i = 0; i < guideImages.length; i++) {
            GuideFragment guideFragment = new GuideFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("position", i);
            if (heightWidthRatio > 1.8){
                bundle.putInt("image", guideLongImages[i]);
            } else {
                bundle.putInt("image", guideImages[i]);
            }
            // Every page gets the total count so the fragment can tell whether it is the last
            // page.
            bundle.putInt("size", guideImages.length);
            guideFragment.setArguments(bundle);
            guideFragments.add(guideFragment);
        }
        viewPager = findViewById(R.id.viewPager);
        pagerAdapter = new GuidePagerAdapter(getSupportFragmentManager(), guideFragments);
        viewPager.setAdapter(pagerAdapter);
        CircleIndicator indicator = findViewById(R.id.circleIndicator);
        indicator.setViewPager(viewPager);
        // This runs on every creation, so rotation or re-entry rewrites the same value.
        saveGuideVersion(this);
    }

    public static void saveGuideVersion(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("guide_file", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // The shown version is copied from guide_current_version, which reads as 2 until
        // saveCurrentVersion stores another value.
        int guideVersion = getCurrentVersion(context);
        editor.putInt("guide_version", guideVersion);
        editor.apply();
    }

    public static void saveCurrentVersion(Context context, int version) {
        SharedPreferences preferences = context.getSharedPreferences("guide_file", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("guide_current_version", version);
        editor.apply();
    }

    public static int getGuideVersion(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("guide_file", Context.MODE_PRIVATE);
        // Returns 0 when no guide has been recorded yet, which is below the default current
        // version of 2.
        return preferences.getInt("guide_version", 0);
    }

    public static int getCurrentVersion(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("guide_file", Context.MODE_PRIVATE);
        return preferences.getInt("guide_current_version", 2);
    }

    /**
     * Serves the fragments built in onCreate. The list is the activity's own instance, assigned
     * and not copied.
     */
    class GuidePagerAdapter extends FragmentPagerAdapter {
        private List<GuideFragment> fragments;

        public GuidePagerAdapter(FragmentManager fm, List<GuideFragment> guideFragments) {
            super(fm);
            fragments = guideFragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
