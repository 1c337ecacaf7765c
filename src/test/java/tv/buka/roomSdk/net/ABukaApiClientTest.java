/*
 * Calls two ABukaApiClient endpoints with a freshly registered user's token, blocks for the first
 * emitted body, and parses it with fastjson into the app's entity classes. One test pushes the
 * parsed user through SPUtil.saveUserInfo and reads the stored preference back. The other checks
 * that values passed to courseCreate come back in the parsed CourseEntity.
 */
package tv.buka.roomSdk.net;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.buka.android.StandIns;
import tv.buka.android.Steps;
import tv.buka.roomSdk.entity.CourseEntity;
import tv.buka.roomSdk.entity.UserInfoEntity;
import tv.buka.roomSdk.util.SPUtil;

/**
 * The app's REST client against the REST stand-in, pointed at it by the application's settings;
 * answers read the way the screens read them.
 */
@RunWith(RobolectricTestRunner.class)
public class ABukaApiClientTest {

    @BeforeClass
    public static void servers() throws Exception {
        // Runs once before any test in the class, so both tests talk to the same running servers.
        StandIns.start();
    }

    @Test
    public void introUpdateIsSavedAsPlainText() {
        UserInfoEntity user = Steps.register("nick");
        // blockingFirst makes the Observable call synchronous; the first argument is the JSON
        // request body carrying the new intro.
        String body = ABukaApiClient.userUpdateUserIntro("{\"user_intro\":\"你好\"}", user.getToken(), "device").blockingFirst();
        Context context = RuntimeEnvironment.getApplication();
        // The assert reads the preference key "user_intro" rather than the entity, so it checks
        // what saveUserInfo actually stored.
        SPUtil.saveUserInfo(context, JSON.parseObject(body, UserInfoEntity.class));
        assertEquals("你好", SPUtil.get(context, "user_intro", ""));
    }

    @Test
    public void createdCourseKeepsCategoryPrimePriceExtendAndCallback() {
        UserInfoEntity user = Steps.register("nick");
        // Only the category (3), the share prime price (5), the extend text and the callback URL
        // are asserted; the other positional arguments are zeros, empty strings and an empty JSON
        // array.
        String body = ABukaApiClient.courseCreate(0, "物理", "", 3, "", 0, 0, 5, "力学", 0, "", "[]", 0, 0, 0, "",
                "http://127.0.0.1/cb", 0, 0, 0, user.getToken(), "device").blockingFirst();
        CourseEntity course = JSON.parseObject(body, CourseEntity.class);
        assertEquals(3, course.getCategory_id());
        assertEquals(5, course.getCourse_share_prime_price());
        assertEquals("力学", course.getCourse_extend());
        assertEquals("http://127.0.0.1/cb", course.getCourse_chapter_callback_url());
    }
}
