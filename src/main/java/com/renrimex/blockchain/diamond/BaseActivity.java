/*
 * Base screen that colours the status bar and inserts a view of status-bar height above each
 * subclass's layout, so content starts below the bar in the same colour. onCreate fixes the order:
 * status bar styling, the subclass layout from getContentLayoutId, the wrapping, then initView.
 */
package com.renrimex.blockchain.diamond;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.renrimex.common.tools.system.ViewUtil;
import com.jaeger.library.StatusBarUtil;

public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Light status bar mode first, then the bar colour; the same colour also paints the
        // placeholder view.
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setColorNoTranslucent(this,getStatusBarColor());
        //设置布局内容
        setContentView(getContentLayoutId());
        // Must follow setContentView, since it wraps the layout just added; initView runs last so
        // it sees the final hierarchy.
        wrapWithStatusBarLayout();
        initView();
    }



    //在内容布局上方插入一个与状态栏等高的占位View
    private void wrapWithStatusBarLayout() {
        ViewGroup contentViewGroup = findViewById(Window.ID_ANDROID_CONTENT);
        // The tag check keeps a second call from wrapping the layout twice; the layout's root must
        // be a ViewGroup or the cast below fails.
        if (contentViewGroup.getChildCount() > 0 && contentViewGroup.findViewWithTag("containerLinearLayout") == null) {
            ViewGroup rootView = (ViewGroup) contentViewGroup.getChildAt(0);
            if (rootView != null) {
                LinearLayout containerLinearLayout = new LinearLayout(this);
                containerLinearLayout.setOrientation(LinearLayout.VERTICAL);
                containerLinearLayout.setBackgroundColor(Color.WHITE);
                // rootView's parent is the content frame itself, so this empties the frame before
                // the new container is added back.
                if (rootView.getParent() != null) {
                    ((ViewGroup) rootView.getParent()).removeAllViews();
                }

                View fakeStatusBarView = new View(this);
                fakeStatusBarView
                        .setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtil.getStatusBarHeight(this)));
                fakeStatusBarView.setBackgroundColor(getStatusBarColor());

                containerLinearLayout.addView(fakeStatusBarView);

                containerLinearLayout.addView(rootView);

                containerLinearLayout.setTag("containerLinearLayout");

                // The frame ends with one child: the container holding the placeholder above the
                // original layout.
                contentViewGroup.addView(containerLinearLayout);
            }
        }
    }

    protected abstract int getContentLayoutId();
    /**
     * Used for both the system status bar and the placeholder view.
     */
    protected abstract int getStatusBarColor();
    //内容区域绑定数据
    protected abstract void initView();
}
