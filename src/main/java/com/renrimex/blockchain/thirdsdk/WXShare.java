/*
 * Turns WeChat share outcomes, which arrive as a broadcast, into a toast for as long as the
 * receiver is registered on the given context; register and unregister must be paired on that same
 * context.
 */
package com.renrimex.blockchain.thirdsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.renrimex.blockchain.biz.ToastManager;

/**
 * Sharing to WeChat: while registered, the result of a WeChat share (broadcast ACTION_SHARE_RESULT
 * with EXTRA_ERR_CODE, WeChat's code: 0 done, -2 cancelled) is told to the user.
 */
public class WXShare {

    public static final String ACTION_SHARE_RESULT = "com.qknode.apps.action.WX_SHARE_RESULT";
    public static final String EXTRA_ERR_CODE = "errCode";

    private final Context context;
    private final BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the extra reads as -1. That value, like any code other than 0
            // and -2, falls into the error toast.
            int errCode = intent.getIntExtra(EXTRA_ERR_CODE, -1);
            ToastManager.toast(context, errCode == 0 ? "分享成功√" : errCode == -2 ? "分享已取消" : "分享出错");
        }
    };

    public WXShare(Context context) {
        this.context = context;
    }

    public void register() {
        // Must be matched by unregister on the same context. Calling unregister without a prior
        // register makes Context.unregisterReceiver throw IllegalArgumentException.
        context.registerReceiver(resultReceiver, new IntentFilter(ACTION_SHARE_RESULT));
    }

    public void unregister() {
        context.unregisterReceiver(resultReceiver);
    }
}
