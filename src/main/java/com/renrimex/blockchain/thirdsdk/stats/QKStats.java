/*
 * Static pass-through to TalkingData's TCAgent for events and page timing, so app code reports
 * analytics without calling the SDK directly.
 */
package com.renrimex.blockchain.thirdsdk.stats;

import android.content.Context;

import com.tendcloud.tenddata.TCAgent;

/**
 * The app's analytics events and page times, sent to TalkingData.
 */
public class QKStats {

    public static void onEvent(Context context, String eventId) {
        // An event without a label is sent with an empty label.
        onEvent(context, eventId, "");
    }

    public static void onEvent(Context context, String eventId, String label) {
        TCAgent.onEvent(context, eventId, label);
    }

    /**
     * Call onPageEnd later with the same pageName so the two calls pair up for that page.
     */
    public static void onPageStart(Context context, String pageName) {
        TCAgent.onPageStart(context, pageName);
    }

    public static void onPageEnd(Context context, String pageName) {
        TCAgent.onPageEnd(context, pageName);
    }
}
