package com.renrimex.blockchain.lockscreen.common;

import android.support.v7.app.AppCompatActivity;

/**
 * The tools lock screen. LockScreenUtils.useTools() never picks it: the "tools" screen type is not
 * enabled in this app.
 */
public class LockScreenToolsActivity extends AppCompatActivity {
}
