/*
 * Connects a discover holder to its layout: bind finds the required subcategory holder and more
 * button in the source, casts the first to its field's type and stores the second as a plain View.
 * Unbind sets both fields back to null.
 */
package talrifen.tuan.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import talrifen.tuan.R;

public class CategoryPagerAdapter$CViewHolder$$ViewBinder<T extends CategoryPagerAdapter.CViewHolder> implements ButterKnife.ViewBinder<T> {
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.discover_item_subcategory_holder, "field 'categoryHolder'");
		target.categoryHolder = finder.castView(view, R.id.discover_item_subcategory_holder, "field 'categoryHolder'");
		view = finder.findRequiredView(source, R.id.discover_item_category_more, "field 'moreButton'");
		target.moreButton = view;
	}

	@Override public void unbind(T target) {
		target.categoryHolder = null;
		target.moreButton = null;
	}
}
