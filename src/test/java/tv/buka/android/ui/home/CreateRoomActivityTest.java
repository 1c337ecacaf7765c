/*
 * Tests the room creation and editing screen opened from the main list. open waits until the
 * teacher-name field is filled, which signals that the screen has loaded its user data. The first
 * test checks the empty-name refusal, then creates a password room and sees the list refresh. The
 * second edits a paid room from the row popup: it checks the price bounds, saves a new name and
 * price, and then saves the room free after a refused price. The server's course list is read back
 * each time to confirm what was stored.
 */
package tv.buka.android.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tv.buka.android.R;
import tv.buka.android.StandIns;
import tv.buka.android.Steps;

@RunWith(RobolectricTestRunner.class)
public class CreateRoomActivityTest {

    @BeforeClass
    public static void servers() throws Exception {
        StandIns.start();
    }

    private static CreateRoomActivity open(Intent intent) {
        CreateRoomActivity a = Home.open(CreateRoomActivity.class, intent);
        // Returning before the teacher name is filled would let a test tap submit while the screen
        // is still loading.
        Steps.waitFor(() -> ((TextView) a.findViewById(R.id.et_teacher_name)).length() > 0);
        return a;
    }

    @Test
    public void createsAPasswordRoomAndTheListRefreshes() throws Exception {
        String token = Steps.login("张老师").getToken();
        MainActivity main = Home.open(MainActivity.class, null);
        // No-data is shown first, so the list starts empty and the later count of 1 is the new
        // room alone.
        Steps.waitFor(() -> main.findViewById(R.id.rl_nodata).getVisibility() == View.VISIBLE);
        Steps.click(main.findViewById(R.id.iv_create_room));
        CreateRoomActivity a = open(Home.started(main, CreateRoomActivity.class));
        // This teacher was never authenticated, and the pay switch row is gone.
        assertEquals(View.GONE, a.findViewById(R.id.rl_pay_switch).getVisibility());

        Steps.click(a.findViewById(R.id.btn_finish));
        // Submitting with an empty name raises an alert titled with the name prompt instead of
        // creating anything.
        assertEquals(a.getString(R.string.QingShuRu_KeTangName), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        ((EditText) a.findViewById(R.id.et_name)).setText("物理课");
        Steps.click(a.findViewById(R.id.ll_opening_time));
        // Each picker is accepted at its first entry, for the opening time and then the class
        // length.
        Steps.submitPicker();
        Steps.click(a.findViewById(R.id.ll_length_of_class));
        Steps.submitPicker();
        ((CompoundButton) a.findViewById(R.id.switch1)).setChecked(true);
        ((EditText) a.findViewById(R.id.et_pwd)).setText("1234");
        Steps.click(a.findViewById(R.id.btn_finish));
        Steps.waitFor(a::isFinishing);
        assertEquals(a.getString(R.string.CreateKeTang_Success), ShadowToast.getTextOfLatestToast());

        RecyclerView r = main.findViewById(R.id.recycler);
        // The main list refreshes on its own after creation, reaching one row.
        Steps.waitFor(() -> r.getAdapter().getItemCount() == 1);
        JSONObject room = JSON.parseArray(Steps.post("api/course/list.do", "user_token", token)).getJSONObject(0);
        assertEquals(1, room.getIntValue("course_chapter_encryption"));
        assertEquals("1234", room.getString("course_chapter_pwd"));
    }

    @Test
    public void editsAPaidRoomFromThePopupWithinThePriceBounds() throws Exception {
        String token = Steps.login("李老师").getToken();
        Steps.authenticate(token, 1, "", 1);
        Steps.course(token, "化学课", "encryption", 4, "now_price", 990);
        MainActivity main = Home.open(MainActivity.class, null);
        RecyclerView r = main.findViewById(R.id.recycler);
        Steps.waitFor(() -> r.getAdapter().getItemCount() == 1);
        Steps.click(Home.row(r, 0).findViewById(R.id.iv_pop));
        Steps.click(Steps.popup().getContentView().findViewById(R.id.iv_edit));
        CreateRoomActivity a = open(Home.started(main, CreateRoomActivity.class));
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_pay).getVisibility());
        // A stored course_now_price of 990 is shown in the price field as 9.9.
        assertEquals("9.9", ((EditText) a.findViewById(R.id.et_pay)).getText().toString());

        ((EditText) a.findViewById(R.id.et_pay)).setText("0");
        Steps.click(a.findViewById(R.id.btn_finish));
        // A price of 0 is refused with a toast; only the toast's prefix is compared.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(a.getString(R.string.ShouFeiKeTangBuKeSeZi)));
        ((EditText) a.findViewById(R.id.et_pay)).setText("60000");
        Steps.click(a.findViewById(R.id.btn_finish));
        // 60000 is above the upper bound and is refused with a different toast prefix.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(a.getString(R.string.ShouFeiKeTangZuiGaoSeZi)));

        ((EditText) a.findViewById(R.id.et_name)).setText("有机化学");
        ((EditText) a.findViewById(R.id.et_pay)).setText("12.5");
        Steps.click(a.findViewById(R.id.btn_finish));
        Steps.waitFor(() -> Steps.find(r, TextView.class, "有机化学") != null);
        // The price 12.5 entered in the form is stored as 1250 (12.5 × 100), and the new name
        // appears in the list.
        assertEquals(1250, JSON.parseArray(Steps.post("api/course/list.do", "user_token", token)).getJSONObject(0).getIntValue("course_now_price"));

        // A price refused, then the pay switch turned off: the room is saved free.
        Steps.click(Home.row(r, 0).findViewById(R.id.iv_pop));
        Steps.click(Steps.popup().getContentView().findViewById(R.id.iv_edit));
        CreateRoomActivity again = open(Home.started(main, CreateRoomActivity.class));
        ((EditText) again.findViewById(R.id.et_pay)).setText("60000");
        Steps.click(again.findViewById(R.id.btn_finish));
        ((CompoundButton) again.findViewById(R.id.switch_pay)).setChecked(false);
        Steps.click(again.findViewById(R.id.btn_finish));
        Steps.waitFor(again::isFinishing);
        // After a refused price, turning the pay switch off saves the room with price 0, so the
        // refused value is not kept.
        assertEquals(0, JSON.parseArray(Steps.post("api/course/list.do", "user_token", token)).getJSONObject(0).getIntValue("course_now_price"));
    }
}
