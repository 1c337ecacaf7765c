/*
 * Exercises SettingActivity opened from the Mine tab after a login: cache size and clearing, the
 * version check, logging out, feedback, about and language switching. Each test starts with a
 * fresh setting screen from openFromMine. A test that changes shared server state, such as the
 * offered version, puts it back in a finally block. The language test walks the app in English
 * through login, the main tabs, settings and a classroom, then switches back to Chinese.
 */
package tv.buka.android.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.buka.android.ui.mine.MineTests.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import tv.buka.android.R;
import tv.buka.android.StandIns;
import tv.buka.android.Steps;
import tv.buka.android.ui.home.Home;
import tv.buka.android.ui.login.LoginActivity;
import tv.buka.roomSdk.ChangeLogoSetUtils;
import tv.buka.roomSdk.interaction.InteractionActivity;
import tv.buka.roomSdk.util.SPUtil;
import tv.buka.sdk.BukaSDKManager;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    /**
     * Replaced in openFromMine before each test, and again inside tests that need a freshly opened
     * screen.
     */
    private SettingActivity setting;

    @BeforeClass
    public static void servers() throws Exception {
        StandIns.start();
    }

    @Before
    public void openFromMine() {
        Steps.login("");
        // Opening through the Mine tab's iv_setting icon also checks that this icon leads here.
        setting = Steps.open(MineTests.openMine(), R.id.iv_setting, SettingActivity.class);
    }

    private String text(int id) {
        return ((TextView) setting.findViewById(id)).getText().toString();
    }

    @Test
    public void showsCacheSizeAndClearsIt() throws IOException {
        try (FileOutputStream out = new FileOutputStream(new File(app().getCacheDir(), "page.bin"))) {
            // Example: 300 KB is written into the cache directory so the shown size is above
            // 0.0KB.
            out.write(new byte[300 * 1024]);
        }
        // Reopened because the size is read when the screen opens, and the screen from
        // openFromMine was opened before the file existed.
        setting = Steps.open(MineTests.openMine(), R.id.iv_setting, SettingActivity.class);
        assertNotEquals("0.0KB", text(R.id.tv_clear_num));

        Steps.click(setting.findViewById(R.id.rl_clear));
        // Clearing ends with this toast; the size shown afterwards must be 0.0KB.
        Steps.waitFor(() -> app().getString(R.string.QingLiWanCheng).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0.0KB", text(R.id.tv_clear_num));
    }

    @Test
    public void versionCheckOffersNewerVersion() {
        Steps.click(setting.findViewById(R.id.rl_update));
        // With the server's default version, the check reports nothing newer.
        Steps.waitFor(() -> app().getString(R.string.ZhanWuXinBanBen).equals(ShadowToast.getTextOfLatestToast()));

        // Raises the offered version above the app's, so the next check opens the update pop with
        // the given notes.
        StandIns.rest.state.setVersion(ChangeLogoSetUtils.UPDATE_VERSION_APPID, 99, 2, "9.9", "修复问题");
        try {
            Steps.click(setting.findViewById(R.id.rl_update));
            // The update pop is a separate window, so it is found through WindowManagerGlobal
            // rather than among the activity's views.
            Steps.waitFor(() -> updateInfo() != null);
            assertEquals("修复问题", updateInfo().getText().toString());
            // Below the minimum version the update can't be skipped.
            assertEquals(View.INVISIBLE, updateInfo().getRootView().findViewById(R.id.iv_cancle).getVisibility());
        } finally {
            // Restores the default so later version checks again find nothing newer.
            StandIns.rest.state.setVersion(ChangeLogoSetUtils.UPDATE_VERSION_APPID, 1, 1, "1.0", "");
        }
    }

    /** The update pop's text, once its window is shown. */
    private static TextView updateInfo() {
        // Scans every window root for a tv_info TextView and returns the first match; the result
        // is null until the pop's window is added.
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            View info = WindowManagerGlobal.getInstance().getRootView(name).findViewById(R.id.tv_info);
            if (info instanceof TextView) {
                return (TextView) info;
            }
        }
        return null;
    }

    @Test
    public void logOutDisconnectsClearsLoginAndOpensLogin() {
        // The login in openFromMine leaves the SDK connected, so the later check shows that
        // logging out is what disconnects it.
        assertTrue(BukaSDKManager.getConnectManager().isConnect());
        Steps.click(setting.findViewById(R.id.btn_logout));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Logging out needs confirmation in a dialog.
        Steps.click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));

        assertFalse(BukaSDKManager.getConnectManager().isConnect());
        assertFalse((boolean) SPUtil.get(app(), "isLogin", true));
        // The token is cleared to empty along with isLogin.
        assertEquals("", SPUtil.get(app(), "token", ""));
        Intent next = shadowOf(setting).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The setting screen finishes after starting the log-in screen.
        assertTrue(setting.isFinishing());
    }

    @Test
    public void feedbackIsSentAndEmptyRefused() {
        Steps.click(setting.findViewById(R.id.rl_feedback));
        // Steps.follow returns the FeedbackActivity the setting screen just started.
        FeedbackActivity feedback = Steps.follow(setting, FeedbackActivity.class);
        Steps.click(feedback.findViewById(R.id.btn_submit));
        // Submitting with empty content shows a dialog instead of sending anything.
        assertEquals(app().getString(R.string.feedback_empty), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        ((TextView) feedback.findViewById(R.id.et_content)).setText("回放偶尔卡顿");
        ((TextView) feedback.findViewById(R.id.et_contact)).setText("a@b.cn");
        Steps.click(feedback.findViewById(R.id.btn_submit));
        Steps.waitFor(feedback::isFinishing);
        // Success shows a toast and finishes the screen.
        assertEquals(app().getString(R.string.feedback_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutShowsVersion() {
        Steps.click(setting.findViewById(R.id.rl_about));
        AboutActivity about = Steps.follow(setting, AboutActivity.class);
        String version = ((TextView) about.findViewById(R.id.tv_version)).getText().toString();
        // The about screen's version text starts with the app name and ends with the version shown
        // in settings, so the two screens agree.
        assertTrue(version, version.startsWith(app().getString(R.string.app_name)) && version.endsWith(text(R.id.tv_version)));
    }

    @Test
    public void languageSwitchShowsEnglishThenChineseAgain() {
        // Choosing English restarts at login and drops the saved login, so the test has to log in
        // again below.
        LoginActivity login = chooseLanguage(R.id.rl_English);
        assertEquals("language_english", SPUtil.get(app(), "language_type", ""));
        assertFalse((boolean) SPUtil.get(app(), "isLogin", true));
        assertEquals("Log in", text(login, R.id.btn_login));

        // A course is created for the new login so the home tab has exactly one room to enter.
        Steps.course(Steps.login("").getToken(), "Maths");
        MineFragment mine = MineTests.openMine();
        Activity main = mine.getActivity();
        assertEquals("Home Study Me", text(main, R.id.tv_home) + " " + text(main, R.id.tv_study) + " " + text(main, R.id.tv_mine));
        setting = Steps.open(mine, R.id.iv_setting, SettingActivity.class);
        // The setting screen's texts include the English row label.
        assertTrue(Steps.texts(setting.getWindow().getDecorView()).contains("Clear cache\n"));

        // The classroom, entered from the home tab's room.
        RecyclerView rooms = main.findViewById(R.id.recycler);
        // Waits for the single room row and for the SDK connection, both needed before entering
        // the classroom.
        Steps.waitFor(() -> rooms.getAdapter().getItemCount() == 1 && BukaSDKManager.getConnectManager().isConnect());
        Home.row(rooms, 0).performClick();
        ActivityController<InteractionActivity> room = Robolectric.buildActivity(InteractionActivity.class,
                Home.started(main, InteractionActivity.class)).setup();
        assertFalse(room.get().isFinishing());
        // The chat hint shows the classroom also uses the chosen language.
        assertEquals("Say something…", ((TextView) room.get().findViewById(R.id.tv_chat)).getHint().toString());
        // Destroyed so the classroom does not outlive the test.
        room.destroy();

        // Switching back must bring back the Chinese text on the login button.
        assertEquals("登录", text(chooseLanguage(R.id.rl_Chinese), R.id.btn_login));
    }

    /** Settings → Language → the row → confirm; answers the log-in screen the app restarts at. */
    private LoginActivity chooseLanguage(int row) {
        // Reads the setting field, so before its second call in the language test setting has to
        // point at the screen reopened after the first switch.
        Steps.click(setting.findViewById(R.id.rl_language));
        LanguageActivity language = Steps.follow(setting, LanguageActivity.class);
        Steps.click(language.findViewById(row));
        // The switch asks for confirmation before restarting.
        Steps.click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        return Steps.follow(language, LoginActivity.class);
    }

    /**
     * Same as text(int), but for any activity, such as the login and main screens.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
