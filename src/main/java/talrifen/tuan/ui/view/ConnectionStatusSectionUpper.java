/*
 * Slides a status bar with optional text down from above into its place and back up. The
 * constructor binds the views from a given view and parks the bar offscreen. showStatus updates
 * the text and animates translationY from -1000 to 0 over 500 ms. dismissStatus animates it from 0
 * back to -1000.
 */
package talrifen.tuan.ui.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import talrifen.tuan.R;

public class ConnectionStatusSectionUpper {
    private static final int DURATION_SHOW = 500;


    @Bind(R.id.connection_status_layout)
    ViewGroup rootView;
    @Bind(R.id.connection_status_text)
    TextView statusText;


    public ConnectionStatusSectionUpper(View source) {
        ButterKnife.bind(this, source);
        // Starts 1000 px above its place, which is where show begins and dismiss ends.
        rootView.setTranslationY(-1000);
    }

    public void showStatus(String text) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.end();
        animatorSet.removeAllListeners();

        // A null or empty text keeps whatever was shown last.
        if (!TextUtils.isEmpty(text)) {
            statusText.setText(text);
        }

        // Each show starts from -1000, even if the bar is already visible.
        final ObjectAnimator showAnimator = ObjectAnimator.ofFloat(rootView, "translationY", -1000, 0).setDuration(DURATION_SHOW);

        showAnimator.start();
    }

    public void dismissStatus() {

        final ObjectAnimator dismissAnimator = ObjectAnimator.ofFloat(rootView, "translationY", 0, -1000).setDuration(DURATION_SHOW);
        dismissAnimator.start();
    }
}
