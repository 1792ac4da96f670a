package com.qq.e.ads.nativ.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the GDT (Tencent ads) native ad container
 * (com.qq.e.ads.nativ.widget.NativeAdContainer), which no registry serves: a FrameLayout that
 * layouts hold the bottom ad of a dialog in.
 */
public class NativeAdContainer extends FrameLayout {

    /**
     * Only the layout constructor exists here; the GDT class can also be built from a Context
     * alone.
     */
    public NativeAdContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
