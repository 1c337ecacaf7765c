/*
 * Covers course sign-up and payment screens. asSeenBy fetches a room the way a student's app reads
 * it, so each details screen gets the CourseEntity it normally receives. weChatAnswers delivers a
 * WeChat pay result to the app's entry activity through the OpenSDK's message channel. Tests
 * create courses as a teacher through Steps and then log in as a student, whose token the screens
 * use. Screens are opened with Home.open, and the screens they start are followed with
 * Home.started. The payment tests check how the screens react while the server's join list stays
 * empty.
 */
package tv.buka.android.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import tv.buka.android.R;
import tv.buka.android.StandIns;
import tv.buka.android.Steps;
import tv.buka.android.wxapi.WXPayEntryActivity;
import tv.buka.roomSdk.entity.CourseEntity;
import tv.buka.roomSdk.interaction.InteractionActivity;
import tv.buka.sdk.BukaSDKManager;

@RunWith(RobolectricTestRunner.class)
public class CourseDetailsActivityTest {

    @BeforeClass
    public static void servers() throws Exception {
        StandIns.start();
    }

    /** The room as the student's app reads it (searchAlias). */
    private static CourseEntity asSeenBy(String token, JSONObject room) throws Exception {
        // Posts request_type 2 with the room's course_chapter_alias and the student's token, and
        // fastjson maps the reply straight onto CourseEntity.
        return JSON.parseObject(Steps.post("api/course/list/info.do", "request_type", 2,
                "course_chapter_alias", room.getString("course_chapter_alias"), "user_token", token), CourseEntity.class);
    }

    /** WeChat's pay answer, sent through the OpenSDK's own channel (with WeChat's token) to the app's entry, which then closes. */
    private static void weChatAnswers(Activity from, int errCode) {
        PayResp resp = new PayResp();
        // errCode decides the outcome the entry activity reports, for example ERR_USER_CANCEL or
        // ERR_OK.
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        // The response is serialised into the bundle first; the WeChat token pair is then added
        // next to it.
        resp.toBundle(bundle);
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        // Aimed by package and class at the app's own WXPayEntryActivity, so sending starts that
        // activity inside the app under test.
        args.targetPkgName = from.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        // The send-response URI is used with an empty appid.
        args.content = "weixin://sendresp?appid=";
        args.bundle = bundle;
        // send must report success, otherwise no entry activity would have been started for the
        // next line to find.
        assertTrue(MMessageActV2.send(from, args));
        // The started intent is built into a real activity, which must close itself once it has
        // handled the answer.
        assertTrue(Home.open(WXPayEntryActivity.class, Home.started(from, WXPayEntryActivity.class)).isFinishing());
    }

    @Test
    public void freeCourseSignsUpOpensItsChaptersAndEntersOne() throws Exception {
        // The course is created while the teacher is logged in. The student logs in afterwards, so
        // the student's token is the one stored for the screens.
        JSONObject room = Steps.course(Steps.login("孙老师").getToken(), "免费课");
        String student = Steps.login("学生戊").getToken();
        MainActivity main = Home.open(MainActivity.class, null);
        CourseDetailsActivity details = Home.open(CourseDetailsActivity.class, new Intent().putExtra("CourseEntity", asSeenBy(student, room)));
        // For a free course the pay button signs the student up directly and opens the chapter
        // list; the server's join list then has exactly one entry.
        Steps.click(details.findViewById(R.id.btn_pay));
        Intent chapters = Home.started(details, ChapterManagmentActivity.class);
        assertEquals(1, JSON.parseArray(Steps.post("api/join/list.do", "user_token", student)).size());

        ChapterManagmentActivity a = Home.open(ChapterManagmentActivity.class, chapters);
        RecyclerView r = a.findViewById(R.id.list);
        // Waits until the adapter exists and holds the single chapter. The next wait for the SDK
        // connection must also pass before the row tap can start the room.
        Steps.waitFor(() -> r.getAdapter() != null && r.getAdapter().getItemCount() == 1);
        Steps.waitFor(() -> BukaSDKManager.getConnectManager().isConnect());
        Home.row(r, 0).performClick();
        Home.started(a, InteractionActivity.class);
        main.finish();
    }

    @Test
    public void aChapterNotStartedShowsTheCountdown() throws Exception {
        // Start time in seconds since the epoch, 7200 s (two hours) after now, so the chapter has
        // not begun when it is tapped.
        long start = System.currentTimeMillis() / 1000 + 7200;
        JSONObject room = Steps.course(Steps.login("钱老师").getToken(), "晚课", "start_time", start);
        // The course id travels under the key "ChapterManagmentActivity", with isStudyCenter set
        // so the list opens in its study-centre mode.
        Intent intent = new Intent().putExtra("ChapterManagmentActivity", room.getLongValue("course_id"))
                .putExtra("isStudyCenter", true);
        ChapterManagmentActivity a = Home.open(ChapterManagmentActivity.class, intent);
        RecyclerView r = a.findViewById(R.id.list);
        Steps.waitFor(() -> r.getAdapter() != null && r.getAdapter().getItemCount() == 1);
        shadowOf(a).setCurrentFocus(r);
        Home.row(r, 0).performClick();
        // Tapping a chapter that has not started shows the countdown popup, and its tv_know button
        // closes it.
        PopupWindow pop = Steps.popup();
        Steps.click(pop.getContentView().findViewById(R.id.tv_know));
        assertFalse(pop.isShowing());
    }

