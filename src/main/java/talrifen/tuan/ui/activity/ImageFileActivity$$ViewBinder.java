/*
 * Binds and releases the four views that ImageFileActivity marks with @Bind. bind looks each one
 * up by id, casts it where needed and stores it in the target's fields. unbind nulls those same
 * fields.
 */
package talrifen.tuan.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import talrifen.tuan.R;

public class ImageFileActivity$$ViewBinder<T extends ImageFileActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails at bind time if the layout has no view with this id; the string names
    // the field in that failure message.
    view = finder.findRequiredView(source, R.id.image, "field 'mImageView'");
    target.mImageView = finder.castView(view, R.id.image, "field 'mImageView'");
    view = finder.findRequiredView(source, R.id.loading_session, "field 'loadingSession'");
    target.loadingSession = view;
    view = finder.findRequiredView(source, R.id.file_name, "field 'fileName'");
    target.fileName = finder.castView(view, R.id.file_name, "field 'fileName'");
    view = finder.findRequiredView(source, R.id.loading, "field 'loading'");
    target.loading = finder.castView(view, R.id.loading, "field 'loading'");
  }

  @Override
  public void unbind(T target) {
    // Dropping the references lets the views be collected once the target no longer uses them.
    target.mImageView = null;
    target.loadingSession = null;
    target.fileName = null;
    target.loading = null;
  }
}
