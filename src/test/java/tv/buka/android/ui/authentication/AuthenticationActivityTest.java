/*
 * Walks the authentication screen opened from Mine through its personal and organisation forms.
 * Each test logs in, opens Mine and taps its authentication row. set and text write and read
 * TextViews by id, and pickTypeAndRegion accepts the first entry of the category picker, then of
 * the region picker. Each missing field is refused with a toast while the screen stays open. A
 * good submit finishes the screen and starts the audit screen, and Mine is then resumed so it
 * reloads and shows the approved state.
 */
package tv.buka.android.ui.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static tv.buka.android.ui.mine.MineTests.app;
import static tv.buka.android.Steps.click;

import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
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

@RunWith(RobolectricTestRunner.class)
public class AuthenticationActivityTest {
    /**
     * Both fields are rebuilt for each test by openFromMine and are read again after submitting.
     */
    private MineFragment mine;
    private AuthenticationActivity screen;

    @BeforeClass
    public static void servers() throws Exception {
        StandIns.start();
    }

    @Before
    public void openFromMine() {
        ChangeLogoSetUtils.isAuthentication = false;    // the adult edition, where authentication is on
        Steps.login("", 1);
        mine = MineTests.openMine();
        screen = Steps.open(mine, R.id.rl_user_authentication, AuthenticationActivity.class);
    }

    @After
    public void restore() {
        ChangeLogoSetUtils.isAuthentication = true;
    }

    /**
     * Shared with the other authentication tests. The view found by the id must be a TextView, or
     * the cast throws.
     */
    static void set(View form, int id, String text) {
        ((TextView) form.findViewById(id)).setText(text);
    }

    /**
     * Returns the shown text as a String. A missing id gives a NullPointerException rather than an
     * empty string.
     */
    static String text(View form, int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }

    /** Picks the first category and the first region, as the pickers offer them. */
    static void pickTypeAndRegion(View form) {
        click(form.findViewById(R.id.ll_type));
        Steps.submitPicker();
        click(form.findViewById(R.id.ll_address));
        Steps.submitPicker();
    }

    private void submitted(View form) {
        // Taps submit, waits until the screen finishes, then expects it to have started the audit
        // screen; the order matters because the audit screen only appears after a successful
        // submit.
        click(form.findViewById(R.id.btn_finish));
        Steps.waitFor(screen::isFinishing);
        Steps.follow(screen, AuditActivity.class);
    }

    @Test
    public void personalApplicationPassesAndMineShowsMembership() {
        // The tv_my tab brings up the personal form, which is then found by its fragment tag.
        click(screen.findViewById(R.id.tv_my));
        View form = screen.getSupportFragmentManager().findFragmentByTag("PersonalFragment").getView();
        set(form, R.id.et_phone, "13912345678");
        set(form, R.id.et_email, "w@x.cn");
        // Phone and email are filled but the name is empty, so the toast must be the one for the
        // name.
        click(form.findViewById(R.id.btn_finish));
        assertEquals(app().getString(R.string.lianXiRen_Name), ShadowToast.getTextOfLatestToast());
        set(form, R.id.et_name, "王老师");
        // Once the name is set, the next refusal is for the missing category, so the name is
        // checked before the category.
        click(form.findViewById(R.id.btn_finish));
        assertEquals(app().getString(R.string.zhuYin_XiangMu), ShadowToast.getTextOfLatestToast());
        // Neither refusal closed the screen.
        assertFalse(screen.isFinishing());

        pickTypeAndRegion(form);
        // The first category offered by the picker is 教育培训; the region only has to be non-empty.
        assertEquals("教育培训", text(form, R.id.tv_type));
        assertFalse(text(form, R.id.tv_address).isEmpty());
        submitted(form);

        // onResume is called directly so that Mine reloads the user's data; settle lets that
        // loading finish before the labels are read.
        mine.onResume();
        Steps.settle();
        View view = mine.getView();
        assertEquals(app().getString(R.string.YI_RenZhen), text(view, R.id.tv_user_authentication));
        assertEquals(app().getString(R.string.viphuiyuan), text(view, R.id.tv_vip));
        assertEquals(app().getString(R.string.shengjiweijigou), text(view, R.id.tv_vip_else));
        // The end-time label starts with the membership-start text and is followed by a value, so
        // only the prefix is compared.
        assertTrue(text(view, R.id.tv_vip_end_time).startsWith(app().getString(R.string.HuiYuanDaiQiShiJian)));
        assertEquals(View.VISIBLE, view.findViewById(R.id.tv_vip_end_time).getVisibility());
    }

    @Test
    public void organisationApplicationPassesAndItsDataIsShown() {
        // The organisation form is taken by its tag without any tab tap first.
        View form = screen.getSupportFragmentManager().findFragmentByTag("MechanismFragment").getView();
        set(form, R.id.et_name, "王老师");
        set(form, R.id.et_phone, "13912345678");
        set(form, R.id.et_email, "w@x.cn");
        pickTypeAndRegion(form);
        // Everything except the organisation name is filled, so the toast must be the one for that
        // field.
        click(form.findViewById(R.id.btn_finish));
        assertEquals(app().getString(R.string.jiGou_Name), ShadowToast.getTextOfLatestToast());
        set(form, R.id.et_mechanism_name, "星火教育");
        submitted(form);

        mine.onResume();
        Steps.settle();
        // After approval as an organisation, the same Mine row opens the organisation information
        // screen, which shows the submitted name, category and phone.
        MechanismAuthenticationInformationActivity info = Steps.open(mine, R.id.rl_user_authentication,
                MechanismAuthenticationInformationActivity.class);
        assertEquals("星火教育", text(info.getWindow().getDecorView(), R.id.et_mechanism_name));
        assertEquals("教育培训", text(info.getWindow().getDecorView(), R.id.tv_type));
        assertEquals("13912345678", text(info.getWindow().getDecorView(), R.id.et_phone));
    }
}
