/*
 * Fills the holder's button field from the view with id category_item_btn, failing if the layout
 * lacks it, and nulls the field on unbind so the holder drops it.
 */
package talrifen.tuan.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import talrifen.tuan.R;

public class ClassCategoryAdapter$CategoryViewHolder$$ViewBinder<T extends ClassCategoryAdapter.CategoryViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.category_item_btn, "field 'button'");
    target.button = finder.castView(view, R.id.category_item_btn, "field 'button'");
  }

  @Override
  public void unbind(T target) {
    target.button = null;
  }
}
