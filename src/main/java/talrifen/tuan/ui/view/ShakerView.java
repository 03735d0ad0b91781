/*
 * An animated equaliser: mBarsCnt filled bars in one colour, evenly spaced across the view, each
 * redrawn at a random height. A Timer forces a redraw every 200 ms, and each draw picks new bar
 * tops, which makes the bars jump. The timer is created in init, cancelled when the view is
 * detached and recreated when it is attached again. onLayout caches the size that onDraw divides
 * up.
 */
package talrifen.tuan.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class ShakerView extends View {
    private int mWidth, mHeight;
    private int mBarsCnt = 5;
    private float mMargin = 0.4f;
    private Paint paint;
    /**
     * ARGB colour, fully opaque.
     */
    private int mColor = 0xff34aadc;
    private Timer mTimer = new Timer();

    private Random rand = new Random();

    public ShakerView(Context context) {
        super(context);
        init();
    }

    public ShakerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ShakerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setColor(mColor);
        paint.setStyle(Paint.Style.FILL);
        if (mTimer != null) {
            mTimer.cancel();
        }
        // Any previous timer is cancelled above, so calling init again never leaves two timers
        // running.
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // postInvalidate is the form of invalidate that may be called from the Timer's
                // background thread.
                postInvalidate();
            }
        }, 0, 200);

    }

    public void setBarsCount(int cnt) {
        // Takes effect at the next timer-driven redraw.
        mBarsCnt = cnt;
    }

    public void setMargine(float margine) {
        mMargin = margine;
    }

    public void setColor(int color) {
        mColor = color;
        // Re-running init rebuilds the paint with the new colour. It also restarts the timer.
        init();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The view width is split into bar widths plus gaps. Example: 5 bars with margin 0.4 gives
        // rate = 0.4 × 4 + 5 = 6.6. A 330 px view then gets 50 px bars and 20 px gaps, so 5 × 50 +
        // 4 × 20 = 330.
        float rate = mMargin * (mBarsCnt - 1) + mBarsCnt;
        int width = (int) (mWidth / rate);
        int margin = (int) (width * mMargin);
        float left = 0;
        float right = left + width;
        for (int i = 0; i < mBarsCnt; i++) {
            // The top falls in the range −0.1 × height up to 0.9 × height. Every bar reaches the
            // bottom edge.
            float top = mHeight * (rand.nextFloat()-0.1f);
            canvas.drawRect(left, top, right, mHeight, paint);
            left += margin + width;
            right += margin + width;
        }
    }

    private void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        mWidth = getWidth();
        mHeight = getHeight();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A view attached again after a detach starts the timer that the detach cancelled.
        if (mTimer == null) {
            init();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelTimer();
    }
}
