/*
 * Wires the six widget fields of a RecordedPanel to views looked up by resource id, and clears
 * them again on unbind. bind must run before the panel touches any of those fields. Each lookup
 * goes through findRequiredView, so a missing view makes binding fail at once rather than leaving
 * a null field.
 */
package talrifen.tuan.service.panel;

import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.ButterKnife;

import talrifen.tuan.R;

// Generated code from Butter Knife. Do not modify!
public class RecordedPanel$$ViewBinder<T extends RecordedPanel> implements ButterKnife.ViewBinder<T> {

  /**
   * Finds each view under source and casts it to the type of the target field. The quoted field
   * name is passed along for the error message if the view is absent or of the wrong type.
   */
  @Override 
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.speed_play, "field 'speedPlay'");
    target.speedPlay = finder.castView(view, R.id.speed_play, "field 'speedPlay'");
    view = finder.findRequiredView(source, R.id.audio_play, "field 'audioPlay'");
    target.audioPlay = finder.castView(view, R.id.audio_play, "field 'audioPlay'");
    view = finder.findRequiredView(source, R.id.btn_full, "field 'btnFull'");
    target.btnFull = finder.castView(view, R.id.btn_full, "field 'btnFull'");
    view = finder.findRequiredView(source, R.id.audio_pos, "field 'audioPos'");
    target.audioPos = finder.castView(view, R.id.audio_pos, "field 'audioPos'");
    view = finder.findRequiredView(source, R.id.audio_len, "field 'audioLen'");
    target.audioLen = finder.castView(view, R.id.audio_len, "field 'audioLen'");
    view = finder.findRequiredView(source, R.id.audio_seek, "field 'audioSeek'");
    target.audioSeek = finder.castView(view, R.id.audio_seek, "field 'audioSeek'");
  }

  /**
   * Nulls every bound field so the panel stops holding its views. The fields must be bound again
   * before the panel uses them.
   */
  @Override public void unbind(T target) {
    target.speedPlay = null;
    target.audioPlay = null;
    target.btnFull = null;
    target.audioPos = null;
    target.audioLen = null;
    target.audioSeek = null;
  }
}
