/*
 * Butter Knife binder for the full-screen slide view. It finds the slide gallery and the
 * voice-loading layout and image, casts each to its field's type, and sets all three to null on
 * unbind. A view missing from the layout fails at findRequiredView with the quoted field name.
 */
package talrifen.tuan.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import talrifen.tuan.R;

public class FullScreenActivity$$ViewBinder<T extends FullScreenActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.slides, "field 'slides'");
    target.slides = finder.castView(view, R.id.slides, "field 'slides'");
    view = finder.findRequiredView(source, R.id.live_voice_loading_layout1, "field 'voiceLoadingLayout'");
    target.voiceLoadingLayout = finder.castView(view, R.id.live_voice_loading_layout1, "field 'voiceLoadingLayout'");
    view = finder.findRequiredView(source, R.id.live_voice_loading_img1, "field 'voiceLoadingImg'");
    target.voiceLoadingImg = finder.castView(view, R.id.live_voice_loading_img1, "field 'voiceLoadingImg'");
  }

  @Override public void unbind(T target) {
    target.slides = null;
    target.voiceLoadingLayout = null;
    target.voiceLoadingImg = null;
  }
}
