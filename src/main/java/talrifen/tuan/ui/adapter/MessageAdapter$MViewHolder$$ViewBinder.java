/*
 * Binds the timestamp view that both row kinds share. The text and system row binders extend this
 * class and call it first, so each row gets its timestamp field before its own fields.
 */
package talrifen.tuan.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import talrifen.tuan.R;

public class MessageAdapter$MViewHolder$$ViewBinder<T extends talrifen.tuan.ui.adapter.MessageAdapter.MViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.timestamp, "field 'timestamp'");
    target.timestamp = finder.castView(view, R.id.timestamp, "field 'timestamp'");
  }

  @Override public void unbind(T target) {
    target.timestamp = null;
  }
}
