/*
 * Looks up each view a talk row needs by its id and stores it in the holder field of the same
 * name, then nulls those fields on unbind. Every lookup goes through findRequiredView, so a
 * missing id fails the bind with the field name in the message instead of leaving a null field.
 * Most views are cast to the field's declared type; nameLayout, maskView, statusView and timeView
 * are plain View fields and are stored as found.
 */
package talrifen.tuan.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import talrifen.tuan.R;

public class DiscoverListAdapter$DGroupViewHolder$$ViewBinder<T extends DiscoverListAdapter.DGroupViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // Stored uncast because the holder only takes this view's layout params, which it casts to
    // RelativeLayout.LayoutParams itself.
    view = finder.findRequiredView(source, R.id.discover_item_group_layout_name, "field 'nameLayout'");
    target.nameLayout = view;
    view = finder.findRequiredView(source, R.id.discover_item_group_text_name, "field 'nameTextView'");
    target.nameTextView = finder.castView(view, R.id.discover_item_group_text_name, "field 'nameTextView'");
    view = finder.findRequiredView(source, R.id.discover_item_group_text_tag, "field 'tagTextView'");
    target.tagTextView = finder.castView(view, R.id.discover_item_group_text_tag, "field 'tagTextView'");
    view = finder.findRequiredView(source, R.id.discover_item_group_text_view_count, "field 'viewCountTextView'");
    target.viewCountTextView = finder.castView(view, R.id.discover_item_group_text_view_count, "field 'viewCountTextView'");
    view = finder.findRequiredView(source, R.id.discover_item_group_img_content, "field 'contentImageView'");
    target.contentImageView = finder.castView(view, R.id.discover_item_group_img_content, "field 'contentImageView'");
    view = finder.findRequiredView(source, R.id.discover_item_group_img_avatar, "field 'hostImageView'");
    target.hostImageView = finder.castView(view, R.id.discover_item_group_img_avatar, "field 'hostImageView'");
    view = finder.findRequiredView(source, R.id.discover_item_group_text_host, "field 'hostNameTextView'");
    target.hostNameTextView = finder.castView(view, R.id.discover_item_group_text_host, "field 'hostNameTextView'");
    view = finder.findRequiredView(source, R.id.discover_item_group_text_is_followed, "field 'isFollowedTextView'");
    target.isFollowedTextView = finder.castView(view, R.id.discover_item_group_text_is_followed, "field 'isFollowedTextView'");
    // The mask gets a background and the status and time icons are only shown or hidden, so plain
    // View fields are enough here.
    view = finder.findRequiredView(source, R.id.discover_item_group_img_mask, "field 'maskView'");
    target.maskView = view;
    view = finder.findRequiredView(source, R.id.discover_item_group_img_status, "field 'statusView'");
    target.statusView = view;
    view = finder.findRequiredView(source, R.id.discover_item_group_text_status, "field 'statusTextView'");
    target.statusTextView = finder.castView(view, R.id.discover_item_group_text_status, "field 'statusTextView'");
    // castView targets the field's declared type, ColoredRatingBar, so the layout must use that
    // class at this id.
    view = finder.findRequiredView(source, R.id.discover_item_group_rating_bar, "field 'ratingBar'");
    target.ratingBar = finder.castView(view, R.id.discover_item_group_rating_bar, "field 'ratingBar'");
    view = finder.findRequiredView(source, R.id.discover_item_group_text_rating, "field 'ratingTextView'");
    target.ratingTextView = finder.castView(view, R.id.discover_item_group_text_rating, "field 'ratingTextView'");
    view = finder.findRequiredView(source, R.id.discover_item_group_img_time, "field 'timeView'");
    target.timeView = view;
    view = finder.findRequiredView(source, R.id.discover_item_group_text_time, "field 'timeTextView'");
    target.timeTextView = finder.castView(view, R.id.discover_item_group_text_time, "field 'timeTextView'");
  }

  /**
   * Must clear every field bind sets, fifteen in all; a view added to bind without a matching null
   * here stays reachable from the holder after unbind.
   */
  @Override
  public void unbind(T target) {
    target.nameLayout = null;
    target.nameTextView = null;
    target.tagTextView = null;
    target.viewCountTextView = null;
    target.contentImageView = null;
    target.hostImageView = null;
    target.hostNameTextView = null;
    target.isFollowedTextView = null;
    target.maskView = null;
    target.statusView = null;
    target.statusTextView = null;
    target.ratingBar = null;
    target.ratingTextView = null;
    target.timeView = null;
    target.timeTextView = null;
  }
}
