/*
 * Shows the post-login hint layout and closes itself when its confirm view is tapped; it keeps no
 * state and returns no result.
 */
package com.renrimex.blockchain;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.qknode.apps.R;

/**
 * Dialog shown after a login: from now on rewards go to the account just logged in.
 */
public class GuestHintDialogActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guest_hint);
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing returns to whichever screen opened the dialog.
                finish();
            }
        });
    }
}
