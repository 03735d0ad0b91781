package talrifen.tuan.util;

import android.graphics.Paint;

/**
 * Text measuring.
 */
public class TextUtil {

    /**
     * Width in pixels of the text drawn at the given size in pixels, in the default typeface.
     */
    public static float getTextWidth(String text, int textSizePx) {
        Paint paint = new Paint();
        paint.setTextSize(textSizePx);
        return paint.measureText(text);
    }
}
