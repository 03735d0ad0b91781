/*
 * Connects an option page holder to its layout: bind finds the required category_option_holder
 * view in the source and casts it into categoryHolder, and unbind sets that field back to null.
 */
package talrifen.tuan.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import talrifen.tuan.R;

public class CategoryOptionPagerAdapter$CViewHolder$$ViewBinder<T extends CategoryOptionPagerAdapter.CViewHolder> implements ButterKnife.ViewBinder<T> {
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.category_option_holder, "field 'categoryHolder'");
		target.categoryHolder = finder.castView(view, R.id.category_option_holder, "field 'categoryHolder'");
	}

	@Override public void unbind(T target) {
		target.categoryHolder = null;
	}
}
