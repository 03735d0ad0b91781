package talrifen.tuan.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that can be told a scroll position to restore once its content is laid out again.
 */
public class ExtendedScrollView extends ScrollView {

    private boolean isScrollPlanned = false;
    private int plannedX;
    private int plannedY;

    public ExtendedScrollView(Context context) {
        super(context);
    }

    public ExtendedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtendedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Scrolls to (x, y) after the next layout.
     */
    public void planScrollTo(int x, int y) {
        plannedX = x;
        plannedY = y;
        isScrollPlanned = true;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (isScrollPlanned) {
            isScrollPlanned = false;
            post(new Runnable() {
                @Override
                public void run() {
                    scrollTo(plannedX, plannedY);
                }
            });
        }
    }
}
