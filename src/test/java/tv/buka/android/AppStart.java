/*
 * Drives Robolectric by hand. After building the launcher activity, it advances the main looper's
 * clock in 100 ms steps while also sleeping real time, so background network threads can post
 * their answers. It then builds whatever activity the current screen started, using that intent.
 * The walk ends at the first screen that starts nothing within 2 s of looper clock, and that
 * screen's visible texts are printed.
 */
package tv.buka.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tv.buka.android.ui.login.StartPageActivity;

/**
 * The program's start (not a test; the normal test run skips it): starts the stand-in servers,
 * launches StartPageActivity as the launcher does, follows the activities it starts, and prints
 * what the resulting screen shows. Run: mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Starts the servers once per run; a repeated call returns at once.
        StandIns.start();
        System.out.println("REST stand-in " + StandIns.rest.baseUrl() + ", signalling stand-in " + StandIns.signal.getServerSelectUrl());
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("tv.buka.android", StartPageActivity.class.getName());
        // setup() takes the activity through create, start, resume and visible, as a real launch
        // would.
        Activity screen = Robolectric.buildActivity(StartPageActivity.class, intent).setup().get();
        while (true) {
            // the start page waits half a second; network answers land on the main looper
            for (int i = 0; i < 20 && shadowOf(screen).peekNextStartedActivity() == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                // Real sleep gives worker threads time to finish and post to the main looper;
                // idling alone only moves the fake clock.
                Thread.sleep(50);
            }
            // Unlike peek, get consumes the intent, so the same start is never followed twice.
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next == null || next.getComponent() == null) {
                break;
            }
            System.out.println(screen.getClass().getSimpleName() + " -> " + next.getComponent().getShortClassName());
            // The next screen is built from the class the intent names and with the intent itself,
            // so its extras reach the activity.
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
        }
        System.out.println("Screen: " + screen.getClass().getSimpleName() + " (" + screen.getTitle() + ")");
        System.out.print(Steps.texts(screen.getWindow().getDecorView()));
    }
}
