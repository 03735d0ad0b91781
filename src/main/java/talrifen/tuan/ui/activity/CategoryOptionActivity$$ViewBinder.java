/*
 * Butter Knife binder that finds the category option screen's five views in the source and assigns
 * them to the activity's package-visible fields. Unbind sets the same fields to null. If a view is
 * missing from the layout, findRequiredView fails with the quoted field description.
 */
package talrifen.tuan.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import talrifen.tuan.R;

public class CategoryOptionActivity$$ViewBinder<T extends CategoryOptionActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.category_option_indicator, "field 'tabs'");
    target.tabs = finder.castView(view, R.id.category_option_indicator, "field 'tabs'");
    view = finder.findRequiredView(source, R.id.category_option_pager, "field 'contentPager'");
    target.contentPager = finder.castView(view, R.id.category_option_pager, "field 'contentPager'");
    view = finder.findRequiredView(source, R.id.category_option_button_exit, "field 'exitButton'");
    // The three buttons are declared as plain View fields, so they are assigned without a castView
    // call.
    target.exitButton = view;
    view = finder.findRequiredView(source, R.id.category_option_button_clear, "field 'clearButton'");
    target.clearButton = view;
    view = finder.findRequiredView(source, R.id.category_option_button_filter, "field 'filterButton'");
    target.filterButton = view;
  }

  @Override public void unbind(T target) {
    target.tabs = null;
    target.contentPager = null;
    target.exitButton = null;
    target.clearButton = null;
    target.filterButton = null;
  }
}
