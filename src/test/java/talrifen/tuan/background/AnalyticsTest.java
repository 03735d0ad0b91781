package talrifen.tuan.background;

import static talrifen.tuan.MainLooper.idleUntil;

import org.junit.Test;

/** J43: screens report their views to Google Analytics (a dry run, as the app sets it: hits are made, never sent). */
public class AnalyticsTest extends BackgroundCase {

    @Test
    public void theHomeScreenAndItsTabsReportTheirViews() throws Exception {
        startMain();
        // BaseTrackedActivity and BaseTrackedFragment, named by TrackManager
        idleUntil("screen views", 5000, () -> analyticsHit("t=screenview", "cd=landing_page")
                && analyticsHit("t=screenview", "cd=discover_sub_page"));
    }
}
