/*
 * Reveals a LinearLayout by growing its width from 0 to its natural width over 500 ms, showing its
 * children only after the growth ends. The view starts invisible, and onLayout records the width
 * of the first layout that has one. Then, 100 ms after the view is attached, startAnimation
 * collapses the width to 0, hides the children, makes the view visible and animates the
 * layout-params width back up. It needs layout params, so it only works once the view has a
 * parent.
 */
package com.renrimex.blockchain.guideHelper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.renrimex.blockchain.main.ProcessInit;

public class StretchLinearLayout extends LinearLayout {

    /**
     * Natural width, captured from the first layout that gives a non-zero width and not updated
     * afterwards. If startAnimation runs before that, the animation goes from 0 to 0.
     */
    private int targetWidth;

    public StretchLinearLayout(Context context) {
        this(context, null);
    }

    public StretchLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StretchLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Hidden from the start, so the full-width layout is never seen before the animation.
        setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Recorded only while still 0, so later layouts during the animation, when the width is
        // shrunk, do not overwrite the target.
        if (targetWidth == 0) {
            targetWidth = getMeasuredWidth();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The delay gives a layout pass time to fill targetWidth before the width is collapsed.
        ProcessInit.getInstance().runDelayed(new Runnable() {
            @Override
            public void run() {
                startAnimation();
            }
        }, 100);
    }

    public void startAnimation() {
        // Width is set to 0 before the view is made visible, so it never flashes at full width.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = 0;
        setLayoutParams(layoutParams);
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View v = getChildAt(i);
            v.setVisibility(View.INVISIBLE);
        }
        setVisibility(View.VISIBLE);
        ValueAnimator animator = ValueAnimator.ofInt(0, targetWidth);
        animator.setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes the new width back through the layout params, which triggers a
                // relayout at that width.
                int width = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = StretchLinearLayout.this.getLayoutParams();
                layoutParams.width = width;
                StretchLinearLayout.this.setLayoutParams(layoutParams);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Uses the child count taken at the start, so children added during the animation
                // are not made visible here.
                for (int i = 0; i < childCount; i++) {
                    View v = getChildAt(i);
                    v.setVisibility(View.VISIBLE);
                }
            }
        });
        animator.start();
    }
}
