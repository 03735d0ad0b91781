/*
 * Binds the system-message row's one text view into MSystemViewHolder and clears it on unbind. The
 * base binder's timestamp binding runs before it.
 */
package talrifen.tuan.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import talrifen.tuan.R;

// Generated code from Butter Knife. Do not modify!
public class TalkMessageAdapter$MSystemViewHolder$$ViewBinder<T extends talrifen.tuan.ui.adapter.TalkMessageAdapter.MSystemViewHolder> extends talrifen.tuan.ui.adapter.TalkMessageAdapter$MViewHolder$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.system_message, "field 'message_content'");
    // The layout's system_message view goes into the field named message_content, the same field
    // name the text holder uses.
    target.message_content = finder.castView(view, R.id.system_message, "field 'message_content'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.message_content = null;
  }
}
