/*
 * Follows a teacher from MainActivity's room list into RecordingManagmentActivity to rename,
 * share, delete and play recordings, and checks VideoPlayActivity's speed menu and its resume
 * position. Each screen is opened with Home.open, using the intent that the screen before it
 * started, so every step runs through the app's own navigation. Results are checked in the views
 * and also on the server, by posting to api/video/select.do through videos. swipeMenu opens a
 * SwipeMenuLayout row and drives its scroll to the end by hand, because Robolectric does not play
 * animations on its own.
 */
package tv.buka.android.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.VideoView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tv.buka.android.R;
import tv.buka.android.StandIns;
import tv.buka.android.Steps;
import tv.buka.roomSdk.view.player.MultiSampleVideo;

@RunWith(RobolectricTestRunner.class)
public class RecordingManagmentActivityTest {

    @BeforeClass
    public static void servers() throws Exception {
        StandIns.start();
    }

    private static String videos(long chapterId) {
        // Returns the raw JSON array text of the chapter's media. The chapter id is sent under the
        // parameter name course_id.
        return Steps.post("api/video/select.do", "course_id", chapterId, "tag", "media");
    }

    /** Opens the row's right swipe menu and taps its item. */
    private static void swipeMenu(RecyclerView list, int row, int item) {
        View itemView = Home.row(list, row);
        SwipeMenuLayout swipe = (SwipeMenuLayout) itemView;
        // smoothOpenRightMenu only starts a scroll. Advancing the clock one second lets it run its
        // course, and computeScroll then applies the scroller's final position, so that
        // isRightMenuOpen is true.
        swipe.smoothOpenRightMenu();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        swipe.computeScroll();
        assertTrue(swipe.isRightMenuOpen());
        // The children of swipe_right are the menu items. In this class, item 0 opens the rename
        // dialog and item 1 deletes the row.
        Steps.click(((ViewGroup) itemView.findViewById(com.yanzhenjie.recyclerview.swipe.R.id.swipe_right)).getChildAt(item));
    }

    @Test
    public void listsRenamesSharesAndDeletesByTheSwipeMenu() throws Exception {
        String token = Steps.login("褚老师").getToken();
        JSONObject room = Steps.course(token, "录播课");
        long chapter = room.getLongValue("course_chapter_id");
        // Two recordings go into the course's chapter; rows 0 and 1 below are these two, in this
        // order.
        StandIns.rest.state.addRecording(chapter, "第一段", "file:///tmp/first.mp4", 60);
        StandIns.rest.state.addRecording(chapter, "第二段", "file:///tmp/second.mp4", 60);
        MainActivity main = Home.open(MainActivity.class, null);
        RecyclerView rooms = main.findViewById(R.id.recycler);
        // The newly logged-in teacher has exactly one room, the course just created, so a count of
        // 1 means the list has loaded.
        Steps.waitFor(() -> rooms.getAdapter().getItemCount() == 1);
        Steps.click(Home.row(rooms, 0).findViewById(R.id.iv_record));
        RecordingManagmentActivity a = Home.open(RecordingManagmentActivity.class, Home.started(main, RecordingManagmentActivity.class));
        RecyclerView list = a.findViewById(R.id.list);
        Steps.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // start_record is in seconds and is multiplied by 1000 for Date. For example, 60 becomes
        // 60000 ms, which formats as 1970-01-01 00:01 in UTC. The row must show the same text in
        // the default time zone.
        long started = JSON.parseArray(videos(chapter)).getJSONObject(0).getLongValue("start_record");
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(started * 1000)),
                ((TextView) Home.row(list, 0).findViewById(R.id.tv_time)).getText().toString());

        swipeMenu(list, 0, 0);
        // The rename dialog is the newest dialog, opened by menu item 0.
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.et_description)).setText("改过的名字");
        Steps.click(rename.findViewById(R.id.tv_certain));
        // The rename is sent to the server in the background, so the server list is polled until
        // it holds the new name.
        Steps.waitFor(() -> videos(chapter).contains("改过的名字"));

        Steps.click(Home.row(list, 0).findViewById(R.id.tv_share));
        PopupWindow share = Steps.popup();
        Steps.click(share.getContentView().findViewById(R.id.rl_wx));
        // No share client is present under Robolectric, so the WeChat target fails with a toast
        // that starts with FenXiang_Fail.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(a.getString(R.string.FenXiang_Fail)));

        // The list can be rebuilt after the rename, so the test waits until row 1 has a view
        // holder again before swiping it.
        Steps.waitFor(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(1) != null);
        swipeMenu(list, 1, 1);
        Steps.waitFor(() -> list.getAdapter().getItemCount() == 1);
        // The server must now hold a single recording for the chapter, not just the adapter.
        assertEquals(1, JSON.parseArray(videos(chapter)).size());

        // The row left after deleting row 1 is the first recording, so tapping it plays first.mp4.
        Home.row(list, 0).performClick();
        Intent play = Home.started(a, VideoPlayActivity.class);
        assertEquals("file:///tmp/first.mp4", play.getStringExtra("videoUrl"));
    }

    @Test
    public void videoPlaysAtTheChosenSpeedAndResumesWhereItStopped() throws Exception {
        Steps.login("卫老师").getToken();
        // The same intent, with its _id, is used again below to reopen the player.
        Intent intent = new Intent().putExtra("videoUrl", "file:///tmp/first.mp4").putExtra("videoName", "第一段").putExtra("_id", "rec1");
        VideoPlayActivity a = Home.open(VideoPlayActivity.class, intent);
        MultiSampleVideo player = a.findViewById(R.id.video_player);
        // The VideoView is the first child of MultiSampleVideo.
        VideoView video = (VideoView) player.getChildAt(0);
        assertTrue(video.isPlaying());

        Steps.click(player.tv_speed);
        PopupWindow speeds = Steps.popup();
        // relativeLayout3 is the 1.5 option, as the label check that follows shows.
        Steps.click(speeds.getContentView().findViewById(R.id.relativeLayout3));
        assertEquals("x 1.5", player.tv_speed.getText().toString());

        video.seekTo(42000);
        // Going back while the video is at 42000 ms is what leads to reopening at the same spot.
        a.onBackPressed();
        VideoPlayActivity again = Home.open(VideoPlayActivity.class, intent);
        VideoView resumed = (VideoView) ((MultiSampleVideo) again.findViewById(R.id.video_player)).getChildAt(0);
        // The reopened player, started from the same intent, must resume at the 42000 ms reached
        // before going back.
        assertEquals(42000, resumed.getCurrentPosition());
    }
}
