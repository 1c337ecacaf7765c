/*
 * Tests the main screen's room list. Each test logs in, so the screens use that token, creates
 * rooms through Steps, opens MainActivity and waits on the recycler's item count as data arrives.
 * The tests cover refreshing and entering a room, deleting through the row popup, the no-network
 * and no-data states, and paging in steps of 30. They also cover the own-room and joined fragments
 * added by hand, and closing the loading dialog when the own-room list is refused.
 */
package tv.buka.android.ui.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.PopupWindow;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tv.buka.android.R;
import tv.buka.android.StandIns;
import tv.buka.android.Steps;
import tv.buka.roomSdk.entity.LoginRoomBean;
import tv.buka.roomSdk.interaction.InteractionActivity;
import tv.buka.roomSdk.util.SPUtil;
import tv.buka.sdk.BukaSDKManager;

@RunWith(RobolectricTestRunner.class)
public class LiveListFragmentTest {

    @BeforeClass
    public static void servers() throws Exception {
        StandIns.start();
    }

    private MainActivity main() {
        // Each call builds a new MainActivity with no intent.
        return Home.open(MainActivity.class, null);
    }

    private static RecyclerView list(MainActivity main) {
        return main.findViewById(R.id.recycler);
    }

    @Test
    public void listsRoomsRefreshesAndEntersOne() throws Exception {
        String token = Steps.login("张老师").getToken();
        Steps.course(token, "数学课");
        MainActivity main = main();
        RecyclerView r = list(main);
        Steps.waitFor(() -> r.getAdapter().getItemCount() == 1);

        Steps.course(token, "语文课");
        ((SmartRefreshLayout) main.findViewById(R.id.swipeRefreshLayout)).autoRefresh();
        Steps.waitFor(() -> r.getAdapter().getItemCount() == 2);

        // The row tap enters a room only once the SDK connection is up, so the test waits for it
        // first.
        Steps.waitFor(() -> BukaSDKManager.getConnectManager().isConnect());
        Home.row(list(main), 0).performClick();
        Intent started = Home.started(main, InteractionActivity.class);
        // Entering a room the teacher created carries role 1 in the room_login_info it starts
        // with.
        assertEquals(1, ((LoginRoomBean) started.getSerializableExtra("room_login_info")).getRole());
    }

    /** Taps the row's popup button, then the popup's delete, then confirms. */
    private static void deleteRow(MainActivity main, int position) {
        Steps.click(Home.row(list(main), position).findViewById(R.id.iv_pop));
        PopupWindow pop = Steps.popup();
        Steps.click(pop.getContentView().findViewById(R.id.iv_delete));
        // The delete asks for confirmation, and the positive button carries it out.
        Steps.click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
    }

    @Test
    public void deletesARoomAndAChapterFromThePopup() throws Exception {
        String token = Steps.login("王老师").getToken();
        Steps.course(token, "单课");
        // One plain course and one with is_series 1, so both kinds of row are deleted through the
        // same popup.
        Steps.course(token, "系列课", "is_series", 1);
        MainActivity main = main();
        RecyclerView r = list(main);
        Steps.waitFor(() -> r.getAdapter().getItemCount() == 2);
        deleteRow(main, 0);
        Steps.waitFor(() -> r.getAdapter().getItemCount() == 1);
        deleteRow(main, 0);
        Steps.waitFor(() -> r.getAdapter().getItemCount() == 0);
        // Both deletions reached the server, whose list is now empty.
        assertEquals("[]", Steps.post("api/course/list.do", "user_token", token));
    }

    @Test
    public void noNetworkShowsRetry() throws Exception {
        Steps.login("赵老师").getToken();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network set, the retry view must already show when setup returns, since
        // it is checked without a wait.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity main = main();
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_nonet).getVisibility());
    }

    @Test
    public void loadsMorePageByPage() throws Exception {
        String token = Steps.login("蒋老师").getToken();
        // 31 rooms: the first page shows 30, the first load-more brings the 31st, and the second
        // finds nothing more.
        for (int i = 0; i < 31; i++) {
            Steps.course(token, "课" + i);
        }
        MainActivity main = main();
        RecyclerView r = list(main);
        Steps.waitFor(() -> r.getAdapter().getItemCount() == 30);
        SmartRefreshLayout refresh = main.findViewById(R.id.swipeRefreshLayout);
        refresh.autoLoadMore();
        Steps.waitFor(() -> r.getAdapter().getItemCount() == 31);
        refresh.autoLoadMore();
        // The no-more-data toast is checked right after the second load-more, with no wait.
        assertEquals(main.getString(R.string.no_has_more_data), ShadowToast.getTextOfLatestToast());
    }

    /** The joined-courses and own-rooms fragments (nothing in the app adds them) open with their data. */
    @Test
    public void joinedAndOwnRoomFragmentsOpenWithTheirData() throws Exception {
        JSONObject other = Steps.course(Steps.login("沈老师").getToken(), "别人的课");
        String token = Steps.login("韩老师").getToken();
        Steps.course(token, "自己的课");
        // 韩老师 signs up for 沈老师's course, which gives the joined list its only entry.
        Steps.signUp(token, other.getLongValue("course_id"));
        MainActivity main = main();
        LiveListFragmentMy my = LiveListFragmentMy.newInstance(1);
        LiveListFragmentAdd joined = LiveListFragmentAdd.newInstance(2);
        // The joined fragment is added hidden and then shown in a separate commit.
        main.getSupportFragmentManager().beginTransaction().add(R.id.fragment, my).add(R.id.fragment, joined).hide(joined).commitNow();
        main.getSupportFragmentManager().beginTransaction().show(joined).commitNow();
        // Each fragment must show its own course title: 自己的课 in the own-room list and 别人的课 in the
        // joined one.
        Steps.waitFor(() -> Steps.find(my.getView(), TextView.class, "自己的课") != null && Steps.find(joined.getView(), TextView.class, "别人的课") != null);
        assertEquals(View.GONE, joined.getView().findViewById(R.id.rl_nonet).getVisibility());
    }

    /** A refused own-room list (a token the server no longer knows) closes its loading dialog. */
    @Test
    public void refusedOwnRoomListClosesItsLoadingDialog() throws Exception {
        Steps.login("冯老师");
        MainActivity main = main();
        // The token is replaced only after MainActivity is set up, so only the fragment added next
        // uses the unknown token.
        SPUtil.put(main, "token", "expired");
        main.getSupportFragmentManager().beginTransaction().add(R.id.fragment, LiveListFragmentMy.newInstance(1)).commitNow();
        // The latest dialog right after the commit is taken to be that fragment's loading dialog,
        // which must close once the list is refused.
        Dialog loading = ShadowDialog.getLatestDialog();
        Steps.waitFor(() -> !loading.isShowing());
    }

    @Test
    public void emptyListShowsNoData() throws Exception {
        Steps.login("新用户").getToken();
        // The controller is kept so that the same activity can be paused and resumed later.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        Steps.waitFor(() -> main.findViewById(R.id.rl_nodata).getVisibility() == View.VISIBLE);
        // Back on the screen, the still empty list asks for its first page again.
        screen.pause().resume();
        // The no-data view must show again after the resume reloads the still-empty first page.
        Steps.waitFor(() -> main.findViewById(R.id.rl_nodata).getVisibility() == View.VISIBLE);
    }
}
