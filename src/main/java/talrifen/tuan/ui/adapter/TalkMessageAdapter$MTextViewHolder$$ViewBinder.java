/*
 * Binds the text-message row's content and nickname views into MTextViewHolder by id. The base
 * timestamp binding runs first, and unbind releases both fields after the base clears its own.
 */
package talrifen.tuan.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import talrifen.tuan.R;

// Generated code from Butter Knife. Do not modify!
public class TalkMessageAdapter$MTextViewHolder$$ViewBinder<T extends talrifen.tuan.ui.adapter.TalkMessageAdapter.MTextViewHolder> extends talrifen.tuan.ui.adapter.TalkMessageAdapter$MViewHolder$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Calling super first fills timestamp as well. findRequiredView fails at bind time if either
    // id below is missing from the inflated row.
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.message_content, "field 'message_content'");
    target.message_content = finder.castView(view, R.id.message_content, "field 'message_content'");
    view = finder.findRequiredView(source, R.id.user_nickname, "field 'user_nickname'");
    target.user_nickname = finder.castView(view, R.id.user_nickname, "field 'user_nickname'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Nulling the fields drops the holder's references to the row's views.
    target.message_content = null;
    target.user_nickname = null;
  }
}
