/*
 * Wires the four widget fields of a FloatingPPTView (loading overlay, its image, the card holder
 * and the slide pager) to views looked up by resource id, and clears them on unbind. Binding must
 * happen before the view uses any of them.
 */
package talrifen.tuan.service.ppt;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;

import talrifen.tuan.R;
import talrifen.tuan.ui.view.MoveAbleCardView;

// Generated code from Butter Knife. Do not modify!
public class FloatingPPTView$$ViewBinder<T extends FloatingPPTView> implements ButterKnife.ViewBinder<T> {

  /**
   * Finds each required view under source and casts it to the field's declared type; the quoted
   * name labels the error if a view is missing.
   */
  @Override 
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.live_voice_loading_layout, "field 'voiceLoadingLayout'");
    target.voiceLoadingLayout = finder.castView(view, R.id.live_voice_loading_layout, "field 'voiceLoadingLayout'");
    view = finder.findRequiredView(source, R.id.live_voice_loading_img, "field 'voiceLoadingImg'");
    target.voiceLoadingImg = finder.castView(view, R.id.live_voice_loading_img, "field 'voiceLoadingImg'");
    view = finder.findRequiredView(source, R.id.ppt_card_holder, "field 'pptHolder'");
    target.pptHolder = finder.castView(view, R.id.ppt_card_holder, "field 'pptHolder'");
    view = finder.findRequiredView(source, R.id.ppt_card_pager, "field 'contentPager'");
    target.contentPager = finder.castView(view, R.id.ppt_card_pager, "field 'contentPager'");
  }

  /**
   * Nulls every bound field so the view releases them; they must be bound again before reuse.
   */
  @Override public void unbind(T target) {
    target.voiceLoadingLayout = null;
    target.voiceLoadingImg = null;
    target.pptHolder = null;
    target.contentPager = null;
  }
}
