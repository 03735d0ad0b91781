/*
 * Binds the seven views of a talk list row, namely name, rating bar, average rating, description,
 * date, member count and review count, into TViewHolder fields by id. Unbind nulls the same seven
 * fields.
 */
package talrifen.tuan.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import talrifen.tuan.R;

// Generated code from Butter Knife. Do not modify!
public class TalksAdapter$TViewHolder$$ViewBinder<T extends talrifen.tuan.ui.adapter.TalksAdapter.TViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView fails if its id is missing from talk_list_item. castView returns the
   * type of the target field, so talk_rating must be a ColoredRatingBar and the other six must be
   * TextViews.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    view = finder.findRequiredView(source, R.id.talk_name, "field 'talkName'");
    target.talkName = finder.castView(view, R.id.talk_name, "field 'talkName'");
    view = finder.findRequiredView(source, R.id.talk_rating, "field 'rating'");
    target.rating = finder.castView(view, R.id.talk_rating, "field 'rating'");
    view = finder.findRequiredView(source, R.id.avg_rating, "field 'avgRating'");
    target.avgRating = finder.castView(view, R.id.avg_rating, "field 'avgRating'");
    view = finder.findRequiredView(source, R.id.talk_description, "field 'talkDescription'");
    target.talkDescription = finder.castView(view, R.id.talk_description, "field 'talkDescription'");
    view = finder.findRequiredView(source, R.id.talk_date, "field 'talkDate'");
    target.talkDate = finder.castView(view, R.id.talk_date, "field 'talkDate'");
    view = finder.findRequiredView(source, R.id.talk_members_count, "field 'numAttendants'");
    target.numAttendants = finder.castView(view, R.id.talk_members_count, "field 'numAttendants'");
    view = finder.findRequiredView(source, R.id.review_members_count, "field 'reviewNumber'");
    target.reviewNumber = finder.castView(view, R.id.review_members_count, "field 'reviewNumber'");
  }

  /**
   * Clearing every field drops the holder's references to the row's views.
   */
  @Override public void unbind(T target) {

    target.talkName = null;
    target.rating = null;
    target.avgRating = null;
    target.talkDescription = null;
    target.talkDate = null;
    target.numAttendants = null;
    target.reviewNumber = null;
  }
}
