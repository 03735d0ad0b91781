package talrifen.tuan.util;

import android.util.Log;

/**
 * Debug-logging helpers that tag output with the caller's simple class name. join appends the
 * delimiter after every element, including the last, so {1, 2} with "," gives "1,2," and an empty
 * array gives an empty string.
 */
public class LogUtil {

  public static void log(Object o, Object[] items) {
    Log.d(o.getClass().getSimpleName(), join(items, ","));
  }

  public static String join(Object[] items, String delim) {
    String r = "";
    for (int i = 0; i < items.length; i++) {
      r += items[i] + delim;
    }
    return r;
  }

  public static void logln(Object o, Object[] items) {
    Log.d(o.getClass().getSimpleName(), join(items, "\n"));
  }

  public static void logln(Object o, int[] items) {
    Log.d(o.getClass().getSimpleName(), join(items, "\n"));
  }

  public static String join(int[] items, String delim) {
    String r = "";
    for (int i = 0; i < items.length; i++) {
      r += items[i] + delim;
    }
    return r;
  }
}
