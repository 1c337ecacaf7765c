package tv.buka.android.ui.login;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowView;

import tv.buka.android.StandIns;

/** Shared steps of the start, log-in and main-screen tests: waiting for network work, the stand-in's users and SMS codes. */
public final class Flows {
    private Flows() {
    }

    /** Idles the main looper until the condition holds (RxJava work lands there), for at most 10 s. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        realAnimations();
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }
    }

    /**
     * The app's alerts animate their dialog's decor view; Robolectric's own animation runner can't
     * step a view whose parent is the window root, the platform's animation code can.
     */
    private static void realAnimations() {
        ShadowView.setUseRealViewAnimations(true);
    }

    /**
     * Clicks as a user does: ButterKnife's click listeners ignore further clicks until the main
     * looper runs again, so it is idled after each click.
     */
    public static void click(View v) {
        realAnimations();
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the visible TextViews under the view, one a line. */
    public static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v.getVisibility() == View.VISIBLE) {
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                sb.append(((TextView) v).getText()).append('\n');
            }
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    sb.append(texts(((ViewGroup) v).getChildAt(i)));
                }
            }
        }
        return sb.toString();
    }

    /** The texts of the newest dialog still showing, or "". */
    public static String dialogTexts() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? texts(d.getWindow().getDecorView()) : "";
    }

    /** The SMS code the REST stand-in issued for the phone (it only prints it). */
    public static String smsCode(String phone) {
        Integer code = StandIns.rest.state.code(phone);
        return code == null ? null : code.toString();
    }

    /** Calls a REST stand-in path as the app would; answers the JSON body. */
    public static JSONObject post(String path, JSONObject body) throws Exception {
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

    /** Registers a user on the REST stand-in (once per phone); answers the user JSON. */
    public static JSONObject user(String phone, String password) throws Exception {
        JSONObject login = new JSONObject();
        login.put("user_phone_num", phone);
        login.put("user_password", password);
        JSONObject r = post("api/user/login.do", login);
        if (r.containsKey("errorcode")) {
            JSONObject send = new JSONObject();
            send.put("phone_num", phone);
            send.put("function_type", "1");
            post("api/contact/send/code/mobile.do", send);
            JSONObject reg = new JSONObject();
            reg.put("user_phone_num", phone);
            reg.put("user_password", password);
            reg.put("user_nickname", "u" + phone.substring(7));
            reg.put("code", smsCode(phone));
            post("api/user/register.do", reg);
            r = post("api/user/login.do", login);
        }
        return r;
    }

    /** A free course with one chapter made by the user (the user JSON from user()); answers the chapter's course JSON. */
    public static JSONObject room(JSONObject user, String title) throws Exception {
        JSONObject c = new JSONObject();
        c.put("user_token", user.getString("token"));
        c.put("title", title);
        return post("api/course/create.do", c);
    }
}
