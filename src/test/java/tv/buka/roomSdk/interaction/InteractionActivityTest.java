/*
 * Runs InteractionActivity end to end under Robolectric, as a teacher (role 1) or a student (role
 * 2), with a Peer posting to the signalling service as the room's other member. Each test calls
 * enter to connect and open the activity, and most of them then call member to bring the peer into
 * the room. The screen is then driven by taps or by posts from the peer, and the checks read what
 * the screen shows or what the peer takes. Room actions travel as rpc packages, each with a
 * numeric type and a message string: rpc broadcasts one as the peer, and expectRpc reads the ones
 * the activity sent. leave runs after every test, so the next enter starts on a fresh connection.
 */
package tv.buka.roomSdk.interaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import tv.buka.android.StandIns;
import tv.buka.android.Steps;
import tv.buka.roomSdk.BukaRoomSDK;
import tv.buka.roomSdk.R;
import tv.buka.roomSdk.entity.CourseEntity;
import tv.buka.roomSdk.entity.RoomUserExtendEntity;
import tv.buka.roomSdk.util.RoomUtils;
import tv.buka.roomSdk.view.multiple.MultipleView;
import tv.buka.roomSdk.view.multiple.WebviewBean;
import tv.buka.roomSdk.view.room.VideoViewRelativeLayout;
import tv.buka.sdk.BukaSDKManager;
import tv.buka.sdk.BukaSDKTest.Peer;

