/*
 * Binds LoginActivity's layout views into its package-visible fields and clears them again. bind
 * looks up each required view by resource id in the given source and stores it in the matching
 * target field; unbind sets all fifteen of those fields back to null.
 */
package talrifen.tuan.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import talrifen.tuan.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * For each field, findRequiredView locates the view by id, and the quoted description names the
   * field in the error raised when a view is missing. Fields typed as a View subclass (EditText,
   * Spinner, CheckBox, TextView, SurfaceView) go through castView to get the narrower type; fields
   * declared as plain View take the found view directly.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.login_progress_bar, "field 'progressBar'");
    target.progressBar = view;
    view = finder.findRequiredView(source, R.id.login_button_wechat, "field 'wechatButton'");
    target.wechatButton = view;
    view = finder.findRequiredView(source, R.id.login_edit_first_field, "field 'firstFieldEdit'");
    target.firstFieldEdit = finder.castView(view, R.id.login_edit_first_field, "field 'firstFieldEdit'");
    view = finder.findRequiredView(source, R.id.login_spinner_region_code, "field 'regionSpinner'");
    target.regionSpinner = finder.castView(view, R.id.login_spinner_region_code, "field 'regionSpinner'");
    view = finder.findRequiredView(source, R.id.login_edit_second_field, "field 'secondFieldEdit'");
    target.secondFieldEdit = finder.castView(view, R.id.login_edit_second_field, "field 'secondFieldEdit'");
    view = finder.findRequiredView(source, R.id.show_pswd, "field 'showpswd'");
    target.showpswd = finder.castView(view, R.id.show_pswd, "field 'showpswd'");
    view = finder.findRequiredView(source, R.id.login_tab_email, "field 'tabEmail'");
    target.tabEmail = view;
    view = finder.findRequiredView(source, R.id.login_tab_phone, "field 'tabPhone'");
    target.tabPhone = view;
    view = finder.findRequiredView(source, R.id.login_text_other_methods, "field 'otherMethodsText'");
    target.otherMethodsText = finder.castView(view, R.id.login_text_other_methods, "field 'otherMethodsText'");
    view = finder.findRequiredView(source, R.id.login_text_signup, "field 'signupText'");
    target.signupText = finder.castView(view, R.id.login_text_signup, "field 'signupText'");
    view = finder.findRequiredView(source, R.id.login_holder_other_methods, "field 'otherMethodsHolder'");
    target.otherMethodsHolder = view;
    view = finder.findRequiredView(source, R.id.login_button_other_ensure, "field 'otherEnsureButton'");
    target.otherEnsureButton = view;
    view = finder.findRequiredView(source, R.id.login_text, "field 'loginLoadingText'");
    target.loginLoadingText = finder.castView(view, R.id.login_text, "field 'loginLoadingText'");
    view = finder.findRequiredView(source, R.id.login_layout_bg, "field 'backgroundView'");
    target.backgroundView = view;
    view = finder.findRequiredView(source, R.id.login_surface, "field 'bgSurfaceView'");
    target.bgSurfaceView = finder.castView(view, R.id.login_surface, "field 'bgSurfaceView'");
  }

  /**
   * Releases every view reference that bind assigned, so the target no longer holds the layout's
   * views; the fields are null until bind runs again.
   */
  @Override public void unbind(T target) {
    target.progressBar = null;
    target.wechatButton = null;
    target.firstFieldEdit = null;
    target.regionSpinner = null;
    target.secondFieldEdit = null;
    target.showpswd = null;
    target.tabEmail = null;
    target.tabPhone = null;
    target.otherMethodsText = null;
    target.signupText = null;
    target.otherMethodsHolder = null;
    target.otherEnsureButton = null;
    target.loginLoadingText = null;
    target.backgroundView = null;
    target.bgSurfaceView = null;
  }
}
