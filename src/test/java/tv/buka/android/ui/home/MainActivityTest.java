/*
 * Drives MainActivity under Robolectric against the services that StandIns starts once for the
 * class, and logs in by writing isLogin, token and userId into SPUtil before each activity is
 * built. Each test builds the screen through start and then steps the paused main looper by hand,
 * since the version check, the real-name check and the logout broadcast all do their work through
 * posted messages. popup polls for the first showing PopupWindow. The @After hook puts back the
 * static ChangeLogoSetUtils.isAuthentication flag and the StandIns version record, because two of
 * the tests change them and the process is shared with later tests.
 */
package tv.buka.android.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import tv.buka.android.R;
import tv.buka.android.StandIns;
import tv.buka.android.Steps;
import tv.buka.android.ui.login.LoginActivity;
import tv.buka.android.util.AppInnerDownLoder;
import tv.buka.roomSdk.ChangeLogoSetUtils;
import tv.buka.roomSdk.util.SPUtil;

/** The main screen: its tabs, the version check and download, the real-name reminder, logout when the session is gone. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * One account for the tests that need no special state; its token and user_id fields become
     * the session in start.
     */
    private static JSONObject user;

    @BeforeClass
    public static void servers() throws Exception {
        StandIns.start();
        // Created once, because @BeforeClass runs a single time per class, after StandIns is up.
        user = Steps.user("13900000009", "secret9");
    }

    @After
    public void restore() {
        // approvedRealNameShowsTheReminder sets this to false to reach the reminder, so it is put
        // back to true after every test.
        ChangeLogoSetUtils.isAuthentication = true;
        // Returns the version record to the values the other tests run with, undoing the 3.0
        // release set by the update test.
        StandIns.rest.state.setVersion(257, 1, 1, "1.0", "");
    }

    private static MainActivity start(JSONObject who) {
        Context app = RuntimeEnvironment.getApplication();
        // The preferences are filled before buildActivity, so the activity is created with this
        // session already in place.
        SPUtil.put(app, "isLogin", true);
        SPUtil.put(app, "token", who.getString("token"));
        SPUtil.put(app, "userId", who.getString("user_id"));
        // setup() takes the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The popup shown after the checks' one-second delay, once their answers are in. */
    private static PopupWindow popup() throws Exception {
        // Steps.waitFor polls this lambda. Each poll moves the main looper's clock forward one
        // second, runs whatever fell due, and reports whether a popup is now showing.
        Steps.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            PopupWindow p = Steps.popup();
            return p != null && p.isShowing();
        });
        // Fetched again once the poll has succeeded, because the lambda cannot hand its value out.
        return Steps.popup();
    }

    @Test
    public void tabsSwitchTheVisiblePage() {
        MainActivity a = start(user);
        TextView home = a.findViewById(R.id.tv_home);
        // The home tab starts out selected: its text colour and the fill of its top compound
        // drawable (index 1 of left, top, right, bottom) both use tabOn.
        assertEquals(a.getColor(R.color.tabOn), home.getCurrentTextColor());
        assertEquals(a.getColor(R.color.tabOn), ((GradientDrawable) home.getCompoundDrawables()[1]).getColor().getDefaultColor());
        Steps.click(a.findViewById(R.id.tv_mine));
        // The fragments are found by the tags MineFragment and HomeFragment, so each tap is
        // checked against the same two instances.
        assertTrue(a.getSupportFragmentManager().findFragmentByTag("MineFragment").isVisible());
        assertFalse(a.getSupportFragmentManager().findFragmentByTag("HomeFragment").isVisible());
        Steps.click(a.findViewById(R.id.tv_home));
        assertTrue(a.getSupportFragmentManager().findFragmentByTag("HomeFragment").isVisible());
    }

    @Test
    public void newerVersionOffersTheUpdateAndDownloadsIt() throws Exception {
        // A release named 3.0, with these notes, makes the version check on start find an update
        // and show the popup.
        StandIns.rest.state.setVersion(257, 3, 2, "3.0", "修复问题");
        MainActivity a = start(user);
        PopupWindow pop = popup();
        assertTrue(Steps.texts(pop.getContentView()).contains("修复问题"));
        // Below the minimum version the update can't be skipped.
        assertEquals(View.INVISIBLE, pop.getContentView().findViewById(R.id.iv_cancle).getVisibility());
        // tv_sure starts the download and the request to install it.
        Steps.click(pop.getContentView().findViewById(R.id.tv_sure));
        // The home tab may ask for its runtime permissions first: the installer's request is looked for past it.
        Steps.waitFor(() -> {
            // getNextStartedActivityForResult removes one intent from the queue on each call, so
            // every poll drops one earlier request until the unknown-sources settings intent
            // reaches the front.
            ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
            return next != null && Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES.equals(next.intent.getAction());
        });
        // The file at AppInnerDownLoder.apkFiles must hold exactly the bytes the server sent for
        // 3.0, which shows the download was written out in full.
        assertEquals("stand-in package 3.0", new String(Files.readAllBytes(AppInnerDownLoder.apkFiles.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void approvedRealNameShowsTheReminder() throws Exception {
        // A fresh account, so the real-name state set up here does not reach the shared user.
        JSONObject who = Steps.user("13900000010", "secret10");
        // Records this account's real-name check on the server through Steps.authenticate before
        // the screen opens.
        Steps.authenticate(who.getString("token"), 1, "", 1);
        ChangeLogoSetUtils.isAuthentication = false; // the build flavour that asks for real names
        MainActivity a = start(who);
        assertTrue(Steps.texts(popup().getContentView()).contains(a.getString(R.string.GongXi_ShenHeTongGuo)));
    }

    @Test
    public void goneSessionLogsOut() {
        MainActivity a = start(user);
        // The logout is driven by this broadcast action. Its receiver runs on the main looper, so
        // the looper is idled before anything is checked.
        a.sendBroadcast(new Intent("action_destory_app"));
        shadowOf(Looper.getMainLooper()).idle();
        // The default passed here is true, so the assertion passes only if isLogin was stored as
        // false, not merely left absent.
        assertEquals(false, SPUtil.get(a, "isLogin", true));
        // The next started activity must be LoginActivity.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
