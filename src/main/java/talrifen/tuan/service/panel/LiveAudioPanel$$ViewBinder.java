/*
 * Fills the five widget fields of a LiveAudioPanel from an inflated layout and clears them again.
 * bind finds each id through ButterKnife's Finder, which fails with the quoted field description
 * when a required view is missing, and castView turns the view into the field's declared type.
 * unbind nulls the same fields.
 */
package talrifen.tuan.service.panel;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.daasuu.ahp.AnimateHorizontalProgressBar;

import talrifen.tuan.R;

public class LiveAudioPanel$$ViewBinder<T extends talrifen.tuan.service.panel.LiveAudioPanel> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.live_play, "field 'livePlay'");
    target.livePlay = finder.castView(view, R.id.live_play, "field 'livePlay'");
    view = finder.findRequiredView(source, R.id.live_full, "field 'liveFull'");
    target.liveFull = finder.castView(view, R.id.live_full, "field 'liveFull'");
    view = finder.findRequiredView(source, R.id.talk_status, "field 'talkStatus'");
    target.talkStatus = finder.castView(view, R.id.talk_status, "field 'talkStatus'");
    view = finder.findRequiredView(source, R.id.talk_members_count, "field 'talkMembersCount'");
    target.talkMembersCount = finder.castView(view, R.id.talk_members_count, "field 'talkMembersCount'");
    view = finder.findRequiredView(source, R.id.volume_indicator, "field 'volumeIndicator'");
    target.volumeIndicator = finder.castView(view, R.id.volume_indicator, "field 'volumeIndicator'");
  }

  /**
   * Must cover the same fields as bind. Once this runs, LiveAudioPanel's volume handler sees a
   * null indicator and skips its update.
   */
  @Override public void unbind(T target) {
    target.livePlay = null;
    target.liveFull = null;
    target.talkStatus = null;
    target.talkMembersCount = null;
    target.volumeIndicator = null;
  }
}
