package talrifen.tuan.browse;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import talrifen.tuan.AppTestCase;

/** Helpers of the browse tests: bounded waits on the paused main looper, screens, rows. */
abstract class BrowseCase extends AppTestCase {

    static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out waiting for " + what);
            Thread.sleep(10);
        }
    }

    /** Created, started and shown; not resumed, so MainActivity's upgrade check (J5) stays out of these tests. */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).create().start().postCreate(null).visible().get();
    }

    /** Taps row {@code position} as the list shows it. */
    static void tapRow(ListView list, int position) {
        list.getAdapter().getView(position, null, list).performClick();
    }

    static Intent next(Activity screen) {
        return shadowOf(screen).getNextStartedActivity();
    }

    static <T extends View> T view(Activity screen, int id) {
        return screen.findViewById(id);
    }
}
