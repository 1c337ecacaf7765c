/*
 * Tests the avatar picker reached from the Mine tab's avatar. Before each test, storage and camera
 * permissions are granted, a user logs in, the screen is opened and its modify button is clicked,
 * so a picker sheet is showing. choose then picks item 0 (camera) or 1 (album). The album test
 * feeds results back through receiveResult in the order the screen asks for them: first the picked
 * picture, then the cropper's output, after which the upload finishes the screen.
 */
package tv.buka.android.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.buka.android.ui.mine.MineTests.app;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import tv.buka.android.R;
import tv.buka.android.StandIns;
import tv.buka.android.Steps;
import tv.buka.roomSdk.net.ABukaApiClient;
import tv.buka.roomSdk.util.FileUtil;
import tv.buka.roomSdk.util.SPUtil;

@RunWith(RobolectricTestRunner.class)
public class ModifyAvatarActivityTest {
    /**
     * Opened afresh before each test.
     */
    private ModifyAvatarActivity screen;
    /**
     * Phone of the logged-in user, used to log in again and read the stored avatar back from the
     * server.
     */
    private String phone;

    @BeforeClass
    public static void servers() throws Exception {
        StandIns.start();
    }

    @Before
    public void openFromMine() {
        shadowOf((Application) app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        phone = Steps.login("").getUser_phone_num();
        screen = Steps.open(MineTests.openMine(), R.id.iv_avatar, ModifyAvatarActivity.class);
        Steps.click(screen.findViewById(R.id.tv_modify_avatar));
    }

    /** Chooses an item of the picker sheet; answers the activity it starts for a result. */
    private Intent choose(int item) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        // Consumes the started-for-result entry, so the next read sees the one started after it.
        return shadowOf(screen).getNextStartedActivityForResult().intent;
    }

    private static void write(File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A few bytes are enough for the file to exist and not be empty.
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
        }
    }

    @Test
    public void albumPictureIsCroppedUploadedAndSaved() throws IOException {
        // Item 1 of the sheet is the album.
        Intent album = choose(1);
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        // A real file is written so the returned Uri points to existing content.
        File picture = FileUtil.getTempMediaFile();
        write(picture);
        shadowOf(screen).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // The album result makes the screen start the cropper for a result next.
        Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The cropper's output is written at the path the screen gave in EXTRA_OUTPUT, so a file
        // is there when the upload runs.
        write(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent());

        // Finishing marks the end of the upload and the save.
        Steps.waitFor(screen::isFinishing);
        String avatar = (String) SPUtil.get(app(), "user_avatar", "");
        // The saved avatar is a URL under the REST server's /files/ path, so it is the uploaded
        // file's address and not a local path.
        assertTrue(avatar, avatar.startsWith(StandIns.rest.baseUrl() + "/files/"));
        // Logs in again so the check reads the server's copy of the profile, not only the
        // preferences.
        String login = ABukaApiClient.userLogin(phone, "", Steps.PASSWORD, "t").blockingFirst();
        assertTrue(login, login.contains(avatar));
    }

    @Test
    public void cameraPhotoGoesToTheCropper() {
        // Item 0 is the camera.
        Intent camera = choose(0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo target is a content Uri under the app's file provider authority.
        assertEquals("tv.buka.android.fileProvider", photo.getAuthority());
        // The data intent is null, as a camera returns when it writes to EXTRA_OUTPUT; the screen
        // must still go on to the cropper.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals("com.android.camera.action.CROP", shadowOf(screen).getNextStartedActivityForResult().intent.getAction());
    }
}