/**
 * The classroom as its users meet it: BukaRoomSDK.connect and loginRoom open InteractionActivity
 * against the stand-ins; the other member of the room is a Peer on the signalling stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class InteractionActivityTest {
    /**
     * teacherId, studentId and course are set once in seed and shared by every test, so all tests
     * join the same course chapter.
     */
    private static String teacherId;
    private static String studentId;
    private static JSONObject course;
    /**
     * enter sets this controller, and leave destroys the activity through it, so every test has to
     * call enter.
     */
    private ActivityController<InteractionActivity> room;
    /**
     * The peer stays null in tests that never add a second member, and leave checks for that.
     */
    private Peer peer;

    @BeforeClass
    public static void seed() throws Exception {
        StandIns.start();
        JSONObject teacher = Steps.user("13900000101", "pw123456");
        teacherId = teacher.getString("user_id");
        studentId = Steps.user("13900000102", "pw123456").getString("user_id");
        // The course belongs to the teacher, and its chapter id later serves as the room that
        // member joins.
        course = Steps.course(teacher.getString("token"), "物理");
    }

    @After
    public void leave() throws Exception {
        // The reset comes first because lostConnectionShowsReconnectDialog silences the signal
        // service, and a silent service would stall the next test.
        StandIns.signal.setSilent(false);
        if (peer != null) {
            peer.close();
        }
        room.destroy();
        // Disconnecting makes the next enter wait for a new connection instead of seeing the old
        // one.
        BukaSDKManager.getConnectManager().disconnect();
    }

    @Test
    public void teacherEntersPublishesAndSeesStudentStream() throws Exception {
        InteractionActivity a = enter(1);
        peer = member(2);
        publishFromPeer();
        VideoViewRelativeLayout users = a.findViewById(R.id.ll_users);
        // The wait is for two video views: the teacher's own published stream and the student's
        // stream that the peer announces.
        Steps.waitFor(() -> users.getChildCount() == 2);
    }

    @Test
    public void studentSeesRoomStatusPageUntilTeacherComes() throws Exception {
        InteractionActivity a = enter(2);
        WebView status = a.findViewById(R.id.webview_status);
        // While no teacher has joined, the student sees the status page.
        Steps.waitFor(() -> status.getVisibility() == View.VISIBLE);
        // The status page URL is ROOM_STATUS followed by a time query.
        assertTrue(shadowOf(status).getLastLoadedUrl().startsWith(BukaRoomSDK.ROOM_STATUS + "?time="));
        peer = member(1);
        // The teacher joining hides the page and shows the teacher-entered toast, and the user
        // list then holds both members.
        Steps.waitFor(() -> status.getVisibility() == View.GONE);
        assertEquals(a.getString(R.string.ZhuJiangLaoShiJinRuKeTang), ShadowToast.getTextOfLatestToast());
        assertEquals(2, BukaSDKManager.getUserManager().getUserArr().size());
    }

    @Test
    public void chatSendsReceivesAndStopsWhenRoomIsBanned() throws Exception {
        InteractionActivity a = enter(2);
        peer = member(1);
        ListView list = a.findViewById(R.id.recycler);
        // The count is taken first so the check below is relative to the rows the list already
        // holds.
        int lines = list.getAdapter().getCount();
        click(a, R.id.tv_chat);
        Dialog input = ShadowDialog.getLatestDialog();
        Steps.find(input.getWindow().getDecorView(), EditText.class).setText("你好");
        Steps.find(input.getWindow().getDecorView(), Button.class).performClick();
        // The peer's next package of kind 'f' carries the message typed into the dialog.
        assertEquals("你好", peer.take('f').get("message").getAsString());
        JsonObject chat = new JsonObject();
        chat.addProperty("message", "同学好");
        peer.post("room/chat/broadcast.do", chat);
        // lines + 2 stands for one row for the message sent and one for the peer's broadcast.
        Steps.waitFor(() -> list.getAdapter().getCount() == lines + 2);
        // An rpc of type 1016 with room_speak "1" bans the whole room, and the activity announces
        // the ban with a toast.
        rpc(1016, "{\"room_speak\":\"1\"}");
        Steps.waitFor(() -> a.getString(R.string.fangjianyikaiqiquantijinyan).equals(ShadowToast.getTextOfLatestToast()));
        // The toast is cleared, so the toast read after the next tap can only come from that tap.
        ShadowToast.reset();
        click(a, R.id.tv_chat);
        assertEquals(a.getString(R.string.fangjianyikaiqiquantijinyan), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void raisedHandFallsAfterFiveSeconds() throws Exception {
        InteractionActivity a = enter(2);
        peer = member(1);
        View hand = a.findViewById(R.id.iv_handup);
        hand.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // 1004 is expected between the touch down and the lift, so the hand goes up on the press
        // itself.
        expectRpc(1004);
        hand.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        TextView countdown = a.findViewById(R.id.tv_handup);
        // The countdown starts at 5 seconds.
        assertEquals("举手中(5s)", countdown.getText().toString());
        for (int second = 0; second < 5; second++) {
            // The looper is idled one second at a time, so each tick of the countdown runs in
            // turn; after five ticks the text is hidden and 1011 is sent.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals(View.GONE, countdown.getVisibility());
        expectRpc(1011);
    }

    @Test
    public void teacherCountsHandsAndManagesStudent() throws Exception {
        InteractionActivity a = enter(1);
        peer = member(2);
        Steps.waitFor(() -> BukaSDKManager.getUserManager().getUserArr().size() == 2);
        click(a, R.id.iv_users);
        ListView users = Steps.popup()
                .getContentView().findViewById(R.id.userListView);
        // A 1004 with the peer's session id as its message raises the student's hand, and the
        // teacher's counter must read 1.
        rpc(1004, peer.sessionId);
        TextView hands = a.findViewById(R.id.tv_speak_num);
        Steps.waitFor(() -> "1".equals(hands.getText().toString()));
        // The user list's guard is 2000 ms, so these taps wait longer than a plain click.
        tap(row(users, R.id.iv_video), 2000);
        expectRpc(1005);
        publishFromPeer();
        // The voice button gets a listener only once the student's stream exists.
        Steps.waitFor(() -> row(users, R.id.iv_voice).hasOnClickListeners());
        tap(row(users, R.id.iv_voice), 2000);
        Steps.waitFor(() -> a.getString(R.string.toast_mute).equals(ShadowToast.getTextOfLatestToast()));
        tap(row(users, R.id.iv_auth), 2000);
        Steps.waitFor(() -> a.getString(R.string.toast_auth).equals(ShadowToast.getTextOfLatestToast()));
        // The mute update is taken first and the authorization update second, so the two updates
        // reach the peer in that order as 'd' packages.
        assertTrue(peer.take('d').get("user_extend").getAsString().contains("\"person_mute\":1"));
        assertTrue(peer.take('d').get("user_extend").getAsString().contains("\"person_authorization\":1"));
        tap(row(users, R.id.iv_video), 2000);
        expectRpc(1006);
        // The student steps down as its app does on 1006: its row, recycled, loses the voice and auth actions.
        int last = users.getAdapter().getCount() - 1;
        // With a null convertView the adapter binds the row as it stands now, voice and auth
        // listeners included, and that view is kept to be passed back as a recycled one.
        View recycled = users.getAdapter().getView(last, null, users);
        JsonObject down = new JsonObject();
        // The status id of the peer's own stream is looked up, so the delete removes exactly that
        // status.
        down.addProperty("status_id", BukaSDKManager.getStatusManager().getStatusArr("stream").stream()
                .filter(s -> peer.sessionId.equals(s.getSession_id())).findFirst().get().getStatus_id());
        peer.post("room/status/delete.do", down);
        Steps.waitFor(() -> !((RoomUserExtendEntity) users.getAdapter().getItem(last)).isAudioStatus());
        // Binding into the old view checks that the adapter clears listeners it set earlier, not
        // only that a fresh row has none.
        View rebound = users.getAdapter().getView(last, recycled, users);
        assertFalse(rebound.findViewById(R.id.iv_voice).hasOnClickListeners());
        assertFalse(rebound.findViewById(R.id.iv_auth).hasOnClickListeners());
        // Removing the student goes through a confirmation and sends 1015.
        tap(row(users, R.id.iv_out), 2000);
        confirm();
        expectRpc(1015);
    }

    @Test
    public void authorisationChangeReachesDocumentsOpenedAfterTheTeachersSecondVideo() throws Exception {
        InteractionActivity a = enter(2);
        peer = member(1);
        // The peer, as teacher, adds a second stream with content_type 3, and the wait expects the
        // board to hold two entries.
        publishFromPeer(1, "{\"aid\":9,\"vid\":10,\"video_type\":3,\"content_type\":3,\"video_codec_code\":1,\"audio_codec_code\":1}");
        Steps.waitFor(() -> MultipleView.list.size() == 2);
        // A 4003 with view 1 opens document d1 on the student's board.
        rpc(4003, "{\"view\":1,\"id\":\"d1\",\"url\":\"http://127.0.0.1/d.html\",\"docName\":\"讲义\",\"rpcNums\":1}");
        MultipleView board = a.findViewById(R.id.multipleView);
        Steps.waitFor(() -> board.getWebViewForId("d1") != null);
        WebView doc = board.getWebViewForId("d1");
        // Without authorization, the document's WebView has a touch listener; granting
        // person_authorization removes the listener, and revoking it puts one back.
        assertNotNull(shadowOf(doc).getOnTouchListener());
        setOwnPrivilege("person_authorization", 1);
        Steps.waitFor(() -> shadowOf(doc).getOnTouchListener() == null);
        setOwnPrivilege("person_authorization", 0);
        Steps.waitFor(() -> shadowOf(doc).getOnTouchListener() != null);
    }

    @Test
    public void studentLeavesThroughCourseRating() throws Exception {
        InteractionActivity a = enter(2);
        // The back key opens the rating popup; the test picks grade 5, enters a comment and
        // submits.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        View pop = Steps.popup().getContentView();
        pop.findViewById(R.id.iv_grade5).performClick();
        ((EditText) pop.findViewById(R.id.et_content)).setText("讲得好");
        // The toast is cleared before submitting, so the null check below shows that submitting
        // raised no toast.
        ShadowToast.reset();
        pop.findViewById(R.id.tv_submit).performClick();
        Steps.waitFor(a::isFinishing);
        // Leaving through the rating finishes the activity with result code 100.
        assertEquals(100, shadowOf(a).getResultCode());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void whiteboardLoadsAndPenStrokesReachTheRoom() throws Exception {
        InteractionActivity a = enter(1);
        peer = member(2);
        WebView white = ((MultipleView) a.findViewById(R.id.multipleView)).getWhiteWebview();
        // The board's first entry is the whiteboard, loaded from WHITE_BOARD with a room_id
        // parameter appended.
        assertTrue(MultipleView.list.get(0).getUrl().startsWith(BukaRoomSDK.WHITE_BOARD + "&room_id="));
        click(a, R.id.iv_main);
        click(a, R.id.iv_pen);
        // Choosing the pen tool loads javascript:bukaPen() into the whiteboard, and after picking
        // colour 3 the last loaded URL is still that call.
        assertEquals("javascript:bukaPen()", shadowOf(white).getLastLoadedUrl());
        click(a, R.id.iv_pen_select_color);
        a.findViewById(R.id.rl_color3).performClick();
        assertEquals("javascript:bukaPen()", shadowOf(white).getLastLoadedUrl());
        page(white, "pptPaint", "{\"line\":[1,2]}");
        // The activity forwards the page's pptPaint call as a 4010 rpc whose message holds the
        // page's JSON in its data field.
        assertEquals("{\"line\":[1,2]}", JSON.parseObject(expectRpc(4010).get("message").getAsString()).getString("data"));
    }

    @Test
    public void pickedPenColoursStayInThePaletteAndAreTheColoursDrawn() throws Exception {
        InteractionActivity a = enter(1);
        WebView white = ((MultipleView) a.findViewById(R.id.multipleView)).getWhiteWebview();
        // Each url the app hands the board is seen as a page load starting.
        List<String> board = new ArrayList<>();
        // This client records each URL that starts loading, which is how the test sees the
        // JavaScript calls sent to the board.
        white.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                board.add(url);
            }
        });
        // The load callbacks run once for the current page before any colour is picked.
        shadowOf(white).performSuccessfulPageLoadClientCallbacks();
        click(a, R.id.iv_main);
        click(a, R.id.iv_pen);
        for (int n = 1; n <= 12; n++) {
            click(a, R.id.iv_pen_select_color);
            // The list is cleared before each pick, so only the URLs loaded by that pick are
            // checked.
            board.clear();
            a.findViewById(id(a, "rl_color", n)).performClick();
            Steps.idle();
            int shown = ((GradientDrawable) swatch(a, n).getBackground()).getColor().getDefaultColor();
            // The mask drops the alpha byte: a swatch colour of 0xFFFF0000 becomes 0xFF0000 and
            // must match javascript:bukaColor('#FF0000').
            assertTrue(board.contains(String.format("javascript:bukaColor('#%06X')", shown & 0xFFFFFF)));
        }
        click(a, R.id.iv_pen_select_color);
        // After all twelve picks, every swatch is still shown and only cell 12, the last one
        // picked, shows its selection marker.
        for (int n = 1; n <= 12; n++) {
            assertTrue(swatch(a, n).isShown());
            assertEquals(n == 12, a.findViewById(id(a, "view_color_select", n)).isShown());
        }
    }

    @Test
    public void teacherFillsAndClosesDocumentWindowForTheRoom() throws Exception {
        InteractionActivity a = enter(1);
        peer = member(2);
        click(a, R.id.iv_file);
        // The folder page's clickItem opens the document as the board's second entry.
        page((WebView) Steps.popup().getContentView(), "clickItem", "{\"type\":\"ppt\",\"name\":\"讲义\",\"url\":\"http://127.0.0.1/d.html\"}");
        Steps.waitFor(() -> MultipleView.list.size() == 2);
        WebviewBean doc = MultipleView.list.get(1);
        // The title-bar " □ " fills the window and sends 4031, whose zs list puts this document on
        // top at z 0.
        tap(Steps.find(doc.getMultipleWebview(), TextView.class, " □ "), 0);
        JSONObject tier = JSON.parseObject(expectRpc(4031).get("message").getAsString());
        assertTrue(tier.getBooleanValue("full"));
        JSONObject top = JSON.parseArray(tier.getString("zs")).getJSONObject(0);
        // The id and the z value are compared as one string, so a failure shows both at once.
        assertEquals(doc.getId() + " 0", top.getString("id") + " " + top.getIntValue("z"));
        tap(Steps.find(doc.getMultipleWebview(), TextView.class, " × "), 0);
        // Closing with " × " sends a 4003 with view 2 and the id of this document.
        JSONObject close = JSON.parseObject(expectRpc(4003).get("message").getAsString());
        assertEquals(2, close.getIntValue("view"));
        assertEquals(doc.getId(), close.getString("id"));
    }

    @Test
    public void teacherOpensDocumentFromFolderForTheRoom() throws Exception {
        InteractionActivity a = enter(1);
        peer = member(2);
        click(a, R.id.iv_file);
        WebView folder = (WebView) Steps.popup().getContentView();
        // The folder page is loaded with the teacher's own user id in its query.
        assertTrue(shadowOf(folder).getLastLoadedUrl().startsWith(BukaRoomSDK.FOLDER_H5_URL + "?user_id=" + teacherId));
        page(folder, "clickItem", "{\"type\":\"ppt\",\"name\":\"讲义\",\"url\":\"http://127.0.0.1/d.html\"}");
        Steps.waitFor(() -> MultipleView.list.size() == 2);
        // A page change in the document is broadcast as a 4003 that carries page 2 and the
        // document URL with a query string added.
        page(MultipleView.list.get(1).getMultipleWebview().webView, "pptChanged", "{\"page\":2,\"step\":0,\"count\":5}");
        JSONObject open = JSON.parseObject(expectRpc(4003).get("message").getAsString());
        assertEquals(2, open.getIntValue("page"));
        assertTrue(open.getString("url").startsWith("http://127.0.0.1/d.html?"));
    }

    @Test
    public void documentOpenedByTeacherOpensForStudent() throws Exception {
        InteractionActivity a = enter(2);
        peer = member(1);
        rpc(4003, "{\"view\":1,\"id\":\"d1\",\"url\":\"http://127.0.0.1/d.html\",\"docName\":\"讲义\",\"rpcNums\":1}");
        MultipleView board = a.findViewById(R.id.multipleView);
        Steps.waitFor(() -> board.getWebViewForId("d1") != null);
        // The student loads the document with a room_id query appended.
        assertTrue(shadowOf(board.getWebViewForId("d1")).getLastLoadedUrl().contains("d.html?room_id="));
        rpc(4010, "{\"id\":\"d1\",\"data\":\"s\"}");
        // A 4010 aimed at d1 reaches its page as a bukaAction call that wraps the data in quotes.
        Steps.waitFor(() -> "javascript:bukaAction(\"s\")".equals(shadowOf(board.getWebViewForId("d1")).getLastLoadedUrl()));
    }

    @Test
    public void answerCardOpensAndCloses() throws Exception {
        enter(2);
        peer = member(1);
        // 4026 opens the answer-card popup and 4027 closes it again.
        rpc(4026, "{}");
        Steps.waitFor(() -> Steps.popup() != null && Steps.popup().getContentView().findViewById(R.id.webview_answer) != null);
        PopupWindow card = Steps.popup();
        assertTrue(card.isShowing());
        rpc(4027, "");
        Steps.waitFor(() -> !card.isShowing());
    }

    @Test
    public void countdownRunsUntilStopped() throws Exception {
        InteractionActivity a = enter(2);
        peer = member(1);
        TextView countdown = a.findViewById(R.id.calendar_view);
        // A 4011 with time 90 shows the countdown as 01:30, and a 4012 hides it.
        rpc(4011, "{\"time\":90}");
        Steps.waitFor(() -> countdown.getVisibility() == View.VISIBLE);
        assertEquals("01:30", countdown.getText().toString());
        rpc(4012, "");
        Steps.waitFor(() -> countdown.getVisibility() == View.GONE);
    }

    @Test
    public void randomPickShowsTheDrawnStudent() throws Exception {
        enter(2);
        peer = member(1);
        rpc(1036, "{\"nameList\":[\"小明\",\"小红\"],\"selectName\":\"小红\"}");
        // The main looper is moved on three seconds before the drawn name is looked for in the
        // latest dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Steps.waitFor(() -> Steps.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, "小红") != null);
        Dialog pick = ShadowDialog.getLatestDialog();
        // 1037 closes the pick dialog.
        rpc(1037, "");
        Steps.waitFor(() -> !pick.isShowing());
    }

    @Test
    public void cupAwardPlaysForTheStudent() throws Exception {
        // Each media source reports 10000 ms of length and no preparation delay, so the player can
        // start under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        InteractionActivity a = enter(2);
        peer = member(1);
        setOwnPrivilege("person_cup", 1);
        // mediaPlayer is private, so it is read by reflection while polling for playback after
        // person_cup is set to 1.
        Field sound = InteractionActivity.class.getDeclaredField("mediaPlayer");
        sound.setAccessible(true);
        Steps.waitFor(() -> {
            try {
                return ((MediaPlayer) sound.get(a)).isPlaying();
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void photoFromAlbumIsUploadedToTheBoard() throws Exception {
        InteractionActivity a = enter(1);
        click(a, R.id.iv_photo);
        // tv_phone in the photo popup starts an ACTION_PICK for a result.
        tap(Steps.popup().getContentView().findViewById(R.id.tv_phone), 0);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = File.createTempFile("头像一", ".png");
        // The file gets four bytes, so the upload can be checked by its length.
        Files.write(photo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        WebView white = ((MultipleView) a.findViewById(R.id.multipleView)).getWhiteWebview();
        Steps.waitFor(() -> shadowOf(white).getLastLoadedUrl().startsWith("javascript:bukaAddImg('" + StandIns.rest.baseUrl()));
        String url = shadowOf(white).getLastLoadedUrl().replaceAll("javascript:bukaAddImg\\('|'\\)", "");
        // The uploaded URL is fetched back and must return the same four bytes.
        assertEquals(4, new java.net.URL(url).openStream().readAllBytes().length);
    }

    @Test
    public void settingsTurnVideoOffButNeverBothOff() throws Exception {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Registering a front camera under id 0 gives the publisher a camera to open.
        ShadowCamera.addCameraInfo(0, front);
        InteractionActivity a = enter(1);
        click(a, R.id.iv_setting);
        ((Switch) Steps.popup().getContentView().findViewById(R.id.sb_video)).setChecked(false);
        // Turning video off republishes the stream, so publishing is first seen stopping and then
        // running again.
        Steps.waitFor(() -> !BukaSDKManager.getMediaManager().isPublish());
        Steps.waitFor(() -> BukaSDKManager.getMediaManager().isPublish());
        Switch audio = Steps.popup().getContentView().findViewById(R.id.sb_audio);
        // Turning audio off while video is off shows a toast and leaves the audio switch checked.
        audio.setChecked(false);
        assertEquals(a.getString(R.string.shipinheyinpinbunengtongshiguanbi), ShadowToast.getTextOfLatestToast());
        assertTrue(audio.isChecked());
    }

    @Test
    public void helpCallsThePhone() throws Exception {
        InteractionActivity a = enter(2);
        click(a, R.id.iv_help);
        confirm();
        // After confirming, help starts an ACTION_DIAL intent.
        assertEquals(Intent.ACTION_DIAL, shadowOf(a).getNextStartedActivity().getAction());
    }

    @Test
    public void lostConnectionShowsReconnectDialog() throws Exception {
        InteractionActivity a = enter(2);
        StandIns.signal.setSilent(true);
        // With the signal service silent, the loading view must appear within the longer wait of
        // 20.
        Steps.waitFor(() -> a.findViewById(R.id.iv_loading).getVisibility() == View.VISIBLE, 20);
        // Five more seconds of looper time bring up the reconnect dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(Steps.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class,
                a.getString(R.string.connection_reconnect)) != null);
    }

    @Test
    public void sessionTakenElsewhereLeavesTheRoom() throws Exception {
        InteractionActivity a = enter(2);
        // A second session that subscribes with the student's id takes the student's place and
        // raises the other_login alert.
        peer = new Peer("other");
        JsonObject again = new JsonObject();
        again.addProperty("session_id", peer.sessionId);
        again.addProperty("use_id", studentId);
        again.addProperty("organization_cipher", "");
        peer.post("session/subscribe.do", again);
        Steps.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(a.getString(R.string.other_login), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // Confirming that alert finishes the activity.
        confirm();
        assertTrue(a.isFinishing());
    }

    @Test
    public void teacherLeavesAfterConfirming() throws Exception {
        InteractionActivity a = enter(1);
        ShadowTelephonyManager phone = shadowOf(a.getSystemService(TelephonyManager.class));
        // The PHONE_STATE broadcast makes the activity listen for call state, and after the
        // teacher confirms leaving, the listener is set back to LISTEN_NONE.
        a.sendBroadcast(new Intent("android.intent.action.PHONE_STATE"));
        Steps.idle();
        assertEquals(PhoneStateListener.LISTEN_CALL_STATE, phone.getEventFlags());
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        confirm();
        assertEquals(100, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
        assertEquals(PhoneStateListener.LISTEN_NONE, phone.getEventFlags());
    }

    // ------------------------------------------------------------------ helpers

    private void click(InteractionActivity a, int id) throws InterruptedException {
        // 500 ms is the guard for taps on the main screen.
        tap(a.findViewById(id), 500);
    }

    /** A click past the screen's guard against taps within guard ms of the last one (500, the user list 2000). */
    private static void tap(View view, int guard) throws InterruptedException {
        // The extra 100 ms puts the tap just past the guard window.
        Thread.sleep(guard + 100);
        Steps.click(view);
    }

    /** The student's row of the user list (the teacher's own row is left out of it). */
    private static View row(ListView users, int id) {
        Steps.idle();
        // A fresh view is bound for each call, so it shows the row as the adapter holds it at that
        // moment.
        View row = users.getAdapter().getView(users.getAdapter().getCount() - 1, null, users);
        return row.findViewById(id);
    }

    /** The id of the palette's view name + n (rl_color, view_color_select). */
    private static int id(Activity a, String name, int n) {
        // For example, name rl_color with n 3 resolves to the id rl_color3.
        return a.getResources().getIdentifier(name + n, "id", a.getPackageName());
    }

    /** The colour swatch of the palette's cell n (the view under its selection marker). */
    private static View swatch(Activity a, int n) {
        return ((ViewGroup) a.findViewById(id(a, "rl_color", n))).getChildAt(0);
    }

    /** Calls what a page calls on the app's "buka" object. */
    private static void page(WebView view, String method, String argument) throws Exception {
        Object buka = shadowOf(view).getJavascriptInterface("buka");
        // getMethod finds only public methods that take a single String.
        Method m = buka.getClass().getMethod(method, String.class);
        m.setAccessible(true);
        m.invoke(buka, argument);
        // Idling lets the UI work that the call posted run before the caller checks it.
        Steps.idle();
    }

    /** Answers the latest AlertView with its first button. */
    private static void confirm() throws InterruptedException {
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE), 0);
    }

    /** Skips the peer's other rpc packages up to one of the type (failing when none comes). */
    private JsonObject expectRpc(int type) throws Exception {
        // The activity's rpc packages reach the peer as 'h'; any other type is skipped by calling
        // again.
        JsonObject rpc = peer.take('h');
        return rpc.get("type").getAsInt() == type ? rpc : expectRpc(type);
    }

    /**
     * Broadcasts an rpc package from the peer, the way the other member's app would send one.
     */
    private void rpc(int type, String message) throws Exception {
        JsonObject rpc = new JsonObject();
        rpc.addProperty("type", type);
        rpc.addProperty("message", message);
        peer.post("room/rpc/broadcast.do", rpc);
    }

    /** The peer's stream status, as the media manager of a publishing member adds it. */
    /** The peer sets one privilege in our own user_extend, as the teacher's app does through room/user/update.do. */
    private void setOwnPrivilege(String privilege, int value) throws Exception {
        // The method finds our own user by mySessionId and parses its user_extend, so that only
        // one privilege changes and the rest of the extend stays as it was.
        JSONObject self = JSON.parseObject(BukaSDKManager.getUserManager().getUserArr().stream()
                .filter(u -> u.getSession_id().equals(RoomUtils.mySessionId)).findFirst().get().getUser_extend());
        self.getJSONObject("privilege").put(privilege, value);
        JsonObject update = new JsonObject();
        update.addProperty("session_id", RoomUtils.mySessionId);
        update.addProperty("user_extend", self.toJSONString());
        peer.post("room/user/update.do", update);
    }

    private void publishFromPeer() throws Exception {
        // By default the stream is the student's, with aid 7 and vid 8.
        publishFromPeer(2, "{\"aid\":7,\"vid\":8,\"video_type\":3,\"video_codec_code\":1,\"audio_codec_code\":1}");
    }

    /** A stream status of the peer in the role, with the stream info given. */
    private void publishFromPeer(int role, String streamInfo) throws Exception {
        JsonObject stream = new JsonObject();
        stream.addProperty("tag", "stream");
        JSONObject extend = new JSONObject();
        extend.put("user_extend", userExtend(role));
        extend.put("stream_info", streamInfo);
        // user_extend and stream_info are nested as strings inside status_extend, which is itself
        // sent as a string.
        stream.addProperty("status_extend", extend.toJSONString());
        peer.post("room/status/add.do", stream);
    }

    /** Connects as the role's user and opens the room as BukaRoomSDK.loginRoom does. */
    private InteractionActivity enter(int role) {
        // Role 1 maps to the teacher, and any other role maps to the student.
        String id = role == 1 ? teacherId : studentId;
        // All the permissions the room asks for are granted in advance, so no request interrupts
        // the test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.PROCESS_OUTGOING_CALLS,
                Manifest.permission.READ_PHONE_STATE);
        Activity host = Robolectric.setupActivity(Activity.class);
        BukaRoomSDK.connect(host, id, "u" + id, null);
        Steps.waitFor(() -> BukaSDKManager.getConnectManager().isConnect());
        CourseEntity entity = JSON.parseObject(course.toJSONString(), CourseEntity.class);
        // loginRoom starts InteractionActivity from the host; Robolectric records the intent,
        // which is then used to build the activity directly.
        BukaRoomSDK.loginRoom(host, 0, role, (int) entity.getCourse_chapter_id(), entity.getCourse_chapter_alias(), id, entity);
        Intent intent = shadowOf(host).getNextStartedActivity();
        room = Robolectric.buildActivity(InteractionActivity.class, intent).setup();
        // The first wait is only for our own user to be listed.
        Steps.waitFor(() -> BukaSDKManager.getUserManager().getUserArr().size() == 1);
        // The teacher publishes from a thread of its own a second after entering; its end is waited for.
        Steps.waitFor(() -> role != 1 || BukaSDKManager.getMediaManager().isPublish());
        return room.get();
    }

    /** A second member of the room, logged in with the extend data the classroom reads. */
    private Peer member(int role) throws Exception {
        // The peer joins as the same user id as the role it plays, in the room named by the
        // course's chapter id.
        Peer p = new Peer(role == 1 ? teacherId : studentId);
        JsonObject login = new JsonObject();
        login.addProperty("room_sdk_id", String.valueOf(course.getLongValue("course_chapter_id")));
        login.addProperty("user_extend", userExtend(role));
        p.post("room/user/add.do", login);
        return p;
    }

    /**
     * The extend holds the fields the classroom reads, with sdk 3 and an empty privilege object
     * that setOwnPrivilege can fill.
     */
    private static String userExtend(int role) {
        String id = role == 1 ? teacherId : studentId;
        JSONObject u = new JSONObject();
        u.put("user_id", id);
        u.put("login_id", id);
        u.put("role", role);
        u.put("sdk", 3);
        u.put("user_nickname", "u" + id);
        u.put("privilege", new JSONObject());
        return u.toJSONString();
    }
}
