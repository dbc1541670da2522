/*
 * Starts the app's launcher activity on Robolectric and follows every activity the app starts,
 * printing the visible texts of the current screen each time they change. Every 100 ms it sleeps
 * in real time and then advances the main looper by the same amount, so network answers arriving
 * on other threads are handled at close to real pace. It stops once MainActivity's three pages all
 * have rows, or quietly after 60 seconds.
 */
package dalrinix.honszeal.com.dalrinix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Not a test: the app's start on Robolectric as its host, run by the README's start command with
 * the stubs/ site server already up. It does the device's part only: starts the manifest's launcher
 * activity and each activity that the app starts, runs the main looper in real time, and prints what each
 * screen shows until the main screen's three lists have rows. Surefire leaves it out of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = null;
        String shown = "";
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; ) {
            if (next != null) {
                // The next activity is built from the class named in the intent and is given that
                // intent, as the system would.
                Class<? extends Activity> started = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                screen = Robolectric.buildActivity(started, next).setup().get();
                System.out.println("== " + started.getSimpleName());
            }
            Thread.sleep(100);
            // The real sleep lets answers from the site arrive; idling then runs their callbacks
            // on the main looper.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            String now = texts(screen.getWindow().getDecorView(), new StringBuilder()).toString();
            // Printing only changes keeps the log to one block per new screen state.
            if (!now.equals(shown)) {
                System.out.println(now);
                shown = now;
            }
            if (screen instanceof MainActivity && filled((MainActivity) screen)) {
                return;
            }
            // Null when the screen started nothing, so the same screen is polled again on the next
            // pass.
            next = shadowOf(screen).getNextStartedActivity();
        }
    }

    private static boolean filled(MainActivity main) {
        for (int page = 0; page < 3; page++) {
            // Any of pages 0, 1 and 2 with a row count of 0 means the main screen is not yet
            // filled.
            if (Site.rows(Site.page(main, page)).getCount() == 0) {
                return false;
            }
        }
        return true;
    }

    private static StringBuilder texts(View view, StringBuilder out) {
        // Only shown TextViews with text count; each one becomes an indented line, taken
        // depth-first in child order.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
