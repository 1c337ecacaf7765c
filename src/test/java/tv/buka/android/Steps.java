package tv.buka.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

import tv.buka.roomSdk.entity.UserInfoEntity;
import tv.buka.roomSdk.util.SPUtil;

/** The tests' shared steps: waiting on the main looper, a user's click, the screen it starts, and the REST stand-in's users, courses and authentications. */
public final class Steps {
    /** The password of the users register() and login() make. */
    public static final String PASSWORD = "pw1234";
    /**
     * Seeded from nanoseconds mod 1,000,000 times 100, so separate runs start at different
     * counters; seed 123456 gives 12345600, the first phone 13712345600 and the next 13712345601.
     */
    private static long phones = System.nanoTime() % 1000000 * 100;

    private Steps() {
    }

    /** Runs the main looper (and its clock) until the condition holds, for at most 10 s. */
    public static void waitFor(BooleanSupplier done) {
        waitFor(done, 10);
    }

    public static void waitFor(BooleanSupplier done, int seconds) {
        realAnimations();
        // The deadline counts real time, not looper clock.
        long deadline = System.currentTimeMillis() + seconds * 1000L;
        while (!done.getAsBoolean()) {
            // A timeout fails with the latest toast text, showing what the app last reported.
            assertTrue("timed out " + ShadowToast.getTextOfLatestToast(), System.currentTimeMillis() < deadline);
            // Each round advances the looper clock 20 ms and sleeps 20 ms of real time, so the
            // default 10 s allows at most about 500 rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The app's alerts animate their dialog's decor view; Robolectric's own animation runner can't
     * step a view whose parent is the window root, the platform's animation code can.
     */
    private static void realAnimations() {
        // A static Robolectric setting, so once set it stays on for the rest of the run.
        ShadowView.setUseRealViewAnimations(true);
    }

    /** A user's click: ButterKnife's click listeners ignore further clicks until the main looper runs again. */
    public static void click(View v) {
        realAnimations();
        // performClick runs the listener synchronously; idle then runs what it posted and lets the
        // next click through.
        v.performClick();
        idle();
    }

    public static void idle() {
        // Runs the tasks due now without moving the clock, so delayed posts stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the visible TextViews under the view, one a line. */
    public static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        // An invisible or gone view drops its whole subtree, and empty texts are skipped; a screen
        // showing "Title" above "OK" gives "Title\nOK\n".
        if (v.getVisibility() == View.VISIBLE) {
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                sb.append(((TextView) v).getText()).append('\n');
            }
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /**
     * The first view of the type under root (a TextView only if it shows text, when text is given);
     * lists are laid out first so their rows exist.
     */
    public static <T extends View> T find(View root, Class<T> type, String... text) {
        if (root instanceof RecyclerView) {
            // A RecyclerView creates rows only when laid out, so it is measured unconstrained and
            // laid out in a fixed 480 by 4000 area; rows below that height are not created.
            root.measure(0, 0);
            root.layout(0, 0, 480, 4000);
        }
        // Searches depth first, checking a parent before its children; only text[0] is compared,
        // with the view's text taken as a string.
        if (type.isInstance(root) && (text.length == 0 || text[0].equals(((TextView) root).getText().toString()))) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The texts of the newest dialog still showing, or "". */
    public static String dialogTexts() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Gives "" when no dialog was ever shown or the latest one has closed.
        return d != null && d.isShowing() ? texts(d.getWindow().getDecorView()) : "";
    }

    /** Confirms the picker dialog shown last with what it shows. */
    public static void submitPicker() {
        // Needs the picker's confirm button to carry the tag "submit".
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag("submit"));
    }

    /** The popup window shown last. */
    public static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Calls a REST stand-in path as the app does (a JSON body of the keys and values); answers its JSON text. */
    public static String post(String path, Object... keyValues) {
        // The true flag keeps keys in insertion order, so the body lists them as passed.
        JSONObject body = new JSONObject(true);
        // Keys sit at even positions and values at odd ones, so the arguments must come in pairs.
        for (int i = 0; i < keyValues.length; i += 2) {
            body.put((String) keyValues[i], keyValues[i + 1]);
        }
        try {
            // path is appended as given to apiUrl(), as in "api/user/login.do".
            HttpURLConnection c = (HttpURLConnection) new URL(StandIns.rest.apiUrl() + path).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toJSONString().getBytes(StandardCharsets.UTF_8));
            }
            // An HTTP error status makes getInputStream throw, which comes out as
            // UncheckedIOException.
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A phone number no other test uses. */
    public static String phone() {
        return String.valueOf(13700000000L + phones++);
    }

    /** A user registered on the REST stand-in (once per phone) with the SMS code it issued; answers the login JSON. */
    public static JSONObject user(String phone, String password) {
        // The default nickname is "u" plus the phone's last four digits, so 13712345600 gives
        // "u5600".
        return user(phone, password, "u" + phone.substring(7));
    }

    public static JSONObject user(String phone, String password, String nickname) {
        JSONObject r = JSON.parseObject(post("api/user/login.do", "user_phone_num", phone, "user_password", password));
        // An answer with an errorcode key leads to sending a code, registering and logging in
        // again; otherwise the first answer is returned as is.
        if (r.containsKey("errorcode")) {
            post("api/contact/send/code/mobile.do", "phone_num", phone, "function_type", "1");
            post("api/user/register.do", "user_phone_num", phone, "user_password", password,
                    "user_nickname", nickname, "code", String.valueOf(StandIns.rest.state.code(phone)));
            r = JSON.parseObject(post("api/user/login.do", "user_phone_num", phone, "user_password", password));
        }
        return r;
    }

    /** A new user (password PASSWORD), logged in on the REST stand-in. */
    public static UserInfoEntity register(String nickname) {
        // phone() is always new, so user() takes the register path here.
        return user(phone(), PASSWORD, nickname).toJavaObject(UserInfoEntity.class);
    }

    /** A new user, logged in and saved as LoginActivity saves it. */
    public static UserInfoEntity login(String nickname) {
        return login(nickname, 0);
    }

    /** A new user of the num_type (0 learner, 1 teacher), logged in and saved as LoginActivity saves it. */
    public static UserInfoEntity login(String nickname, int numType) {
        String phone = phone();
        // The first call creates the user so setNumType has a record to change; the second logs in
        // again so the returned answer comes after the change.
        user(phone, PASSWORD, nickname);
        StandIns.rest.state.setNumType(phone, numType);
        UserInfoEntity u = user(phone, PASSWORD, nickname).toJavaObject(UserInfoEntity.class);
        // The user, password and phone number are stored so screens built afterwards can read
        // them.
        SPUtil.saveUserInfo(RuntimeEnvironment.getApplication(), u);
        SPUtil.put(RuntimeEnvironment.getApplication(), "password", PASSWORD);
        SPUtil.put(RuntimeEnvironment.getApplication(), "login_account_number", u.getUser_phone_num());
        return u;
    }

    /** A single course (one room) made by the token's user, with more fields as keys and values; answers its JSON. */
    public static JSONObject course(String token, String title, Object... more) {
        // The first four slots hold user_token and title, and more is copied after them, so it
        // must also come in pairs; more {"price", 0} gives six entries.
        Object[] kv = new Object[4 + more.length];
        kv[0] = "user_token";
        kv[1] = token;
        kv[2] = "title";
        kv[3] = title;
        System.arraycopy(more, 0, kv, 4, more.length);
        return JSON.parseObject(post("api/course/create.do", kv));
    }

    /** Signs the token's user up for the course, as its details screen does. */
    public static void signUp(String token, long courseId) {
        post("api/homepage/study/center.do", "user_token", token, "course_id", courseId);
    }

    /** An authentication application of the token's user, decided at once (category 0 fails review, 1 or 2 passes). */
    public static void authenticate(String token, int authType, String organization, int categoryId) {
        // The contact fields are fixed; only the type, organization and category change between
        // calls.
        post("api/usercenterauth/auth.do", "user_token", token, "auth_type", authType, "organization_name", organization,
                "contact_name", "王老师", "category_id", categoryId, "area", "北京市北京市东城区", "phone_num", "13912345678",
                "email", "w@x.cn");
        post("api/usercenterauth/userstate.do", "user_token", token);
    }

    /** Builds the activity that {@code from} started last, with the intent it was started with. */
    public static <T extends Activity> T follow(Activity from, Class<T> screen) {
        // get consumes the intent; from must have started an activity, or next is null.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, next).setup().get();
        // Lets the new screen's first requests answer before it is handed back.
        settle();
        return activity;
    }

    /** Clicks a view of the fragment and follows where it leads. */
    public static <T extends Activity> T open(Fragment fragment, int id, Class<T> screen) {
        // The fragment must already have its view, since its children are looked up by id.
        click(fragment.getView().findViewById(id));
        return follow(fragment.getActivity(), screen);
    }

    /** Lets the answers in flight land (a short fixed wait: the screens give no sign when they are done). */
    public static void settle() {
        // Runs for a fixed 800 ms of real time, running only tasks already due; unlike waitFor it
        // never moves the clock, so delayed posts stay pending.
        long end = System.currentTimeMillis() + 800;
        while (System.currentTimeMillis() < end) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
