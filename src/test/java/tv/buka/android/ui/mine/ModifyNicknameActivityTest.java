/*
 * Edits the nickname from the Mine tab and checks it in three places: a blank name is refused with
 * a toast and the screen stays open, while a valid one finishes the screen, updates the saved
 * nickname preference and comes back from a fresh server login.
 */
package tv.buka.android.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static tv.buka.android.ui.mine.MineTests.app;

import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import tv.buka.android.R;
import tv.buka.android.StandIns;
import tv.buka.android.Steps;
import tv.buka.roomSdk.net.ABukaApiClient;
import tv.buka.roomSdk.util.SPUtil;

@RunWith(RobolectricTestRunner.class)
public class ModifyNicknameActivityTest {

    @BeforeClass
    public static void servers() throws Exception {
        StandIns.start();
    }

    @Test
    public void changesNicknameOnServerAndInSavedProfile() {
        String phone = Steps.login("").getUser_phone_num();
        MineFragment mine = MineTests.openMine();
        ModifyNicknameActivity edit = Steps.open(mine, R.id.rl_modify_nick_name, ModifyNicknameActivity.class);
        TextView name = edit.findViewById(R.id.et_nickname);
        // The field starts with the current nickname, which for a new account equals its phone
        // number.
        assertEquals(phone, name.getText().toString());

        // Whitespace alone counts as empty and is refused like an empty name.
        name.setText("  ");
        Steps.click(edit.findViewById(R.id.tv_bar_right));
        assertEquals(app().getString(R.string.NiChengBuNull), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());

        name.setText("小明老师");
        Steps.click(edit.findViewById(R.id.tv_bar_right));
        Steps.waitFor(edit::isFinishing);
        assertEquals("小明老师", SPUtil.get(app(), "nickname", ""));
        // Logs in again to read the server's copy of the profile.
        String login = ABukaApiClient.userLogin(phone, "", Steps.PASSWORD, "t").blockingFirst();
        // Matches the exact JSON field so the name is found as user_nickname and not somewhere
        // else in the response.
        assertTrue(login, login.contains("\"user_nickname\":\"小明老师\""));
    }
}
