// Stand-in for the AnimateHorizontalProgressBar library: a plain horizontal progress bar that
// animates to each new value, not the real library.
package com.daasuu.ahp;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A horizontal ProgressBar; its max comes from android:max in the layout (100 by default).
 */
public class AnimateHorizontalProgressBar extends ProgressBar {

    public AnimateHorizontalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    /** Moves to the new value with an animation once the bar is on screen. */
    @Override
    public synchronized void setProgress(int progress) {
        setProgress(progress, isAttachedToWindow());
    }
}
