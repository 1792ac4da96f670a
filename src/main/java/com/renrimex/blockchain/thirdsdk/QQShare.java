/*
 * Passes the result of a QQ share to a listener; the owning activity must forward its
 * onActivityResult here.
 */
package com.renrimex.blockchain.thirdsdk;

import android.app.Activity;
import android.content.Intent;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

/**
 * Sharing to QQ from an activity: the result of the QQ share page goes to the listener.
 */
public class QQShare {

    private IUiListener listener;

    public QQShare(Activity activity) {
    }

    public void setQQShareListener(IUiListener listener) {
        // Must be set before the share starts, so the result has somewhere to go.
        this.listener = listener;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes everything to the Tencent SDK, which reports through the listener held at this
        // moment.
        Tencent.onActivityResultData(requestCode, resultCode, data, listener);
    }
}
