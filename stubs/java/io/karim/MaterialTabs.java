// Stand-in for the MaterialTabs tab strip library: a plain scrolling strip of tabs for a support
// ViewPager, not the real library.
package io.karim;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One tab per page of the ViewPager: the page title, or the adapter's own view when the adapter is
 * a {@link CustomTabProvider}. Tapping a tab selects its page. The selected tab is underlined by
 * the indicator; title tabs also change their text colour. Tabs share the width when they fit and
 * scroll when they don't. The strip follows the adapter's data set changes.
 */
public class MaterialTabs extends HorizontalScrollView {

    /** Lets a pager adapter supply and restyle its own tab views. */
    public interface CustomTabProvider {
        View getCustomTabView(ViewGroup parent, int position);

        /** alreadySelected is true when the tab was the selected one before too. */
        void onCustomTabViewSelected(View view, int position, boolean alreadySelected);

        /** alreadyUnselected is true when the tab was not the selected one before either. */
        void onCustomTabViewUnselected(View view, int position, boolean alreadyUnselected);
    }

    /**
     * Fixed colours for the selected title text, the other titles, the indicator and the
     * underline. The constructor reads none of the layout attributes, so this stub always draws
     * with these values. The MaterialTabs library instead lets these colours be set from its own
     * XML attributes.
     */
    private static final int SELECTED_TEXT_COLOR = Color.rgb(0x21, 0x21, 0x21);
    private static final int TEXT_COLOR = Color.rgb(0x9e, 0x9e, 0x9e);
    private static final int INDICATOR_COLOR = Color.rgb(0x1e, 0x88, 0xe5);
    private static final int UNDERLINE_COLOR = Color.argb(0x1a, 0, 0, 0);

    private final LinearLayout tabsContainer;
    private final Paint paint = new Paint();
    private final PageListener pageListener = new PageListener();
    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuildTabs();
        }
    };

    private ViewPager pager;
    private PagerAdapter observedAdapter;
    private ViewPager.OnPageChangeListener delegatePageListener;
    private boolean customTabs;

    private int indicatorHeight;
    private int underlineHeight;
    private int textSize;
    private int tabPadding;

    private int selectedPosition = -1;
    private int scrollPosition;
    private float scrollOffset;

    public MaterialTabs(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        setWillNotDraw(false);

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        indicatorHeight = dp(2);
        underlineHeight = dp(1);
        tabPadding = dp(12);
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics());
    }

    public void setViewPager(ViewPager viewPager) {
        if (pager != null) {
            pager.removeOnPageChangeListener(pageListener);
            pager.removeOnAdapterChangeListener(pageListener);
        }
        pager = viewPager;
        pager.addOnPageChangeListener(pageListener);
        pager.addOnAdapterChangeListener(pageListener);
        observeAdapter(pager.getAdapter());
        rebuildTabs();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        delegatePageListener = listener;
    }

    /** In pixels. Applies to title tabs; custom tab views keep their own size. */
    public void setTextSize(int textSizePx) {
        textSize = textSizePx;
        for (int i = 0; !customTabs && i < tabsContainer.getChildCount(); i++) {
            ((TextView) tabsContainer.getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        }
    }

    public int getIndicatorHeight() {
        return indicatorHeight;
    }

    /** In pixels. */
    public void setIndicatorHeight(int indicatorHeightPx) {
        indicatorHeight = indicatorHeightPx;
        invalidate();
    }

    public int getUnderlineHeight() {
        return underlineHeight;
    }

    /** In pixels. */
    public void setUnderlineHeight(int underlineHeightPx) {
        underlineHeight = underlineHeightPx;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        paint.setColor(UNDERLINE_COLOR);
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);

        View current = tabsContainer.getChildAt(scrollPosition);
        if (current == null) {
            return;
        }
        float left = current.getLeft();
        float right = current.getRight();
        View next = tabsContainer.getChildAt(scrollPosition + 1);
        if (next != null && scrollOffset > 0) {
            left += (next.getLeft() - left) * scrollOffset;
            right += (next.getRight() - right) * scrollOffset;
        }
        paint.setColor(INDICATOR_COLOR);
        canvas.drawRect(left, height - indicatorHeight, right, height, paint);
    }

    /** Builds the tabs again from the pager's adapter. */
    private void rebuildTabs() {
        tabsContainer.removeAllViews();
        selectedPosition = -1;
        PagerAdapter adapter = pager.getAdapter();
        if (adapter == null) {
            return;
        }
        customTabs = adapter instanceof CustomTabProvider;
        for (int i = 0; i < adapter.getCount(); i++) {
            View tab;
            if (customTabs) {
                tab = ((CustomTabProvider) adapter).getCustomTabView(tabsContainer, i);
            } else {
                TextView title = new TextView(getContext());
                CharSequence text = adapter.getPageTitle(i);
                title.setText(text == null ? "" : text);
                title.setGravity(Gravity.CENTER);
                title.setSingleLine();
                title.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                title.setPadding(tabPadding, 0, tabPadding, 0);
                tab = title;
            }
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        }
        scrollPosition = pager.getCurrentItem();
        scrollOffset = 0;
        select(pager.getCurrentItem());
    }

    private void select(int position) {
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View tab = tabsContainer.getChildAt(i);
            boolean wasSelected = i == selectedPosition;
            if (customTabs) {
                if (i == position) {
                    ((CustomTabProvider) adapter).onCustomTabViewSelected(tab, i, wasSelected);
                } else {
                    ((CustomTabProvider) adapter).onCustomTabViewUnselected(tab, i, !wasSelected);
                }
            } else {
                ((TextView) tab).setTextColor(i == position ? SELECTED_TEXT_COLOR : TEXT_COLOR);
            }
        }
        selectedPosition = position;
        final View selected = tabsContainer.getChildAt(position);
        if (selected != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    smoothScrollTo(selected.getLeft() - (getWidth() - selected.getWidth()) / 2, 0);
                }
            });
        }
        invalidate();
    }

    private void observeAdapter(PagerAdapter adapter) {
        if (observedAdapter != null) {
            observedAdapter.unregisterDataSetObserver(dataSetObserver);
        }
        observedAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    private class PageListener implements ViewPager.OnPageChangeListener, ViewPager.OnAdapterChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            scrollPosition = position;
            scrollOffset = positionOffset;
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            scrollPosition = position;
            scrollOffset = 0;
            select(position);
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onAdapterChanged(ViewPager viewPager, PagerAdapter oldAdapter,
                                     PagerAdapter newAdapter) {
            observeAdapter(newAdapter);
            rebuildTabs();
        }
    }
}
