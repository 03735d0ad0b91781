/*
 * Binds the two required views, the layout and the status text, into a
 * ConnectionStatusSectionUpper. bind looks each view up by id in source, casts it, and assigns it
 * to the target field. unbind clears both fields.
 */
package talrifen.tuan.ui.view;

import android.view.View;

import butterknife.ButterKnife;

import talrifen.tuan.R;

// Generated code from Butter Knife. Do not modify!
public class ConnectionStatusSectionUpper$$ViewBinder<T extends ConnectionStatusSectionUpper> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is absent; the quoted field name is only used in that error
    // message.
    view = finder.findRequiredView(source, R.id.connection_status_layout, "field 'rootView'");
    target.rootView = finder.castView(view, R.id.connection_status_layout, "field 'rootView'");
    view = finder.findRequiredView(source, R.id.connection_status_text, "field 'statusText'");
    target.statusText = finder.castView(view, R.id.connection_status_text, "field 'statusText'");
  }

  /**
   * Nulls the fields so the target stops holding the views.
   */
  @Override public void unbind(T target) {
    target.rootView = null;
    target.statusText = null;
  }
}
