/*
 * Covers the member's profile picture. A picture picked on ProfileActivity is passed to
 * CropImageActivity, whose Done result is fed back to the profile. Saving then uploads the picture
 * for the signed-in member. A save to an unreachable address shows the error toast and keeps the
 * screen. Once the address is restored, the server receives a square 400 by 400 JPEG and the
 * profile hands back to MainActivity. When storage permission is denied, the profile requests it,
 * shows the refusal toast and starts no crop.
 */
package com.taldevan.android.artfriend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.MenuItem;

import com.taldevan.android.artfriend.entity.Member;
import com.taldevan.android.artfriend.util.ApplicationConstants;
import com.taldevan.android.artfriend.util.CropImageActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest extends AppTestBase {

    /**
     * The first test registers PNG bytes for this Uri, and the denied test never opens it.
     */
    private static final Uri PICKED = Uri.parse("content://media/external/images/media/5");

    /** Picks PICKED on the profile with the round button, as the system picker would hand it back. */
    private static void pick(ProfileActivity profile) {
        profile.findViewById(R.id.btnEditImage).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
        // The pick is expected under request code 200, and its answer carries PICKED as the data.
        assertEquals(200, pick.requestCode);
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(PICKED));
    }

    @Test
    public void aPickedPictureIsCroppedToSquareAndSavedToTheServerForTheMember() throws Exception {
        ShopServer.Member known = server.addMember("Sami Haddad", "Print Co", "01012345678", "secret1", "sami@example.com", 0);
        Member member = signIn(known);
        Bitmap photo = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        // An 800 by 600 PNG, so both the shape and the format change before upload.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(PICKED, new ByteArrayInputStream(png.toByteArray()));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_profile);
        ProfileActivity profile = follow(main, ProfileActivity.class);
        // Granting storage access first lets the pick go straight to the crop instead of a
        // permission request.
        shadowOf(profile.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        pick(profile);
        ShadowActivity.IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(203, crop.requestCode);
        // The crop screen is built from the very intent the profile started, then driven through
        // its options menu.
        CropImageActivity cropScreen = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        RoboMenu menu = new RoboMenu(cropScreen);
        cropScreen.onCreateOptionsMenu(menu);
        MenuItem done = menu.getItem(0);
        assertEquals("Done", done.getTitle().toString());
        cropScreen.onOptionsItemSelected(done);
        // Robolectric does not pass results between activities, so the crop's result code and
        // intent are handed to the profile by hand.
        shadowOf(profile).receiveResult(crop.intent, shadowOf(cropScreen).getResultCode(), shadowOf(cropScreen).getResultIntent());

        // An upload that cannot reach the server shows the error and keeps the screen.
        String served = ApplicationConstants.APPLICATION_URL;
        // APPLICATION_URL is a shared static. Pointing it at port 1 on the loopback address is
        // meant to make this save fail to connect.
        ApplicationConstants.APPLICATION_URL = "http://127.0.0.1:1/";
        profile.findViewById(R.id.btnSave).performClick();
        assertTrue(idleUntil(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals(profile.getString(R.string.error_message), ShadowToast.getTextOfLatestToast());
        assertFalse(profile.isFinishing());

        // Restoring the address before the second save lets it reach the ShopServer.
        ApplicationConstants.APPLICATION_URL = served;
        profile.findViewById(R.id.btnSave).performClick();
        assertTrue(idleUntil(profile::isFinishing));
        assertEquals(1, server.pictures().size());
        ShopServer.Picture picture = server.pictures().get(0);
        assertEquals(member.MemberID, picture.MemberID);
        // The upload is JPEG, starting with 0xFF 0xD8, even though a PNG was picked.
        assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0xD8}, new byte[] {picture.Bytes[0], picture.Bytes[1]});
        Bitmap sent = BitmapFactory.decodeByteArray(picture.Bytes, 0, picture.Bytes.length);
        // The 800 by 600 picture arrives square, at 400 by 400.
        assertEquals(400, sent.getWidth());
        assertEquals(400, sent.getHeight());
        follow(profile, MainActivity.class);
    }

    @Test
    public void aRefusedStoragePermissionShowsTheToastAndStartsNoCrop() {
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        shadowOf(profile.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        pick(profile);
        // With permission denied, the pick leads to a request for read-storage access only, which
        // is started as an ACTION_REQUEST_PERMISSIONS activity.
        ShadowActivity.PermissionsRequest asked = shadowOf(profile).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, asked.requestedPermissions);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS,
                shadowOf(profile).getNextStartedActivityForResult().intent.getAction());

        // The denial is delivered directly, using the request's own code and permission list.
        profile.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("Cancelling, required permissions are not granted", ShadowToast.getTextOfLatestToast());
        // No crop or other activity may start after the denial.
        assertNull(shadowOf(profile).getNextStartedActivityForResult());
    }
}
