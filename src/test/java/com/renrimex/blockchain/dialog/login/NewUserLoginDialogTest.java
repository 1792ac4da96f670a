/*
 * Drives the new-user login prompt through the real main screen and checks what it leaves on the
 * test server. Each test starts MainActivity and finds the prompt in one of two ways: by its
 * fragment tag, or through NewUserLoginDialogHelper. It then clicks the prompt or sends it a key,
 * and calls awaitServer before reading the server's user records. CommonSource holds the current
 * guid. A fresh guest login therefore shows up as a guid that the server knows, and that differs
 * from the guid of any earlier guest.
 */
package com.renrimex.blockchain.dialog.login;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.qknode.apps.R;
import com.renrimex.blockchain.MainActivity;
import com.renrimex.blockchain.ServerTest;
import com.renrimex.blockchain.model.source.CommonSource;
import com.renrimex.blockchain.usercenter.UserLoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The new-user login prompt that the main screen shows while nobody is logged in; its guest
 * button, back key and blank space log in as guest, its login button opens the login.
 */
public class NewUserLoginDialogTest extends ServerTest {

    /**
     * The fragment tag under which the prompt is added. A lookup by it returns null when the main
     * screen decided not to ask.
     */
    private static final String TAG = "BaseNewUserLoginDialog";

    @Test
    public void theStartAsksANewUserAndTheGuestButtonMakesAGuestOnTheServer() {
        MainActivity activity = startMain();
        BaseNewUserLoginDialog dialog = (BaseNewUserLoginDialog) activity.getFragmentManager().findFragmentByTag(TAG);
        assertTrue(dialog instanceof NewUserLoginDialog);

        dialog.getView().findViewById(R.id.tv_guest).performClick();
        awaitServer();
        BackendServer.User guest = server.userByGuid(CommonSource.getGuid());
        assertNotNull(guest);
        // A guest record carries no phone, which tells it apart from a phone login.
        assertNull(guest.phone);
        // The prompt removes itself once the guest login finishes.
        assertFalse(dialog.isAdded());
    }

    @Test
    public void aLoggedInStartAsksNothing() {
        loginGuest();
        assertNull(startMain().getFragmentManager().findFragmentByTag(TAG));
    }

    @Test
    public void theLoginButtonOpensTheLoginWhileBlankSpaceAndBackLogInAsGuest() {
        MainActivity activity = startMain();
        // Drops the activities started during startup, so the next getNextStartedActivity returns
        // the one this click starts.
        shadowOf(activity).clearNextStartedActivities();
        currentPrompt(activity).getView().findViewById(R.id.iv_login).performClick();
        // The click's activity start may be posted, so the main looper is drained before the
        // started intent is read.
        ShadowLooper.idleMainLooper();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());
        // Only opening the login screen is checked here; no login has happened yet.
        assertFalse(CommonSource.hadLogined());

        // A click on the dialog's root view stands for a tap on its blank space.
        show(activity).getView().performClick();
        awaitServer();
        String blankSpaceGuest = CommonSource.getGuid();
        assertNotNull(server.userByGuid(blankSpaceGuest));

        show(activity).getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        awaitServer();
        assertNotNull(server.userByGuid(CommonSource.getGuid()));
        // Back made a second guest: its guid differs from the one the blank-space tap created.
        assertFalse(blankSpaceGuest.equals(CommonSource.getGuid()));
    }

    @Test
    public void defaultPromptRollsTheServersWithdrawalsAndItsGuestLinkLogsInAndCloses() {
        MainActivity activity = startMain();
        DefaultNewUserLoginDialog dialog = new DefaultNewUserLoginDialog();
        dialog.show(activity.getFragmentManager(), TAG);
        awaitServer();

        ViewFlipper ticker = dialog.getView().findViewById(R.id.view_flipper);
        // The flipper holds one child per withdrawal in the server seed.
        assertEquals(server.seed().getAsJsonArray("withdrawals").size(), ticker.getChildCount());
        TextView first = ticker.getChildAt(0).findViewById(R.id.tv_user_content);
        // The row text is compared verbatim, so the row format and the seeded first withdrawal
        // must both match it.
        assertEquals("A***e，成功提现50元", first.getText().toString());

        dialog.getView().findViewById(R.id.tv_news_person_dialog_guest_ok).performClick();
        awaitServer();
        assertFalse(dialog.isAdded());
        assertNotNull(server.userByGuid(CommonSource.getGuid()));
    }

    private static BaseNewUserLoginDialog currentPrompt(MainActivity activity) {
        // Runs the pending transactions so a prompt that show() just committed is attached before
        // the helper hands it back.
        activity.getFragmentManager().executePendingTransactions();
        return NewUserLoginDialogHelper.getInstance().getDialog();
    }

    /**
     * The prompt again, through the helper the main screen set up.
     */
    private static BaseNewUserLoginDialog show(MainActivity activity) {
        // The helper reuses the setup the main screen gave it. Calling show again re-adds the
        // prompt, so the same test can try several ways of closing it.
        NewUserLoginDialogHelper.getInstance().show();
        return currentPrompt(activity);
    }
}
