/*
 * Holds one shared guide overlay. init takes a RelativeLayout, inflates the guide layout into it
 * and starts a looping Lottie animation. After that, showNewGuide makes the container visible, and
 * hideNewGuide or a tap on the container makes it gone. The stored container is the only
 * per-instance state, so until init runs, both show and hide do nothing.
 */
package com.renrimex.blockchain.feeds;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.renrimex.blockchain.apputils.Config;
import com.renrimex.blockchain.model.source.CommonSource;
import com.qknode.apps.R;

public class NewsGuideHolder {

    private static boolean enabled = true;
    private RelativeLayout container;

    /**
     * The instance is created when this nested class is first loaded, which Java defers until
     * getHolder first reads the field, so creation is lazy and happens once.
     */
    static class NewGuideHelper {
        private static NewsGuideHolder instance = new NewsGuideHolder();

        private NewGuideHelper() {}
    }

    public static NewsGuideHolder getHolder() {
        return NewGuideHelper.instance;
    }

    public void init(RelativeLayout container) {
        this.container = container;
        setupView();
    }

    public void showNewGuide() {
        if (enabled && container != null) {
            // Showing needs both the news-app flag and a non-empty value from
            // CommonSource.getGuid(); if either is missing, visibility is left as it was.
            if (Config.isNewsApp && !TextUtils.isEmpty(CommonSource.getGuid())) {
                container.setVisibility(View.VISIBLE);
            }
        }
    }

    public void hideNewGuide() {
        if (container != null && container.getVisibility() == View.VISIBLE) {
            container.setVisibility(View.GONE);
        }
    }

    private void setupView() {
        // attachToRoot is true, so the inflated guide views become children of the container
        // itself, and the container's own click hides them all.
        LayoutInflater.from(container.getContext()).inflate(getLayoutId(), container, true);
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideNewGuide();
            }
        });
        LottieAnimationView lottieAnimationView = container.findViewById(R.id.lottie);
        lottieAnimationView.useHardwareAcceleration();
        lottieAnimationView.setAnimation("diamond_new_user_guide.json");
        lottieAnimationView.setImageAssetsFolder("images_diamond_new_user_guide");
        lottieAnimationView.setBackgroundColor(Color.TRANSPARENT);
        // The animation starts here and keeps looping whatever the container's visibility.
        lottieAnimationView.loop(true);
        lottieAnimationView.playAnimation();
    }


    private int getLayoutId() {
        return R.layout.layout_news_guide;
    }

}
