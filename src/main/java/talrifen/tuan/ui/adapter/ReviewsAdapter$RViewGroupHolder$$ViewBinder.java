/*
 * Fills the five view fields of a group review row by resource id and nulls them again on unbind.
 * findRequiredView fails if an id is absent and names the quoted field in its message. castView
 * then converts the found view to the field's type.
 */
package talrifen.tuan.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import talrifen.tuan.R;

public class ReviewsAdapter$RViewGroupHolder$$ViewBinder<T extends ReviewsAdapter.RViewGroupHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.user_avatar, "field 'user_avatar'");
    target.user_avatar = finder.castView(view, R.id.user_avatar, "field 'user_avatar'");
    // The user_name id fills the field named reviewer_name, so the quoted label differs from the
    // id.
    view = finder.findRequiredView(source, R.id.user_name, "field 'reviewer_name'");
    target.reviewer_name = finder.castView(view, R.id.user_name, "field 'reviewer_name'");
    view = finder.findRequiredView(source, R.id.user_rating, "field 'talk_rating'");
    target.talk_rating = finder.castView(view, R.id.user_rating, "field 'talk_rating'");
    view = finder.findRequiredView(source, R.id.review_date, "field 'review_date'");
    target.review_date = finder.castView(view, R.id.review_date, "field 'review_date'");
    view = finder.findRequiredView(source, R.id.user_review, "field 'review'");
    target.review = finder.castView(view, R.id.user_review, "field 'review'");
  }

  /**
   * Clearing every field drops the holder's references to the row's views.
   */
  @Override public void unbind(T target) {
    target.user_avatar = null;
    target.reviewer_name = null;
    target.talk_rating = null;
    target.review_date = null;
    target.review = null;
  }
}
