/*
 * Drives UserLoginActivity by typing into et_phone, tapping tv_login and waiting for the server. A
 * valid number creates a server user on first login, stores its guid and finishes the screen, and
 * logging in again with that number gives the same guid. A malformed or empty number toasts and
 * keeps the screen open with no guid. tv_guest registers a guest with no phone and finishes the
 * screen.
 */
package com.renrimex.blockchain.usercenter;

import android.widget.EditText;

import com.qknode.apps.R;
import com.renrimex.blockchain.ServerTest;
import com.renrimex.blockchain.model.source.CommonSource;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The login screen: a typed phone number logs in through the server.
 */
public class UserLoginActivityTest extends ServerTest {

    @Test
    public void typedNumberCreatesThatUserAndLogsInAgainAsTheSameUser() {
        UserLoginActivity first = login("13900000001");
        BackendServer.User user = server.userWithPhone("13900000001");
        assertEquals(user.guid, CommonSource.getGuid());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(first.isFinishing());

        assertTrue(login("13900000001").isFinishing());
        // The second login must map to the existing user, not create another.
        assertEquals(user.guid, CommonSource.getGuid());
    }

    @Test
    public void badOrMissingNumberStaysOnTheScreenAndGuestLogsIn() {
        UserLoginActivity screen = login("12345");
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertEquals("", CommonSource.getGuid());

        screen = login("");
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        screen.findViewById(R.id.tv_guest).performClick();
        awaitServer();
        assertTrue(screen.isFinishing());
        BackendServer.User guest = server.userByGuid(CommonSource.getGuid());
        assertNotNull(guest);
        assertNull(guest.phone);
    }

    /**
     * Each call builds a new screen, so only what the app stores, such as the guid, carries over
     * between calls.
     */
    private UserLoginActivity login(String phone) {
        UserLoginActivity activity = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_phone)).setText(phone);
        activity.findViewById(R.id.tv_login).performClick();
        awaitServer();
        return activity;
    }
}
