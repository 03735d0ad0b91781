/*
 * Binds the banner holder's contentPager to the view with id discover_item_banner_pager, failing
 * if it is missing, and nulls it on unbind; the holder uses contentPager right after super().
 */
package talrifen.tuan.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import talrifen.tuan.R;

public class DiscoverListAdapter$DBannerViewHolder$$ViewBinder<T extends DiscoverListAdapter.DBannerViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.discover_item_banner_pager, "field 'contentPager'");
    target.contentPager = finder.castView(view, R.id.discover_item_banner_pager, "field 'contentPager'");
  }

  @Override
  public void unbind(T target) {
    target.contentPager = null;
  }
}
