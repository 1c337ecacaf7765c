package tv.buka.android.ui.home;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import tv.buka.android.StandIns;
import tv.buka.roomSdk.entity.UserInfoEntity;
import tv.buka.roomSdk.util.SPUtil;

/** Home tests' shared steps: a user registered on the REST stand-in and saved the way LoginActivity saves it. */
final class Home {
    private static int phones = 0;

    private Home() {
    }

    /** Calls the REST stand-in as the app does (JSON body) and answers its JSON. */
    static String post(String path, Object... keyValues) {
        try {
            return send(path, keyValues);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String send(String path, Object... keyValues) throws IOException {
        JSONObject body = new JSONObject(true);
        for (int i = 0; i < keyValues.length; i += 2) {
            body.put((String) keyValues[i], keyValues[i + 1]);
        }
        HttpURLConnection c = (HttpURLConnection) new URL(StandIns.rest.apiUrl() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toJSONString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** A new user with the SMS code the stand-in prints; logged in and saved as LoginActivity saves it. Answers the token. */
    static String login(String nickname) throws Exception {
        String phone = String.valueOf(13900000000L + (System.nanoTime() % 1000000) * 100 + phones++);
        PrintStream old = System.out;
        ByteArrayOutputStream console = new ByteArrayOutputStream();
        System.setOut(new PrintStream(console, true, "UTF-8"));
        try {
            post("api/contact/send/code/mobile.do", "phone_num", phone, "function_type", "1");
        } finally {
            System.setOut(old);
        }
        Matcher m = Pattern.compile("phone " + phone + " .* code (\\d+)").matcher(console.toString("UTF-8"));
        m.find();
        post("api/user/register.do", "user_phone_num", phone, "user_password", "pw", "code", m.group(1), "user_nickname", nickname);
        UserInfoEntity entity = JSON.parseObject(post("api/user/login.do", "user_phone_num", phone, "user_password", "pw"), UserInfoEntity.class);
        SPUtil.saveUserInfo(RuntimeEnvironment.getApplication(), entity);
        SPUtil.put(RuntimeEnvironment.getApplication(), "password", "pw");
        SPUtil.put(RuntimeEnvironment.getApplication(), "login_account_number", phone);
        return entity.getToken();
    }

    /** Passes the personal authentication, which paid courses need. */
    static void authenticate(String token) throws Exception {
        post("api/usercenterauth/auth.do", "user_token", token, "auth_type", 1, "contact_name", "张老师",
                "category_id", 1, "area", "北京", "phone_num", "13800000000");
        post("api/usercenterauth/userstate.do", "user_token", token);
    }

    /** A single course (one room) made by the token's user; answers its room JSON. */
    static JSONObject course(String token, String title, Object... more) throws Exception {
        Object[] kv = new Object[4 + more.length];
        kv[0] = "user_token";
        kv[1] = token;
        kv[2] = "title";
        kv[3] = title;
        System.arraycopy(more, 0, kv, 4, more.length);
        return JSON.parseObject(post("api/course/create.do", kv));
    }

    /** Waits for the activity to start the given screen (skipping other intents, e.g. services'); answers its intent. */
    static Intent started(Activity from, Class<?> screen) {
        Intent[] found = new Intent[1];
        until(() -> {
            for (Intent i = shadowOf(from).getNextStartedActivity(); i != null && found[0] == null; i = shadowOf(from).getNextStartedActivity()) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** A user's tap: ButterKnife's click guard lets the next tap through only once the main looper has run. */
    static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the screen with the intent (null: none), as the system would. */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The list's row, laid out as on a screen. */
    static View row(RecyclerView r, int position) {
        r.measure(0, 0);
        r.layout(0, 0, 480, 4000);
        return r.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The popup window shown last. */
    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Whether a TextView under root shows the text (lists are laid out first so their rows exist). */
    static boolean shows(View root, String text) {
        if (root instanceof RecyclerView) {
            root.measure(0, 0);
            root.layout(0, 0, 480, 4000);
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Runs the main looper until the condition holds, for up to 10 s. */
    static void until(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
