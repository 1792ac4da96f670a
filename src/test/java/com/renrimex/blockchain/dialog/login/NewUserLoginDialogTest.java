package com.renrimex.blockchain.dialog.login;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.qknode.apps.R;
import com.renrimex.blockchain.ActivityRouter;
import com.renrimex.blockchain.MainActivity;
import com.renrimex.blockchain.ServerTest;
import com.renrimex.blockchain.model.source.CommonSource;
import com.renrimex.blockchain.usercenter.UserCenterViewModel;
import com.renrimex.blockchain.usercenter.UserLoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The new-user login prompt, shown through its helper: init(activity, callback).show(). The
 * callback is the caller's, which logs in as guest or opens the login.
 */
public class NewUserLoginDialogTest extends ServerTest {

    private MainActivity activity;
    private final StringBuilder events = new StringBuilder();

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity).clearNextStartedActivities();
        NewUserLoginDialogHelper.getInstance().init(activity, new NewUserLoginCallBack() {
            @Override
            public void touristLogin() {
                events.append("guest;");
                UserCenterViewModel.getInstance(activity.getApplication()).requestTouristLogin();
            }

            @Override
            public void toToLogin() {
                events.append("login;");
                ActivityRouter.openLoginActivity(activity);
            }

            @Override
            public void blankSpaceClick() {
                events.append("blank;");
            }

            @Override
            public void onDismiss() {
                events.append("dismiss;");
            }
        });
    }

    @Test
    public void guestButtonMakesAGuestUserOnTheServer() {
        BaseNewUserLoginDialog dialog = show();
        dialog.getView().findViewById(R.id.tv_guest).performClick();
        awaitServer();

        BackendServer.User guest = server.userByGuid(CommonSource.getGuid());
        assertNotNull(guest);
        assertNull(guest.phone);
        assertEquals("guest;dismiss;", events.toString());
        assertFalse(dialog.isAdded());
    }

    @Test
    public void loginButtonOpensTheLoginAndBlankSpaceOrBackCloseThePrompt() {
        show().getView().findViewById(R.id.iv_login).performClick();
        ShadowLooper.idleMainLooper();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());

        show().getView().performClick();
        ShadowLooper.idleMainLooper();

        show().getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        awaitServer();
        assertEquals("login;dismiss;blank;dismiss;guest;dismiss;", events.toString());
        assertNotNull(server.userByGuid(CommonSource.getGuid()));
    }

    @Test
    public void defaultPromptRollsTheServersWithdrawalsAndItsGuestLinkLogsInAndCloses() {
        DefaultNewUserLoginDialog dialog = new DefaultNewUserLoginDialog();
        dialog.show(activity.getFragmentManager(), "BaseNewUserLoginDialog");
        awaitServer();

        ViewFlipper ticker = dialog.getView().findViewById(R.id.view_flipper);
        assertEquals(server.seed().getAsJsonArray("withdrawals").size(), ticker.getChildCount());
        TextView first = ticker.getChildAt(0).findViewById(R.id.tv_user_content);
        assertEquals("A***e，成功提现50元", first.getText().toString());

        dialog.getView().findViewById(R.id.tv_news_person_dialog_guest_ok).performClick();
        awaitServer();
        assertEquals("guest;dismiss;", events.toString());
        assertFalse(dialog.isAdded());
        assertNotNull(server.userByGuid(CommonSource.getGuid()));
    }

    private BaseNewUserLoginDialog show() {
        NewUserLoginDialogHelper.getInstance().show();
        activity.getFragmentManager().executePendingTransactions();
        return NewUserLoginDialogHelper.getInstance().getDialog();
    }
}
