package tv.buka.android.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import tv.buka.android.R;
import tv.buka.android.StandIns;
import tv.buka.roomSdk.entity.LoginRoomBean;
import tv.buka.roomSdk.interaction.InteractionActivity;
import tv.buka.sdk.BukaSDKManager;

@RunWith(RobolectricTestRunner.class)
public class LiveListFragmentTest {

    @BeforeClass
    public static void servers() throws Exception {
        StandIns.start();
    }

    private MainActivity main() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        return c.get();
    }

    private static RecyclerView list(MainActivity main) {
        RecyclerView r = main.findViewById(R.id.recycler);
        r.measure(0, 0);
        r.layout(0, 0, 480, 4000);
        return r;
    }

    @Test
    public void listsRoomsRefreshesAndEntersOne() throws Exception {
        String token = Home.login("张老师");
        Home.course(token, "数学课");
        MainActivity main = main();
        RecyclerView r = list(main);
        Home.until(() -> r.getAdapter().getItemCount() == 1);

        Home.course(token, "语文课");
        ((SmartRefreshLayout) main.findViewById(R.id.swipeRefreshLayout)).autoRefresh();
        Home.until(() -> r.getAdapter().getItemCount() == 2);

        Home.until(() -> BukaSDKManager.getConnectManager().isConnect());
        list(main).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent started = Home.started(main, InteractionActivity.class);
        assertEquals(1, ((LoginRoomBean) started.getSerializableExtra("room_login_info")).getRole());
    }

    @Test
    public void emptyListShowsNoData() throws Exception {
        Home.login("新用户");
        MainActivity main = main();
        Home.until(() -> main.findViewById(R.id.rl_nodata).getVisibility() == View.VISIBLE);
    }
}
