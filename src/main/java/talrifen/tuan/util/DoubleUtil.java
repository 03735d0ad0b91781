package talrifen.tuan.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Rounding for shown numbers.
 */
public class DoubleUtil {

    /**
     * Half-up to scale decimals, from the float's shortest decimal form, so 4.45f gives 4.5 at
     * scale 1.
     */
    public static double round(float value, int scale) {
        return new BigDecimal(Float.toString(value)).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }
}
