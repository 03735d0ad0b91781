/*
 * Pages a list of group filters, one page per filter, and shows each filter's subcategories as a
 * wrap of selectable chips, with a plain text tab per page that shows the filter's category name.
 * Pages share selections only through CategorySelectionChangeEvent on the default EventBus. A chip
 * click flips the subcategory's selected flag, posts an event and rebinds. Each registered holder
 * that gets an event clears its own selections if the event names another category, then rebinds.
 * Each holder keeps the last filter it bound so it can redraw itself on any event.
 */
package talrifen.tuan.ui.adapter;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;

import io.karim.MaterialTabs;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import talrifen.tuan.R;
import talrifen.tuan.event.CategorySelectionChangeEvent;
import talrifen.tuan.network.Data;
import talrifen.tuan.ui.view.FlowLayout;

public class CategoryOptionPagerAdapter extends ABSViewPagerAdapter<Data.GroupFilter, CategoryOptionPagerAdapter.CViewHolder>
        implements MaterialTabs.CustomTabProvider {


    public CategoryOptionPagerAdapter(Context context) {
        super(context);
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
        // The text size comes from a dimension in pixels, so it is set with COMPLEX_UNIT_PX and
        // not scaled again. The label is the category name of the filter at tab index i.
        TextView textView = new TextView(getContext());
        textView.setLayoutParams(new ViewGroup.LayoutParams(WRAP_CONTENT, WRAP_CONTENT));
        textView.setTextColor(ContextCompat.getColorStateList(getContext(), R.drawable.category_tab_text_color));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getContext().getResources().getDimensionPixelSize(R.dimen.h4));
        int paddingVertical = getContext().getResources().getDimensionPixelSize(R.dimen.page_subcategory_vertical_padding);
        textView.setPadding(0, paddingVertical, 0, paddingVertical);
        textView.setText(getItem(i).attributes.category.name);
        return textView;
    }

    @Override
    public void onCustomTabViewSelected(View view, int position, boolean selected) {

    }

    @Override
    public void onCustomTabViewUnselected(View view, int position, boolean unselected) {

    }

    /**
     * Holder for one page. It registers on the default EventBus in its constructor, so every page
     * hears selection changes made on any page while its pager is in a window.
     */
    public static class CViewHolder extends BaseViewHolder {

        /**
         * Null until the first bind. While it is null, onEvent skips the deselect step and
         * updateUI does nothing.
         */
        public Data.GroupFilter latestBindedModel;

        @Bind(R.id.category_option_holder)
        public FlowLayout categoryHolder;

        public CViewHolder(ViewGroup parent) {
            super(R.layout.category_option_page, parent);
            EventBus.getDefault().register(this);
            stayOnBusWhileAttached(parent);
        }

        @Subscribe
        public void onEvent(CategorySelectionChangeEvent event) {
            // TextUtils.equals treats two nulls as equal. For example, a click on a chip in "Food"
            // posts category "Food": a holder showing "Movies" clears its selected chips, and a
            // holder showing "Food" only rebinds.
            if (latestBindedModel != null && !TextUtils.equals(event.getCategory(), latestBindedModel.attributes.category.name)) {
                unselectAll();
            }
            // Rebinds on every event, including same-category ones, so a holder bound to the same
            // filter object shows the new flag too.
            updateUI();
        }

        private void unselectAll() {
            // Posts one event for each subcategory that was selected. Subcategories already
            // unselected post nothing.
            for (Data.GroupFilter.Subcategory subcategory : latestBindedModel.attributes.subcategories) {
                if (subcategory.selected) {
                    // The flag is cleared before the post, so if the event comes back to this
                    // holder during delivery, the loop does not find that subcategory selected and
                    // post it again.
                    subcategory.selected = false;
                    EventBus.getDefault().post(new CategorySelectionChangeEvent(subcategory.category, subcategory.name, subcategory.selected));
                }
            }
        }

        /**
         * Chip views are reused. TextViews are added only when there are fewer children than
         * subcategories, and surplus chips are hidden with GONE rather than removed, and shown
         * again when bound. For example, binding 5 chips and then a 3-item filter leaves chips 3
         * and 4 GONE.
         */
        public void bind(final Data.GroupFilter gFilter) {
            latestBindedModel = gFilter;
            // subcategories must be non-null here, because size() is called on it directly.
            final int subCategorieSize = gFilter.attributes.subcategories.size();
            while (categoryHolder.getChildCount() < subCategorieSize) {
                categoryHolder.addView(createSubCategoryTextView());
            }
            for (int i = 0; i < subCategorieSize; i++) {
                // The cast relies on every child being a TextView, like the ones added by the loop
                // above.
                final TextView textView = (TextView) categoryHolder.getChildAt(i);
                final Data.GroupFilter.Subcategory subcategory = gFilter.attributes.subcategories.get(i);
                // Writes the category name into each subcategory so that click and deselect events
                // can say which category the chip belongs to.
                subcategory.category = gFilter.attributes.category.name;
                bindSubcategoryTextView(textView, subcategory);
            }
            for (int i = subCategorieSize; i < categoryHolder.getChildCount(); i++) {
                categoryHolder.getChildAt(i).setVisibility(View.GONE);
            }
        }

        private void bindSubcategoryTextView(TextView textView, final Data.GroupFilter.Subcategory subcategory) {
            textView.setText(subcategory.name);
            textView.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
            // Width is the text width at page_subcategory_text_size plus 2.1 times the horizontal
            // padding. For example, text 60 px wide with 10 px padding gives 60 + 21 = 81 px. This
            // replaces the WRAP_CONTENT width set when the chip was made.
            layoutParams.width = (int) getTextWidth(new Paint(), subcategory.name, getContext().getResources().getDimensionPixelSize(R.dimen.page_subcategory_text_size)) +
                    (int) (getContext().getResources().getDimensionPixelSize(R.dimen.page_subcategory_horizontal_padding) * 2.1);
            layoutParams.height = getContext().getResources().getDimensionPixelSize(R.dimen.page_subcategory_height);
            textView.setLayoutParams(layoutParams);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With the default posting thread mode, this holder's own onEvent also gets
                    // the post and rebinds while the holder is registered, and updateUI then
                    // rebinds once more.
                    subcategory.selected = !subcategory.selected;
                    EventBus.getDefault().post(new CategorySelectionChangeEvent(subcategory.category, subcategory.name, subcategory.selected));
                    updateUI();
                }
            });
            textView.setSelected(subcategory.selected);
        }

        /**
         * Adds up the per-character advance widths. Null or empty text returns 0. It changes the
         * text size of the paint passed in, and bindSubcategoryTextView passes a new Paint each
         * time. For example, widths 7, 8 and 7 for "abc" give 22.
         */
        public float getTextWidth(Paint paint, String str, float textSize) {
            float iRet = 0;
            if (TextUtils.isEmpty(str)) {
                return 0;
            }

            paint.setTextSize(textSize);
            // getTextWidths fills one entry for each char of the string, so the array length
            // matches str.length().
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
            // The height is fixed at page_subcategory_height. The width starts as WRAP_CONTENT
            // until bindSubcategoryTextView sets an explicit one.
            textView.setLayoutParams(new FlowLayout.LayoutParam(WRAP_CONTENT,
                    getContext().getResources().getDimensionPixelSize(R.dimen.page_subcategory_height)));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getContext().getResources().getDimensionPixelSize(R.dimen.page_subcategory_text_size));
            int paddingHorizontal = getContext().getResources().getDimensionPixelSize(R.dimen.page_subcategory_horizontal_padding);
            textView.setPadding(paddingHorizontal, 0, paddingHorizontal, 0);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setTextColor(ContextCompat.getColorStateList(getContext(), R.drawable.tab_text_color));
            textView.setBackgroundResource(R.drawable.bg_page_subcategory_text);
            return textView;
        }

    }

}
