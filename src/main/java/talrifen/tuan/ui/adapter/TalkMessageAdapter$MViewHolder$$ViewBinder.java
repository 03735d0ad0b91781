/*
 * Binds the timestamp view shared by both message row types. The system and text binders extend
 * this binder and call it first.
 */
package talrifen.tuan.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import talrifen.tuan.R;

// Generated code from Butter Knife. Do not modify!
public class TalkMessageAdapter$MViewHolder$$ViewBinder<T extends talrifen.tuan.ui.adapter.TalkMessageAdapter.MViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    view = finder.findRequiredView(source, R.id.timestamp, "field 'timestamp'");
    target.timestamp = finder.castView(view, R.id.timestamp, "field 'timestamp'");
  }

  @Override public void unbind(T target) {

    // Only timestamp is cleared here; subclasses clear their own fields.
    target.timestamp = null;
  }
}
