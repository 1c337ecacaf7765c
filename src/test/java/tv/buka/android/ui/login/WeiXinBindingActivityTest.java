/*
 * Walks WeiXinBindingActivity through binding a phone: the screen is given a WeChat id and a name
 * as extras, requests a code for the typed phone, receives the code the REST state holds for that
 * phone, and submits. The test ends by logging in with the same WeChat id through Steps.post and
 * checking the phone in the response, which shows the binding reached the server.
 */
package tv.buka.android.ui.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import tv.buka.android.R;
import tv.buka.android.StandIns;
import tv.buka.android.Steps;
import tv.buka.android.ui.home.MainActivity;

/** Binding a phone to the WeChat id the screen is given, then logging in with that id. */
@RunWith(RobolectricTestRunner.class)
public class WeiXinBindingActivityTest {

    @BeforeClass
    public static void servers() throws Exception {
        StandIns.start();
    }

    @Test
    public void bindsThePhoneAndLogsIn() throws Exception {
        Intent intent = new Intent().putExtra("wxUid", "wx-union-1").putExtra("wxName", "微信用户");
        WeiXinBindingActivity a = Robolectric.buildActivity(WeiXinBindingActivity.class, intent).setup().get();
        ((EditText) a.findViewById(R.id.et_phone)).setText("13900000007");
        Steps.click(a.findViewById(R.id.tv_get_code));
        // Waits for this toast so the code is read only after the request that creates it has been
        // answered.
        Steps.waitFor(() -> a.getString(R.string.registerCodeWait).equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) a.findViewById(R.id.et_code)).setText(String.valueOf(StandIns.rest.state.code("13900000007")));
        Steps.click(a.findViewById(R.id.btn_done));
        Steps.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The union id sent here must match the wxUid extra given to the screen.
        assertEquals("13900000007", JSON.parseObject(Steps.post("api/user/weixin/login.do", "user_unionid", "wx-union-1")).getString("user_phone_num"));
    }
}
