/*
 * Binds the recommendation card's banner image, title and CardView into TRVH fields by view id,
 * and clears all three on unbind.
 */
package talrifen.tuan.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import talrifen.tuan.R;

// Generated code from Butter Knife. Do not modify!
public class TalkRecommendationAdapter$TRVH$$ViewBinder<T extends talrifen.tuan.ui.adapter.TalkRecommendationAdapter.TRVH> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails at bind time if any of these ids is missing from the card layout, so
   * the layout must define all three.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    view = finder.findRequiredView(source, R.id.recommendation_banner, "field 'banner'");
    target.banner = finder.castView(view, R.id.recommendation_banner, "field 'banner'");
    view = finder.findRequiredView(source, R.id.recommendation_title, "field 'title'");
    target.title = finder.castView(view, R.id.recommendation_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.recommendation_card_holder, "field 'cardHolder'");
    target.cardHolder = finder.castView(view, R.id.recommendation_card_holder, "field 'cardHolder'");
  }

  @Override public void unbind(T target) {

    target.banner = null;
    target.title = null;
    target.cardHolder = null;
  }
}
