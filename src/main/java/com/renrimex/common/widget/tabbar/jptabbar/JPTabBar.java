/*
 * Builds its tabs in code through addTab and keeps them in tabItems in the same order as its
 * children. Selection goes through setSelectTab, which sets every tab's selected state and then
 * tells the listener. One colour state list is shared by all tabs.
 */
package com.renrimex.common.widget.tabbar.jptabbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom tab bar: tabs of equal width in a row, each a direct child of the bar. A click selects
 * the tab and tells the listener, also when the tab is already selected.
 */
public class JPTabBar extends LinearLayout {
    private static final int COLOR_NORMAL = 0xFF8A8A8A;
    private static final int COLOR_SELECTED = 0xFFFF6A00;

    public interface OnTabSelectListener {
        void onTabSelect(int index);
    }

    private final List<JPTabItem> tabItems = new ArrayList<>();
    /**
     * The first matching state wins, so a selected view gets COLOR_SELECTED and any other view
     * gets COLOR_NORMAL.
     */
    private final ColorStateList tabColors = new ColorStateList(
            new int[][]{new int[]{android.R.attr.state_selected}, new int[]{}},
            new int[]{COLOR_SELECTED, COLOR_NORMAL});
    private OnTabSelectListener tabSelectListener;

    public JPTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // lets a badge with a negative margin show past its tab
        setClipChildren(false);
    }

    /** Appends a tab with the given title and returns it. */
    public JPTabItem addTab(String title) {
        final JPTabItem tabItem = new JPTabItem(getContext(), title, tabColors);
        tabItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is looked up at click time, so it follows the tab's current place in
                // tabItems.
                setSelectTab(tabItems.indexOf(tabItem));
            }
        });
        tabItems.add(tabItem);
        // Width 0 with weight 1 splits the bar's width evenly among the tabs.
        addView(tabItem, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        return tabItem;
    }

    public JPTabItem getTabAtPosition(int position) {
        // Throws IndexOutOfBoundsException for a position with no tab.
        return tabItems.get(position);
    }

    public void setTabListener(OnTabSelectListener listener) {
        tabSelectListener = listener;
    }

    /** Marks the tab selected and calls the listener. */
    public void setSelectTab(int index) {
        // An index with no tab, such as -1, deselects every tab and still passes that index to the
        // listener.
        for (int i = 0; i < tabItems.size(); i++) {
            tabItems.get(i).setSelected(i == index);
        }
        if (tabSelectListener != null) {
            tabSelectListener.onTabSelect(index);
        }
    }
}
