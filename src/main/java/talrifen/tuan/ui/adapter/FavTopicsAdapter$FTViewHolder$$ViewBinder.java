/*
 * Wires the seven view fields of a favorite-topics row holder to views found by id in the row
 * layout, and clears them again on unbind. bind looks up each id with findRequiredView, which
 * fails with the quoted field description when the id is absent. It then casts the view to the
 * field's declared type. unbind nulls the same seven fields, so the holder keeps no references to
 * the row's views.
 */
package talrifen.tuan.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.ButterKnife;

import talrifen.tuan.R;

public class FavTopicsAdapter$FTViewHolder$$ViewBinder<T extends FavTopicsAdapter.FTViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup-then-cast pair reuses the one local view. The pairs are independent, so their
   * order only decides which missing id is reported first.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.whiteboard_topic, "field 'topicTextView'");
    target.topicTextView = finder.castView(view, R.id.whiteboard_topic, "field 'topicTextView'");
    view = finder.findRequiredView(source, R.id.whiteboard_username, "field 'userNameTextView'");
    target.userNameTextView = finder.castView(view, R.id.whiteboard_username, "field 'userNameTextView'");
    view = finder.findRequiredView(source, R.id.whiteboard_timestamp, "field 'dateTextView'");
    target.dateTextView = finder.castView(view, R.id.whiteboard_timestamp, "field 'dateTextView'");
    view = finder.findRequiredView(source, R.id.whiteboard_replies, "field 'numRepliesTextView'");
    target.numRepliesTextView = finder.castView(view, R.id.whiteboard_replies, "field 'numRepliesTextView'");
    view = finder.findRequiredView(source, R.id.bookmark_num, "field 'interestTextView'");
    target.interestTextView = finder.castView(view, R.id.bookmark_num, "field 'interestTextView'");
    view = finder.findRequiredView(source, R.id.whiteboard_avatar, "field 'userAvatar'");
    target.userAvatar = finder.castView(view, R.id.whiteboard_avatar, "field 'userAvatar'");
    view = finder.findRequiredView(source, R.id.whiteboard_bookmark, "field 'bookMarkBtn'");
    target.bookMarkBtn = finder.castView(view, R.id.whiteboard_bookmark, "field 'bookMarkBtn'");
  }

  /**
   * Clears exactly the fields that bind sets, and no others.
   */
  @Override public void unbind(T target) {
    target.topicTextView = null;
    target.userNameTextView = null;
    target.dateTextView = null;
    target.numRepliesTextView = null;
    target.interestTextView = null;
    target.userAvatar = null;
    target.bookMarkBtn = null;
  }
}
