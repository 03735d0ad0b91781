/*
 * Dismiss effect that slides the view down by the display height from where it is and fades it
 * out, then runs the end action, which BaseDialog uses to close the dialog.
 */
package talrifen.tuan.ui.dialog;

import android.view.View;
import android.view.ViewPropertyAnimator;

/**
 * Drops the view out below the screen, fading it.
 */
public class DropOutEffect extends BaseEffect {

    @Override
    public void start(View view, Runnable endAction) {
        ViewPropertyAnimator animator = view.animate()
                .translationY(view.getResources().getDisplayMetrics().heightPixels)
                .alpha(0f)
                .setDuration(DURATION);
        if (endAction != null) {
            animator.withEndAction(endAction);
        }
    }
}
