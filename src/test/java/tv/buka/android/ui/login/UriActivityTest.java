/*
 * Opens UriActivity with ACTION_VIEW links of both schemes and checks where each leads. One
 * teacher and one course are created for the whole class and reused by every test. started is
 * package-visible so StartPageActivityTest can open a call link after its own login.
 */
package tv.buka.android.ui.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSONObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tv.buka.android.StandIns;
import tv.buka.android.Steps;
import tv.buka.roomSdk.interaction.InteractionActivity;

/** The two link forms: bukaclient:// enters the room it names, bukacallapp:// the log-in screen (logged in: StartPageActivityTest). */
@RunWith(RobolectricTestRunner.class)
public class UriActivityTest {
    /**
     * Created once in servers; its token and user_id fill the client link's query.
     */
    private static JSONObject teacher;
    /**
     * The teacher's course; its course_chapter_id and course_chapter_alias name the room in the
     * links.
     */
    private static JSONObject room;

    @BeforeClass
    public static void servers() throws Exception {
        StandIns.start();
        teacher = Steps.user("13900000008", "secret8");
        // Needs the teacher's token, so it must come after Steps.user.
        room = Steps.course(teacher.getString("token"), "链接课堂");
    }

    /** Opens the link as the system does; answers the intent the link screen starts. */
    static Intent started(String link) throws Exception {
        UriActivity a = Robolectric.buildActivity(UriActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        // Polls because the link screen's next step may wait on a request; getNextStartedActivity
        // then removes the intent, so each call returns a fresh one.
        Steps.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void clientLinkEntersTheRoom() throws Exception {
        // Example: room_id, token, login_id, nickname t and role 1 together are enough to reach
        // InteractionActivity.
        Intent next = started("bukaclient://room?room_id=" + room.getString("course_chapter_id")
                + "&token=" + teacher.getString("token") + "&login_id=" + teacher.getString("user_id")
                + "&nickname=t&role=1");
        assertEquals(InteractionActivity.class.getName(), next.getComponent().getClassName());

        // A link without a role closes the link screen.
        UriActivity noRole = Robolectric.buildActivity(UriActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("bukaclient://room?room_id=" + room.getString("course_chapter_id") + "&token=" + teacher.getString("token")))).setup().get();
        // Nothing is started for this link, so the test waits on isFinishing instead of on a
        // started intent.
        Steps.waitFor(noRole::isFinishing);
    }

    @Test
    public void callLinkWithoutLoginOpensTheLoginWithTheAlias() throws Exception {
        Intent next = started("bukacallapp://room?type=1&alias=" + room.getString("course_chapter_alias"));
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The link's alias is passed on unchanged as the alias extra.
        assertEquals(room.getString("course_chapter_alias"), next.getStringExtra("alias"));
    }
}
