/*
 * Binds the eight annotated widget fields of WhiteBoardView to views found by id in its inflated
 * layout, and clears them again on unbind. bind runs when ButterKnife.bind is called on the view.
 * Each lookup is required, so the quoted field description names the field in the error
 * ButterKnife raises when an id is absent. castView converts the found view to the field's
 * declared type; controlPanel and the two arrows are plain View fields, so they take the view as
 * found.
 */
package talrifen.tuan.ui.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import talrifen.tuan.R;

public class WhiteBoardView$$ViewBinder<T extends talrifen.tuan.ui.view.WhiteBoardView>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.thread_name, "field 'threadName'");
    target.threadName = finder.castView(view, R.id.thread_name, "field 'threadName'");
    view = finder.findRequiredView(source, R.id.talk_share, "field 'shareButton'");
    target.shareButton = finder.castView(view, R.id.talk_share, "field 'shareButton'");
    view = finder.findRequiredView(source, R.id.control_panel, "field 'controlPanel'");
    target.controlPanel = view;
    view = finder.findRequiredView(source, R.id.slide_left_arrow, "field 'slideLeftArrow'");
    target.slideLeftArrow = view;
    view = finder.findRequiredView(source, R.id.slide_right_arrow, "field 'slideRightArrow'");
    target.slideRightArrow = view;
    view = finder.findRequiredView(source, R.id.slides, "field 'slides'");
    target.slides = finder.castView(view, R.id.slides, "field 'slides'");
    view = finder.findRequiredView(source, R.id.live_voice_loading_layout, "field 'voiceLoadingLayout'");
    target.voiceLoadingLayout = finder.castView(view, R.id.live_voice_loading_layout, "field 'voiceLoadingLayout'");
    view = finder.findRequiredView(source, R.id.live_voice_loading_img, "field 'voiceLoadingImg'");
    target.voiceLoadingImg = finder.castView(view, R.id.live_voice_loading_img, "field 'voiceLoadingImg'");
  }

  /**
   * Nulls every bound field so the target stops holding its widgets; code touching them after this
   * must expect null.
   */
  @Override public void unbind(T target) {
    target.threadName = null;
    target.shareButton = null;
    target.controlPanel = null;
    target.slideLeftArrow = null;
    target.slideRightArrow = null;
    target.slides = null;
    target.voiceLoadingLayout = null;
    target.voiceLoadingImg = null;
  }
}
