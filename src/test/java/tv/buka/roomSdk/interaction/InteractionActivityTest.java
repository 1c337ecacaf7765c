package tv.buka.roomSdk.interaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import tv.buka.android.StandIns;
import tv.buka.roomSdk.BukaRoomSDK;
import tv.buka.roomSdk.R;
import tv.buka.roomSdk.entity.CourseEntity;
import tv.buka.roomSdk.view.room.VideoViewRelativeLayout;
import tv.buka.sdk.BukaSDKManager;
import tv.buka.sdk.BukaSDKTest.Peer;

/**
 * The classroom as its users meet it: BukaRoomSDK.connect and loginRoom open InteractionActivity
 * against the stand-ins; the other member of the room is a Peer on the signalling stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class InteractionActivityTest {
    private static String teacherId;
    private static String studentId;
    private static JSONObject course;
    private ActivityController<InteractionActivity> room;
    private Peer peer;

    @BeforeClass
    public static void seed() throws Exception {
        StandIns.start();
        JSONObject teacher = user("13900000101");
        teacherId = teacher.getString("user_id");
        studentId = user("13900000102").getString("user_id");
        JSONObject create = new JSONObject();
        create.put("user_token", teacher.getString("token"));
        create.put("title", "物理");
        course = post("api/course/create.do", create);
    }

    @After
    public void leave() throws Exception {
        if (peer != null) {
            peer.close();
        }
        room.destroy();
        BukaSDKManager.getConnectManager().disconnect();
    }

    @Test
    public void teacherEntersPublishesAndSeesStudentStream() throws Exception {
        InteractionActivity a = enter(1);
        await(() -> BukaSDKManager.getMediaManager().isPublish());
        peer = member(2, "13900000102");
        JsonObject stream = new JsonObject();
        stream.addProperty("tag", "stream");
        JSONObject extend = new JSONObject();
        extend.put("user_extend", userExtend(2, studentId));
        extend.put("stream_info", "{\"aid\":7,\"vid\":8,\"video_type\":3,\"video_codec_code\":1,\"audio_codec_code\":1}");
        stream.addProperty("status_extend", extend.toJSONString());
        peer.post("room/status/add.do", stream);
        VideoViewRelativeLayout users = a.findViewById(R.id.ll_users);
        await(() -> users.getChildCount() == 2);
    }

    // ------------------------------------------------------------------ helpers

    /** Connects as the role's user and opens the room as BukaRoomSDK.loginRoom does. */
    private InteractionActivity enter(int role) {
        String id = role == 1 ? teacherId : studentId;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.PROCESS_OUTGOING_CALLS,
                Manifest.permission.READ_PHONE_STATE);
        Activity host = Robolectric.setupActivity(Activity.class);
        BukaRoomSDK.connect(host, id, "u" + id, null);
        await(() -> BukaSDKManager.getConnectManager().isConnect());
        CourseEntity entity = JSON.parseObject(course.toJSONString(), CourseEntity.class);
        BukaRoomSDK.loginRoom(host, 0, role, (int) entity.getCourse_chapter_id(), entity.getCourse_chapter_alias(), id, entity);
        Intent intent = shadowOf(host).getNextStartedActivity();
        room = Robolectric.buildActivity(InteractionActivity.class, intent).setup();
        await(() -> BukaSDKManager.getUserManager().getUserArr().size() == 1);
        return room.get();
    }

    /** A second member of the room, logged in with the extend data the classroom reads. */
    private Peer member(int role, String phone) throws Exception {
        Peer p = new Peer(role == 1 ? teacherId : studentId);
        JsonObject login = new JsonObject();
        login.addProperty("room_sdk_id", String.valueOf(course.getLongValue("course_chapter_id")));
        login.addProperty("user_extend", userExtend(role, role == 1 ? teacherId : studentId));
        p.post("room/user/add.do", login);
        return p;
    }

    private static String userExtend(int role, String id) {
        JSONObject u = new JSONObject();
        u.put("user_id", id);
        u.put("login_id", id);
        u.put("role", role);
        u.put("sdk", 3);
        u.put("user_nickname", "u" + id);
        u.put("privilege", new JSONObject());
        return u.toJSONString();
    }

    private static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A registered and signed-in REST stand-in user (its SMS code read from the stand-in). */
    @SuppressWarnings("unchecked")
    private static JSONObject user(String phone) throws Exception {
        JSONObject send = new JSONObject();
        send.put("phone_num", phone);
        send.put("function_type", "1");
        post("api/contact/send/code/mobile.do", send);
        Field codes = StandIns.rest.state.getClass().getDeclaredField("codes");
        codes.setAccessible(true);
        JSONObject reg = new JSONObject();
        reg.put("user_phone_num", phone);
        reg.put("user_password", "pw123456");
        reg.put("code", String.valueOf(((Map<String, Integer>) codes.get(StandIns.rest.state)).get(phone)));
        post("api/user/register.do", reg);
        return post("api/user/login.do", reg);
    }

    private static JSONObject post(String path, JSONObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(StandIns.rest.apiUrl() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toJSONString().getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            return JSONObject.parseObject(in.useDelimiter("\\A").next());
        }
    }
}
