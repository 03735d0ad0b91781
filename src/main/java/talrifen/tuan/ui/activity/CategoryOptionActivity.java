/*
 * Screen that shows category filter options as tabbed pages and reports choices over the default
 * EventBus. onCreate binds the views, connects the pager to the tabs and buttons, then fills the
 * adapter with the application's categories. Selecting a page posts a CategorySelectionChangeEvent
 * with that page's category name, and the clear button posts one with null values. Exit and filter
 * both just close the screen.
 */
package talrifen.tuan.ui.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import io.karim.MaterialTabs;

import org.greenrobot.eventbus.EventBus;

import talrifen.tuan.R;
import talrifen.tuan.event.CategorySelectionChangeEvent;
import talrifen.tuan.network.Data;
import talrifen.tuan.ui.adapter.CategoryOptionPagerAdapter;

public class CategoryOptionActivity extends BaseTrackedActivity {

    /**
     * Created in initWidget; the page listener reads from it, so it must exist before any page is
     * selected.
     */
    private CategoryOptionPagerAdapter adapter;

    @Bind(R.id.category_option_indicator)
    MaterialTabs tabs;

    @Bind(R.id.category_option_pager)
    ViewPager contentPager;

    @Bind(R.id.category_option_button_exit)
    View exitButton;

    @Bind(R.id.category_option_button_clear)
    View clearButton;

    @Bind(R.id.category_option_button_filter)
    View filterButton;

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Each adapter item is expected to be a Data.GroupFilter with a category set; any
            // other item type throws ClassCastException here.
            Data.GroupFilter filter = (Data.GroupFilter)adapter.getItem(position);
            EventBus.getDefault().post(new CategorySelectionChangeEvent(filter.attributes.category.name));
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_category_option);
        ButterKnife.bind(this);
        initWidget();
        // bindData must follow initWidget because it fills the adapter created there.
        bindData();
    }

    private void initWidget() {

        adapter = new CategoryOptionPagerAdapter(this);
        contentPager.setAdapter(adapter);
        tabs.setViewPager(contentPager);
        tabs.setTextSize(getResources().getDimensionPixelSize(R.dimen.h4));
        tabs.setOnPageChangeListener(pageChangeListener);

        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts null category data with false and leaves the screen open, unlike the other
                // two buttons.
                EventBus.getDefault().post(new CategorySelectionChangeEvent(null, null, false));
            }
        });
    }

    private void bindData() {
        adapter.setItems(getTuanApplication().getCategories());
    }

}
