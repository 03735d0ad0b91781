/*
 * Wires PdfFileActivity's three view fields to views looked up by id in the source through the
 * Butter Knife finder, casting where the field type is narrower than View, and clears them on
 * unbind. Binding must happen before the activity reads these fields. findRequiredView fails if an
 * id is missing from the layout, and its message names the quoted field.
 */
package talrifen.tuan.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.victor.loading.rotate.RotateLoading;

import talrifen.tuan.R;

// Generated code from Butter Knife. Do not modify!
public class PdfFileActivity$$ViewBinder<T extends PdfFileActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.loading_session, "field 'loadingSession'");
    target.loadingSession = view;
    view = finder.findRequiredView(source, R.id.file_name, "field 'fileName'");
    target.fileName = finder.castView(view, R.id.file_name, "field 'fileName'");
    view = finder.findRequiredView(source, R.id.loading, "field 'loading'");
    target.loading = finder.castView(view, R.id.loading, "field 'loading'");
  }

  /**
   * Nulls the same three fields that bind set, so the activity stops holding the views.
   */
  @Override public void unbind(T target) {
    target.loadingSession = null;
    target.fileName = null;
    target.loading = null;
  }
}
