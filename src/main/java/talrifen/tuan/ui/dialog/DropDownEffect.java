/*
 * Show effect that places the view one display height above its position, fully transparent, then
 * slides it down into place while fading it in over DURATION ms.
 */
package talrifen.tuan.ui.dialog;

import android.view.View;
import android.view.ViewPropertyAnimator;

/**
 * Drops the view in from above the screen.
 */
public class DropDownEffect extends BaseEffect {

    @Override
    public void start(View view, Runnable endAction) {
        // The full display height puts the view off screen whatever its own size.
        view.setTranslationY(-view.getResources().getDisplayMetrics().heightPixels);
        view.setAlpha(0f);
        ViewPropertyAnimator animator = view.animate().translationY(0).alpha(1f).setDuration(DURATION);
        if (endAction != null) {
            animator.withEndAction(endAction);
        }
    }
}
