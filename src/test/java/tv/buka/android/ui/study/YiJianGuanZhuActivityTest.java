/*
 * Opens YiJianGuanZhuActivity for a logged-in learner and checks that the page URL carries that
 * learner's token. The test then drives the page's JavaScript bridge as the page itself would.
 * Back is consumed while the page is shown. A pageCon call with close 1 keeps the screen open, and
 * one with close 0 finishes it, shows the guanzhuchenggong toast and broadcasts
 * action_refresh_studycenter.
 */
package tv.buka.android.ui.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import java.lang.reflect.Method;
import java.util.List;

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
import tv.buka.roomSdk.entity.UserInfoEntity;

@RunWith(RobolectricTestRunner.class)
public class YiJianGuanZhuActivityTest {

    @BeforeClass
    public static void servers() throws Exception {
        StandIns.start();
    }

    @Test
    public void loadsPageAndClosesOnFollowCall() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Login has to come before the activity is built, because the loaded URL is checked for
        // this learner's token.
        UserInfoEntity learner = Steps.login("学员");
        YiJianGuanZhuActivity activity = Robolectric.buildActivity(YiJianGuanZhuActivity.class).setup().get();
        WebView web = activity.findViewById(R.id.webView);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("Maya_page_m?token=" + learner.getToken() + "&"));

        // onKeyDown returns true and the activity keeps running, so back is consumed instead of
        // closing the screen.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(activity.isFinishing());

        // The bridge is registered under the name buka; reflection calls pageCon as the page's
        // script would, and setAccessible also covers a non-public bridge class.
        Object bridge = shadowOf(web).getJavascriptInterface("buka");
        Method pageCon = bridge.getClass().getMethod("pageCon", String.class);
        pageCon.setAccessible(true);
        pageCon.invoke(bridge, "{\"close\":1}");
        assertFalse(activity.isFinishing());
        pageCon.invoke(bridge, "{\"close\":0}");
        assertTrue(activity.isFinishing());
        assertEquals(app.getString(R.string.guanzhuchenggong), ShadowToast.getTextOfLatestToast());
        // Only the last broadcast is checked, since others may have been sent earlier.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("action_refresh_studycenter", sent.get(sent.size() - 1).getAction());
    }
}
