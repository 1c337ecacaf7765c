/*
 * Saves an introduction from the Mine tab's profile row and checks that it shows in MineFragment
 * and comes back from the server.
 */
package tv.buka.android.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.buka.android.R;
import tv.buka.android.StandIns;
import tv.buka.android.Steps;
import tv.buka.roomSdk.net.ABukaApiClient;

@RunWith(RobolectricTestRunner.class)
public class PersonalProfileActivityTest {

    @BeforeClass
    public static void servers() throws Exception {
        StandIns.start();
    }

    @Test
    public void savesIntroductionAndMineShowsIt() {
        String phone = Steps.login("").getUser_phone_num();
        MineFragment mine = MineTests.openMine();
        PersonalProfileActivity screen = Steps.open(mine, R.id.rl_personal_profile, PersonalProfileActivity.class);
        ((TextView) screen.findViewById(R.id.et_intro)).setText("十年数学教学经验");
        // Saving sends the text; the wait ends when the screen finishes.
        Steps.click(screen.findViewById(R.id.tv_bar_right));
        Steps.waitFor(screen::isFinishing);

        // onResume is called directly so the fragment refreshes its shown profile, which the next
        // assertion reads.
        mine.onResume();
        assertEquals("十年数学教学经验", ((TextView) mine.getView().findViewById(R.id.tv_personal_profile)).getText().toString());
        // A fresh login returns the stored profile, showing the text reached the server.
        String login = ABukaApiClient.userLogin(phone, "", Steps.PASSWORD, "t").blockingFirst();
        assertTrue(login, login.contains("十年数学教学经验"));
    }
}
