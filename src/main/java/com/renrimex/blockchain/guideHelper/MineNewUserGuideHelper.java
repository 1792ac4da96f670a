/*
 * Shows a full-screen guide overlay, inside a container the caller passes in, that closes on the
 * first tap and stays away once closed. show checks that nothing is already held and that the
 * saved flag, the config flag and the guid allow it. It then inflates and adds the overlay, shifts
 * its card down and sends an exposure event. A tap anywhere on the backdrop calls hide, which
 * saves the flag and removes the view. The detach listener clears the held views, so afterwards
 * only the saved flag decides whether a new screen shows the guide again.
 */
package com.renrimex.blockchain.guideHelper;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrimex.blockchain.MyApplication;
import com.renrimex.blockchain.apputils.Config;
import com.renrimex.blockchain.model.source.CommonSource;
import com.renrimex.blockchain.statistics.ExposureStatistic;
import com.renrimex.common.tools.sp.SharedPreferenceUtil;
import com.qknode.apps.R;

public class MineNewUserGuideHelper {

    /**
     * Created lazily by getHelper with no locking.
     */
    private static MineNewUserGuideHelper instance;

    /**
     * Non-null only between a successful show and the overlay leaving the window, and used as the
     * showing state.
     */
    private ViewGroup container;
    private View guideView;

    private boolean enabled = true;

    public static MineNewUserGuideHelper getHelper() {
        if (instance == null) {
            instance = new MineNewUserGuideHelper();
        }
        return instance;
    }

    /**
     * Writes the flag before removing the view, so show has no effect afterwards.
     */
    public void hide() {
        // A no-op when nothing is attached. The fields are cleared not here but by the detach
        // listener that removeView triggers.
        if (container != null && guideView != null) {
            SharedPreferenceUtil.putBoolean(MyApplication.getInstance(), "new_user_mine_guide", false);
            container.removeView(guideView);
        }
    }

    public void show(ViewGroup container) {
        // Defaults to true, so the guide shows until hide has stored false.
        boolean showGuide = SharedPreferenceUtil.getBoolean(MyApplication.getInstance(), "new_user_mine_guide", true);
        // If any condition fails, nothing is shown and no exposure event is sent.
        if (this.container == null
            && guideView == null
            && enabled
            && container != null
            && showGuide
            && Config.isNewsApp
            && !TextUtils.isEmpty(CommonSource.getGuid())) {
            this.container = container;
            // Inflating with a null root drops the XML root's layout params, so MATCH_PARENT
            // params are set explicitly.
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
                    MineNewUserGuideHelper.this.container = null;
                    guideView = null;
                }
            });
            // A tap anywhere on the backdrop dismisses the guide for good.
            guideView.findViewById(R.id.con).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hide();
                }
            });
            final View rootView = guideView.findViewById(R.id.rl);
            // Moves the card down by a quarter of the screen height, e.g. 1920 px gives 480 px.
            rootView.setTranslationY(rootView.getResources().getDisplayMetrics().heightPixels / 4);

            // Counted once per successful show.
            new ExposureStatistic.Builder()
                .setEType("new_user_mine_guide")
                .build()
                .sendStatistic();
        }
    }

    private int getLayoutId() {
        return R.layout.layout_mine_guide;
    }
}
