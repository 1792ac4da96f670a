/*
 * Shows a full-screen guide overlay, with a text card and a looping Lottie hint, inside a
 * container the caller passes in, until the user dismisses it. show inflates and adds the overlay,
 * registers a detach listener that drops the held views, and sends an exposure event. The next
 * button swaps the text and unlocks the backdrop. The first backdrop tap then hides the card and
 * plays the hint at windowLocation, and the second tap calls hide. hide saves a preference flag
 * that show reads, so a dismissed guide stays hidden. windowLocation must be written by other code
 * before that tap, or no hint appears.
 */
package com.renrimex.blockchain.guideHelper;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.renrimex.blockchain.MyApplication;
import com.renrimex.blockchain.apputils.Config;
import com.renrimex.blockchain.model.source.CommonSource;
import com.renrimex.blockchain.statistics.ExposureStatistic;
import com.renrimex.common.tools.sp.SharedPreferenceUtil;
import com.qknode.apps.R;

public class DiamondNewUserGuideHelper {

    /**
     * Screen point (x, y) that positionAndPlay aims the hint at. It is shared and written from
     * outside, and while either value is 0 the hint is not shown.
     */
    public static int[] windowLocation = new int[2];

    /**
     * Created lazily by getHelper with no locking.
     */
    private static DiamondNewUserGuideHelper instance;
    /**
     * Non-null only while a guide is attached. Together with guideView it is the showing state
     * that blocks a second show and that hide checks.
     */
    private ViewGroup container;
    private View guideView;
    private LottieAnimationView lottieView;
    private boolean interactive;

    private boolean enabled = true;

    public static DiamondNewUserGuideHelper getHelper() {
        if (instance == null) {
            instance = new DiamondNewUserGuideHelper();
        }
        return instance;
    }

    /**
     * Saves the dismissal before removing the view, so the guide does not come back, in this
     * process or on later launches.
     */
    public void hide() {
        // Does nothing when no guide is attached, so the flag is written only after a guide was
        // actually shown.
        if (container != null && guideView != null) {
            SharedPreferenceUtil.putBoolean(MyApplication.getInstance(), "new_user_diamond_guide", false);
            if (lottieView != null) {
                // Listeners are removed and the infinitely repeating animation is cancelled before
                // the view is dropped, so it does not keep running.
                lottieView.removeAllAnimatorListeners();
                lottieView.cancelAnimation();
                lottieView = null;
            }
            // Removing the view fires onViewDetachedFromWindow when the container is on screen,
            // which also clears container.
            container.removeView(guideView);
            guideView = null;
        }
    }

    public void show(ViewGroup container) {
        // Defaults to true, so a missing flag, as on a first launch, means the guide should show.
        boolean showGuide = SharedPreferenceUtil.getBoolean(MyApplication.getInstance(), "new_user_diamond_guide", true);
        // Any failed condition makes the call a no-op: a guide is already held, the helper is
        // disabled, no container was passed, it was dismissed before, the config flag is off, or
        // there is no guid.
        if (this.container == null
            && guideView == null
            && enabled
            && container != null
            && showGuide
            && Config.isNewsApp
            && !TextUtils.isEmpty(CommonSource.getGuid())) {
            this.container = container;
            // The backdrop answers only once the next button has shown the second text.
            interactive = false;
            // Inflating with a null root drops the XML root's layout params, which is why
            // MATCH_PARENT params are set right after.
            guideView = LayoutInflater.from(this.container.getContext()).inflate(getLayoutId(), null);
            guideView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (this.container != null) {
                this.container.addView(guideView);
            }
            // The guide goes with its screen: once it leaves the window (hidden, or the screen
            // closed or recreated), the helper lets go of the views, and a new screen may show it.
            guideView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    DiamondNewUserGuideHelper.this.container = null;
                    guideView = null;
                    lottieView = null;
                }
            });
            // The hint is only configured here; it starts playing only from positionAndPlay.
            lottieView = guideView.findViewById(R.id.lottie);
            lottieView.useHardwareAcceleration();
            lottieView.setAnimation("diamond_new_user_guide.json");
            lottieView.setImageAssetsFolder("images_diamond_new_user_guide");
            lottieView.setBackgroundColor(Color.TRANSPARENT);
            // Repeats until hide cancels it or the view is dropped.
            lottieView.setRepeatCount(LottieDrawable.INFINITE);
            final View rootView = guideView.findViewById(R.id.rl);
            final View conView = guideView.findViewById(R.id.con);
            conView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // After the next button, the first tap on the backdrop hides the text card and
                    // plays the hint. A tap after the card is gone dismisses the guide.
                    if (interactive) {
                        // The card's visibility marks the step: visible means this is the first
                        // tap after the next button.
                        if (rootView.getVisibility() == View.VISIBLE) {
                            rootView.setVisibility(View.GONE);
                            // Clearing the backdrop colour lets the screen underneath show around
                            // the hint.
                            conView.setBackgroundColor(Color.TRANSPARENT);
                            positionAndPlay();
                        } else {
                            hide();
                        }
                    }
                }
            });
            final TextView titleView = guideView.findViewById(R.id.tv_title);
            final TextView desView = guideView.findViewById(R.id.tv_des);
            final TextView nextView = guideView.findViewById(R.id.tv_next);
            nextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the title and the button are hidden, so the card stays up with the new
                    // text until the backdrop is tapped.
                    desView.setText("最努力的人最富有！\n马上去赚取人生第一桶钻石吧~");
                    nextView.setVisibility(View.GONE);
                    titleView.setVisibility(View.GONE);
                    interactive = true;
                }
            });
            // Moves the card down by a quarter of the screen height using integer division, e.g.
            // 1920 px high gives 480 px.
            rootView.setTranslationY(rootView.getResources().getDisplayMetrics().heightPixels / 4);

            // Sent once per successful show, not per tap.
            new ExposureStatistic.Builder()
                .setEType("new_user_diamond_guide")
                .build()
                .sendStatistic();
        }
    }

    private void positionAndPlay() {
        // Both coordinates must be positive. If one is 0, this tap hides the card without a hint,
        // and the next tap hides the guide.
        if (windowLocation[0] > 0 && windowLocation[1] > 0) {
            // Fixed offsets from the target point, e.g. windowLocation (500, 900) gives a
            // translation of (360, 780).
            lottieView.setTranslationX(windowLocation[0] - 140);
            lottieView.setTranslationY(windowLocation[1] - 120);
            lottieView.setVisibility(View.VISIBLE);
            lottieView.playAnimation();
        }
    }

    private static int getLayoutId() {
        return R.layout.layout_diamond_guide;
    }
}
