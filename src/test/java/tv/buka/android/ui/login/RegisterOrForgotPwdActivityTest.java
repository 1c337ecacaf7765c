/*
 * Uses RegisterOrForgotPwdActivity in the mode chosen by the REGISTER_OR_FORGOTPASSWORD extra:
 * true for register, false for password reset. open asks for an SMS code and waits for the
 * registerCodeWait toast. It then reads the issued code from StandIns.rest.state and fills it in,
 * together with the password newpass1. LoginActivityTest calls open for registration. The reset
 * test checks the new password by posting to api/user/login.do directly, and the countdown test
 * moves the main looper's clock.
 */
package tv.buka.android.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import tv.buka.android.R;
import tv.buka.android.StandIns;
import tv.buka.android.Steps;

/** Password reset with an SMS code, and the code button's countdown (registration: LoginActivityTest). */
@RunWith(RobolectricTestRunner.class)
public class RegisterOrForgotPwdActivityTest {

    @BeforeClass
    public static void servers() throws Exception {
        StandIns.start();
    }

    /** The screen with the phone, the SMS code it was sent and the password "newpass1" filled in. */
    static RegisterOrForgotPwdActivity open(boolean register, String phone) throws Exception {
        Intent intent = new Intent().putExtra(RegisterOrForgotPwdActivity.REGISTER_OR_FORGOTPASSWORD, register);
        RegisterOrForgotPwdActivity a = Robolectric.buildActivity(RegisterOrForgotPwdActivity.class, intent).setup().get();
        ((EditText) a.findViewById(R.id.et_phone)).setText(phone);
        Steps.click(a.findViewById(R.id.tv_get_code));
        // The toast shows the code request was answered, so the code can be read from the server
        // state straight after.
        Steps.waitFor(() -> a.getString(R.string.registerCodeWait).equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) a.findViewById(R.id.et_code)).setText(String.valueOf(StandIns.rest.state.code(phone)));
        ((EditText) a.findViewById(R.id.et_pwd)).setText("newpass1");
        return a;
    }

    private static JSONObject login(String phone, String pwd) throws Exception {
        return JSON.parseObject(Steps.post("api/user/login.do", "user_phone_num", phone, "user_password", pwd));
    }

    @Test
    public void resetAForgottenPassword() throws Exception {
        Steps.user("13900000004", "oldpass1");
        RegisterOrForgotPwdActivity a = open(false, "13900000004");
        Steps.click(a.findViewById(R.id.btn_done));
        Steps.waitFor(a::isFinishing);
        assertEquals(a.getString(R.string.ChongZhiMIMaSuccess), ShadowToast.getTextOfLatestToast());
        // A log-in reply without an errorcode key means the new password is accepted.
        assertFalse(login("13900000004", "newpass1").containsKey("errorcode"));
    }

    @Test
    public void codeButtonCountsDownSixtySeconds() throws Exception {
        RegisterOrForgotPwdActivity a = open(true, "13900000005");
        TextView code = a.findViewById(R.id.tv_get_code);
        // The code button stops taking clicks while the countdown runs.
        assertFalse(code.isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Ten seconds into the sixty-second countdown, the label shows 60 - 10 = 50.
        assertEquals(String.format(a.getString(R.string.DaoJiShi), 50), code.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(51));
        // A further 51 seconds brings the total to 61, past the end, so the label returns to its
        // original text and the button takes clicks again.
        assertEquals(a.getString(R.string.registerGetVerificationCode), code.getText().toString());
        assertTrue(code.isClickable());
    }
}
