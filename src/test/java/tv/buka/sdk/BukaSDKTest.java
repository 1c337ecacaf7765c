/*
 * Drives the SDK's managers end to end against a local signalling server. Each test initialises
 * BukaSDK, connects through the ConnectManager and usually logs into room1. A Peer opens its own
 * TCP socket to read framed packages and posts HTTP calls to the SDK base URL, acting as the
 * room's other member. Listener callbacks append words to the events list, which tests poll with
 * Steps.waitFor, and Receipt turns ReceiptListener callbacks into blocking waits. After each test
 * the server is made to answer again and the session is disconnected.
 */
package tv.buka.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.webrtc.BuKaCamera;
import org.webrtc.SurfaceViewRenderer;

import standin.SignalServer;
import tv.buka.android.StandIns;
import tv.buka.android.Steps;
import tv.buka.sdk.entity.Chat;
import tv.buka.sdk.entity.Num;
import tv.buka.sdk.entity.Pkg;
import tv.buka.sdk.entity.Room;
import tv.buka.sdk.entity.Rpc;
import tv.buka.sdk.entity.Status;
import tv.buka.sdk.entity.Stream;
import tv.buka.sdk.entity.User;
import tv.buka.sdk.listener.ConnectListener;
import tv.buka.sdk.listener.ReceiptListener;
import tv.buka.sdk.listener.StatusListener;
import tv.buka.sdk.listener.UserListener;
import tv.buka.sdk.v3.config.Url;

