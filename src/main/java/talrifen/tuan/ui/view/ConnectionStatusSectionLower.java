/*
 * Slides a status bar with optional text up from below into its place and back down. The
 * constructor binds the views from the activity and parks the bar offscreen. showStatus updates
 * the text and animates translationY from 1000 to 0 over 500 ms. dismissStatus animates it from 0
 * back to 1000.
 */
package talrifen.tuan.ui.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import talrifen.tuan.R;

public class ConnectionStatusSectionLower {
    /**
     * Duration in milliseconds, used for both showing and dismissing.
     */
    private static final int DURATION_SHOW = 500;


    @Bind(R.id.connection_status_layout)
    ViewGroup rootView;
    @Bind(R.id.connection_status_text)
    TextView statusText;


    public ConnectionStatusSectionLower(Activity source) {
        ButterKnife.bind(this, source);
		// Starts 1000 px below its place, where show starts and dismiss ends.
		rootView.setTranslationY(1000);
    }

    public void showStatus(String text) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.end();
        animatorSet.removeAllListeners();

        // A null or empty text keeps whatever was shown last.
        if (!TextUtils.isEmpty(text)) {
            statusText.setText(text);
        }

        // Each show starts from 1000, even if the bar is already visible, so a repeated call makes
        // it jump down and slide up again.
        final ObjectAnimator showAnimator = ObjectAnimator.ofFloat(rootView, "translationY", 1000, 0).setDuration(DURATION_SHOW);

        showAnimator.start();
    }

    public void dismissStatus() {

        final ObjectAnimator dismissAnimator = ObjectAnimator.ofFloat(rootView, "translationY", 0, 1000).setDuration(DURATION_SHOW);

        dismissAnimator.start();
    }
}
