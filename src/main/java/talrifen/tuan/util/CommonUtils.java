package talrifen.tuan.util;

import talrifen.tuan.TuanApplication;

/**
 * Screen size in pixels, from the application context, for code that has no Context at hand.
 */
public class CommonUtils {

    public static int getScreenWidth() {
        return TuanApplication.getAppContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return TuanApplication.getAppContext().getResources().getDisplayMetrics().heightPixels;
    }
}
