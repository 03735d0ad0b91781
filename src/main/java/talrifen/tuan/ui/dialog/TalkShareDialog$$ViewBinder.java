/*
 * Copies the two required share button views, found by id in the source, into a TalkShareDialog's
 * fields on bind, and clears them on unbind.
 */
package talrifen.tuan.ui.dialog;

import android.view.View;

import butterknife.ButterKnife;

import talrifen.tuan.R;

public class TalkShareDialog$$ViewBinder<T extends TalkShareDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.dialog_share_button_moments, "field 'shareButtonMoments'");
    target.shareButtonMoments = view;
    view = finder.findRequiredView(source, R.id.dialog_share_button_wechat, "field 'shareButtonWechat'");
    target.shareButtonWechat = view;
  }

  /**
   * Nulls both fields so the dialog stops holding the views.
   */
  @Override public void unbind(T target) {
    target.shareButtonMoments = null;
    target.shareButtonWechat = null;
  }
}
