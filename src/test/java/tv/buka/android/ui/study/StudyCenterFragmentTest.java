/*
 * Runs StudyCenterFragment inside a bare BaseActivity under Robolectric and checks its two course
 * tabs against the services that StandIns starts once for the class. Each test first calls login,
 * which builds the host and a teacher and a learner. It then seeds courses with Steps.course and
 * Steps.signUp, commits the fragment with open, and reaches the child fragments by their tags,
 * "UndoClassFragment" and "DoneClassFragment". Calls must come in the order login, then open, then
 * child, because each one uses what the one before it set up. The lists fill asynchronously, so
 * checks wait with Steps.waitFor instead of reading the recycler at once.
 */
package tv.buka.android.ui.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tv.buka.android.R;
import tv.buka.android.StandIns;
import tv.buka.android.Steps;
import tv.buka.android.base.BaseActivity;
import tv.buka.android.ui.home.ChapterManagmentActivity;
import tv.buka.android.ui.home.RecordingManagmentActivity;
import tv.buka.roomSdk.entity.CourseEntity;
import tv.buka.roomSdk.entity.UserInfoEntity;

/** StudyCenterFragment, which no screen hosts now, driven in a plain screen of the app. */
@RunWith(RobolectricTestRunner.class)
public class StudyCenterFragmentTest {

    @BeforeClass
    public static void servers() throws Exception {
        StandIns.start();
    }

    /**
     * The host is built anew by login for each test, and open and child both work through its
     * fragment manager.
     */
    private BaseActivity host;
    /**
     * The teacher's token creates the courses and the learner's token signs up for them; both
     * fields are set by login.
     */
    private UserInfoEntity teacher;
    private UserInfoEntity learner;

    private void login() throws Exception {
        // setup() takes the activity through create, start and resume, so the fragment is
        // committed into a live screen.
        host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        teacher = Steps.register("老师");
        learner = Steps.login("学员");
    }

