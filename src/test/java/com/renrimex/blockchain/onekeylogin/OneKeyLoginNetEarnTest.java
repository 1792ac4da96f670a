/*
 * Exercises ActivityRouter.openLoginActivity from a set-up MainActivity, with the verify SDK's
 * answer fixed by JVerificationInterface.setAnswer. A success code with a token the server knows
 * logs in as that phone's user and opens GuestHintDialogActivity. A failure code or an unavailable
 * SDK opens UserLoginActivity. A token the server refuses shows its message and leaves no guid,
 * and the cancel answer opens nothing but leaves a phoneless guest. Results are read from
 * CommonSource's guid, the login state, the latest toast and the next started activity.
 */
package com.renrimex.blockchain.onekeylogin;

import android.content.Intent;

import com.renrimex.blockchain.ActivityRouter;
import com.renrimex.blockchain.GuestHintDialogActivity;
import com.renrimex.blockchain.MainActivity;
import com.renrimex.blockchain.ServerTest;
import com.renrimex.blockchain.model.source.CommonSource;
import com.renrimex.blockchain.usercenter.UserCenterViewModel;
import com.renrimex.blockchain.usercenter.UserLoginActivity;
import com.renrimex.blockchain.usercenter.UserLoginState;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import backend.UserApi;
import cn.jiguang.verifysdk.api.JVerificationInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Login as the app opens it: ActivityRouter.openLoginActivity, one-tap when the verify SDK can,
 * the login screen otherwise.
 */
public class OneKeyLoginNetEarnTest extends ServerTest {

    private MainActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Screens that MainActivity started during setup are cleared, so nextScreen sees only what
        // the login flow opens.
        shadowOf(activity).clearNextStartedActivities();
    }

    @Test
    public void oneTapLoginLogsInThroughTheServer() {
        // The server maps this token to the phone, and the SDK hands back the same token, so the
        // login resolves to that number.
        server.area(UserApi.class).addVerifiedPhone("verify-13700000001", "13700000001");
        JVerificationInterface.setAnswer(true, 6000, "verify-13700000001", "CM");
        ActivityRouter.openLoginActivity(activity);
        awaitServer();

        BackendServer.User user = server.userWithPhone("13700000001");
        assertEquals(user.guid, CommonSource.getGuid());
        assertEquals(UserLoginState.LoginState.LOGIN_SUCCESS, loginState());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals(GuestHintDialogActivity.class.getName(), nextScreen());
    }

    @Test
    public void failedOrUnavailableVerifyFallsBackToTheLoginScreen() {
        JVerificationInterface.setAnswer(true, 6001, "", "");
        ActivityRouter.openLoginActivity(activity);
        awaitServer();
        assertEquals(UserLoginActivity.class.getName(), nextScreen());

        // With false as the first argument the SDK reports itself unusable, and the router must
        // still fall back to the login screen.
        JVerificationInterface.setAnswer(false, 0, null, null);
        ActivityRouter.openLoginActivity(activity);
        awaitServer();
        assertEquals(UserLoginActivity.class.getName(), nextScreen());
    }

    @Test
    public void refusedTokenShowsTheServersMessageAndCancelLeavesAGuest() {
        JVerificationInterface.setAnswer(true, 6000, "unknown-token", "CM");
        ActivityRouter.openLoginActivity(activity);
        awaitServer();
        assertEquals("本机号码认证失败", ShadowToast.getTextOfLatestToast());
        // A refused token leaves the guid empty and the state LOGIN_FAILED.
        assertEquals("", CommonSource.getGuid());
        assertEquals(UserLoginState.LoginState.LOGIN_FAILED, loginState());

        JVerificationInterface.setAnswer(true, 6002, "", "");
        ActivityRouter.openLoginActivity(activity);
        awaitServer();
        // Cancel must open no screen, yet a guest with no phone ends up registered under the
        // stored guid.
        assertNull("no login screen on cancel", shadowOf(activity).getNextStartedActivity());
        BackendServer.User guest = server.userByGuid(CommonSource.getGuid());
        assertNotNull(guest);
        assertNull(guest.phone);
    }

    private UserLoginState.LoginState loginState() {
        return UserCenterViewModel.getInstance(activity.getApplication()).loginProgressState.getValue();
    }

    private String nextScreen() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // This check comes first so that a missing screen fails with a message instead of a
        // NullPointerException on getComponent.
        assertTrue("a screen was opened", intent != null);
        return intent.getComponent().getClassName();
    }
}
