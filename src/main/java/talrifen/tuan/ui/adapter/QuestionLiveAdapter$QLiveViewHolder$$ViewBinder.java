/*
 * Connects the eight view fields of a live question row holder to the views with matching ids
 * inside a row, and clears them again. bind fills every field and unbind sets the same fields back
 * to null, so the holder must be bound before its fields are read.
 */
package talrifen.tuan.ui.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import talrifen.tuan.R;

public class QuestionLiveAdapter$QLiveViewHolder$$ViewBinder<T extends QuestionLiveAdapter.QLiveViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is absent from the row.
    // castView then converts the view to the field's declared type.
    view = finder.findRequiredView(source, R.id.reply_indicator, "field 'replyIndicator'");
    target.replyIndicator = finder.castView(view, R.id.reply_indicator, "field 'replyIndicator'");
    view = finder.findRequiredView(source, R.id.question_content, "field 'questionContent'");
    target.questionContent = finder.castView(view, R.id.question_content, "field 'questionContent'");
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = finder.castView(view, R.id.name, "field 'name'");
    view = finder.findRequiredView(source, R.id.date, "field 'date'");
    target.date = finder.castView(view, R.id.date, "field 'date'");
    view = finder.findRequiredView(source, R.id.like_count, "field 'likeCount'");
    target.likeCount = finder.castView(view, R.id.like_count, "field 'likeCount'");
    view = finder.findRequiredView(source, R.id.like_ib, "field 'likeIcon'");
    target.likeIcon = finder.castView(view, R.id.like_ib, "field 'likeIcon'");
    view = finder.findRequiredView(source, R.id.question_checkbox, "field 'questionCheckBox'");
    target.questionCheckBox = finder.castView(view, R.id.question_checkbox, "field 'questionCheckBox'");
    // The like button field is a plain View, so it is stored without a cast.
    view = finder.findRequiredView(source, R.id.likeButton, "field 'likeButton'");
    target.likeButton = view;
  }

  /**
   * Drops every reference taken in bind, so the holder no longer keeps the row's views.
   */
  @Override public void unbind(T target) {
    target.replyIndicator = null;
    target.questionContent = null;
    target.name = null;
    target.date = null;
    target.likeCount = null;
    target.likeIcon = null;
    target.questionCheckBox = null;
    target.likeButton = null;
  }
}
