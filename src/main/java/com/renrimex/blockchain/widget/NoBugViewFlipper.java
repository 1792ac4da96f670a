/*
 * Only IllegalArgumentException from the detach step is caught, and stopFlipping then halts
 * auto-advance; any other exception still propagates.
 */
package com.renrimex.blockchain.widget;

import android.content.Context;
import android.widget.ViewFlipper;

/**
 * ViewFlipper 在部分系统上从窗口移除时注销广播会抛 IllegalArgumentException，这里吞掉并停止翻页
 */
public class NoBugViewFlipper extends ViewFlipper {

    public NoBugViewFlipper(Context context) {
        super(context);
    }

    @Override
    protected void onDetachedFromWindow() {
        try {
            super.onDetachedFromWindow();
        } catch (IllegalArgumentException e) {
            stopFlipping();
        }
    }
}
