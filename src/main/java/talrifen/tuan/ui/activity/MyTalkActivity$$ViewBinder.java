/*
 * Binds the three view fields of MyTalkActivity from its layout and clears them again. bind sets
 * them, and unbind nulls the same three fields.
 */
package talrifen.tuan.ui.activity;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import me.suanmiao.ptrlistview.PTRListView;

import talrifen.tuan.R;

// Generated code from Butter Knife. Do not modify!
public class MyTalkActivity$$ViewBinder<T extends MyTalkActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each required view is found by id and cast to its field's type. The quoted field name goes
   * into the error raised when a view is missing or has the wrong type.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.activity_my_talk_list, "field 'groupListView'");
    target.groupListView = (PTRListView) finder.castView(view, R.id.activity_my_talk_list, "field 'groupListView'");
    view = finder.findRequiredView(source, R.id.my_talk_rootview, "field 'rootView'");
    target.rootView = (RelativeLayout) finder.castView(view, R.id.my_talk_rootview, "field 'rootView'");
    view = finder.findRequiredView(source, R.id.my_talk_progressbar, "field 'progressBar'");
    target.progressBar = (ProgressBar) finder.castView(view, R.id.my_talk_progressbar, "field 'progressBar'");
  }

  @Override public void unbind(T target) {
    target.groupListView = null;
    target.rootView = null;
    target.progressBar = null;
  }
}
