/*
 * Checks that an approved personal authentication can be upgraded to an organisation one. A type-1
 * application is filed with a last argument of 2, and the personal information screen is opened
 * from Mine's vip row. The test confirms the category shown there, then uses the upgrade dialog:
 * an empty organisation name is refused with a toast, and a filled one finishes the screen into
 * the audit screen. The server's auth info afterwards holds type 2 and the organisation name.
 */
package tv.buka.android.ui.authentication;

import static org.junit.Assert.assertEquals;
import static tv.buka.android.ui.mine.MineTests.app;
import static tv.buka.android.Steps.click;

import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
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
public class PersonalAuthenticationInformationActivityTest {

    @BeforeClass
    public static void servers() throws Exception {
        StandIns.start();
    }

    @After
    public void restore() {
        ChangeLogoSetUtils.isAuthentication = true;
    }

    @Test
    public void personalAuthenticationUpgradesToOrganisation() {
        ChangeLogoSetUtils.isAuthentication = false;
        // The last argument 2 is what the information screen later shows as the category 职业技能.
        Steps.authenticate(Steps.login("", 1).getToken(), 1, "", 2);
        MineFragment mine = MineTests.openMine();
        PersonalAuthenticationInformationActivity info = Steps.open(mine, R.id.tv_vip_else,
                PersonalAuthenticationInformationActivity.class);
        assertEquals("职业技能", ((TextView) info.findViewById(R.id.tv_type)).getText().toString());

        click(info.findViewById(R.id.tv_shengji));
        // The dialog opened by the upgrade tap is the latest one shown; its decor view holds both
        // the confirm button and the name field.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Confirming with the name field still empty must raise the organisation-name toast and
        // keep the dialog up.
        click(dialog.findViewById(R.id.tv_certain));
        assertEquals(app().getString(R.string.jiGou_Name), ShadowToast.getTextOfLatestToast());
        ((TextView) dialog.findViewById(R.id.et_description)).setText("星火教育");
        click(dialog.findViewById(R.id.tv_certain));
        // The information screen closes itself after a successful upgrade and starts the audit
        // screen.
        Steps.waitFor(info::isFinishing);
        Steps.follow(info, AuditActivity.class);

        String auth = ABukaApiClient.usercenterauthAuthInfo((String) SPUtil.get(app(), "token", ""), "t").blockingFirst();
        // Both checks run on the raw JSON text, so the organisation name only has to appear
        // somewhere in the response.
        assertEquals(true, auth.contains("\"auth_type\":2") && auth.contains("星火教育"));
    }
}