/**
 * The SDK's jobs through its own managers, as BukaSDK.init joins them, against the signalling
 * stand-in. The other member of a room is a Peer speaking the stand-in's wire format.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BukaSDKTest {
    /**
     * Set once in startServer and shared by every test in the class.
     */
    private static SignalServer server;
    /**
     * JUnit creates a new instance per test, so each test starts with an empty list; the listener
     * added in init writes here.
     */
    private final List<String> events = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        StandIns.start();
        server = StandIns.signal;
    }

    @Before
    public void init() {
        // The server-group URLs are set again before every init, pointing the SDK at the local
        // server's selection endpoints.
        BukaSDK.setSingalServerGroupUrl(server.getServerSelectUrl());
        BukaSDK.setMediaServerGroupUrl(server.getMediaServerSelectUrl());
        BukaSDK.init("org", RuntimeEnvironment.getApplication(), BukaSDKVersion.BukaSDKVersion3);
        // Each session transition is recorded as a word that tests wait for; onServerArrChanged is
        // deliberately not recorded.
        BukaSDKManager.getConnectManager().addListener(new ConnectListener() {
            public void onSessionDisconnected() { events.add("disconnected"); }
            public void onSessionConnected() { events.add("connected"); }
            public void onSessionOff() { events.add("off"); }
            public void onSessionPackageLost() { events.add("lost"); }
            public void onServerArrChanged() { }
        });
    }

    @After
    public void disconnect() {
        // Reset in @After so a test that silenced the server cannot leave it mute for the next
        // test.
        server.setSilent(false);
        BukaSDKManager.getConnectManager().disconnect();
    }

    @Test
    public void connectSelectsServerAndGetsSession() {
        connect("teacher");
        assertTrue(events.contains("connected"));
        // A non-null token shows the session answer from the server was read and stored.
        assertTrue(BukaSDKManager.getConnectManager().getSession().getSession_token() != null);
    }

    @Test
    public void silentConnectionIsReportedLostByWatchdog() {
        connect("teacher");
        // The socket stays open but nothing arrives, so only the SDK's watchdog can notice; the
        // wait bound here is 20, longer than the 5 used elsewhere.
        server.setSilent(true);
        Steps.waitFor(() -> events.contains("disconnected"), 20);
    }

    @Test
    public void secondConnectionTakesSessionOff() throws Exception {
        connect("teacher");
        // A second connection under the same user name "teacher" is expected to take the first
        // session off and leave it disconnected.
        Peer peer = new Peer("teacher");
        Steps.waitFor(() -> events.contains("off"), 5);
        assertTrue(!BukaSDKManager.getConnectManager().isConnect());
        peer.close();
    }

    @Test
    public void loginQueuedOnConnectSeesUsersComeAndGo() throws Exception {
        BukaSDKManager.getUserManager().addListener(new UserListener() {
            public void onUserIn(User user) { events.add("in " + user.getUser_extend()); }
            public void onUserOut(User user) { events.add("out " + user.getUser_extend()); }
            public void onUserDisconnect(User user) { }
            public void onUserChanged(User oldUser, User newUser) { }
            public void onUserNumChanged(Num num) { events.add("num " + num.getValue()); }
            public void onSelfDisconnect() { }
            public void onSelfConnect(Room room) { }
        });
        // Login is issued without waiting for isConnect, so it must take effect once the
        // connection comes up.
        BukaSDKManager.getConnectManager().connect("teacher", "", null);
        Receipt<Room> login = new Receipt<>();
        BukaSDKManager.getUserManager().login("room1", "me", login);
        login.await();
        Peer peer = new Peer("student");
        peer.login("room1");
        Steps.waitFor(() -> events.contains("in student"), 5);
        // Two entries: the SDK's own login and the peer.
        assertEquals(2, BukaSDKManager.getUserManager().getUserArr().size());
        // The peer leaves through the HTTP API; post adds session_token even to this empty body.
        peer.post("room/user/delete.do", new JsonObject());
        Steps.waitFor(() -> events.contains("out student"), 5);
        assertEquals(1, BukaSDKManager.getUserManager().getUserArr().size());
        peer.close();
    }

    @Test
    public void chatToRoomAndToOneUser() throws Exception {
        Peer peer = joinWithPeer();
        BukaSDKManager.getChatManager().sendBroadcastChat("hello all");
        // take discards frames of other types until one of type 'f' arrives, giving each frame
        // five seconds.
        assertEquals("hello all", peer.take('f').get("message").getAsString());
        BukaSDKManager.getChatManager().sendUnicastChat("hello you", peer.sessionId);
        assertEquals("hello you", peer.take('f').get("message").getAsString());
        // Both sent chats land in the SDK's own chat list; index 1 is the unicast, whose receiver
        // must be the peer's session.
        Steps.waitFor(() -> BukaSDKManager.getChatManager().getChatArr().size() == 2, 5);
        Chat chat = BukaSDKManager.getChatManager().getChatArr().get(1);
        assertEquals(peer.sessionId, chat.getReceive_session_id());
        peer.close();
    }

    @Test
    public void statusesAddedChangedDeleted() throws Exception {
        Peer peer = joinWithPeer();
        BukaSDKManager.getStatusManager().addListener(new StatusListener() {
            public void onStatusAdd(Status status) { events.add("add " + status.getStatus_extend()); }
            public void onStatusDelete(Status status) { events.add("delete " + status.getStatus_extend()); }
            public void onStatusChanged(Status oldStatus, Status status) {
                events.add("changed " + oldStatus.getStatus_extend() + ">" + status.getStatus_extend());
            }
        });
        Receipt<String> push = new Receipt<>();
        // pushStatus answers with the new status id, which the peer reuses below to overwrite the
        // same status.
        BukaSDKManager.getStatusManager().pushStatus("hand", "up", push);
        String statusId = push.await();
        Steps.waitFor(() -> events.contains("add up"), 5);
        JsonObject update = new JsonObject();
        update.addProperty("status_id", statusId);
        update.addProperty("tag", "hand");
        update.addProperty("status_extend", "down");
        // Posting with an existing status_id must arrive as a change, giving the listener old
        // extend "up" and new extend "down".
        peer.post("room/status/add.do", update);
        Steps.waitFor(() -> events.contains("changed up>down"), 5);
        BukaSDKManager.getStatusManager().deleteStatus(statusId);
        Steps.waitFor(() -> events.contains("delete down"), 5);
        // Once the only "hand" status is deleted, getStatusArr answers null, not an empty list.
        assertEquals(null, BukaSDKManager.getStatusManager().getStatusArr("hand"));
        peer.close();
    }

    @Test
    public void rpcBroadcastAndUnicastBetweenMembers() throws Exception {
        Peer peer = joinWithPeer();
        BukaSDKManager.getRpcManager().addListener((Rpc rpc) -> events.add("rpc " + rpc.getMessage()));
        // The peer reads the broadcast's message from a frame of type 'h'.
        BukaSDKManager.getRpcManager().sendBroadcastRpc("page 2", 7, 0);
        assertEquals("page 2", peer.take('h').get("message").getAsString());
        JsonObject rpc = new JsonObject();
        rpc.addProperty("message", "answer");
        rpc.addProperty("type", 7);
        // The peer addresses its unicast to this SDK's own session id, read from the
        // ConnectManager.
        rpc.addProperty("to_session_id", BukaSDKManager.getConnectManager().getSession().getSession_id());
        peer.post("room/rpc/unicast.do", rpc);
        Steps.waitFor(() -> events.contains("rpc answer"), 5);
        peer.close();
    }

    @Test
    public void pkgBroadcastAndUnicastBetweenMembers() throws Exception {
        Peer peer = joinWithPeer();
        BukaSDKManager.getPkgManager().addListener((Pkg pkg) -> events.add("pkg " + pkg.getBody()));
        BukaSDKManager.getPkgManager().sendBroadcastPkg("stroke");
        assertEquals("stroke", peer.take('r').get("body").getAsString());
        // Sent with a null receipt; the peer must still receive it.
        BukaSDKManager.getPkgManager().sendUnicastPkgWithSocket("ink", peer.sessionId, null);
        assertEquals("ink", peer.take('r').get("body").getAsString());
        JsonObject pkg = new JsonObject();
        pkg.addProperty("body", "back");
        pkg.addProperty("to_session_id", BukaSDKManager.getConnectManager().getSession().getSession_id());
        peer.post("room/pkg/unicast.do", pkg);
        Steps.waitFor(() -> events.contains("pkg back"), 5);
        peer.close();
    }

    @Test
    public void droppedPackageIsReportedLostButAPkgIsNot() throws Exception {
        Peer peer = joinWithPeer();
        BukaSDKManager.getPkgManager().addListener((Pkg pkg) -> events.add("pkg " + pkg.getBody()));
        JsonObject pkg = new JsonObject();
        pkg.addProperty("body", "stroke");
        peer.post("room/pkg/broadcast.do", pkg);
        Steps.waitFor(() -> events.contains("pkg stroke"), 5);
        JsonObject chat = new JsonObject();
        chat.addProperty("message", "zero");
        peer.post("room/chat/broadcast.do", chat);
        // A pkg and a chat have both arrived by now, and the next assert requires that neither
        // raised "lost".
        Steps.waitFor(() -> BukaSDKManager.getChatManager().getChatArr().size() == 1, 5);
        assertFalse(events.contains("lost"));
        // The server withholds the next package meant for this session, so "one" never arrives and
        // the following "two" is what must make the SDK report lost.
        server.dropNextPackage(BukaSDKManager.getConnectManager().getSession().getSession_id());
        // The same object is reused; addProperty replaces the earlier message.
        chat.addProperty("message", "one");
        peer.post("room/chat/broadcast.do", chat);
        chat.addProperty("message", "two");
        peer.post("room/chat/broadcast.do", chat);
        Steps.waitFor(() -> events.contains("lost"), 5);
        peer.close();
    }

    @Test
    public void publishAndPlayReachMediaStandIn() throws Exception {
        connect("teacher");
        Receipt<Room> login = new Receipt<>();
        BukaSDKManager.getUserManager().login("room1", "me", login);
        login.await();
        Receipt<Stream> publish = new Receipt<>();
        BukaSDKManager.getMediaManager().startPulish(0, false, true, "{}", publish);
        // The returned Stream's aid and vid are the keys that isPublish, startPlay and isPlay all
        // take.
        Stream stream = publish.await();
        assertTrue(BukaSDKManager.getMediaManager().isPublish(stream.getAid(), stream.getVid()));
        // Playing waits until the published stream shows up as a "stream" status in the room.
        Steps.waitFor(() -> BukaSDKManager.getStatusManager().getStatusArr("stream") != null, 5);
        Receipt<SurfaceViewRenderer> play = new Receipt<>();
        BukaSDKManager.getMediaManager().startPlay(stream.getAid(), stream.getVid(), play);
        play.await();
        assertTrue(BukaSDKManager.getMediaManager().isPlay(stream.getAid(), stream.getVid()));
    }

    @Test
    public void videoPublishWithCameraRotationSucceeds() throws Exception {
        // A back-facing camera with orientation 90 is registered in the shadow so the video
        // publish below, which also passes 90, has a camera to open.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        connect("teacher");
        Receipt<Room> login = new Receipt<>();
        BukaSDKManager.getUserManager().login("room1", "me", login);
        login.await();
        Receipt<Stream> publish = new Receipt<>();
        BukaSDKManager.getMediaManager().startPulish(2, 0, 90, true, true, "{}", 320, 180, 500, 10, publish);
        Stream stream = publish.await();
        assertTrue(BukaSDKManager.getMediaManager().isPublish(stream.getAid(), stream.getVid()));
    }

    @Test
    public void cameraThatFailsToStartAnswersFalseAndStops() throws Exception {
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        BuKaCamera camera = new BuKaCamera(RuntimeEnvironment.getApplication(), 0);
        // With a null holder startCapture answers false.
        assertFalse(camera.startCapture(null, 320, 180, 10));
        // stopCapture after a failed start must still answer true, and within five seconds rather
        // than blocking.
        assertEquals(Boolean.TRUE, inFiveSeconds(camera::stopCapture));
        SurfaceHolder holder = new SurfaceView(RuntimeEnvironment.getApplication()).getHolder();
        // A 3840x2160 request on the shadow camera must answer false; a hang would make
        // inFiveSeconds return null and fail the assert.
        assertEquals(Boolean.FALSE, inFiveSeconds(() -> camera.startCapture(holder, 3840, 2160, 10)));
        assertEquals(Boolean.TRUE, inFiveSeconds(camera::stopCapture));
    }

    // ------------------------------------------------------------------ helpers

    /** The call's answer, or null when it has not answered within five seconds (it is left hanging on a daemon thread). */
    private static Boolean inFiveSeconds(Callable<Boolean> call) throws InterruptedException {
        // The AtomicReference carries the result across threads; it stays null if the call never
        // answers.
        AtomicReference<Boolean> answer = new AtomicReference<>();
        Thread thread = new Thread(() -> {
            try {
                answer.set(call.call());
            } catch (Exception e) {
                // This throws on the worker thread, so the caller sees only a null answer, not the
                // exception.
                throw new AssertionError(e);
            }
        });
        // A daemon thread cannot keep the JVM alive if the call hangs forever.
        thread.setDaemon(true);
        thread.start();
        // join returns after 5000 ms even if the call is still running.
        thread.join(5000);
        return answer.get();
    }

    private void connect(String user) {
        BukaSDKManager.getConnectManager().connect(user, "", null);
        // Uses Steps.waitFor's default bound, since connecting involves server selection first.
        Steps.waitFor(() -> BukaSDKManager.getConnectManager().isConnect());
    }

    /** The SDK as "teacher" and a Peer as "student", both logged in to room1. */
    private Peer joinWithPeer() throws Exception {
        connect("teacher");
        Receipt<Room> login = new Receipt<>();
        BukaSDKManager.getUserManager().login("room1", "me", login);
        login.await();
        Peer peer = new Peer("student");
        peer.login("room1");
        // Waits until the SDK sees both members, so every test starts with the peer in the user
        // list.
        Steps.waitFor(() -> BukaSDKManager.getUserManager().getUserArr().size() == 2, 5);
        return peer;
    }

    /**
     * Turns a ReceiptListener callback into a value the test can wait for; an error callback
     * throws AssertionError on the thread that delivers it.
     */
    private static class Receipt<T> implements ReceiptListener<T> {
        boolean done;
        T value;

        public void onSuccess(T t) {
            value = t;
            done = true;
        }

        public void onError(Object error) {
            throw new AssertionError(String.valueOf(error));
        }

        T await() {
            Steps.waitFor(() -> done);
            return value;
        }
    }

    /** A second room member: the stand-in's package stream read on its own thread, and its HTTP API. */
    public static class Peer {
        /**
         * The socket opens during field initialisation, before the constructor body, so the reader
         * thread can use it at once.
         */
        final Socket socket = new Socket("127.0.0.1", StandIns.signal.getTcpPort());
        /**
         * Each entry is a pair {type char, parsed JSON element}, filled by the reader thread and
         * drained by take.
         */
        final BlockingQueue<Object[]> frames = new LinkedBlockingQueue<>();
        public final String sessionId;
        final String token;

        public Peer(String user) throws Exception {
            Thread reader = new Thread(() -> {
                try {
                    DataInputStream in = new DataInputStream(socket.getInputStream());
                    while (true) {
                        // Frame layout: one unsigned type byte, a 4-byte big-endian length, then
                        // that many bytes of UTF-8 JSON.
                        char type = (char) in.readUnsignedByte();
                        byte[] content = new byte[in.readInt()];
                        in.readFully(content);
                        frames.add(new Object[]{type, new JsonParser().parse(new String(content, StandardCharsets.UTF_8))});
                    }
                } catch (Exception ignored) {
                }
            });
            reader.setDaemon(true);
            reader.start();
            // The first 'R' frame carries this connection's session id and token, needed by the
            // subscribe call and every later post.
            JsonObject session = take('R');
            sessionId = session.get("session_id").getAsString();
            token = session.get("session_token").getAsString();
            JsonObject subscribe = new JsonObject();
            subscribe.addProperty("session_id", sessionId);
            subscribe.addProperty("use_id", user);
            subscribe.addProperty("organization_cipher", "org");
            subscribe.addProperty("session_extend", "");
            post("session/subscribe.do", subscribe);
        }

        public void login(String room) throws Exception {
            JsonObject login = new JsonObject();
            login.addProperty("room_sdk_id", room);
            login.addProperty("user_extend", "student");
            post("room/user/add.do", login);
        }

        public JsonObject take(char type) throws Exception {
            while (true) {
                Object[] frame = frames.poll(5, TimeUnit.SECONDS);
                // Each poll waits up to five seconds; a missing frame fails with "no package" and
                // the expected type.
                assertTrue("no package " + type, frame != null);
                // Frames of other types are dropped for good, so a later take cannot see them.
                if ((char) frame[0] == type) {
                    return ((com.google.gson.JsonElement) frame[1]).getAsJsonObject();
                }
            }
        }

        public void post(String path, JsonObject body) throws Exception {
            // The caller's object is mutated: every post adds the peer's token to it.
            body.addProperty("session_token", token);
            // Posts to the same base URL the SDK uses, so both members reach one server.
            HttpURLConnection conn = (HttpURLConnection) new URL(Url.getInstance().sdkBaseUrl() + path).openConnection();
            conn.setDoOutput(true);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            String res = new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            // Any answer whose code is not 0 fails the test, with the raw response as the message.
            assertEquals(res, 0, new JsonParser().parse(res).getAsJsonObject().get("code").getAsInt());
        }

        public void close() throws Exception {
            // Closing the socket also makes the reader thread's read throw, which ends it.
            socket.close();
        }
    }
}
