/*
 * Drives a failed review end to end. An application is filed with a last argument of 0, which the
 * helper's comment calls no category. Mine shows the failed state, its authentication row opens
 * the failure screen, and the done button there leads to the editor for that type. reapply then
 * submits the editor; the submit is refused until a category is picked. authInfo reads the stored
 * application back through the API client, so the test checks what the server holds. The static
 * isAuthentication flag is cleared inside each flow and set back after every test.
 */
package tv.buka.android.ui.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static tv.buka.android.ui.authentication.AuthenticationActivityTest.text;
import static tv.buka.android.ui.mine.MineTests.app;
import static tv.buka.android.Steps.click;

import android.app.Activity;
import android.view.View;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import tv.buka.android.R;
import tv.buka.android.StandIns;
import tv.buka.android.Steps;
import tv.buka.android.ui.mine.MineFragment;
import tv.buka.android.ui.mine.MineTests;
import tv.buka.roomSdk.ChangeLogoSetUtils;
import tv.buka.roomSdk.net.ABukaApiClient;
import tv.buka.roomSdk.util.SPUtil;

@RunWith(RobolectricTestRunner.class)
public class AuditFailureActivityTest {

    @BeforeClass
    public static void servers() throws Exception {
        // Runs once before any test in the class, so all tests here share the same StandIns
        // servers and whatever data earlier tests left on them.
        StandIns.start();
    }

    @After
    public void restore() {
        // The flag is static and outlives the test; leaving it false would change how screens
        // behave in later test classes.
        ChangeLogoSetUtils.isAuthentication = true;
    }

    /** An application without a category fails review; Mine leads to the failure screen and on to the editor. */
    private static <T extends Activity> T failedThenEdit(int authType, Class<T> editor) {
        // Cleared before login and authentication so that every screen opened afterwards runs with
        // authentication switched on.
        ChangeLogoSetUtils.isAuthentication = false;
        Steps.authenticate(Steps.login("", 1).getToken(), authType, "星火教育", 0);
        MineFragment mine = MineTests.openMine();
        // The row must already show the failed text before it is tapped, otherwise the tap would
        // not be expected to open the failure screen.
        assertEquals(app().getString(R.string.RenZhengShiBai), text(mine.getView(), R.id.tv_user_authentication));
        AuditFailureActivity failure = Steps.open(mine, R.id.rl_user_authentication, AuditFailureActivity.class);
        click(failure.findViewById(R.id.btn_done));
        return Steps.follow(failure, editor);
    }

    /** The missing category is refused, then picked, and the application is sent again. */
    private static void reapply(Activity edit) {
        View form = edit.getWindow().getDecorView();
        // The contact name arrives prefilled, so the editor loads the failed application rather
        // than an empty form.
        assertEquals("王老师", text(form, R.id.et_name));
        click(form.findViewById(R.id.btn_finish));
        // With no category chosen, the first submit only raises the category toast and the screen
        // stays open.
        assertEquals(app().getString(R.string.zhuYin_XiangMu), ShadowToast.getTextOfLatestToast());
        click(form.findViewById(R.id.ll_type));
        // Accepts the picker's first entry, which the later raw-text check expects to be stored as
        // category_id 1.
        Steps.submitPicker();
        click(form.findViewById(R.id.btn_finish));
        // Waiting for the editor to finish first ensures the audit screen is looked for only after
        // a submit that succeeded.
        Steps.waitFor(edit::isFinishing);
        Steps.follow(edit, AuditActivity.class);
    }

    private static String authInfo() {
        // Uses the token that login saved under "token", falling back to an empty string.
        // blockingFirst waits for the first response and returns it as raw JSON text.
        return ABukaApiClient.usercenterauthAuthInfo((String) SPUtil.get(app(), "token", ""), "t").blockingFirst();
    }

    /** A failed personal application is sent again from its form, a failed organisation's from the organisation form. */
    @Test
    public void personalAndOrganisationEditsReapply() {
        reapply(failedThenEdit(1, PersonalEditActivity.class));
        String auth = authInfo();
        // These are plain substring checks, so the JSON must be written without spaces, as in
        // "auth_type":1.
        assertTrue(auth, auth.contains("\"auth_type\":1") && auth.contains("\"category_id\":1"));

        // A second login and a fresh failed application, this time of type 2, reuse the same flow
        // in the same test.
        MechanismEditActivity edit = failedThenEdit(2, MechanismEditActivity.class);
        assertEquals("星火教育", text(edit.getWindow().getDecorView(), R.id.et_mechanism_name));
        reapply(edit);
        auth = authInfo();
        assertTrue(auth, auth.contains("\"auth_type\":2") && auth.contains("\"category_id\":1") && auth.contains("星火教育"));
    }
}
