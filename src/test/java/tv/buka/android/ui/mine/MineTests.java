/*
 * Holds static helpers shared by the mine package's tests; the private constructor keeps it from
 * being instantiated.
 */
package tv.buka.android.ui.mine;

import android.content.Context;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import tv.buka.android.R;
import tv.buka.android.Steps;
import tv.buka.android.ui.home.MainActivity;

/** Shared steps of the Mine tests: the Mine tab. */
public final class MineTests {

    private MineTests() {
    }

    /**
     * Short form of the Robolectric application, used for strings and preferences.
     */
    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** MainActivity with its Mine tab chosen; answers the tab's fragment once its requests are answered. */
    public static MineFragment openMine() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clicking tv_mine adds the fragment under the tag MineFragment, which the lookup below
        // depends on.
        Steps.click(main.findViewById(R.id.tv_mine));
        MineFragment mine = (MineFragment) main.getSupportFragmentManager().findFragmentByTag("MineFragment");
        // Settles before returning so the fragment's requests are answered and its views filled.
        Steps.settle();
        return mine;
    }
}
