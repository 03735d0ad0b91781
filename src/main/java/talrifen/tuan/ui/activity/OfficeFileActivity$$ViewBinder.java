/*
 * Binds the five view fields of OfficeFileActivity from its layout and nulls them on unbind. Each
 * id is looked up as a required view through the Finder, and every field except loadingSession is
 * cast to its declared type.
 */
package talrifen.tuan.ui.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.victor.loading.rotate.RotateLoading;

import talrifen.tuan.R;

// Generated code from Butter Knife. Do not modify!
public class OfficeFileActivity$$ViewBinder<T extends OfficeFileActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.webview, "field 'webView'");
    target.webView = (WebView) finder.castView(view, R.id.webview, "field 'webView'");
    view = finder.findRequiredView(source, R.id.loading_session, "field 'loadingSession'");
    // No cast is needed, because loadingSession is declared as a plain View.
    target.loadingSession = view;
    view = finder.findRequiredView(source, R.id.file_name, "field 'fileName'");
    target.fileName = (TextView) finder.castView(view, R.id.file_name, "field 'fileName'");
    view = finder.findRequiredView(source, R.id.loading, "field 'loading'");
    target.loading = (RotateLoading) finder.castView(view, R.id.loading, "field 'loading'");
    view = finder.findRequiredView(source, R.id.file_icon, "field 'fileIcon'");
    target.fileIcon = (ImageView) finder.castView(view, R.id.file_icon, "field 'fileIcon'");
  }

  /**
   * Clears the same fields bind set, dropping the activity's references to the views.
   */
  @Override public void unbind(T target) {
    target.webView = null;
    target.loadingSession = null;
    target.fileName = null;
    target.loading = null;
    target.fileIcon = null;
  }
}
