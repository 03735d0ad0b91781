/*
 * Confirm trims the typed code and rejects an empty one locally; otherwise it sends a
 * ValidateCodeRequest with the code and the talk id. On success the returned permission goes to
 * talk.generatePermission: true closes the dialog and starts the talk activity, false shows a
 * refusal toast. A failed request goes to ErrorHandler together with the refusal text.
 */
package talrifen.tuan.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.VolleyError;

import talrifen.tuan.R;
import talrifen.tuan.model.Group;
import talrifen.tuan.network.ErrorHandler;
import talrifen.tuan.network.RequestManager;
import talrifen.tuan.network.request.ValidateCodeRequest;
import talrifen.tuan.util.TalkUtil;

/**
 * Asks for the invitation code of a restricted talk. A code the server accepts opens the talk; a
 * refused one shows the server's error.
 */
public class PermissionDialog extends BaseDialog {

    private Group talk;
    private EditText codeEditText;
    private View confirmButton;

    public PermissionDialog(Context context, Group talk) {
        super(context);
        this.talk = talk;
        // A touch outside the dialog cancels it.
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void afterInjected() {
        // afterInjected runs from BaseDialog.onCreate after the content view is set, so these
        // lookups find the layout's views.
        codeEditText = (EditText) findViewById(R.id.dialog_permission_code);
        confirmButton = findViewById(R.id.dialog_permission_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateCode(codeEditText.getText().toString().trim());
            }
        });
    }

    private void validateCode(String code) {
        if (code.isEmpty()) {
            Toast.makeText(getContext(), R.string.permission_code_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // One request at a time.
        confirmButton.setEnabled(false);
        RequestManager.getInstance().executeRequest(new ValidateCodeRequest(code, talk.getId(),
                new ValidateCodeRequest.Listener() {
                    @Override
                    public void onSuccess(ValidateCodeRequest.ValidationResponse response) {
                        // The button is enabled again on both outcomes, so the user can retry with
                        // another code.
                        confirmButton.setEnabled(true);
                        if (talk.generatePermission(response.data.attributes.permission)) {
                            dismiss();
                            TalkUtil.startTalkActivity(getContext(), talk);
                        } else {
                            Toast.makeText(getContext(), R.string.permission_refused, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The refusal string is passed along with the error for ErrorHandler to
                        // use.
                        confirmButton.setEnabled(true);
                        ErrorHandler.handleError(error, getContext(), getContext().getString(R.string.permission_refused));
                    }
                }));
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_permission;
    }
}
