/*
 * Tests BukaRoomSDK's static entry points against the servers StandIns starts. Each test registers
 * users through Steps, creates a course with ABukaApiClient.courseCreate and reads back its
 * chapter alias, then calls the SDK with that alias. selectRoomInfo answers through a success or
 * an error callback, and both are collected into one list. jumpNormalRoom reports a refused entry
 * as a toast.
 */
package tv.buka.roomSdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import tv.buka.android.StandIns;
import tv.buka.android.Steps;
import tv.buka.roomSdk.entity.CourseEntity;
import tv.buka.roomSdk.entity.UserInfoEntity;
import tv.buka.roomSdk.net.ABukaApiClient;
import tv.buka.roomSdk.net.ResponseJudge;

/**
 * The SDK as the application starts it (BukaApplication reads the settings and calls initSDK).
 */
@RunWith(RobolectricTestRunner.class)
public class BukaRoomSDKTest {

    @BeforeClass
    public static void servers() throws Exception {
        StandIns.start();
    }

    @Test
    public void selectRoomInfoFindsTheRoomByAlias() throws Exception {
        UserInfoEntity teacher = Steps.register("老师");
        // blockingFirst waits for the server's answer, so the alias exists before the SDK is
        // called.
        String created = ABukaApiClient.courseCreate(0, "数学", "", 1, "", 0, 0, 0, "", 1, "", "[]", 0, 0, 0, "", "",
                0, 0, 0, teacher.getToken(), "device").blockingFirst();
        String alias = JSON.parseObject(created, CourseEntity.class).getCourse_chapter_alias();

        List<String> answers = new ArrayList<>();
        // Both callbacks add to the same list, so the wait ends on whichever arrives; the first
        // entry must then carry no error code, and the raw answer serves as the assertion message.
        BukaRoomSDK.selectRoomInfo(2, alias, answers::add, e -> answers.add(e.toString()));
        Steps.waitFor(() -> !answers.isEmpty());

        assertFalse(answers.get(0), ResponseJudge.isIncludeErrcode(answers.get(0)));
        CourseEntity room = JSON.parseObject(answers.get(0), CourseEntity.class);
        assertEquals("数学", room.getCourse_title());
        // The room's speaker number is the phone number of the teacher who created it.
        assertEquals(teacher.getUser_phone_num(), room.getSpeaker_user_num());
    }

    @Test
    public void wrongRoomPasswordIsRefused() throws Exception {
        UserInfoEntity teacher = Steps.register("老师");
        UserInfoEntity student = Steps.register("学生");
        // This call differs from the first test's only in the 1 and the 123 passed before the
        // trailing fields, and the refusal below depends on that difference.
        String created = ABukaApiClient.courseCreate(0, "密码课", "", 1, "", 0, 0, 0, "", 1, "", "[]", 0, 0, 1, "123", "",
                0, 0, 0, teacher.getToken(), "device").blockingFirst();
        String alias = JSON.parseObject(created, CourseEntity.class).getCourse_chapter_alias();
        CourseEntity room = JSON.parseObject(ABukaApiClient.searchAlias(2, alias, student.getToken(), "device").blockingFirst(), CourseEntity.class);

        Context context = RuntimeEnvironment.getApplication();
        // The student enters with 999, which does not match; the refusal arrives later as a toast,
        // hence the wait.
        BukaRoomSDK.jumpNormalRoom(context, room, student.getUser_phone_num(), "999", student.getToken(), student.getUser_id());
        Steps.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("课程密码错误", ShadowToast.getTextOfLatestToast());
    }
}
