/*
 * Fire-and-forget started service: each start command asks the shared user-center view model for
 * one wallet refresh and then stops the service.
 */
package com.renrimex.blockchain.main;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.renrimex.blockchain.usercenter.UserCenterViewModel;

/**
 * Started when the user takes up a task from an ad: reads the user's wallet again from the server,
 * so the pages show what the task paid, then stops.
 */
public class UserContactService extends Service {

    public static void invokeService(Context context) {
        context.startService(new Intent(context, UserContactService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        UserCenterViewModel.getInstance(getApplication()).refreshUserWalletInfo();
        // Stopping by startId ends the service only if no newer start has arrived, so overlapping
        // starts each get their refresh call.
        stopSelf(startId);
        // Not sticky: if the process is killed, the service is not recreated to retry.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
