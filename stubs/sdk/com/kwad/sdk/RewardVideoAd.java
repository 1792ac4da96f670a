package com.kwad.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.kwad.sdk.export.i.KsRewardVideoAd;
import com.kwad.sdk.video.VideoPlayConfig;

/**
 * Stand-in for a loaded Kuaishou reward video. It plays nothing: when shown it reports a whole
 * play to the registered listener (start, end, reward, page closed) on the main thread. Like the
 * real ad it can be shown once.
 */
class RewardVideoAd implements KsRewardVideoAd {

    private RewardAdInteractionListener listener;
    private boolean shown;

    @Override
    public boolean isAdEnable() {
        return !shown;
    }

    @Override
    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public void showRewardVideoAd(Activity activity, VideoPlayConfig config) {
        shown = true;
        final RewardAdInteractionListener l = listener;
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onVideoPlayStart();
                l.onVideoPlayEnd();
                l.onRewardVerify();
                l.onPageDismiss();
            }
        });
    }
}
