package com.renrimex.blockchain.biz;

import android.content.Context;
import android.widget.Toast;

public class ToastManager {

    public static void toast(Context context, String message) {
        if (context == null) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }
}
