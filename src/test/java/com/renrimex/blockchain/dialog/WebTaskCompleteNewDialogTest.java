/*
 * Builds WebTaskCompleteNewDialog through init(coin, callback) and checks its hint text and which
 * callback each exit fires. Callback calls are appended to one StringBuilder, so an assertion like
 * "next;" proves exactly one call and no other. The coin string is passed in as callers do, with
 * or without a sign and unit.
 */
package com.renrimex.blockchain.dialog;

import android.view.KeyEvent;
import android.widget.TextView;

import com.qknode.apps.R;
import com.renrimex.blockchain.MainActivity;
import com.renrimex.blockchain.ServerTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/**
 * The web task's reward dialog, built by its own API: init(coin, callback), then show.
 */
public class WebTaskCompleteNewDialogTest extends ServerTest {

    private MainActivity activity;
    /**
     * JUnit creates a new instance for each test, so calls starts empty every time.
     */
    private final StringBuilder calls = new StringBuilder();

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void continueButtonCallsOnNextTaskClick() {
        WebTaskCompleteNewDialog dialog = show("+50钻石");
        // "+50钻石" yields 50 here, and "30金币" in the next test also yields the 钻石 wording. So only
        // the number is taken from the coin string.
        assertEquals("恭喜您获得50钻石", text(dialog.getView(), R.id.coin_hint));
        TextView next = dialog.getView().findViewById(R.id.tv_coin_new_dialog_btn_desc);
        assertEquals("继续任务", next.getText().toString());
        assertNull("type 7 has no bottom ad", dialog.feedAdView);

        next.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("next;", calls.toString());
        assertFalse(dialog.isAdded());
    }

    @Test
    public void backKeyCallsOnCloseClick() {
        WebTaskCompleteNewDialog dialog = show("30金币");
        assertEquals("恭喜您获得30钻石", text(dialog.getView(), R.id.coin_hint));
        // Back is dispatched as a key-down on the dialog. It must call onCloseClick once and
        // dismiss the dialog.
        dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        assertEquals("close;", calls.toString());
        assertFalse(dialog.isAdded());
    }

    private WebTaskCompleteNewDialog show(String coin) {
        WebTaskCompleteNewDialog dialog = new WebTaskCompleteNewDialog();
        dialog.init(coin, new WebTaskCompleteNewDialog.Callback() {
            @Override
            public void onNextTaskClick() {
                calls.append("next;");
            }

            @Override
            public void onCloseClick() {
                calls.append("close;");
            }
        });
        dialog.setTaskId("task-1");
        // The dialog is tagged with CoinResultDialog.TAG, and the pending transaction runs right
        // away so getView() works on return.
        dialog.show(activity.getFragmentManager(), CoinResultDialog.TAG);
        activity.getFragmentManager().executePendingTransactions();
        return dialog;
    }
}
