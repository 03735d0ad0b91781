package talrifen.tuan.ui.dialog;

import android.view.View;

/**
 * An animation of a dialog's content view, played when the dialog shows or dismisses.
 */
public abstract class BaseEffect {

    protected static final long DURATION = 300;

    /**
     * Animates the view; endAction, if not null, runs when the animation ends.
     */
    public abstract void start(View view, Runnable endAction);
}
