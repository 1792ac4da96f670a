/*
 * Builds its content in code: an oval icon 22dp across, then an 11sp title 2dp below it, centred
 * in a vertical layout. Both views take their colour from the bar's state list. The bar selects
 * the tab and the colours follow. After the children draw, dispatchDraw hands the canvas to the
 * badge helper.
 */
package com.renrimex.common.widget.tabbar.jptabbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrimex.common.widget.tabbar.badgeview.BadgeViewHelper;

/**
 * One tab of the JPTabBar: an icon above a title, both in the selected colour when the tab is
 * selected. A badge is drawn over it by its BadgeViewHelper.
 */
public class JPTabItem extends LinearLayout {
    private final BadgeViewHelper badgeViewHelper;

    /**
     * Package-private, so tabs are only created through JPTabBar.addTab.
     */
    JPTabItem(Context context, String title, ColorStateList colors) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        badgeViewHelper = new BadgeViewHelper(this);

        int iconSize = dp2px(22);
        GradientDrawable icon = new GradientDrawable();
        icon.setShape(GradientDrawable.OVAL);
        // setSelected on this layout is passed on to its children, so the icon and the title
        // switch colour together.
        icon.setColor(colors);
        ImageView iconView = new ImageView(context);
        iconView.setImageDrawable(icon);
        addView(iconView, new LayoutParams(iconSize, iconSize));

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        titleView.setTextColor(colors);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.topMargin = dp2px(2);
        addView(titleView, titleParams);
    }

    /**
     * Lets callers change the badge's gravity and margin.
     */
    public BadgeViewHelper getBadgeViewHelper() {
        return badgeViewHelper;
    }

    public void showDrawableBadge(Bitmap bitmap) {
        badgeViewHelper.showDrawable(bitmap);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Runs after the children have drawn, so the badge lies over the icon and the title.
        badgeViewHelper.drawBadge(canvas);
    }

    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
