/*
 * Binds a playlist row holder's name, number and period text views, its sharkView and its
 * RotateLoading view by id, each looked up as required. unbind clears all five fields, so the
 * holder keeps no view references.
 */
package talrifen.tuan.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.victor.loading.rotate.RotateLoading;

import talrifen.tuan.R;

public class PlaylistAdapter$PViewHolder$$ViewBinder<T extends PlaylistAdapter.PViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.talk_name, "field 'talkName'");
    target.talkName = finder.castView(view, R.id.talk_name, "field 'talkName'");
    view = finder.findRequiredView(source, R.id.talk_num, "field 'talkNum'");
    target.talkNum = finder.castView(view, R.id.talk_num, "field 'talkNum'");
    view = finder.findRequiredView(source, R.id.period, "field 'period'");
    target.period = finder.castView(view, R.id.period, "field 'period'");
    // sharkView is stored as a plain View without a cast because its field is declared as View.
    // The other four fields are cast to their declared types.
    view = finder.findRequiredView(source, R.id.sharkView, "field 'sharkView'");
    target.sharkView = view;
    view = finder.findRequiredView(source, R.id.talk_clip_playing, "field 'loadingView'");
    target.loadingView = finder.castView(view, R.id.talk_clip_playing, "field 'loadingView'");
  }

  @Override public void unbind(T target) {
    target.talkName = null;
    target.talkNum = null;
    target.period = null;
    target.sharkView = null;
    target.loadingView = null;
  }
}
