/*
 * Shared launch helpers for lock-screen receivers. One builds an intent for an activity in a new
 * task with an action extra. The other launches it through a PendingIntent and falls back to a
 * direct start.
 */
package com.renrimex.blockchain.lockscreen;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renrimex.blockchain.MyApplication;
import com.tencent.bugly.crashreport.BuglyLog;

public abstract class BaseLockScreenReceiver extends BroadcastReceiver {

    Intent createIntent(Context context, Class<?> cls, String action) {
        Intent intent = new Intent(context, cls);
        // A new task is needed when starting an activity from a receiver's non-activity context.
        // Clear-top finishes any activities above an existing instance in its task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("action", action);
        return intent;
    }

    void startIntent(Context context, Intent lockScreenIntent) {
        // With fixed request code 111000 and FLAG_UPDATE_CURRENT, every call reuses the same
        // pending intent and replaces its extras.
        PendingIntent pi = PendingIntent.getActivity(MyApplication.getInstance(), 111000, lockScreenIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        try {
            pi.send();
        } catch (Exception e) {
            BuglyLog.e("LockScreen Pend Send", "", e);
            // A failed send is logged and then retried as a direct start. That failure is logged
            // too, so no exception leaves this method.
            try {
                context.startActivity(lockScreenIntent);
            } catch (Exception e2) {
                BuglyLog.e("LockScreen Context start", "", e2);
            }
        }
    }
}
