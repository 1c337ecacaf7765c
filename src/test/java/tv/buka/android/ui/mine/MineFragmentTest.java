/*
 * Checks what MineFragment shows for two kinds of login, opening it through MineTests.openMine
 * each time. ChangeLogoSetUtils.isAuthentication is static, so each test sets it to false before
 * and back to true after, which keeps its value from leaking into other test classes.
 */
package tv.buka.android.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static tv.buka.android.ui.mine.MineTests.app;

import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.buka.android.R;
import tv.buka.android.StandIns;
import tv.buka.android.Steps;
import tv.buka.roomSdk.ChangeLogoSetUtils;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    @BeforeClass
    public static void servers() throws Exception {
        StandIns.start();
    }

    @Before
    public void edition() {
        // The adult edition: authentication and membership are on (the build's default is the children's).
        ChangeLogoSetUtils.isAuthentication = false;
    }

    @After
    public void restore() {
        // Restores the value the other tests expect; as an @After method it runs even when a test
        // fails.
        ChangeLogoSetUtils.isAuthentication = true;
    }

    /**
     * Reads a TextView's text by id from the fragment's view; the view must already exist, so call
     * it only after openMine.
     */
    private static String text(MineFragment mine, int id) {
        return ((TextView) mine.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void showsSavedProfileAndAuthenticationState() {
        // Steps.login with a second argument of 1 gives a different kind of user than the
        // one-argument form used below: here the membership and authentication rows are visible,
        // there they are gone.
        String phone = Steps.login("", 1).getUser_phone_num();
        MineFragment mine = MineTests.openMine();
        assertEquals(phone, text(mine, R.id.tv_account));
        assertEquals(phone, text(mine, R.id.tv_nick_name));
        // No introduction was saved for the new account, so the profile text is empty.
        assertEquals("", text(mine, R.id.tv_personal_profile));
        assertEquals(View.VISIBLE, mine.getView().findViewById(R.id.ll_vip).getVisibility());
        // An account that has not been authenticated shows the R.string.WieRenZheng text.
        assertEquals(app().getString(R.string.WieRenZheng), text(mine, R.id.tv_user_authentication));
    }

    @Test
    public void learnerSeesNoMembershipAndTheirBalance() {
        Steps.login("");
        MineFragment mine = MineTests.openMine();
        assertEquals(View.GONE, mine.getView().findViewById(R.id.ll_vip).getVisibility());
        assertEquals(View.GONE, mine.getView().findViewById(R.id.rl_user_authentication).getVisibility());
        // a new account's balance on the REST stand-in is 0
        Steps.waitFor(() -> !text(mine, R.id.tv_account_balance).isEmpty());
        // Example: a balance of 0 is shown as 0 followed by the Yuan string.
        assertEquals("0" + app().getString(R.string.Yuan), text(mine, R.id.tv_account_balance));
    }
}
