/*
 * Fills the widget fields of a Minibar from an inflated layout, and unbind clears them. Each
 * lookup goes through ButterKnife's Finder, which fails with the quoted field description when a
 * required view is missing. castView then converts the view to the field's declared type.
 */
package talrifen.tuan.service.panel;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import talrifen.tuan.R;
import talrifen.tuan.ui.view.ShakerView;

public class Minibar$$ViewBinder<T extends talrifen.tuan.service.panel.Minibar> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_stop, "field 'btnStop'");
    target.btnStop = finder.castView(view, R.id.btn_stop, "field 'btnStop'");
    view = finder.findRequiredView(source, R.id.audio_title, "field 'audioTitle'");
    target.audioTitle = finder.castView(view, R.id.audio_title, "field 'audioTitle'");
    view = finder.findRequiredView(source, R.id.sharkView, "field 'sharkView'");
    target.sharkView = finder.castView(view, R.id.sharkView, "field 'sharkView'");
    view = finder.findRequiredView(source, R.id.mini_holder, "field 'holderLayout'");
    target.holderLayout = finder.castView(view, R.id.mini_holder, "field 'holderLayout'");
  }

  /**
   * Nulls exactly the fields bind set, so the Minibar no longer holds the views.
   */
  @Override public void unbind(T target) {
    target.btnStop = null;
    target.audioTitle = null;
    target.sharkView = null;
    target.holderLayout = null;
  }
}
