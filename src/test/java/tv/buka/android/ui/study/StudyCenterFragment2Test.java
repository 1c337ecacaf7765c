package tv.buka.android.ui.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import tv.buka.android.R;
import tv.buka.android.StandIns;
import tv.buka.android.entity.StudyCenterListItem;
import tv.buka.android.ui.home.MainActivity;
import tv.buka.android.ui.home.TeacherHomePageActivityWeb;
import tv.buka.roomSdk.entity.UserInfoEntity;

@RunWith(RobolectricTestRunner.class)
public class StudyCenterFragment2Test {

    @BeforeClass
    public static void servers() throws Exception {
        StandIns.start();
    }

    private MainActivity main;

    /** MainActivity as the app starts it after a login; its study tab is StudyCenterFragment2. */
    private View openStudyTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tab = main.findViewById(R.id.tv_study);
        tab.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentByTag("StudyCenterFragment").getView();
    }

    @Test
    public void followedPagesShowOpenAndUnfollow() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        UserInfoEntity teacher = StudyUsers.register(app);
        long course = StudyUsers.course(app, teacher, "数学课", 0, 0, 0);
        UserInfoEntity learner = StudyUsers.login(app);
        StudyUsers.signUp(app, learner, course);

        final View root = openStudyTab();
        assertEquals(View.GONE, main.findViewById(R.id.tv_study).getVisibility());
        final ViewGroup recycler = root.findViewById(R.id.recycler);
        StudyUsers.await(() -> recycler.getChildCount() == 1);
        assertEquals(View.VISIBLE, root.findViewById(R.id.swipeRefreshLayout).getVisibility());
        View row = recycler.getChildAt(0);
        assertEquals("共有1门课", ((TextView) row.findViewById(R.id.tv_amount)).getText().toString());

        ((View) row.findViewById(R.id.iv_avatar).getParent()).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(TeacherHomePageActivityWeb.class.getName(), next.getComponent().getClassName());
        StudyCenterListItem item = (StudyCenterListItem) next.getSerializableExtra("zhuYeListItem");
        assertEquals(teacher.getUser_id(), String.valueOf(item.getUser_id()));

        ((SwipeMenuRecyclerView) recycler).smoothOpenRightMenu(0);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        row.computeScroll();
        find(row, main.getString(R.string.Delect_O)).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Robolectric can't step an animation of a window's root view; AlertView starts one.
        dialog.getWindow().getDecorView().clearAnimation();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StudyUsers.await(() -> root.findViewById(R.id.rl_nodata).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, root.findViewById(R.id.swipeRefreshLayout).getVisibility());
    }

    /** The clickable menu item whose title is text. */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return (View) v.getParent();
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View hit = find(((ViewGroup) v).getChildAt(i), text);
            if (hit != null) {
                return hit;
            }
        }
        return null;
    }
}