    private void open() {
        // commitNow adds the fragment synchronously into the content view, so its tagged child
        // fragments can be looked up as soon as Steps.idle returns.
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, StudyCenterFragment.newInstance()).commitNow();
        Steps.idle();
    }

    private View child(String tag) {
        Fragment f = host.getSupportFragmentManager().findFragmentByTag(tag);
        // If no fragment carries the tag, f is null and this line throws a NullPointerException
        // instead of returning null.
        return f.getView();
    }

    @Test
    public void coursesOfBothTabsShowAndOpen() throws Exception {
        login();
        // The course times are in seconds since the epoch, so now + 7200 is two hours ahead and
        // now - 3600 is one hour ago.
        long now = System.currentTimeMillis() / 1000;
        // This series course starts in two hours with end_time 0; the test expects it on the
        // upcoming tab, where its amount column reads the changqikecheng string.
        Steps.signUp(learner.getToken(), Steps.course(teacher.getToken(), "系列课", "is_series", 1, "start_time", now + 7200, "end_time", 0).getLongValue("course_id"));
        // This course ran from two hours ago to one hour ago, so the test expects it on the done
        // tab only.
        Steps.signUp(learner.getToken(), Steps.course(teacher.getToken(), "已结束", "start_time", now - 7200, "end_time", now - 3600).getLongValue("course_id"));
        open();
        final ViewGroup undo = child("UndoClassFragment").findViewById(R.id.recycler);
        // Waiting for exactly one row also proves that the ended course was kept off this tab.
        Steps.waitFor(() -> undo.getChildCount() == 1);
        assertEquals("系列课", ((TextView) undo.getChildAt(0).findViewById(R.id.tv_class_name)).getText().toString());
        assertEquals(host.getString(R.string.changqikecheng),
                ((TextView) undo.getChildAt(0).findViewById(R.id.tv_class_amount)).getText().toString());
        undo.getChildAt(0).performClick();
        // Robolectric records started activities instead of launching them, so the intent from the
        // click is read back here.
        Intent chapters = shadowOf(host).getNextStartedActivity();
        assertEquals(ChapterManagmentActivity.class.getName(), chapters.getComponent().getClassName());
        // The extra defaults to false in this lookup, so the check passes only when the click set
        // it to true.
        assertTrue(chapters.getBooleanExtra("isStudyCenter", false));

        // tv_done is looked up on the host, outside the child fragments, and tapping it must bring
        // the done child on screen.
        Steps.click(host.findViewById(R.id.tv_done));
        assertTrue(child("DoneClassFragment").isShown());
        final ViewGroup done = child("DoneClassFragment").findViewById(R.id.recycler);
        Steps.waitFor(() -> done.getChildCount() == 1);
        // The ended course shows "1/1" followed by the jieke string in its amount column.
        assertEquals("1/1" + host.getString(R.string.jieke),
                ((TextView) done.getChildAt(0).findViewById(R.id.tv_class_amount)).getText().toString());
        done.getChildAt(0).performClick();
        Intent recordings = shadowOf(host).getNextStartedActivity();
        assertEquals(RecordingManagmentActivity.class.getName(), recordings.getComponent().getClassName());
        // The course reaches the recordings screen as a Parcelable under the key CourseEntity, and
        // its chapter title carries the name passed to Steps.course.
        assertEquals("已结束", ((CourseEntity) recordings.getParcelableExtra("CourseEntity")).getCourse_chapter_title());
    }

    @Test
    public void refreshLoadsNewCourses() throws Exception {
        login();
        long now = System.currentTimeMillis() / 1000;
        // This course and the second one below both lie two hours ahead, so each of them belongs
        // on the upcoming tab.
        Steps.signUp(learner.getToken(), Steps.course(teacher.getToken(), "第一课", "start_time", now + 7200, "end_time", now + 9000).getLongValue("course_id"));
        open();
        final ViewGroup undo = child("UndoClassFragment").findViewById(R.id.recycler);
        Steps.waitFor(() -> undo.getChildCount() == 1);
        // This sign-up happens after the first load, so the list can reach two rows only through a
        // refresh.
        Steps.signUp(learner.getToken(), Steps.course(teacher.getToken(), "第二课", "start_time", now + 7200, "end_time", now + 9000).getLongValue("course_id"));
        final SmartRefreshLayout refresh = child("UndoClassFragment").findViewById(R.id.swipeRefreshLayout);
        // autoRefresh starts the layout's refresh without a touch, and the wait also needs
        // isRefreshing to be false so that the refresh has really finished.
        refresh.autoRefresh();
        Steps.waitFor(() -> undo.getChildCount() == 2 && !refresh.isRefreshing());
    }

    @Test
    public void emptyAndNoNetworkViews() throws Exception {
        login();
        ConnectivityManager cm = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is saved before it is cleared, so the same network can be put back
        // later in this test.
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, both tabs are expected to show their rl_nonet view as soon as
        // the fragment opens.
        shadowOf(cm).setActiveNetworkInfo(null);
        open();
        View undo = child("UndoClassFragment");
        View done = child("DoneClassFragment");
        assertEquals(View.VISIBLE, undo.findViewById(R.id.rl_nonet).getVisibility());
        assertEquals(View.VISIBLE, done.findViewById(R.id.rl_nonet).getVisibility());

        shadowOf(cm).setActiveNetworkInfo(network);
        // The undo tab retries through its button and the done tab through a tap on the whole
        // no-network view, so both ways of retrying are covered.
        Steps.click(undo.findViewById(R.id.bt_no_net_refresh));
        Steps.click(done.findViewById(R.id.rl_nonet));
        // No course has been signed up yet, so each retry must end on the rl_nodata view, and each
        // tab must show its own empty text.
        Steps.waitFor(() -> done.findViewById(R.id.rl_nodata).getVisibility() == View.VISIBLE
                && undo.findViewById(R.id.rl_nodata).getVisibility() == View.VISIBLE);
        assertEquals(host.getString(R.string.study_center_undo),
                ((TextView) undo.findViewById(R.id.tv_no_data)).getText().toString());
        assertEquals(host.getString(R.string.study_center_done),
                ((TextView) done.findViewById(R.id.tv_no_data)).getText().toString());

        // A pull on the empty view still reloads, and brings the course signed up since.
        long now = System.currentTimeMillis() / 1000;
        Steps.signUp(learner.getToken(), Steps.course(teacher.getToken(), "新课", "start_time", now + 7200, "end_time", now + 9000).getLongValue("course_id"));
        // Pulling the empty undo tab must reload it and swap the empty view for the one new
        // course.
        pull(undo);
        final ViewGroup undoList = undo.findViewById(R.id.recycler);
        Steps.waitFor(() -> undoList.getChildCount() == 1 && undo.findViewById(R.id.rl_nodata).getVisibility() == View.GONE);
        Steps.signUp(learner.getToken(), Steps.course(teacher.getToken(), "旧课", "start_time", now - 7200, "end_time", now - 3600).getLongValue("course_id"));
        // The test switches to the done tab before pulling, so that the pull lands on a view that
        // is shown.
        Steps.click(host.findViewById(R.id.tv_done));
        pull(done);
        final ViewGroup doneList = done.findViewById(R.id.recycler);
        Steps.waitFor(() -> doneList.getChildCount() == 1 && done.findViewById(R.id.rl_nodata).getVisibility() == View.GONE);
    }

    /** A finger drawn down the screen, as a user pulls to refresh. */
    private static void pull(View root) {
        // The gesture goes down at y 10, moves to y 300 after 50 ms and lifts there, a drag of 290
        // pixels downward that the test expects to start a refresh.
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 10, 300, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 10, 300, 0));
    }
}
