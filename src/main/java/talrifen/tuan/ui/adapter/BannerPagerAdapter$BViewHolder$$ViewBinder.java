/*
 * Binds the BViewHolder's contentImage field to the ImageView with id discover_item_img_banner in
 * the page, failing with the given field description when that view is missing, and clears the
 * field on unbind.
 */
package talrifen.tuan.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import talrifen.tuan.R;

public class BannerPagerAdapter$BViewHolder$$ViewBinder<T extends BannerPagerAdapter.BViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.discover_item_img_banner, "field 'contentImage'");
    target.contentImage = finder.castView(view, R.id.discover_item_img_banner, "field 'contentImage'");
  }

  @Override public void unbind(T target) {
    target.contentImage = null;
  }
}
