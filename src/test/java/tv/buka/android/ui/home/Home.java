/*
 * Shared helpers for the home tests. open builds an activity and runs it through Robolectric's
 * setup lifecycle. started polls the activity's shadow queue of started intents until one targets
 * the given screen. row lays out a RecyclerView so that the view holder for a position exists.
 */
package tv.buka.android.ui.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.robolectric.Robolectric;

import tv.buka.android.Steps;

/** Home tests' shared steps: screens and rows. */
public final class Home {
    private Home() {
    }

    /** Waits for the activity to start the given screen (skipping other intents, e.g. services'); answers its intent. */
    public static Intent started(Activity from, Class<?> screen) {
        // A one-slot array lets the lambda record the match it finds.
        Intent[] found = new Intent[1];
        Steps.waitFor(() -> {
            // Each poll takes intents off the shadow's queue until a match, so skipped intents are
            // consumed and will not be seen by a later call.
            for (Intent i = shadowOf(from).getNextStartedActivity(); i != null && found[0] == null; i = shadowOf(from).getNextStartedActivity()) {
                // Implicit intents have no component and are skipped.
                if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Starts the screen with the intent (null: none), as the system would. */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup runs create, start, postCreate, resume and makes the activity visible; a null
        // intent gives the activity a default one.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The list's row, laid out as on a screen. */
    public static View row(RecyclerView r, int position) {
        // Measure and a fixed 480×4000 layout make the list bind its rows. A position that is
        // still not bound has no view holder, and the call then throws a NullPointerException.
        r.measure(0, 0);
        r.layout(0, 0, 480, 4000);
        return r.findViewHolderForAdapterPosition(position).itemView;
    }
}
