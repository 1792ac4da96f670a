package com.tencent.tauth;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the QQ open SDK's entry point (com.tencent.tauth.Tencent), which no registry
 * serves. It hands the result of a QQ share page back to the listener: done or cancelled.
 */
public class Tencent {

    private static final int REQUEST_QQ_SHARE = 10103;

    /**
     * @return whether the result belonged to a QQ share
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        // Unlike the QQ SDK, only the share code is handled, the raw Intent is passed on and
        // onError never fires.
        if (requestCode != REQUEST_QQ_SHARE || listener == null) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK) {
            listener.onComplete(data);
        } else {
            listener.onCancel();
        }
        return true;
    }
}
