/*
 * Full-screen activity shown over the keyguard that builds the lock screen from a LockScreenView.
 * The view supplies the header fragment for fl_lock_head, the background for the slide layout, and
 * the body pages for the ViewPager. Sliding sends a click statistic and closes the screen, while
 * the back key is ignored. On OPPO devices it binds QKNodeLockScreenService for its whole
 * lifetime. It calls noNeedCheckScreenState once connected and shouldCheckScreenState before
 * unbinding in onDestroy.
 */
package com.renrimex.blockchain.lockscreen.container;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import com.renrimex.blockchain.callphone.util.ScreenUtils;
import com.renrimex.blockchain.lockscreen.LockScreenUtils;
import com.renrimex.blockchain.lockscreen.QKNodeLockScreenService;
import com.renrimex.blockchain.lockscreen.QKNodeScreenStateAidlInterface;
import com.renrimex.blockchain.lockscreen.container.netearn.LockScreenViewNetEarn;
import com.renrimex.blockchain.statistics.ClickStatistic;
import com.renrimex.blockchain.statistics.PageStatistic;
import com.renrimex.blockchain.widget.LockScreenSlideLayout;
import com.renrimex.common.tools.sp.SharedPreferenceUtil;
import com.qknode.apps.R;

import java.util.ArrayList;
import java.util.List;

public class LockScreenContainerActivity extends AppCompatActivity {

    public static final String TAG = "LockScreen";
    /**
     * Set only on OPPO devices, once the service connects; null otherwise.
     */
    private QKNodeScreenStateAidlInterface screenStateInterface;
    private ServiceConnection serviceConnection;
    private ViewPager viewPager;
    /**
     * Thread time in milliseconds from SystemClock.currentThreadTimeMillis, not wall-clock time.
     */
    private long startTimeMillis;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.fullScreen(this);
        Window window = getWindow();
        // These flags let the window appear above the keyguard.
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        setContentView(R.layout.activity_lockscreen_container);
        final LockScreenView lockScreenView = createLockScreenView();
        // When no view is available (the tools variant), the activity closes before binding the
        // service or sending statistics.
        if (lockScreenView == null) {
            finish();
            return;
        }
        Fragment headFragment = lockScreenView.getHeadFragment();
        // The commit allows state loss and any exception is ignored, so the header can be missing
        // without an error.
        try {
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_lock_head, headFragment, headFragment.getTag()).commitAllowingStateLoss();
        } catch (Exception e) {
        }
        LockScreenSlideLayout lockScreenSlideLayout = findViewById(R.id.ll_lock_screen_container);
        if (lockScreenSlideLayout != null) {
            lockScreenSlideLayout.setCanScroll(true);
            lockScreenSlideLayout.show();
            lockScreenView.inflateBackground(lockScreenSlideLayout);
            lockScreenSlideLayout.setOnSliceFinishListener(new LockScreenSlideLayout.OnSliceFinishListener() {
                @Override
                public void onSlideFinish() {
                    new ClickStatistic.Builder().setCType("lock_screen_slide")
                            .build().sendStatistic();
                    finish();
                }
            });
        }

        viewPager = findViewById(R.id.view_pager_lock_screen);
        if (viewPager != null) {
            List<Fragment> fragments = lockScreenView.getBodyFragmentList();
            // The adapter is only set when there is at least one page, but loadViewPagerConfig is
            // still called on an empty pager.
            if (fragments.size() >= 1) {
                viewPager.setAdapter(new LockScreenFragmentPageAdapter(getSupportFragmentManager(), fragments));
            }
            lockScreenView.loadViewPagerConfig(viewPager);
        }
        // Records wall-clock time under "open_lock_permission_time" each time the screen opens.
        SharedPreferenceUtil.putLong(this, "open_lock_permission_time", System.currentTimeMillis());
        bindScreenStateService();
        new PageStatistic.Builder().setPType("lock_screen").build().sendStatistic();
        startTimeMillis = SystemClock.currentThreadTimeMillis();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindScreenStateService();
    }

    private LockScreenView createLockScreenView() {
        // Returns null for the tools variant, which onCreate treats as a signal to finish.
        return LockScreenUtils.useTools() ? null : new LockScreenViewNetEarn(this);
    }

    private void bindScreenStateService() {
        // The brand is lowercased and then compared ignoring case, so "OPPO" and "oppo" both
        // match.
        String phoneBrand = Build.BRAND.toLowerCase();
        if (phoneBrand.equalsIgnoreCase("oppo")) {
            Intent lockScreenService = new Intent(this, QKNodeLockScreenService.class);
            serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    screenStateInterface = QKNodeScreenStateAidlInterface.Stub.asInterface(service);
                    try {
                        screenStateInterface.noNeedCheckScreenState();
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {

                }
            };
            // BIND_AUTO_CREATE starts the service if it is not already running.
            bindService(lockScreenService, serviceConnection, BIND_AUTO_CREATE);
        }
    }

    /**
     * Mirrors the bind. If the service never connected, shouldCheckScreenState is skipped, but
     * unbindService still runs because serviceConnection was assigned at bind time.
     */
    private void unbindScreenStateService() {
        String phoneBrand = Build.BRAND.toLowerCase();
        if (phoneBrand.equalsIgnoreCase("oppo")) {
            if (screenStateInterface != null) {
                try {
                    screenStateInterface.shouldCheckScreenState();
                } catch (Exception e) {
                }
            }
            if (serviceConnection != null) {
                unbindService(serviceConnection);
            }
        }
    }

    /**
     * Left empty so the back key cannot dismiss the lock screen; only the slide gesture or finish
     * closes it.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void finish() {
        super.finish();
        // Zero animations after finish remove the exit transition, both for the slide and for the
        // early finish in onCreate.
        overridePendingTransition(0, 0);
    }

    final static class LockScreenFragmentPageAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments;

        private LockScreenFragmentPageAdapter(FragmentManager fm, List<Fragment> list) {
            super(fm);
            // Copying the list keeps later changes to the caller's list from altering the page
            // count.
            fragments = new ArrayList<>(list);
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
