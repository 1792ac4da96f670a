/*
 * Lets the user drag the whole layout to the right to dismiss it. While canScroll is false it
 * behaves as a plain LinearLayout. When canScroll is true, onInterceptTouchEvent records the down
 * point and takes over a gesture that moves mainly rightward; onTouchEvent then moves the layout
 * with the finger and, on release, animates it off screen or back. The listener hears only of a
 * completed slide-off, after its animation ends, and show puts the layout back.
 */
package com.renrimex.blockchain.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Page layout that the user slides away to the right. Released past a third of its width it
 * leaves the screen and tells the listener; released before, it comes back. Only sideways drags
 * are taken from the children, so lists inside still scroll.
 */
public class LockScreenSlideLayout extends LinearLayout {

    public interface OnSliceFinishListener {
        void onSlideFinish();
    }

    private static final long SLIDE_ANIMATION_DURATION = 200;

    /**
     * System touch slop in pixels; a rightward move below it is still left to the children.
     */
    private final int touchSlop;
    private boolean canScroll;
    private OnSliceFinishListener onSliceFinishListener;
    /**
     * Where the touch went down, in screen coordinates: the page moves under the finger.
     */
    private float downX;
    /**
     * Vertical down point, used only in the intercept's direction test.
     */
    private float downY;

    public LockScreenSlideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public void setOnSliceFinishListener(OnSliceFinishListener onSliceFinishListener) {
        this.onSliceFinishListener = onSliceFinishListener;
    }

    /**
     * Puts the page back in place, visible.
     */
    public void show() {
        animate().cancel();
        setTranslationX(0);
        setVisibility(VISIBLE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canScroll) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Down is not intercepted, so children still get the gesture until it proves to be
                // a rightward drag.
                downX = ev.getRawX();
                downY = ev.getRawY();
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getRawX() - downX;
                // Taken only when the move is rightward, past the slop and more horizontal than
                // vertical. With slop 16, dx 40 and dy 10 intercepts, while dx 40 and dy 50 does
                // not; a leftward move never does.
                return dx > touchSlop && dx > Math.abs(ev.getRawY() - downY);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canScroll) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Also set here for a down that reaches this view directly because no child took
                // it.
                downX = event.getRawX();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Clamped at 0 so the page never moves left of its place; a finger 120 px right of
                // its down point puts the page 120 px right.
                setTranslationX(Math.max(0, event.getRawX() - downX));
                return true;
            case MotionEvent.ACTION_UP:
                // For example, with width 900 a release past 300 px slides the page off; at 300 or
                // less it springs back.
                if (getTranslationX() > getWidth() / 3f) {
                    // translationX equal to the width puts the page just past the right edge.
                    animate().translationX(getWidth()).setDuration(SLIDE_ANIMATION_DURATION)
                            .withEndAction(new Runnable() {
                                @Override
                                public void run() {
                                    if (onSliceFinishListener != null) {
                                        onSliceFinishListener.onSlideFinish();
                                    }
                                }
                            });
                } else {
                    animate().translationX(0).setDuration(SLIDE_ANIMATION_DURATION);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture always brings the page back.
                animate().translationX(0).setDuration(SLIDE_ANIMATION_DURATION);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
