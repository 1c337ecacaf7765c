package tv.buka.android.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import tv.buka.android.R;
import tv.buka.android.StandIns;
import tv.buka.android.Steps;
import tv.buka.android.ui.home.MainActivity;
import tv.buka.android.ui.login.LoginActivity;
import tv.buka.roomSdk.net.ABukaApiClient;
import tv.buka.roomSdk.util.SPUtil;

/** Shared steps of the Mine tests: a fresh account logged in through LoginActivity, and the Mine tab. */
public final class MineTests {
    public static final String PASSWORD = "secret1";

    private MineTests() {
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Registers a new account of the given num_type on the REST stand-in and logs in as a user would; answers its phone. */
    public static String login(int numType) {
        String phone = Steps.phone();
        Steps.user(phone, PASSWORD, "");
        StandIns.rest.state.setNumType(phone, numType);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.tv_phone)).setText(phone);
        ((TextView) login.findViewById(R.id.tv_pwd)).setText(PASSWORD);
        Steps.click(login.findViewById(R.id.btn_login));
        Steps.waitFor(() -> (boolean) SPUtil.get(app(), "isLogin", false));
        return phone;
    }

    /** MainActivity with its Mine tab chosen; answers the tab's fragment once its requests are answered. */
    public static MineFragment openMine() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Steps.click(main.findViewById(R.id.tv_mine));
        MineFragment mine = (MineFragment) main.getSupportFragmentManager().findFragmentByTag("MineFragment");
        settle();
        return mine;
    }

    /** Builds the activity that {@code from} started last, with the intent it was started with. */
    public static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, next).setup().get();
        settle();
        return activity;
    }

    /** Clicks a view of the fragment and follows where it leads. */
    public static <T extends Activity> T open(MineFragment mine, int id, Class<T> screen) {
        Steps.click(mine.getView().findViewById(id));
        return follow(mine.getActivity(), screen);
    }

    /** An authentication application sent as the app's forms send it (seeds the server's state). */
    public static void apply(int authType, String organization, int categoryId) {
        ABukaApiClient.usercenterAuth(authType, organization, "王老师", categoryId, "北京市北京市东城区", "13912345678", "w@x.cn",
                (String) SPUtil.get(app(), "token", ""), "t").blockingFirst();
    }

    /** Lets the answers in flight land (a short fixed wait: the screens give no sign when they are done). */
    public static void settle() {
        long end = System.currentTimeMillis() + 800;
        while (System.currentTimeMillis() < end) {
            Steps.idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
