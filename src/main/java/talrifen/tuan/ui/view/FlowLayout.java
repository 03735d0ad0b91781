/*
 * onMeasure and onLayout walk the visible children with the same wrapping rule, so the measured
 * size matches the laid-out positions. A child starts a new row when it is not first in its row
 * and its right edge would pass the available width. Children and rows are separated by the same
 * fixed gap, and each row is as tall as its tallest child. Only LayoutParam is accepted; other
 * params are converted, keeping only width and height.
 */
package talrifen.tuan.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right, wrapping to a new row when a child does not fit. Gone
 * children take no room.
 */
public class FlowLayout extends ViewGroup {

    private static final int SPACING_DP = 8;

    private final int spacing;

    public static class LayoutParam extends ViewGroup.LayoutParams {

        public LayoutParam(int width, int height) {
            super(width, height);
        }

        public LayoutParam(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    }

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converted to pixels once; at density 2.0 the gap is 16 px.
        spacing = (int) (SPACING_DP * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // An UNSPECIFIED width never wraps, so every child goes in one row.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();

        int x = 0;
        int rowHeight = 0;
        int height = 0;
        int width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // The x > 0 check lets a child wider than the row sit alone on its row instead of
            // leaving an empty row before it. For example, with maxWidth 200 and a gap of 16,
            // children of width 120 and 100 give x = 136 after the first, and 136 + 100 > 200
            // starts a new row.
            if (x > 0 && x + childWidth > maxWidth) {
                height += rowHeight + spacing;
                x = 0;
                rowHeight = 0;
            }
            // Uses x + childWidth before the gap is added, so the widest row's trailing gap is not
            // counted.
            width = Math.max(width, x + childWidth);
            x += childWidth + spacing;
            rowHeight = Math.max(rowHeight, childHeight);
        }
        // Adds the last row with no gap after it. For example, rows 40 and 30 tall with a gap of
        // 16 give 40 + 16 + 30 = 86.
        height += rowHeight;

        setMeasuredDimension(
                resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Limit in the view's own coordinates, inside the right padding.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // Same rule as onMeasure, offset by the left padding.
            if (x > getPaddingLeft() && x + childWidth > maxRight) {
                y += rowHeight + spacing;
                x = getPaddingLeft();
                rowHeight = 0;
            }
            child.layout(x, y, x + childWidth, y + childHeight);
            x += childWidth + spacing;
            rowHeight = Math.max(rowHeight, childHeight);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Returning false makes ViewGroup convert other params through generateLayoutParams(p)
        // when a child is added.
        return p instanceof LayoutParam;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParam(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParam(p.width, p.height);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParam(getContext(), attrs);
    }
}
