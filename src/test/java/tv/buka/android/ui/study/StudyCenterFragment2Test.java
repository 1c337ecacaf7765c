/*
 * Tests StudyCenterFragment2, the study tab of MainActivity, which lists the teachers' pages a
 * learner follows. Courses are created and signed up for through Steps so the list has a known
 * size, and openStudyTab clicks the hidden tab and returns the fragment's view. The tests cover
 * opening and removing a page, the empty state with its notice, recommendation and search, the
 * retry without a network, the refresh broadcast, and the recommended page's JavaScript bridge.
 */
package tv.buka.android.ui.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.lang.reflect.Method;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import tv.buka.android.R;
import tv.buka.android.StandIns;
import tv.buka.android.Steps;
import tv.buka.android.entity.StudyCenterListItem;
import tv.buka.android.ui.home.MainActivity;
import tv.buka.android.ui.home.SearchRoomActivity;
import tv.buka.android.ui.home.TeacherHomePageActivityWeb;
import tv.buka.roomSdk.entity.UserInfoEntity;

@RunWith(RobolectricTestRunner.class)
public class StudyCenterFragment2Test {

    @BeforeClass
    public static void servers() throws Exception {
        StandIns.start();
    }

    /**
     * Set by openStudyTab or directly in a test; the tests read started intents, colors and the
     * window from it.
     */
    private MainActivity main;

    /**
     * MainActivity as the app starts it after a login; its study tab is StudyCenterFragment2. The
     * app hides the tab (ChangeLogoSetUtils.isShowStuty is false); the click takes the path a shown tab takes.
     */
    private View openStudyTab() {
        // No intent is given, so the activity starts from the login Steps.login saved.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Steps.click(main.findViewById(R.id.tv_study));
        // The fragment is looked up by the tag StudyCenterFragment even though its class is
        // StudyCenterFragment2.
        return main.getSupportFragmentManager().findFragmentByTag("StudyCenterFragment").getView();
    }

    @Test
    public void followedPagesShowOpenAndUnfollow() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A teacher with one course that the learner signs up for gives the list exactly one row.
        UserInfoEntity teacher = Steps.register("老师");
        long course = Steps.course(teacher.getToken(), "数学课").getLongValue("course_id");
        UserInfoEntity learner = Steps.login("学员");
        Steps.signUp(learner.getToken(), course);

