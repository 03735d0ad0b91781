/*
 * Looks up each of ModifyNameActivity's five views by resource id through the ButterKnife finder,
 * casts it to the field's declared widget type and stores it in that package-visible field. unbind
 * sets the same five fields back to null. Every lookup is required, and its description string
 * names the field so a missing view can be reported clearly.
 */
package talrifen.tuan.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import talrifen.tuan.R;

public class ModifyNameActivity$$ViewBinder<T extends ModifyNameActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.modify_activity_input_name, "field 'inputNameEditText'");
    target.inputNameEditText = finder.castView(view, R.id.modify_activity_input_name, "field 'inputNameEditText'");
    view = finder.findRequiredView(source, R.id.modify_activity_affirm_name, "field 'affirmNameEditText'");
    target.affirmNameEditText = finder.castView(view, R.id.modify_activity_affirm_name, "field 'affirmNameEditText'");
    view = finder.findRequiredView(source, R.id.modify_activity_is_same, "field 'isSameTextView'");
    target.isSameTextView = finder.castView(view, R.id.modify_activity_is_same, "field 'isSameTextView'");
    view = finder.findRequiredView(source, R.id.modify_activity_submit_name, "field 'submitBtn'");
    target.submitBtn = finder.castView(view, R.id.modify_activity_submit_name, "field 'submitBtn'");
    view = finder.findRequiredView(source, R.id.modify_activity_progressbar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.modify_activity_progressbar, "field 'progressBar'");
  }

  /**
   * Clears exactly the fields that bind filled, so the activity keeps no view references
   * afterwards.
   */
  @Override public void unbind(T target) {
    target.inputNameEditText = null;
    target.affirmNameEditText = null;
    target.isSameTextView = null;
    target.submitBtn = null;
    target.progressBar = null;
  }
}
