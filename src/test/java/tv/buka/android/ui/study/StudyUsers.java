package tv.buka.android.ui.study;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;

import java.util.function.BooleanSupplier;

import tv.buka.android.StandIns;
import tv.buka.roomSdk.entity.UserInfoEntity;
import tv.buka.roomSdk.net.ABukaApiClient;
import tv.buka.roomSdk.util.PackageUtil;
import tv.buka.roomSdk.util.SPUtil;

/** Users and courses of the study tests, made through the app's REST client against the stand-in. */
final class StudyUsers {
    private static int next = (int) (System.nanoTime() % 100000);

    private StudyUsers() {
    }

    /** Registers a new phone with the code the stand-in issued; answers the logged-in user. */
    static UserInfoEntity register(Context context) throws Exception {
        String phone = "139" + String.format("%08d", next++);
        ABukaApiClient.sendCodeMobile(phone, "1").blockingFirst();
        int code = StandIns.rest.state.code(phone);
        ABukaApiClient.userRegister(phone, "pw1234", phone, code, PackageUtil.getIMEI(context)).blockingFirst();
        String body = ABukaApiClient.userLogin(phone, "", "pw1234", PackageUtil.getIMEI(context)).blockingFirst();
        return new Gson().fromJson(body, UserInfoEntity.class);
    }

    /** A new user, stored as LoginActivity stores a login that reached the signalling server. */
    static UserInfoEntity login(Context context) throws Exception {
        UserInfoEntity u = register(context);
        SPUtil.saveUserInfo(context, u);
        SPUtil.put(context, "password", "pw1234");
        SPUtil.put(context, "login_account_number", u.getUser_phone_num());
        return u;
    }

    /** A one-room course of the teacher, start and end in seconds; answers its course_id. */
    static long course(Context context, UserInfoEntity teacher, String title, int series, long start, long end) {
        String body = ABukaApiClient.courseCreate(0, title, "", 0, "", 0, 0, 0, "", 0, "", "[]", 0, series, 0, "", "",
                0, start, end, teacher.getToken(), PackageUtil.getIMEI(context)).blockingFirst();
        return JSON.parseObject(body).getLongValue("course_id");
    }

    static void signUp(Context context, UserInfoEntity learner, long courseId) {
        ABukaApiClient.homeStudySignUp(courseId, "", learner.getToken(), PackageUtil.getIMEI(context)).blockingFirst();
    }

    /** A click as a user makes it; ButterKnife takes the next click only after the main looper ran. */
    static void click(View v) {
        v.performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            idle();
            Thread.sleep(20);
        }
    }
}
