// Stand-in for the PTRListView library: a plain ListView with pull-to-refresh and load-more,
// not the real library.
package me.suanmiao.ptrlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Pulling down from the top of the list far enough and letting go starts a refresh and calls the
 * OnRefreshListener. When the last item comes into view, or more items arrive while it is in view,
 * the OnLoadListener is called (not during a refresh). The owner reports progress through
 * onRefreshStart/Complete and onLoadStart/Complete; an arc at the top or bottom shows them.
 */
public class PTRListView extends ListView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadListener {
        void onLastItemVisible();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private final float pullThreshold;
    private final float indicatorSize;

    private OnRefreshListener refreshListener;
    private OnLoadListener loadListener;
    private OnScrollListener ownerScrollListener;
    private boolean refreshEnable = true;
    private boolean refreshing;
    private boolean loading;

    private float lastTouchY;
    private float pullDistance;
    private boolean lastItemWasVisible;
    private int countAtLastLoad = -1;

    public PTRListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pullThreshold = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64, getResources().getDisplayMetrics());
        indicatorSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(indicatorSize / 8);
        paint.setColor(Color.rgb(0x1e, 0x88, 0xe5));
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (ownerScrollListener != null) {
                    ownerScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (ownerScrollListener != null) {
                    ownerScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                checkLastItem(firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });
    }

    /** The owner's scroll listener is called beside the list's own. */
    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        ownerScrollListener = listener;
    }

    public void setonRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadListener(OnLoadListener listener) {
        loadListener = listener;
    }

    /** Drops the refresh and load listeners. */
    public void unregisterListener() {
        refreshListener = null;
        loadListener = null;
    }

    public void setRefreshEnable(boolean enable) {
        refreshEnable = enable;
    }

    public void onRefreshStart() {
        refreshing = true;
        invalidate();
    }

    public void onRefreshComplete() {
        refreshing = false;
        invalidate();
    }

    public void onLoadStart() {
        loading = true;
        invalidate();
    }

    public void onLoadComplete() {
        loading = false;
        invalidate();
    }

    public boolean isLoading() {
        return loading;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = ev.getY();
                pullDistance = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (refreshEnable && !refreshing && isAtTop()) {
                    // Half the finger's travel, so the pull feels resisted.
                    pullDistance = Math.max(0, pullDistance + (ev.getY() - lastTouchY) / 2);
                } else {
                    pullDistance = 0;
                }
                lastTouchY = ev.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                if (pullDistance >= pullThreshold && refreshEnable && !refreshing) {
                    onRefreshStart();
                    if (refreshListener != null) {
                        refreshListener.onRefresh();
                    }
                }
                pullDistance = 0;
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                pullDistance = 0;
                invalidate();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        float centerX = getWidth() / 2f;
        if (refreshing || pullDistance > 0) {
            float sweep = refreshing ? 300 : 300 * Math.min(1, pullDistance / pullThreshold);
            drawArc(canvas, centerX, indicatorSize, sweep);
        }
        if (loading) {
            drawArc(canvas, centerX, getHeight() - indicatorSize, 300);
        }
    }

    private void drawArc(Canvas canvas, float centerX, float centerY, float sweep) {
        float radius = indicatorSize / 2;
        arcBounds.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        canvas.drawArc(arcBounds, -90, sweep, false, paint);
    }

    private boolean isAtTop() {
        return getChildCount() == 0
                || (getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= getListPaddingTop());
    }

    private void checkLastItem(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        boolean lastItemVisible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
        if (lastItemVisible && !refreshing && loadListener != null
                && (!lastItemWasVisible || totalItemCount != countAtLastLoad)) {
            countAtLastLoad = totalItemCount;
            loadListener.onLastItemVisible();
        }
        lastItemWasVisible = lastItemVisible;
    }
}
