/*
 * Follows the share path from a room row's pop-up menu on MainActivity to ShareClassroomActivity.
 * It checks that a WeChat share ends in a toast starting with FenXiang_Fail. rl_wx is tapped again
 * on each poll until any toast exists, and the toast's text is checked only after that.
 */
package tv.buka.android.ui.home;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.PopupWindow;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import tv.buka.android.R;
import tv.buka.android.StandIns;
import tv.buka.android.Steps;

@RunWith(RobolectricTestRunner.class)
public class ShareClassroomActivityTest {

    @BeforeClass
    public static void servers() throws Exception {
        StandIns.start();
    }

    @Test
    public void sharesThePosterThroughTheShareService() throws Exception {
        Steps.course(Steps.login("秦老师").getToken(), "海报课");
        MainActivity main = Home.open(MainActivity.class, null);
        RecyclerView r = main.findViewById(R.id.recycler);
        Steps.waitFor(() -> r.getAdapter().getItemCount() == 1);
        Steps.click(Home.row(r, 0).findViewById(R.id.iv_pop));
        PopupWindow pop = Steps.popup();
        Steps.click(pop.getContentView().findViewById(R.id.iv_share));
        // The intent MainActivity started is used below to build the share screen.
        Intent intent = Home.started(main, ShareClassroomActivity.class);

        ShareClassroomActivity a = Home.open(ShareClassroomActivity.class, intent);
        Steps.waitFor(() -> {
            Steps.click(a.findViewById(R.id.rl_wx));
            return ShadowToast.getTextOfLatestToast() != null;
        });
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(a.getString(R.string.FenXiang_Fail)));
    }
}
