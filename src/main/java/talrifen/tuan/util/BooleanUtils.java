package talrifen.tuan.util;

public class BooleanUtils {

  /**
   * Converts int to boolean - checks whether int != 0.
   *
   * @param value int to convert.
   * @return true if value != 0.
   */
  public static boolean toBoolean(int value) {
    // Any non-zero value counts as true, so -1 and 2 both give true.
    return value != 0;
  }
}
