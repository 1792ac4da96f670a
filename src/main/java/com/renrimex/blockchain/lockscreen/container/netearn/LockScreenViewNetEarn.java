/*
 * Supplies the lock screen's parts: a background, a date header fragment, a single body page
 * holding the feed fragment, and the pager setup. The background is the system wallpaper when one
 * can be read; otherwise an image URL chosen by screen shape is loaded with Glide.
 */
package com.renrimex.blockchain.lockscreen.container.netearn;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.renrimex.blockchain.lockscreen.LockScreenUtils;
import com.renrimex.blockchain.lockscreen.container.LockHeadDateFragment;
import com.renrimex.blockchain.lockscreen.container.LockScreenView;
import com.renrimex.blockchain.thirdsdk.ad.SDKAdLoader;
import com.renrimex.common.arch.loader.GlideApp;
import com.renrimex.common.tools.system.AndroidUtil;

import java.util.Arrays;
import java.util.List;

public class LockScreenViewNetEarn implements LockScreenView {

    private final SDKAdLoader adLoader;

    public LockScreenViewNetEarn(Context context) {
        this.adLoader = new SDKAdLoader(context);
    }

    @Override
    public void inflateBackground(@NonNull View rootView) {
        Context context = rootView.getContext();
        if (context == null) {
            return;
        }
        float screenWidth = AndroidUtil.screenWidth(context);
        float screenHeight = AndroidUtil.screenHeight(context);
        // Height over width decides the shape: 2160/1080 = 2.0 counts as long, while 1920/1080 ≈
        // 1.78 does not.
        boolean isLongScreen = (screenHeight / (screenWidth * 1.0f)) > 1.8f;
        // The URL is chosen before the wallpaper check but is used only when no wallpaper drawable
        // is obtained.
        String imageUrl = LockScreenUtils.getLockScreenBackground(context, isLongScreen);
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
        if (wallpaperManager != null) {
            Drawable drawable = null;
            try {
                // Any exception from getDrawable is swallowed and leaves drawable null, so the
                // method falls back to the remote image.
                drawable = wallpaperManager.getDrawable();
            } catch (Exception e) {
                //ignore
            }
            // A readable system wallpaper always wins, and the return skips the Glide load.
            if (drawable != null) {
                rootView.setBackground(drawable);
                return;
            }
        }

        // Glide is tied to rootView's lifecycle; the ViewTarget sets the loaded drawable as the
        // background directly and ignores the transition, so nothing is shown before the load
        // finishes.
        GlideApp.with(rootView)
                .load(imageUrl)
                .into(new ViewTarget<View, Drawable>(rootView) {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        setBackgroundDrawable(resource, transition);
                    }

                    public void setBackgroundDrawable(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        view.setBackground(resource);
                    }
                });
    }

    @Override
    public @NonNull
    Fragment getHeadFragment() {
        // Each call creates a new header fragment instance.
        return new LockHeadDateFragment();
    }

    @Override
    public @NonNull
    List<Fragment> getBodyFragmentList() {
        // The body is a fixed-size list with one fresh LockScreenNetEarnFragment, so the pager has
        // only one page.
        return Arrays.asList(new Fragment[]{new LockScreenNetEarnFragment()});
    }

    @Override
    public void loadViewPagerConfig(@NonNull ViewPager viewPager) {
        // The pager is disabled; with a single body page there is nothing to page between anyway.
        viewPager.setEnabled(false);
    }
}
