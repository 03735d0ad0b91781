/*
 * Binds the system message row. The parent binder first fills the shared timestamp field, then
 * this one looks up the system_message view for message_content. unbind clears in the same order,
 * parent first.
 */
package talrifen.tuan.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import talrifen.tuan.R;

public class MessageAdapter$MSystemViewHolder$$ViewBinder<T extends talrifen.tuan.ui.adapter.MessageAdapter.MSystemViewHolder> extends talrifen.tuan.ui.adapter.MessageAdapter$MViewHolder$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.system_message, "field 'message_content'");
    target.message_content = finder.castView(view, R.id.system_message, "field 'message_content'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);
    target.message_content = null;
  }
}
