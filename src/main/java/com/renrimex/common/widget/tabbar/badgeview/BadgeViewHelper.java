/*
 * Holds a badge bitmap and its placement for one owner view, and paints it when the owner asks.
 * Setters store the value and ask the owner to redraw. drawBadge then computes the position from
 * the owner's current width.
 */
package com.renrimex.common.widget.tabbar.badgeview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.TypedValue;
import android.view.View;

/**
 * Draws a badge over the view that owns it (the view calls drawBadge after drawing its content),
 * at the badge gravity and margins.
 */
public class BadgeViewHelper {

    public enum BadgeGravity {
        RightTop
    }

    private final View badgeable;
    private BadgeGravity badgeGravity = BadgeGravity.RightTop;
    private int horizontalMargin;
    private int verticalMargin;
    /**
     * Null means no badge is shown, so showDrawable(null) hides it.
     */
    private Bitmap badgeBitmap;

    public BadgeViewHelper(View badgeable) {
        this.badgeable = badgeable;
        horizontalMargin = dp2px(4);
        verticalMargin = dp2px(4);
    }

    public void setBadgeGravity(BadgeGravity badgeGravity) {
        this.badgeGravity = badgeGravity;
        // postInvalidate can be called from any thread. It makes the owner redraw, and that draw
        // paints the badge again.
        badgeable.postInvalidate();
    }

    /** Distance from the view's side edge; a negative margin moves the badge out past it. */
    public void setBadgeHorizontalMarginDp(int marginDp) {
        horizontalMargin = dp2px(marginDp);
        badgeable.postInvalidate();
    }

    public void showDrawable(Bitmap bitmap) {
        badgeBitmap = bitmap;
        badgeable.postInvalidate();
    }

    public void drawBadge(Canvas canvas) {
        if (badgeBitmap == null) {
            return;
        }
        float left;
        float top;
        switch (badgeGravity) {
            case RightTop:
            default:
                // Example: a view 200 px wide, a margin of 11 px and a bitmap 30 px wide give left
                // 159 and top 11. The bitmap is drawn at its own pixel size, unscaled.
                left = badgeable.getWidth() - horizontalMargin - badgeBitmap.getWidth();
                top = verticalMargin;
                break;
        }
        canvas.drawBitmap(badgeBitmap, left, top, null);
    }

    private int dp2px(int dp) {
        // The cast truncates toward zero: 3dp at density 2.75 is 8.25, so 8 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                badgeable.getResources().getDisplayMetrics());
    }
}
