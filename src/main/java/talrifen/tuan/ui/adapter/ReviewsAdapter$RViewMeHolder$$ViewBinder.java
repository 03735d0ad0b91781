/*
 * Fills the six view fields of a personal review row by resource id and nulls them on unbind. It
 * covers the same views as the group row plus the lecture name. Each lookup fails with the quoted
 * field name if its id is absent, and castView converts the view to the field's type.
 */
package talrifen.tuan.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import talrifen.tuan.R;

public class ReviewsAdapter$RViewMeHolder$$ViewBinder<T extends ReviewsAdapter.RViewMeHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.user_avatar, "field 'user_avatar'");
    target.user_avatar = finder.castView(view, R.id.user_avatar, "field 'user_avatar'");
    view = finder.findRequiredView(source, R.id.user_name, "field 'user_name'");
    target.user_name = finder.castView(view, R.id.user_name, "field 'user_name'");
    view = finder.findRequiredView(source, R.id.user_rating, "field 'talk_rating'");
    target.talk_rating = finder.castView(view, R.id.user_rating, "field 'talk_rating'");
    view = finder.findRequiredView(source, R.id.user_review, "field 'review'");
    target.review = finder.castView(view, R.id.user_review, "field 'review'");
    view = finder.findRequiredView(source, R.id.review_date, "field 'review_date'");
    target.review_date = finder.castView(view, R.id.review_date, "field 'review_date'");
    // The lecture_name id fills the field named talk_name.
    view = finder.findRequiredView(source, R.id.lecture_name, "field 'talk_name'");
    target.talk_name = finder.castView(view, R.id.lecture_name, "field 'talk_name'");
  }

  /**
   * Each field bound above is set back to null, so the holder no longer refers to the row's views.
   */
  @Override public void unbind(T target) {
    target.user_avatar = null;
    target.user_name = null;
    target.talk_rating = null;
    target.review = null;
    target.review_date = null;
    target.talk_name = null;
  }
}