    @Test
    public void paidCourseOrdersAndFollowsEachPaymentsAnswerWhileTheServerKeepsItUnpaid() throws Exception {
        String teacher = Steps.login("郑老师").getToken();
        // The teacher is authenticated before creating a course with encryption 4 and a price.
        Steps.authenticate(teacher, 1, "", 1);
        // now_price 990 is displayed as ¥9.9, i.e. 990 / 100.
        JSONObject room = Steps.course(teacher, "付费课", "encryption", 4, "now_price", 990);
        String student = Steps.login("学生己").getToken();
        CourseDetailsActivity details = Home.open(CourseDetailsActivity.class, new Intent().putExtra("CourseEntity", asSeenBy(student, room)));
        assertEquals(details.getString(R.string.fufeibaoming), ((TextView) details.findViewById(R.id.btn_pay)).getText().toString());
        Steps.click(details.findViewById(R.id.btn_pay));
        PayRoomDetailsActivity pay = Home.open(PayRoomDetailsActivity.class, Home.started(details, PayRoomDetailsActivity.class));
        assertEquals(details.getString(R.string.symbol_rmb) + "9.9", ((TextView) pay.findViewById(R.id.tv_order_money)).getText().toString());

        Steps.click(pay.findViewById(R.id.rl_ali_pay));
        Steps.click(pay.findViewById(R.id.btn_pay));
        Steps.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The Alipay route comes back unpaid and shows an alert titled 支付失败.
        assertEquals("支付失败", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        Steps.click(pay.findViewById(R.id.rl_weichat_pay));
        Steps.click(pay.findViewById(R.id.btn_pay));
        // Choosing WeChat shows the install-WeChat toast; the pay answer is then injected anyway.
        Steps.waitFor(() -> pay.getString(R.string.QingAnZhaungWX).equals(ShadowToast.getTextOfLatestToast()));
        weChatAnswers(pay, BaseResp.ErrCode.ERR_USER_CANCEL);
        // A cancelled payment leads to the retry popup.
        Steps.waitFor(() -> Steps.popup() != null && Steps.popup().isShowing());
        // Toasts are cleared so that the next wait can only pass on a toast raised by the retry,
        // not the earlier one.
        ShadowToast.reset();
        Steps.click(Steps.popup().getContentView().findViewById(R.id.tv_again));
        Steps.waitFor(() -> pay.getString(R.string.QingAnZhaungWX).equals(ShadowToast.getTextOfLatestToast()));
        weChatAnswers(pay, BaseResp.ErrCode.ERR_OK);
        // An ERR_OK answer makes the pay screen start PaySuccessActivity.
        Home.started(pay, PaySuccessActivity.class);
        // The server still lists no joined course for the student, since the order was never paid
        // on the server side.
        assertEquals("[]", Steps.post("api/join/list.do", "user_token", student));
    }

    @Test
    public void paySuccessReturnsToStudyOnlyOnceTheServerHasTheSignUp() throws Exception {
        String teacher = Steps.login("冯老师").getToken();
        Steps.authenticate(teacher, 1, "", 1);
        JSONObject room = Steps.course(teacher, "付费课二", "encryption", 4, "now_price", 100);
        String student = Steps.login("学生庚").getToken();
        // type_join_course 2 is passed along with the course the student has not paid for.
        Intent intent = new Intent().putExtra("CourseEntity", asSeenBy(student, room)).putExtra("type_join_course", 2);
        PaySuccessActivity a = Home.open(PaySuccessActivity.class, intent);
        // The back arrow is hidden, and the back key is swallowed, so the success screen cannot be
        // left that way.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.iv_bar_back).getVisibility());
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(a.isFinishing());
        // Returning to study checks the server; without a recorded sign-up this gives an alert
        // asking the student to pay first.
        Steps.click(a.findViewById(R.id.tv_return_study));
        Steps.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("付费课程，请先完成支付", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    /** PayRoomActivity (nothing starts it) opens by intent, orders, and Alipay answers unpaid. */
    @Test
    public void payRoomOpensByIntentAndAlipayComesBackUnpaid() throws Exception {
        String teacher = Steps.login("尤老师").getToken();
        Steps.authenticate(teacher, 1, "", 1);
        JSONObject room = Steps.course(teacher, "付费课三", "encryption", 4, "now_price", 500);
        String student = Steps.login("学生壬").getToken();
        // The course goes in under PayRoomActivity.CHAPTER_INFO. A now_price of 500 shows as 5元
        // (500 / 100), with no decimals.
        PayRoomActivity a = Home.open(PayRoomActivity.class, new Intent().putExtra(PayRoomActivity.CHAPTER_INFO, asSeenBy(student, room)));
        assertEquals("该课堂是付费课堂，报名需付金额：5元", ((TextView) a.findViewById(R.id.tv_pay_num)).getText().toString());
        Steps.click(a.findViewById(R.id.rl_ali_pay));
        Steps.click(a.findViewById(R.id.btn_done));
        Steps.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("支付失败", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }
}