        final View root = openStudyTab();
        // The tab label stays gone, yet the click still selected the tab, as the tabOn color check
        // below shows.
        assertEquals(View.GONE, main.findViewById(R.id.tv_study).getVisibility());
        TextView tab = main.findViewById(R.id.tv_study);
        // The tab's top compound drawable is a GradientDrawable whose color marks the selected
        // tab.
        assertEquals(main.getColor(R.color.tabOn), ((GradientDrawable) tab.getCompoundDrawables()[1]).getColor().getDefaultColor());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("StudyCenterFragment") instanceof StudyCenterFragment2);
        final ViewGroup recycler = root.findViewById(R.id.recycler);
        Steps.waitFor(() -> recycler.getChildCount() == 1);
        assertEquals(View.VISIBLE, root.findViewById(R.id.swipeRefreshLayout).getVisibility());
        View row = recycler.getChildAt(0);
        // The amount text reflects the single course created above.
        assertEquals("共有1门课", ((TextView) row.findViewById(R.id.tv_amount)).getText().toString());

        ((View) row.findViewById(R.id.iv_avatar).getParent()).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(TeacherHomePageActivityWeb.class.getName(), next.getComponent().getClassName());
        // The row's item travels as the zhuYeListItem extra, and its user_id must be the
        // teacher's.
        StudyCenterListItem item = (StudyCenterListItem) next.getSerializableExtra("zhuYeListItem");
        assertEquals(teacher.getUser_id(), String.valueOf(item.getUser_id()));
        TeacherHomePageActivityWeb page = Robolectric.buildActivity(TeacherHomePageActivityWeb.class, next).setup().get();
        // The page's URL carries the teacher's id as a query parameter with another on each side,
        // hence the & at both ends.
        assertTrue(shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl()
                .contains("&user_id=" + teacher.getUser_id() + "&"));

        // opened as a swipe to the left opens it; nothing draws here, so the scroll is computed by hand
        ((SwipeMenuRecyclerView) recycler).smoothOpenRightMenu(0);
        // One second of looper time lets the smooth scroll's scheduled steps run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // computeScroll applies the scroller's position to the row, which a drawing pass would
        // otherwise do.
        row.computeScroll();
        ((View) Steps.find(row, TextView.class, main.getString(R.string.Delect_O)).getParent()).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Robolectric can't step an animation of a window's root view; AlertView starts one.
        dialog.getWindow().getDecorView().clearAnimation();
        // Confirming removes the only page, so the empty view replaces the list.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Steps.waitFor(() -> root.findViewById(R.id.rl_nodata).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, root.findViewById(R.id.swipeRefreshLayout).getVisibility());
    }

    @Test
    public void firstEmptyLoadShowsNoticeThenRecommendationAndSearch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Steps.login("学员");
        final View root = openStudyTab();
        Steps.waitFor(() -> root.findViewById(R.id.rl_nodata).getVisibility() == View.VISIBLE);
        // On the first empty load a notice popup is shown without any click.
        PopupWindow notice = shadowOf(app).getLatestPopupWindow();
        assertTrue(notice.isShowing());
        notice.getContentView().findViewById(R.id.iv_close).performClick();
        assertFalse(notice.isShowing());

        Steps.click(root.findViewById(R.id.iv_tuijian));
        PopupWindow recommendation = shadowOf(app).getLatestPopupWindow();
        // Must be a different popup from the notice, and showing.
        assertTrue(recommendation != notice && recommendation.isShowing());
        // While the recommendation shows, the window is dimmed to alpha 0.4; dismissing it
        // restores 1.
        assertEquals(0.4f, main.getWindow().getAttributes().alpha, 0f);
        recommendation.dismiss();
        assertEquals(1f, main.getWindow().getAttributes().alpha, 0f);

        // This iv_close belongs to the fragment's own view, not the notice, and hides the
        // recommendation bar.
        Steps.click(root.findViewById(R.id.iv_close));
        assertEquals(View.GONE, root.findViewById(R.id.rl_tuijian).getVisibility());
        Steps.click(root.findViewById(R.id.tv_search_room));
        assertEquals(SearchRoomActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutNetworkShowsRetryThatLoads() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Steps.login("学员");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored before the retry.
        NetworkInfo network = cm.getActiveNetworkInfo();
        // A null active network makes the fragment show the no-network view instead of loading.
        shadowOf(cm).setActiveNetworkInfo(null);
        // The network is removed before the tab is first opened, so the very first load already
        // sees no network.
        Steps.click(main.findViewById(R.id.tv_study));
        final View root = main.getSupportFragmentManager().findFragmentByTag("StudyCenterFragment").getView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.rl_nonet).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.swipeRefreshLayout).getVisibility());

        shadowOf(cm).setActiveNetworkInfo(network);
        // tv_again retries; with the network back, the no-network view hides at once, and the load
        // then ends in the empty view because nothing is followed.
        Steps.click(root.findViewById(R.id.tv_again));
        assertEquals(View.GONE, root.findViewById(R.id.rl_nonet).getVisibility());
        Steps.waitFor(() -> root.findViewById(R.id.rl_nodata).getVisibility() == View.VISIBLE);
    }

    @Test
    public void refreshBroadcastReloadsFollowedPages() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        UserInfoEntity learner = Steps.login("学员");
        Steps.signUp(learner.getToken(), Steps.course(Steps.register("老师").getToken(), "语文课").getLongValue("course_id"));
        final View root = openStudyTab();
        final ViewGroup recycler = root.findViewById(R.id.recycler);
        Steps.waitFor(() -> recycler.getChildCount() == 1);
        // A second page is added on the server after the list already shows one row, so the list
        // changes only once the broadcast arrives.
        Steps.signUp(learner.getToken(), Steps.course(Steps.register("老师").getToken(), "英语课").getLongValue("course_id"));
        // as YiJianGuanZhuActivity sends it when it closes
        main.sendBroadcast(new Intent("action_refresh_studycenter"));
        // The reload picks up both pages.
        Steps.waitFor(() -> recycler.getChildCount() == 2);
    }

    @Test
    public void emptyViewLoadsRecommendedPageOnceAndItsFollowCallReloads() throws Exception {
        UserInfoEntity learner = Steps.login("学员");
        final View root = openStudyTab();
        Steps.waitFor(() -> root.findViewById(R.id.rl_nodata).getVisibility() == View.VISIBLE);
        WebView web = root.findViewById(R.id.webView);
        // The empty view's WebView loads the recommended page with the learner's token as its
        // first query parameter.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("Maya_page_m?token=" + learner.getToken() + "&"));
        // The page talks to the app through a JavaScript interface registered as buka.
        Object bridge = shadowOf(web).getJavascriptInterface("buka");
        Method pageCon = bridge.getClass().getMethod("pageCon", String.class);
        // setAccessible allows the reflective call even when the bridge's class is not public.
        pageCon.setAccessible(true);
        // Calls pageCon as the page would, with the JSON close 0; the test then expects the follow
        // toast and a reload.
        pageCon.invoke(bridge, "{\"close\":0}");
        assertEquals(main.getString(R.string.guanzhuchenggong), ShadowToast.getTextOfLatestToast());
        // The empty view hides while the reload runs and shows again when the reload ends with
        // nothing to list.
        assertEquals(View.GONE, root.findViewById(R.id.rl_nodata).getVisibility());
        Steps.waitFor(() -> root.findViewById(R.id.rl_nodata).getVisibility() == View.VISIBLE);
        // shown again, the empty view keeps its page and bridge
        assertSame(bridge, shadowOf(web).getJavascriptInterface("buka"));
    }

}
