/*
 * Changes the password from the Mine tab through three submissions on the same screen: new
 * passwords that differ, a wrong old password, then a correct one. Errors appear as alert dialogs
 * and are read by their title, while success finishes the screen. The new password is then proved
 * by logging in with it.
 */
package tv.buka.android.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.buka.android.ui.mine.MineTests.app;

import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import tv.buka.android.R;
import tv.buka.android.StandIns;
import tv.buka.android.Steps;
import tv.buka.roomSdk.net.ABukaApiClient;

@RunWith(RobolectricTestRunner.class)
public class ModifyPasswordActivityTest {

    @BeforeClass
    public static void servers() throws Exception {
        StandIns.start();
    }

    /**
     * Fills the old, new and confirm fields and submits; the screen's checks and its request all
     * follow from the click.
     */
    private static void fill(ModifyPasswordActivity screen, String old, String pwd, String confirm) {
        ((TextView) screen.findViewById(R.id.et_old_pwd)).setText(old);
        ((TextView) screen.findViewById(R.id.et_new_pwd)).setText(pwd);
        ((TextView) screen.findViewById(R.id.et_confirm_pwd)).setText(confirm);
        Steps.click(screen.findViewById(R.id.btn_done));
    }

    private static String dialogTitle() {
        // Title of the most recent dialog, so after a new error the value changes even though
        // earlier dialogs were shown.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    @Test
    public void changesPasswordOnServer() {
        String phone = Steps.login("").getUser_phone_num();
        ModifyPasswordActivity screen = Steps.open(MineTests.openMine(), R.id.rl_modify_pwd, ModifyPasswordActivity.class);

        fill(screen, Steps.PASSWORD, "newpass1", "newpass2");
        // The mismatch dialog is read right after the click, with no wait, so this check happens
        // before any request.
        assertEquals(app().getString(R.string.modify_password_not_same), dialogTitle());

        fill(screen, "wrongold", "newpass1", "newpass1");
        // A wrong old password passes the local check and fails on the server; the wait ends when
        // a dialog with a different title appears.
        Steps.waitFor(() -> !dialogTitle().equals(app().getString(R.string.modify_password_not_same)));
        assertFalse(screen.isFinishing());

        fill(screen, Steps.PASSWORD, "newpass1", "newpass1");
        Steps.waitFor(screen::isFinishing);
        String login = ABukaApiClient.userLogin(phone, "", "newpass1", "t").blockingFirst();
        // Logging in with newpass1 returns a token only if the server now holds the new password.
        assertTrue(login, login.contains("\"token\""));
    }
}
