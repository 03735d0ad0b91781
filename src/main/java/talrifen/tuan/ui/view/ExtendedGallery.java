/*
 * Replaces Gallery's fling physics with a single step. The fling becomes the matching d-pad key
 * press, and Gallery handles that key by moving one item.
 */
package talrifen.tuan.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * Gallery of full-size slides: a fling moves one slide, not several.
 */
public class ExtendedGallery extends Gallery {

    public ExtendedGallery(Context context) {
        super(context);
    }

    public ExtendedGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtendedGallery(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A rightward fling (positive velocityX) shows the previous slide, hence DPAD_LEFT. A zero
        // or leftward velocity moves to the next slide.
        int keyCode = velocityX > 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
        onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        // Returning true marks the fling as handled, so the default multi-item scroll never runs.
        return true;
    }
}
