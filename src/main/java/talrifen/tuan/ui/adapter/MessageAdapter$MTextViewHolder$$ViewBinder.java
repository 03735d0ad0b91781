/*
 * Binds the text message row on top of the shared timestamp that the parent binder fills. After
 * super.bind it looks up and casts the message_content and user_nickname views. unbind clears the
 * parent's field first and then these two, so every field set in bind ends up null.
 */
package talrifen.tuan.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import talrifen.tuan.R;

public class MessageAdapter$MTextViewHolder$$ViewBinder<T extends talrifen.tuan.ui.adapter.MessageAdapter.MTextViewHolder> extends talrifen.tuan.ui.adapter.MessageAdapter$MViewHolder$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.message_content, "field 'message_content'");
    target.message_content = finder.castView(view, R.id.message_content, "field 'message_content'");
    view = finder.findRequiredView(source, R.id.user_nickname, "field 'user_nickname'");
    target.user_nickname = finder.castView(view, R.id.user_nickname, "field 'user_nickname'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);
    target.message_content = null;
    target.user_nickname = null;
  }
}
