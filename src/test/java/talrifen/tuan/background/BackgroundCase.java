package talrifen.tuan.background;

import android.util.Log;

import java.util.Arrays;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import talrifen.tuan.AppTestCase;
import talrifen.tuan.TuanApplication;
import talrifen.tuan.ui.activity.MainActivity;

/** Helpers of the application and background tests: the home screen, analytics hits. */
abstract class BackgroundCase extends AppTestCase {

    TuanApplication app;

    @Before
    public void logAnalyticsHits() {
        app = TuanApplication.getAppContext();
        // Google Analytics logs under GAv4 each hit it would send (the app's analytics settings: a dry run)
        ShadowLog.setLoggable("GAv4", Log.VERBOSE);
    }

    /** The home screen of a signed-in host, resumed: its upgrade check (J5) runs. */
    static ActivityController<MainActivity> startMain() {
        signIn(HOST_ID, "王老师", HOST_TOKEN);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Whether Google Analytics was handed a hit holding all the given parameters ("cd=landing_page"). */
    static boolean analyticsHit(String... params) {
        return ShadowLog.getLogsForTag("GAv4").stream().anyMatch(item -> item.msg.startsWith("Dry run enabled. Would have sent hit")
                && Arrays.stream(params).allMatch(p -> item.msg.contains(p)));
    }

    static boolean logged(String tag, String message) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> message.equals(item.msg));
    }
}
