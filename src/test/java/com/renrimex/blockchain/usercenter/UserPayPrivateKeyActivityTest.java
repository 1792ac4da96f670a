/*
 * Checks the private key screen for a logged-in guest: it shows the key the server holds for the
 * stored guid, copies it to the clipboard and saves a picture of the key view. Saving first asks
 * for WRITE_EXTERNAL_STORAGE and writes nothing. Once the grant result arrives, the activity
 * writes one image, sized like full_view, into its external pictures directory. complete and back
 * both finish the screen.
 */
package com.renrimex.blockchain.usercenter;

import android.Manifest;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.qknode.apps.R;
import com.renrimex.blockchain.ServerTest;
import com.renrimex.blockchain.model.source.CommonSource;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UserPayPrivateKeyActivityTest extends ServerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void login() {
        // This runs before each test, so CommonSource holds the guest's guid when the activity
        // loads the key.
        loginGuest();
    }

    @Test
    public void showsTheServersKeyAndCopiesIt() {
        String key = server.userByGuid(CommonSource.getGuid()).privateKey;
        UserPayPrivateKeyActivity activity = Robolectric.buildActivity(UserPayPrivateKeyActivity.class).setup().get();
        assertEquals(key, ((TextView) activity.findViewById(R.id.text_private_key)).getText().toString());

        activity.findViewById(R.id.copy_to_clipbord).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is read back from the first item of the primary clip.
        assertEquals(key, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("√已复制", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.complete).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void saveAsksForStorageThenWritesAPictureOfTheKeyView() {
        UserPayPrivateKeyActivity activity = Robolectric.buildActivity(UserPayPrivateKeyActivity.class).setup().get();
        File pictures = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        activity.findViewById(R.id.save_to_local_pic).performClick();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Before permission the directory may not exist, in which case list returns null, or it
        // may be empty.
        assertTrue(pictures.list() == null || pictures.list().length == 0);

        // The grant is recorded on the shadow application and the result callback is called
        // directly, since no system dialog runs under Robolectric.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(0, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        File[] saved = pictures.listFiles();
        assertEquals(1, saved.length);
        View keyView = activity.findViewById(R.id.full_view);
        Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
        assertNotNull(picture);
        // Matching width and height show the picture was drawn from full_view at its laid-out
        // size.
        assertEquals(keyView.getWidth(), picture.getWidth());
        assertEquals(keyView.getHeight(), picture.getHeight());

        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }
}
