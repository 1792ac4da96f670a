/*
 * Stacks two ImageViews in a FrameLayout: a full-size glow drawable added first, so it draws
 * behind, and a fixed-size centred icon on top whose image updateContentView swaps.
 */
package com.renrimex.blockchain.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.qknode.apps.R;

/**
 * 奖励弹窗顶部的发光图标：光芒在下，金币或钻石图标在上
 */
public class ShinningFrameLayout extends FrameLayout {

    private ImageView iconView;

    public ShinningFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ImageView shineView = new ImageView(context);
        shineView.setImageResource(R.drawable.icon_dialog_shinning);
        addView(shineView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        iconView = new ImageView(context);
        // The icon's size comes from a dimension resource, so it stays fixed while the glow fills
        // the layout.
        int size = getResources().getDimensionPixelSize(R.dimen.dialog_reward_icon_size);
        addView(iconView, new LayoutParams(size, size, Gravity.CENTER));
        // Shows the coin icon until a caller chooses otherwise.
        updateContentView(true);
    }

    /**
     * @param notDiamond true 显示金币图标，false 显示钻石图标
     */
    public void updateContentView(boolean notDiamond) {
        iconView.setImageResource(notDiamond ? R.drawable.icon_dialog_coin : R.drawable.icon_dialog_diamond);
    }
}
