/*
 * Lets the logged-in user change their nickname: the name is typed twice, and both entries are
 * trimmed, checked for emptiness and compared. Only on a match is the name sent to the server with
 * UpdateUserNameRequest. isSameTextView is the one status line for both the validation messages
 * and the request's outcome, and the progress bar shows while the request runs. On success the new
 * name is written to the account preferences.
 */
package talrifen.tuan.ui.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;

import talrifen.tuan.AccountManager;
import talrifen.tuan.LocalConfig;
import talrifen.tuan.R;
import talrifen.tuan.network.request.UpdateUserNameRequest;

public class ModifyNameActivity extends BaseTrackedActivity {

	@Bind(R.id.modify_activity_input_name)
	EditText inputNameEditText;
	@Bind(R.id.modify_activity_affirm_name)
	EditText affirmNameEditText;
	@Bind(R.id.modify_activity_is_same)
	TextView isSameTextView;
	@Bind(R.id.modify_activity_submit_name)
	Button submitBtn;
	@Bind(R.id.modify_activity_progressbar)
	ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_name);
		ButterKnife.bind(this);
		initView();

	}

	private void initView() {

		// The back button is not bound by ButterKnife, so it is looked up by id here.
		ImageView backImageView = (ImageView) findViewById(R.id.modify_name_iv_back);
		backImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ModifyNameActivity.this.finish();
			}
		});

		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming makes "  Ann " match "Ann", and an input of only spaces counts as
				// empty.
				String inputName = inputNameEditText.getText().toString()
						.trim();
				String affirmName = affirmNameEditText.getText().toString()
						.trim();
				if (inputName.isEmpty() || affirmName.isEmpty()) {
					isSameTextView.setText("名称不能为空");
					isSameTextView.setTextColor(getResources().getColor(
							R.color.red));
					isSameTextView
							.setVisibility(TextView.VISIBLE);
				} else {
				// This check and the next are opposites, so exactly one message is shown; only the
				// matching case sends a request.
				if (!inputName.equals(affirmName)) {
					isSameTextView.setText("两次输入内容不同");
					isSameTextView.setTextColor(getResources().getColor(
							R.color.red));
					isSameTextView
							.setVisibility(TextView.VISIBLE);
				}
				if (inputName.equals(affirmName)) {
					isSameTextView.setText("两次输入一致");
					isSameTextView.setTextColor(getResources().getColor(
							R.color.green));
					isSameTextView
							.setVisibility(TextView.VISIBLE);
					progressBar.setVisibility(ProgressBar.VISIBLE);
					// Uses the current user's id together with the trimmed name.
					executeLocalRequest(new UpdateUserNameRequest(
							AccountManager.getCurrentUser().getUserId(),
							inputName,
							new UpdateUserNameRequest.Listener() {
								@Override
								public void onErrorResponse(
										com.android.volley.VolleyError error) {

									Log.d("ModifyNameActivity", "修改失败");
									progressBar
											.setVisibility(ProgressBar.INVISIBLE);
									// The status line is already visible from the match message;
									// only its text and colour change.
									isSameTextView.setText("修改昵称失败，请稍后重试");
									isSameTextView.setTextColor(getResources()
											.getColor(R.color.red));
								}

								@Override
								public void onSuccess(
										UpdateUserNameRequest.UserNameResponse response) {
									// 保存新的用户名
									SharedPreferences accountPrefs = LocalConfig
											.getAccountStatusPreference();
									SharedPreferences.Editor edit = accountPrefs
											.edit();
									// Stores the trimmed name under KEY_USER_NICKNAME, which the
									// success message says takes effect after a restart.
									edit.putString(LocalConfig.KEY_USER_NICKNAME, inputName);
									edit.apply();

									Log.d("ModifyNameActivity", "修改成功");
									progressBar
											.setVisibility(ProgressBar.INVISIBLE);
									isSameTextView.setText("修改昵称成功，下次重启后生效");
								}
							}));
				}
				}
			}
		});
	}
}
