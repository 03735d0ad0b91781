package talrifen.tuan.util;

import android.content.res.Resources;
import android.util.TypedValue;

/**
 * Converts density-independent pixels to pixels for the given resources' display metrics,
 * truncating toward zero.
 */
public class Utils {
  public static int dpToPx(Resources resources, float dp) {
    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
  }
}
