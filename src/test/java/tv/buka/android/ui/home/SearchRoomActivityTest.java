/*
 * Exercises SearchRoomActivity: searching by a course alias, the search history kept per user, the
 * recommended pages shown when ChangeLogoSetUtils.isShowStuty is on, the loading dialog when
 * recommendations fail, and entering a password room from a result. search focuses the field, sets
 * the text and fires IME_ACTION_SEARCH, as the keyboard's search key would. The account the
 * screens use is decided by the most recent Steps.login, so the logins in each test are ordered
 * with care. isShowStuty is static and is reset after each test.
 */
package tv.buka.android.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Collections;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import tv.buka.android.R;
import tv.buka.android.StandIns;
import tv.buka.android.Steps;
import tv.buka.android.entity.ZhuYeListItem;
import tv.buka.roomSdk.ChangeLogoSetUtils;
import tv.buka.roomSdk.entity.LoginRoomBean;
import tv.buka.roomSdk.interaction.InteractionActivity;
import tv.buka.roomSdk.util.SPUtil;
import tv.buka.sdk.BukaSDKManager;

@RunWith(RobolectricTestRunner.class)
public class SearchRoomActivityTest {

    @BeforeClass
    public static void servers() throws Exception {
        StandIns.start();
    }

    @After
    public void studyOff() {
        // Two tests turn the recommended list on, and the flag is static, so it is switched off
        // after each test.
        ChangeLogoSetUtils.isShowStuty = false;
    }

    private static SearchRoomActivity open(MainActivity main) {
        // The search screen is reached from MainActivity's tv_search_room, and is then built from
        // the intent MainActivity started.
        Steps.click(main.findViewById(R.id.tv_search_room));
        return Home.open(SearchRoomActivity.class, Home.started(main, SearchRoomActivity.class));
    }

    private static void search(SearchRoomActivity a, String text) {
        EditText et = a.findViewById(R.id.et_search);
        // The shadow's current focus is set to the field, so code that reads the activity's
        // focused view finds it.
        shadowOf(a).setCurrentFocus(et);
        et.setText(text);
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void searchesKeepsHistoryPerUserAndClearsIt() throws Exception {
        String teacher = Steps.login("陈老师").getToken();
        // The alias is the search key a student types to find this course.
        String alias = Steps.course(teacher, "英语课").getString("course_chapter_alias");
        // From here on, the screens use this student's session.
        Steps.login("学生甲").getToken();
        SearchRoomActivity a = open(Home.open(MainActivity.class, null));
        search(a, alias);
        Steps.waitFor(() -> a.findViewById(R.id.rl_result).getVisibility() == View.VISIBLE);
        assertEquals("英语课", ((TextView) a.findViewById(R.id.tv_class_name)).getText().toString());
        search(a, "没有这个");
        // A search with no match shows rl_nodata, but it still goes into the history.
        Steps.waitFor(() -> a.findViewById(R.id.rl_nodata).getVisibility() == View.VISIBLE);

        ((EditText) a.findViewById(R.id.et_search)).setText("");
        ViewGroup tags = a.findViewById(R.id.flowLayout);
        assertEquals(2, tags.getChildCount());
        assertEquals("没有这个", ((TextView) tags.getChildAt(0)).getText().toString());

        // History is kept per userId. The first student's id is saved, another student is shown an
        // empty history, and the id is then put back so the clear below acts on the first
        // student's history.
        Object userId = SPUtil.get(a, "userId", "");
        Steps.login("学生乙").getToken();
        SearchRoomActivity other = Home.open(SearchRoomActivity.class, null);
        assertEquals(View.VISIBLE, other.findViewById(R.id.rl_no_history).getVisibility());
        SPUtil.put(a, "userId", userId);

        Steps.click(a.findViewById(R.id.iv_clear_history));
        // The history is cleared only once the confirmation dialog's positive button is tapped.
        Steps.click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_no_history).getVisibility());
    }

    @Test
    public void recommendedPagesSearchTheTappedName() throws Exception {
        Steps.course(Steps.login("周老师").getToken(), "美术课");
        Steps.login("学生丙").getToken();
        // Turns on the recommended list that this test taps.
        ChangeLogoSetUtils.isShowStuty = true;
        SearchRoomActivity a = Home.open(SearchRoomActivity.class, null);
        ListView list = a.findViewById(R.id.listview);
        Steps.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // Row 0's view is built by the adapter and passed to performItemClick, as a real tap on
        // the first recommended name would be.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Steps.waitFor(() -> a.findViewById(R.id.rl_result).getVisibility() == View.VISIBLE);
        // The result label counts the matching home pages: one for this single teacher.
        assertEquals("共找到1条主页结果", ((TextView) a.findViewById(R.id.rl_zhuye_result)).getText().toString());

        ZhuYeListItem page = new ZhuYeListItem();
        page.setHome_page_name("周老师的主页");
        page.setUser_info("周老师");
        RecyclerView r = a.findViewById(R.id.recycler);
        // The adapter gets a hand-built page, so this checks only that item_search_zhuye binds the
        // home page name.
        r.setAdapter(new SearchZhuyeListAdapter(R.layout.item_search_zhuye, Collections.singletonList(page)));
        assertTrue(Steps.find(r, TextView.class, "周老师的主页") != null);
    }

    /** Recommendations refused (no one is logged in) close the loading dialog. */
    @Test
    public void refusedRecommendationsCloseTheLoadingDialog() throws Exception {
        ChangeLogoSetUtils.isShowStuty = true;
        Home.open(SearchRoomActivity.class, null);
        // The loading dialog is the newest one as soon as the screen opens, and it must close once
        // the request is refused.
        Dialog loading = ShadowDialog.getLatestDialog();
        Steps.waitFor(() -> !loading.isShowing());
    }

    @Test
    public void opensAPasswordRoomAndDeletesAJoinedCourse() throws Exception {
        // The course is locked with the password 8888, which is typed into the dialog below.
        JSONObject room = Steps.course(Steps.login("吴老师").getToken(), "密码课", "encryption", 1, "pwd", "8888");
        String student = Steps.login("学生丁").getToken();
        // Signing up makes this a joined course for the student, which the delete at the end
        // removes.
        Steps.signUp(student, room.getLongValue("course_id"));
        MainActivity main = Home.open(MainActivity.class, null);
        SearchRoomActivity a = open(main);
        search(a, room.getString("course_chapter_alias"));
        Steps.waitFor(() -> a.findViewById(R.id.rl_result).getVisibility() == View.VISIBLE);

        // The room SDK's connection must be up before the result is tapped, or the room cannot be
        // entered.
        Steps.waitFor(() -> BukaSDKManager.getConnectManager().isConnect());
        Steps.click(a.findViewById(R.id.rl_result));
        Dialog pwd = ShadowDialog.getLatestDialog();
        ((EditText) pwd.findViewById(R.id.et_description)).setText("8888");
        pwd.findViewById(R.id.tv_certain).performClick();
        Intent started = Home.started(a, InteractionActivity.class);
        // The room login info travels as a Serializable LoginRoomBean, and its role must be 2.
        assertEquals(2, ((LoginRoomBean) started.getSerializableExtra("room_login_info")).getRole());

        Steps.click(a.findViewById(R.id.iv_pop));
        PopupWindow pop = Steps.popup();
        Steps.click(pop.getContentView().findViewById(R.id.iv_delete));
        Steps.click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        // The deletion is confirmed on the server by polling api/join/list.do until the student's
        // joined list is empty.
        Steps.waitFor(() -> JSON.parseArray(Steps.post("api/join/list.do", "user_token", student)).isEmpty());
    }
}
