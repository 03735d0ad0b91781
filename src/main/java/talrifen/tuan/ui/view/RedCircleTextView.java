/*
 * A TextView that can draw the noti_dot bitmap beside its text, switched on by drawRedCircle and
 * off by cancleRedCircle. Each switch requests a redraw. onMeasure records the width and height
 * given by the parent, and onDraw uses them together with the measured text bounds to place the
 * dot near the top-right of text centred in the view.
 */
package talrifen.tuan.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

import talrifen.tuan.R;

public class RedCircleTextView extends TextView {

    private int mCircleX;
    private int mCircleY;
    private float mRadius = 13.0f;
    private Paint mRedPaint;
    private boolean isDrawRedCircle = false;
    /**
     * Decoded from resources once per instance, when the fields are initialised.
     */
    private Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.noti_dot);
    private int width = bitmap.getWidth();
    private int height = bitmap.getHeight();

    public RedCircleTextView(Context context) {
        super(context);

    }


    public RedCircleTextView (Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isDrawRedCircle) {
            String text = this.getText().toString();
            Rect bounds = new Rect();
            Paint textPaint = this.getPaint();
            textPaint.getTextBounds(text, 0, text.length(), bounds);
            int textHeight = bounds.height();
            int textWidth = bounds.width();


            if(mRedPaint == null) {
                mRedPaint = new Paint();
            }
            mRedPaint.setColor(Color.RED);
            this.getPaint().getFontMetrics();
            // Integer halves of the view size and text size. Example: a 200 × 80 view with text
            // bounds 60 × 20 gives fx = 100 + 30 = 130 and fy = 40 − 10 = 30, so the dot's
            // top-left corner sits at the right edge and top of centred text.
            float fx = mCircleX/2 + textWidth/2;
            float fy = mCircleY/2 - textHeight/2;

            canvas.drawBitmap(bitmap, fx, fy, null);
        }
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // These are the sizes from the parent's measure spec, not the view's final measured size.
        mCircleX = MeasureSpec.getSize(widthMeasureSpec);
        mCircleY = MeasureSpec.getSize(heightMeasureSpec);
    }

    public void drawRedCircle() {
        isDrawRedCircle = true;
        invalidate();
    }

    public void cancleRedCircle() {
        isDrawRedCircle = false;
        invalidate();
    }
}
