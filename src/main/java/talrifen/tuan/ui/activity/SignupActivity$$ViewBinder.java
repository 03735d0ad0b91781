/*
 * Wires the widgets of SignupActivity's layout to that activity's fields and clears them again.
 * bind looks up each view by resource id in the given source. Where the field's declared type is
 * narrower than View, it casts the view to that type, then writes it straight into the target.
 * unbind sets the same sixteen fields back to null. The ids and field names here mirror the @Bind
 * declarations in SignupActivity, so adding, renaming or retyping one of those fields means
 * changing both places.
 */
package talrifen.tuan.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import talrifen.tuan.R;

/**
 * The type bound T extends SignupActivity lets this binder assign the activity's package-private
 * fields directly, so those fields cannot be made private while this class writes them.
 */
public class SignupActivity$$ViewBinder<T extends SignupActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // progressBar, codeHolder, otherMethodsHolder and backgroundView are declared as plain View,
    // so they are assigned without castView. Every other field goes through castView to reach its
    // Button, EditText, CheckBox, Spinner or TextView type.
    view = finder.findRequiredView(source, R.id.signup_progress_bar, "field 'progressBar'");
    target.progressBar = view;
    view = finder.findRequiredView(source, R.id.signup_loading_text, "field 'signupLoadingText'");
    target.signupLoadingText = finder.castView(view, R.id.signup_loading_text, "field 'signupLoadingText'");
    view = finder.findRequiredView(source, R.id.signup_tab_email, "field 'tabEmail'");
    target.tabEmail = finder.castView(view, R.id.signup_tab_email, "field 'tabEmail'");
    view = finder.findRequiredView(source, R.id.signup_tab_phone, "field 'tabPhone'");
    target.tabPhone = finder.castView(view, R.id.signup_tab_phone, "field 'tabPhone'");
    view = finder.findRequiredView(source, R.id.signup_edit_first_field, "field 'firstFieldEdit'");
    target.firstFieldEdit = finder.castView(view, R.id.signup_edit_first_field, "field 'firstFieldEdit'");
    view = finder.findRequiredView(source, R.id.signup_edit_second_field, "field 'secondFieldEdit'");
    target.secondFieldEdit = finder.castView(view, R.id.signup_edit_second_field, "field 'secondFieldEdit'");
    view = finder.findRequiredView(source, R.id.show_pswd, "field 'showpswd'");
    target.showpswd = finder.castView(view, R.id.show_pswd, "field 'showpswd'");
    view = finder.findRequiredView(source, R.id.signup_edit_nickname, "field 'nicknameEdit'");
    target.nicknameEdit = finder.castView(view, R.id.signup_edit_nickname, "field 'nicknameEdit'");
    view = finder.findRequiredView(source, R.id.signup_spinner_region_code, "field 'regionSpinner'");
    target.regionSpinner = finder.castView(view, R.id.signup_spinner_region_code, "field 'regionSpinner'");
    view = finder.findRequiredView(source, R.id.signup_holder_code, "field 'codeHolder'");
    target.codeHolder = view;
    view = finder.findRequiredView(source, R.id.signup_edit_code, "field 'codeFieldEdit'");
    target.codeFieldEdit = finder.castView(view, R.id.signup_edit_code, "field 'codeFieldEdit'");
    view = finder.findRequiredView(source, R.id.signup_button_code, "field 'codeEnsureButton'");
    target.codeEnsureButton = finder.castView(view, R.id.signup_button_code, "field 'codeEnsureButton'");
    view = finder.findRequiredView(source, R.id.signup_holder_other_methods, "field 'otherMethodsHolder'");
    target.otherMethodsHolder = view;
    view = finder.findRequiredView(source, R.id.signup_button_ensure, "field 'ensureButton'");
    target.ensureButton = finder.castView(view, R.id.signup_button_ensure, "field 'ensureButton'");
    view = finder.findRequiredView(source, R.id.signup_text_login, "field 'signupLoginText'");
    target.signupLoginText = finder.castView(view, R.id.signup_text_login, "field 'signupLoginText'");
    view = finder.findRequiredView(source, R.id.signup_view_background, "field 'backgroundView'");
    target.backgroundView = view;
  }

  /**
   * Drops every reference taken in bind, so the target no longer holds the views after unbinding;
   * any later use of these fields in the activity would see null.
   */
  @Override
  public void unbind(T target) {
    target.progressBar = null;
    target.signupLoadingText = null;
    target.tabEmail = null;
    target.tabPhone = null;
    target.firstFieldEdit = null;
    target.secondFieldEdit = null;
    target.showpswd = null;
    target.nicknameEdit = null;
    target.regionSpinner = null;
    target.codeHolder = null;
    target.codeFieldEdit = null;
    target.codeEnsureButton = null;
    target.otherMethodsHolder = null;
    target.ensureButton = null;
    target.signupLoginText = null;
    target.backgroundView = null;
  }
}
