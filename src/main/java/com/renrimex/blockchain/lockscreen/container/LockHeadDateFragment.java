/*
 * Header fragment for the lock screen that shows the clock and date in asset fonts. A
 * self-rescheduling runnable on the main looper refreshes the time once a second. On odd seconds
 * it swaps the colons for spaces to make them blink. onResume starts the loop and onPause stops
 * it.
 */
package com.renrimex.blockchain.lockscreen.container;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrimex.blockchain.lockscreen.LockScreenUtils;
import com.qknode.apps.R;

public class LockHeadDateFragment extends Fragment {

    public TextView mTextTime;
    /**
     * Each run formats the current time, and on an odd second replaces colons with spaces, so
     * "12:34" appears as "12 34" every other second.
     */
    private final Runnable timeUpdater = new Runnable() {
        @Override
        public void run() {
            String time = LockScreenUtils.getTime();
            long nowTimeSec = System.currentTimeMillis() / 1000L;//现在的秒
            boolean isEven = nowTimeSec % 2 == 0;
            mTextTime.setText(isEven ? time : time.replace(":", " "));
            // The runnable re-posts itself, so the loop continues until onPause removes it.
            handler.postDelayed(timeUpdater, 1000);
        }
    };
    /**
     * The main looper keeps setText on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(timeUpdater);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Removing before posting leaves at most one pending tick, so repeated resumes cannot make
        // the clock update twice per second.
        handler.removeCallbacks(timeUpdater);
        // The first tick comes one second after resume; until then the text set in onViewCreated
        // is shown.
        handler.postDelayed(timeUpdater,1000);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_lockscreen_head_date, container, false);
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTextTime = view.findViewById(R.id.tv_lock_screen_time);
        TextView tvDate = view.findViewById(R.id.tv_lock_screen_date);
        FragmentActivity activity = getActivity();
        // Fonts are applied only while attached to an activity; otherwise the layout's default
        // typefaces remain.
        if (activity != null) {
            AssetManager mgr = activity.getAssets();
            Typeface timeTypeface = Typeface.createFromAsset(mgr, "Roboto-Bold.ttf");
            Typeface dateTypeFace = Typeface.createFromAsset(mgr, "RobotoCondensed-Regular.ttf");
            mTextTime.setTypeface(timeTypeface);
            tvDate.setTypeface(dateTypeFace);
        }
        // Initial values so the views are not blank before the first tick; the date is set only
        // here and is not refreshed by the runnable.
        mTextTime.setText(LockScreenUtils.getTime());
        tvDate.setText(LockScreenUtils.getDate());
    }
}
