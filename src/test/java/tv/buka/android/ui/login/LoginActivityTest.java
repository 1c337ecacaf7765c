/*
 * Drives LoginActivity with a phone number and password, checking both success and refusal. login
 * builds a new activity each time, fills both fields and taps btn_login. Results are read from the
 * started intent, from toasts and from Steps.dialogTexts. Account 13900000002 is created once for
 * the refusal tests. Registration reuses RegisterOrForgotPwdActivityTest.open, which fills in the
 * password newpass1 that the log-in afterwards uses.
 */
package tv.buka.android.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import tv.buka.android.R;
import tv.buka.android.StandIns;
import tv.buka.android.Steps;
import tv.buka.android.ui.home.MainActivity;
import tv.buka.roomSdk.util.SPUtil;
import tv.buka.sdk.BukaSDKManager;

/** Registration, then log-in with phone and password, its refusals, and the WeChat sign-in button. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @BeforeClass
    public static void servers() throws Exception {
        StandIns.start();
        Steps.user("13900000002", "secret2");
    }

    private static LoginActivity login(String phone, String pwd) {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.tv_phone)).setText(phone);
        ((EditText) a.findViewById(R.id.tv_pwd)).setText(pwd);
        Steps.click(a.findViewById(R.id.btn_login));
        return a;
    }

    @Test
    public void registerThenLogInConnectsAndOpensMainWithThreeTabs() throws Exception {
        RegisterOrForgotPwdActivity r = RegisterOrForgotPwdActivityTest.open(true, "13900000003");
        ((EditText) r.findViewById(R.id.et_nickname)).setText("新用户");
        Steps.click(r.findViewById(R.id.btn_done));
        // The registration screen finishes itself when the account is created, so isFinishing
        // marks the end of the request.
        Steps.waitFor(r::isFinishing);
        assertEquals(r.getString(R.string.ZhuCheSuccess), ShadowToast.getTextOfLatestToast());
        LoginActivity a = login("13900000003", "newpass1");
        // peekNextStartedActivity leaves the intent in the queue, so getNextStartedActivity below
        // still returns it.
        Steps.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(BukaSDKManager.getConnectManager().isConnect());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        String tabs = Steps.texts(main.findViewById(R.id.tv_home).getRootView());
        // Steps.texts joins view texts with newlines, so this needs the two tab labels to be
        // adjacent. tabs is passed as the message so a failure shows the real text.
        assertTrue(tabs, tabs.contains("首页\n我的"));
        // The nickname entered at registration is stored by the log-in.
        assertEquals("新用户", SPUtil.get(a, "nickname", ""));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageOrItsEnglish() throws Exception {
        login("13900000002", "badpass");
        Steps.waitFor(() -> Steps.dialogTexts().contains("密码错误"));
        SPUtil.put(RuntimeEnvironment.getApplication(), "language_type", "language_english");
        login("13900000002", "badpass");
        // After language_type is switched to English, the same wrong password must show the
        // English message.
        Steps.waitFor(() -> Steps.dialogTexts().contains("Wrong password"));
    }

    @Test
    public void emptyPasswordIsRefused() {
        LoginActivity a = login("13900000002", "");
        // An empty password is refused at once, with no server call, so the dialog is checked
        // without waiting.
        assertTrue(Steps.dialogTexts().contains(a.getString(R.string.MiMaBuNull)));
    }

    @Test
    public void weChatSignInAnswersNotAvailable() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Steps.click(a.findViewById(R.id.iv_weixin));
        // Under Robolectric, WeChat sign-in ends in a toast starting with ShiBai.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(a.getString(R.string.ShiBai)));
    }
}
