/*
 * Binds the CViewHolder's text field to the view with id search_category_grid_text in the grid
 * cell, failing with the given field description when that view is missing, and clears the field
 * on unbind.
 */
package talrifen.tuan.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import talrifen.tuan.R;

public class CategoryGridAdapter$CViewHolder$$ViewBinder<T extends CategoryGridAdapter.CViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.search_category_grid_text, "field 'text'");
    target.text = finder.castView(view, R.id.search_category_grid_text, "field 'text'");
  }

  @Override public void unbind(T target) {
    target.text = null;
  }
}
