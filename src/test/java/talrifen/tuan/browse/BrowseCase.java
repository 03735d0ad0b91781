package talrifen.tuan.browse;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.robolectric.Robolectric;

import talrifen.tuan.AppTestCase;

/** Helpers of the browse tests: screens, rows. */
abstract class BrowseCase extends AppTestCase {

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
