/*
 * Drives StartPageActivity under Robolectric and checks which screen it starts next for each saved
 * state and launch intent. The tests share the preferences SPUtil writes: the first-run test
 * expects nothing saved, while the saved-login test writes isLogin and token before starting. The
 * outside-call test creates a user and a course through Steps and starts the launcher with the
 * credentials and room alias as extras. It then reuses UriActivityTest.started to check that a
 * call link now reaches the room.
 */
package tv.buka.android.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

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
import tv.buka.roomSdk.interaction.InteractionActivity;
import tv.buka.roomSdk.util.SPUtil;

/** The launcher: routing by the saved state, and the outside call that logs in (after which a call link enters the room too). */
@RunWith(RobolectricTestRunner.class)
public class StartPageActivityTest {

    @BeforeClass
    public static void servers() throws Exception {
        // Runs once before the class's tests, because the Steps helpers and the activities'
        // requests rely on what it starts.
        StandIns.start();
    }

    private static Intent started(Intent launch) {
        Activity a = Robolectric.buildActivity(StartPageActivity.class, launch).setup().get();
        // Advances the main looper's clock by 500 ms, so work the launcher posts with a delay of
        // up to that runs before the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent next = shadowOf(a).getNextStartedActivity();
        // Fails the test when nothing was started in that time, so callers can read the component
        // without a null check.
        assertNotNull(next);
        return next;
    }

    @Test
    public void firstRunShowsTheGuideThenTheLogin() {
        Intent guide = started(new Intent());
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        GuideActivity g = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
        assertNull(g.getSupportActionBar());
        Steps.click(g.findViewById(R.id.btn_start));
        // A second launch of StartPageActivity in the same test expects LoginActivity rather than
        // the guide, so passing through the guide once is remembered across launches.
        assertEquals(LoginActivity.class.getName(), shadowOf(g).getNextStartedActivity().getComponent().getClassName());
        assertEquals(LoginActivity.class.getName(), started(new Intent()).getComponent().getClassName());
    }

    @Test
    public void savedLoginOpensMain() {
        // Both keys are written because routing to MainActivity is checked with isLogin true and a
        // non-empty token.
        SPUtil.put(RuntimeEnvironment.getApplication(), "isLogin", true);
        SPUtil.put(RuntimeEnvironment.getApplication(), "token", "t");
        assertEquals(MainActivity.class.getName(), started(new Intent()).getComponent().getClassName());
    }

    @Test
    public void outsideCallAndThenACallLinkEnterTheRoom() throws Exception {
        String alias = Steps.course(Steps.user("13900000001", "secret1").getString("token"), "外部课堂").getString("course_chapter_alias");
        Intent call = new Intent().putExtra("isAppCall", true).putExtra("land_username", "13900000001")
                .putExtra("land_password", "secret1").putExtra("land_room_alias", alias);
        StartPageActivity a = Robolectric.buildActivity(StartPageActivity.class, call).setup().get();
        // Logging in goes over the network, so this polls until an intent is started instead of
        // relying on the fixed 500 ms wait in started.
        Steps.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(InteractionActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The outside call also saves the login, which is why the bukacallapp link afterwards
        // enters the room instead of opening LoginActivity as it does in UriActivityTest.
        assertEquals(true, SPUtil.get(a, "isLogin", false));
        Intent link = UriActivityTest.started("bukacallapp://room?type=1&alias=" + alias);
        assertEquals(InteractionActivity.class.getName(), link.getComponent().getClassName());
    }

    @Test
    public void outsideCallWithoutPasswordIsRefused() {
        Intent call = new Intent().putExtra("isAppCall", true).putExtra("land_username", "13900000001");
        Robolectric.buildActivity(StartPageActivity.class, call).setup();
        // With a username but no password, the toast is read right after setup, with no wait or
        // looper step.
        assertEquals("账号或者密码为空", ShadowToast.getTextOfLatestToast());
    }
}
