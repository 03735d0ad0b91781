/*
 * Pages group filters one per page and lays each page's subcategory chips in a single LinearLayout
 * row, next to a more button that opens CategoryOptionActivity. A tab shows its selection by
 * setting the tab view's selected state. Holders share selections through
 * CategorySelectionChangeEvent on the default EventBus. A chip click toggles the flag, posts an
 * event and rebinds. Each holder that gets an event for another category clears its own flags
 * without posting, then rebinds. On each bind, moreThanOnePage estimates from the screen width and
 * the text widths whether the chips overflow one row, and shows the more button when they do.
 */
package talrifen.tuan.ui.adapter;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import io.karim.MaterialTabs;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import talrifen.tuan.R;
import talrifen.tuan.TuanApplication;
import talrifen.tuan.event.CategorySelectionChangeEvent;
import talrifen.tuan.network.Data;
import talrifen.tuan.ui.activity.CategoryOptionActivity;
import talrifen.tuan.ui.view.FlowLayout;
import talrifen.tuan.util.TextUtil;

public class CategoryPagerAdapter extends ABSViewPagerAdapter<Data.GroupFilter, CategoryPagerAdapter.CViewHolder>
        implements MaterialTabs.CustomTabProvider {


    public CategoryPagerAdapter(Context context) {
        super(context);
    }

    /**
     * Reads the default display's width in pixels through the application context's WindowManager.
     * It is static so that holders can call it without an adapter.
     */
    public static int getScreenWidth() {
        WindowManager wm = (WindowManager)TuanApplication.getAppContext()
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        return metrics.widthPixels;
    }

    @Override
    public void bind(CViewHolder viewHolder, Data.GroupFilter model, int position) {
        viewHolder.bind(model);
    }

    @Override
    public CViewHolder newViewHolder(int type, ViewGroup parent) {
        return new CViewHolder(parent);
    }

    @Override
    public View getCustomTabView(ViewGroup viewGroup, int i) {
        TextView textView = new TextView(getContext());
        // The tab height is fixed at list_category_height and the width wraps the text plus the
        // category_item_horizontal_padding on both sides.
        textView.setLayoutParams(new FlowLayout.LayoutParam(WRAP_CONTENT,
                getContext().getResources().getDimensionPixelSize(R.dimen.list_category_height)));

        textView.setTextColor(ContextCompat.getColorStateList(getContext(), R.drawable.category_tab_text_color));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getContext().getResources().getDimensionPixelSize(R.dimen.h4));
        int paddingHorizontal = getContext().getResources().getDimensionPixelSize(R.dimen.category_item_horizontal_padding);
        textView.setPadding(paddingHorizontal, 0, paddingHorizontal, 0);

        textView.setText(getItem(i).attributes.category.name);
        return textView;
    }

    @Override
    public void onCustomTabViewSelected(View view, int position, boolean selected) {
        // The selected flag is the state the tab's color state list can react to. Unselecting sets
        // it back to false below.
        view.setSelected(true);
    }

    @Override
    public void onCustomTabViewUnselected(View view, int position, boolean unselected) {
        view.setSelected(false);
    }

    /**
     * Registers on the default EventBus in its constructor, so onEvent can arrive before the first
     * bind, and stays registered while its pager is in a window.
     */
    public static class CViewHolder extends BaseViewHolder {

        /**
         * Null until the first bind. onEvent and updateUI both check it before use.
         */
        public Data.GroupFilter latestBindedModel;

        @Bind(R.id.discover_item_subcategory_holder)
        public LinearLayout categoryHolder;

        @Bind(R.id.discover_item_category_more)
        public View moreButton;

        public CViewHolder(ViewGroup parent) {
            super(R.layout.discover_item_subcategory_page, parent);
            EventBus.getDefault().register(this);
            stayOnBusWhileAttached(parent);
        }

        @Override
        protected void afterInjected() {
            super.afterInjected();
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // Opens the option screen from the holder's context with no extras.
                    Intent jumpIntent = new Intent(getContext(), CategoryOptionActivity.class);
                    getContext().startActivity(jumpIntent);
                }
            });
        }

        @Subscribe
        public void onEvent(CategorySelectionChangeEvent event) {
            if (latestBindedModel != null && !TextUtils.equals(event.getCategory(), latestBindedModel.attributes.category.name)) {
                // Clears every flag directly and posts no events. For example, a click in "Food"
                // makes a holder showing "Movies" drop all its selections at once.
                for (Data.GroupFilter.Subcategory subcategory : latestBindedModel.attributes.subcategories) {
                    subcategory.selected = false;
                }
            }
            updateUI();
        }

        /**
         * Same reuse rule as the option page: chips are added only when there are too few, and
         * extras are hidden with GONE until a longer filter shows them again.
         */
        public void bind(final Data.GroupFilter gFilter) {
            latestBindedModel = gFilter;
            final int subCategorieSize = gFilter.attributes.subcategories.size();
            // Chips are only added, never removed, so the row keeps its widest set of children.
            while (categoryHolder.getChildCount() < subCategorieSize) {
                categoryHolder.addView(createSubCategoryTextView());
            }
            for (int i = 0; i < subCategorieSize; i++) {
                final TextView textView = (TextView) categoryHolder.getChildAt(i);
                final Data.GroupFilter.Subcategory subcategory = gFilter.attributes.subcategories.get(i);
                // Writes the category name into each subcategory so that its click events carry
                // the category.
                subcategory.category = gFilter.attributes.category.name;
                bindSubcategoryTextView(textView, subcategory);
            }
            for (int i = subCategorieSize; i < categoryHolder.getChildCount(); i++) {
                categoryHolder.getChildAt(i).setVisibility(View.GONE);
            }

            // The right padding is list_subcategory_scroll_margin while the more button is shown,
            // and 0 otherwise. Left, top and bottom padding are kept as they are.
            if (moreThanOnePage(gFilter)) {
                moreButton.setVisibility(View.VISIBLE);
                categoryHolder.setPadding(categoryHolder.getPaddingLeft(), categoryHolder.getPaddingTop(),
                        getContext().getResources().getDimensionPixelSize(R.dimen.list_subcategory_scroll_margin),
                        categoryHolder.getPaddingBottom());
            } else {
                moreButton.setVisibility(View.GONE);
                categoryHolder.setPadding(categoryHolder.getPaddingLeft(), categoryHolder.getPaddingTop(),
                        0, categoryHolder.getPaddingBottom());
            }
        }

        private void bindSubcategoryTextView(TextView textView, final Data.GroupFilter.Subcategory subcategory) {
            textView.setText(subcategory.name);
            textView.setVisibility(View.VISIBLE);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The holder's own onEvent also gets this post while it is registered, so
                    // together with updateUI the row is rebound twice.
                    subcategory.selected = !subcategory.selected;
                    EventBus.getDefault().post(new CategorySelectionChangeEvent(subcategory.category, subcategory.name, subcategory.selected));
                    updateUI();
                }
            });
            textView.setSelected(subcategory.selected);
        }

        /**
         * Adds up the per-character widths at the given size, and returns 0 for null or empty
         * text. moreThanOnePage measures with TextUtil.getTextWidth and not with this method.
         */
        public float getTextWidth(Paint paint, String str, float textSize) {
            float iRet = 0;
            if (TextUtils.isEmpty(str)) {
                return 0;
            }

            paint.setTextSize(textSize);
            float[] widths = new float[str.length()];
            paint.getTextWidths(str, widths);
            for (int j = 0; j < widths.length; j++) {
                iRet += widths[j];
            }

            return iRet;
        }

        private void updateUI() {
            if (latestBindedModel != null) {
                bind(latestBindedModel);
            }
        }

        private TextView createSubCategoryTextView() {
            TextView textView = new TextView(getContext());

            LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(WRAP_CONTENT,
                    getContext().getResources().getDimensionPixelSize(R.dimen.list_subcategory_height));
            // Each chip's left margin is the spacing that moreThanOnePage adds to every chip's
            // width.
            layoutParam.leftMargin = getContext().getResources().getDimensionPixelSize(R.dimen.list_subcategory_horizontal_margin);
            textView.setLayoutParams(layoutParam);

            textView.setTextColor(ContextCompat.getColorStateList(getContext(), R.drawable.tab_text_color));
            textView.setBackgroundResource(R.drawable.bg_list_subcategory_text);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getContext().getResources().getDimensionPixelSize(R.dimen.list_subcategory_text_size));
            textView.setGravity(Gravity.CENTER_VERTICAL);
            int paddingHorizontal = getContext().getResources().getDimensionPixelSize(R.dimen.list_subcategory_horizontal_padding);
            textView.setPadding(paddingHorizontal, 0, paddingHorizontal, 0);
            return textView;
        }

        /**
         * Adds chip widths from left to right and returns true as soon as the running total would
         * pass the available width. Null subcategories count as none and give false. For example,
         * a 1080 px screen with 30 px section padding leaves 1020 px. Chips of 300 px each sum to
         * 300, 600 and 900, and the fourth would reach 1200, so the result is true.
         */
        private boolean moreThanOnePage(Data.GroupFilter gFilter) {
            boolean result = false;
            int itemHorizontalPadding = getContext().getResources().getDimensionPixelSize(R.dimen.list_subcategory_horizontal_padding) * 2;
            int itemHorizontalSpacing = getContext().getResources()
                    .getDimensionPixelSize(R.dimen.list_subcategory_horizontal_margin);
            int availableScreenWidth = getScreenWidth() -
                    getContext().getResources().getDimensionPixelSize(R.dimen.category_section_horizontal_padding) * 2;
            int subCategorieSize = gFilter.attributes.subcategories == null ? 0
                    : gFilter.attributes.subcategories.size();
            int currentWidth = 0;
            for (int i = 0; i < subCategorieSize; i++) {
                final Data.GroupFilter.Subcategory subcategory = gFilter.attributes.subcategories.get(i);
                subcategory.category = gFilter.attributes.category.name;
                // A chip's width is its text width plus padding on both sides plus one left
                // margin, which matches how createSubCategoryTextView builds each chip.
                int itemWidth = (int)TextUtil.getTextWidth(subcategory.name,
                        getContext().getResources().getDimensionPixelSize(R.dimen.list_subcategory_text_size))
                        + itemHorizontalPadding + itemHorizontalSpacing;
                if (currentWidth + itemWidth > availableScreenWidth) {
                    result = true;
                    break;
                }
                currentWidth += itemWidth;
            }
            return result;
        }
    }

}
