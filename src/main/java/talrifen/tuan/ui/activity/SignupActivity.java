/*
 * Runs the sign-up screen, which registers an account with a password and a nickname, either by
 * phone number with an SMS code or by email. onCreate binds the widgets, installs their listeners
 * and registers an SMS SDK event handler. That handler forwards its callbacks as Messages to
 * SignupHandler, which updates the screen on the handler's thread. For phone sign-up, signup first
 * submits the code through verifyCode; the handler's success callback sets codeVerified and calls
 * signup again, which then reaches signupRequest. signupRequest sends the account to the server
 * and, on success, stores the returned session and user before opening MainActivity.
 */
package talrifen.tuan.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;
import cn.smssdk.utils.SMSLog;

import com.android.volley.VolleyError;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import talrifen.tuan.AccountManager;
import talrifen.tuan.LocalConfig;
import talrifen.tuan.R;
import talrifen.tuan.event.SignupSuccessEvent;
import talrifen.tuan.network.ErrorHandler;
import talrifen.tuan.network.request.SignupRequest;

public class SignupActivity extends BaseTrackedActivity {

    private static final Logger LOGGER = LoggerFactory.getLogger(SignupActivity.class);

    /**
     * Created with the activity, so it is tied to the looper of the thread that constructs the
     * activity. The SMS SDK callback posts to it so that widget updates run there rather than
     * inside the SDK callback.
     */
    private final SignupHandler mHandler = new SignupHandler(this);
    /**
     * Zero until the first send; refreshCodeEnsureButton measures its 50-second resend wait from
     * this value.
     */
    private long lastSendVerifyTime = 0; // 最近一次发送验证码时间
    /**
     * Either TYPE_PHONE or TYPE_EMAIL. Written only by setupWidgetsFromType, and read by the
     * submit paths and by SignupHandler when it resumes signup after a code check.
     */
    private int currentLoginType = TYPE_PHONE;
    /**
     * Set to true only after SMSSDK reports a successful code check. After that, signup sends the
     * request without checking the code again, as long as the region and number are still those of
     * codeAccount.
     */
    private boolean codeVerified = false;
    /**
     * Country digits and number whose code was last submitted for checking.
     */
    private String codeAccount;
    /**
     * These values are also passed to AccountManager.setLoginStatus after a successful signup, so
     * they identify the login method beyond this screen.
     */
    private static final int TYPE_PHONE = 2;
    private static final int TYPE_EMAIL = 3;
    /**
     * Static, so the last region chosen in the spinner outlives this activity instance and is what
     * the next instance starts with until a selection is made. It keeps the leading plus sign,
     * which every SMS call and account string strips, e.g. "+86" becomes "86".
     */
    private static String countryCode = "+86";
    /**
     * Starts with only "+86" and is refilled by SignupHandler when the supported-country list
     * arrives; onItemSelected reads the chosen entry from it.
     */
    private ArrayAdapter<String> spinnerAdapter;

    /**
     * These fields are filled in by ButterKnife.bind in onCreate and cleared by the binder's
     * unbind; they stay package-private because the binder assigns them directly.
     */
    @Bind(R.id.signup_progress_bar)
    View progressBar;

    @Bind(R.id.signup_loading_text)
    TextView signupLoadingText;

    @Bind(R.id.signup_tab_email)
    Button tabEmail;

    @Bind(R.id.signup_tab_phone)
    Button tabPhone;

    @Bind(R.id.signup_edit_first_field)
    EditText firstFieldEdit;

    @Bind(R.id.signup_edit_second_field)
    EditText secondFieldEdit;

    @Bind(R.id.show_pswd)
    CheckBox showpswd;

    @Bind(R.id.signup_edit_nickname)
    EditText nicknameEdit;

    @Bind(R.id.signup_spinner_region_code)
    Spinner regionSpinner;

    @Bind(R.id.signup_holder_code)
    View codeHolder;

    @Bind(R.id.signup_edit_code)
    EditText codeFieldEdit;

    @Bind(R.id.signup_button_code)
    Button codeEnsureButton;

    @Bind(R.id.signup_holder_other_methods)
    View otherMethodsHolder;

    @Bind(R.id.signup_button_ensure)
    Button ensureButton;

    @Bind(R.id.signup_text_login)
    TextView signupLoginText;

    @Bind(R.id.signup_view_background)
    View backgroundView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        // Binding must come before initWidgets, which attaches listeners to the bound fields and
        // would otherwise hit null.
        ButterKnife.bind(this);
        initWidgets();
        // The event handler is registered before the country list is requested, so the
        // EVENT_GET_SUPPORTED_COUNTRIES result has a receiver. The list comes back asynchronously
        // through SignupHandler.
        initSDK();
        SMSSDK.getSupportedCountries();
    }

    private void initSDK() {
        SMSSDK.initSDK(this, "YOUR_SMSSDK_APP_KEY", "YOUR_SMSSDK_APP_SECRET", true);
        // afterEvent copies the event id, result code and payload into arg1, arg2 and obj of a
        // Message. SignupHandler.handleMessage reads them back from the same slots, so both sides
        // must change together.
        EventHandler eventHandler = new EventHandler() {
            public void afterEvent(int event, int result, Object data) {
                super.afterEvent(event, result, data);
                Message msg = new Message();
                msg.arg1 = event;
                msg.arg2 = result;
                msg.obj = data;
                mHandler.sendMessage(msg);
            }
        };
        SMSSDK.registerEventHandler(eventHandler);
    }

    private void initWidgets() {
        tabPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setSelected(true);
                setupWidgetsFromType(TYPE_PHONE);
            }
        });

        tabEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setupWidgetsFromType(TYPE_EMAIL);
            }
        });

        signupLoginText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SignupActivity.this.finish();
            }
        });

        codeEnsureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected state marks a running resend countdown, so clicks are ignored until
                // refreshCodeEnsureButton clears it.
                if (!v.isSelected()) {
                    String phoneString = firstFieldEdit.getText().toString();
                    if (!TextUtils.isEmpty(phoneString)) {
                        SMSSDK.getVerificationCode(countryCode.replace("+", ""), phoneString);
                        // Marking the button and recording the send time before
                        // refreshCodeEnsureButton runs starts the countdown from this moment.
                        codeEnsureButton.setSelected(true);
                        lastSendVerifyTime = System.currentTimeMillis();
                        refreshCodeEnsureButton();
                    } else {
                        Toast.makeText(SignupActivity.this, "请填写手机号", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        ensureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signup(currentLoginType);
            }
        });

        // The spinner starts with a single "+86" entry so that a region code exists before the
        // supported-country list arrives.
        List<String> defaultList = new ArrayList<>();
        defaultList.add("+86");
        spinnerAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, defaultList);
        regionSpinner.setAdapter(spinnerAdapter);
        regionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the chosen entry, still with its plus sign, in the static countryCode
                // used by every later SMS call and account string.
                countryCode = spinnerAdapter.getItem(position);
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        showpswd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecked masks the password and checked shows it. Both branches move the cursor
                // back to the end of the text after switching.
                if (!isChecked) {
                    secondFieldEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    secondFieldEdit.setSelection(secondFieldEdit.getText().length());
                } else {
                    secondFieldEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    secondFieldEdit.setSelection(secondFieldEdit.getText().length());
                }
            }
        });

        secondFieldEdit.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on ACTION_DOWN makes one Enter press submit once, since the key-up
                // event falls through to return false. Returning true consumes the down event so
                // Enter is not handled further.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    signup(currentLoginType);
                    return true;
                }
                return false;
            }

        });

        backgroundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the background hides the soft keyboard. With no focused view there is no
                // window token to pass, so nothing is done.
                View view = getCurrentFocus();
                InputMethodManager imm = (InputMethodManager) SignupActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (view != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        });

        // The screen opens in phone mode.
        setupWidgetsFromType(TYPE_PHONE);
    }

    /**
     * Resets the button once more than 50 seconds have passed since lastSendVerifyTime; otherwise
     * it reschedules itself one second later and updates the label on each tick. Example: a send
     * at time 0 calls this at once with 0 ms elapsed, so a tick is posted. At about 1 s,
     * secondsLeft is (50000 - 1000) / 1000 = 49. Ticks continue until more than 50000 ms have
     * elapsed, when the label returns to the send text and the button becomes clickable again.
     */
    private void refreshCodeEnsureButton() {
        if (System.currentTimeMillis() - lastSendVerifyTime > 50 * 1000L) {
            codeEnsureButton.setSelected(false);
            codeEnsureButton.setText("发送验证码");
        } else {
            codeEnsureButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Integer division truncates, so near the end the label can read 0 for one
                    // tick before the reset.
                    int secondsLeft = (int) ((lastSendVerifyTime + 50 * 1000L - System.currentTimeMillis()) / 1000L);
                    codeEnsureButton.setText(secondsLeft + "秒后可重新发送");
                    refreshCodeEnsureButton();
                }
            }, 1000L);
        }
    }

    /**
     * Records the mode and rearranges the form. Phone mode shows the region spinner and the code
     * row, and chains focus from the first field to the code field and then to the password. Email
     * mode hides both and chains the first field straight to the password. Any other value only
     * changes currentLoginType.
     */
    private void setupWidgetsFromType(int type) {
        currentLoginType = type;
        switch (type) {
            case TYPE_PHONE:
                tabEmail.setSelected(false);
                tabPhone.setSelected(true);
                regionSpinner.setVisibility(View.VISIBLE);
                firstFieldEdit.setHint(R.string.hint_input_phone);
                codeHolder.setVisibility(View.VISIBLE);
                firstFieldEdit.setNextFocusDownId(R.id.signup_edit_code);
                codeFieldEdit.setNextFocusDownId(R.id.signup_edit_second_field);
                break;
            case TYPE_EMAIL:
                tabEmail.setSelected(true);
                tabPhone.setSelected(false);
                firstFieldEdit.setHint(R.string.hint_input_email);
                regionSpinner.setVisibility(View.GONE);
                codeHolder.setVisibility(View.GONE);
                firstFieldEdit.setNextFocusDownId(R.id.signup_edit_second_field);
                break;
        }
    }

    /**
     * Checks the inputs for the given mode, showing a toast and stopping at the first empty one;
     * the nickname is checked first for both modes.
     */
    private void signup(int type) {
        String nickname = nicknameEdit.getText().toString();

        if (TextUtils.isEmpty(nickname)) {
            Toast.makeText(SignupActivity.this, "请填写昵称", Toast.LENGTH_LONG).show();
            return;
        }
        switch (type) {
            case TYPE_PHONE:
                String phoneNumber = firstFieldEdit.getText().toString();
                String codeNumber = codeFieldEdit.getText().toString();
                if (TextUtils.isEmpty(phoneNumber)) {
                    Toast.makeText(SignupActivity.this, "请填写手机号", Toast.LENGTH_LONG).show();
                } else if (TextUtils.isEmpty(codeNumber)) {
                    Toast.makeText(SignupActivity.this, "请填写验证码", Toast.LENGTH_LONG).show();
                } else if (TextUtils.isEmpty(nickname)) {
                    Toast.makeText(SignupActivity.this, "请填写昵称", Toast.LENGTH_LONG).show();
                }else {
                    String pwd = secondFieldEdit.getText().toString();
                    if (TextUtils.isEmpty(pwd)) {
                        // 请输入密码
                        Toast.makeText(SignupActivity.this,"密码格式不符合要求",Toast.LENGTH_LONG).show();
                    } else {
                        // A code check runs unless the last successful one was for exactly this
                        // account, built as country digits plus number: with "+86" and 12345 that
                        // is "8612345". Changing region or number after a check forces a new one.
                        // verifyCode returns at once; the request is sent when SignupHandler, on
                        // success, calls signup again and this condition then passes.
                        if (!codeVerified || !TextUtils.equals(codeAccount, countryCode.replace("+", "") + phoneNumber)) {
                            verifyCode(phoneNumber, codeNumber);
                        } else {
                            signupRequest(false, countryCode.replace("+", "") + phoneNumber, pwd, nickname);
                        }
                    }
                }
                break;
            case TYPE_EMAIL:
                String email = firstFieldEdit.getText().toString();
                if (TextUtils.isEmpty(email)) {
                    Toast.makeText(SignupActivity.this, "请填写邮箱", Toast.LENGTH_LONG).show();
                } else {
                    String pwd = secondFieldEdit.getText().toString();
                    if (TextUtils.isEmpty(pwd)) {
                        Toast.makeText(SignupActivity.this,"密码格式不符合要求",Toast.LENGTH_LONG).show();
                    } else {
                        // Email sign-up has no code step; the address itself is the account.
                        signupRequest(true, email, pwd, nickname);
                    }
                }
                break;
        }
    }

    /**
     * Holds the activity only through a WeakReference so that queued SMS SDK messages do not keep
     * a finished activity from being collected.
     */
    static class SignupHandler extends Handler {

        private final WeakReference<SignupActivity> signupActivityWeakReference;

        SignupHandler(SignupActivity signupActivity) {
            signupActivityWeakReference = new WeakReference<>(signupActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            SignupActivity signupActivity = signupActivityWeakReference.get();
            super.handleMessage(msg);
            // The activity may already be gone when an SMS SDK event arrives
            if (signupActivity == null) {
                return;
            }
            int event = msg.arg1;
            int result = msg.arg2;
            Object data = msg.obj;
            // Success results are split by event; every other result is treated as a failure whose
            // payload is a Throwable.
            if (result == SMSSDK.RESULT_COMPLETE) {
                if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                    Toast.makeText(signupActivity, "验证码验证成功", Toast.LENGTH_SHORT).show();
                    // The flag is set before calling signup so that the rerun reaches
                    // signupRequest instead of submitting the code again.
                    signupActivity.codeVerified = true;
                    signupActivity.signup(signupActivity.currentLoginType);
                } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                    Toast.makeText(signupActivity, "验证码已发送，请查收", Toast.LENGTH_SHORT).show();
                } else if (event == SMSSDK.EVENT_GET_SUPPORTED_COUNTRIES) {// 返回支持发送验证码的国家列表
                    // The payload is a list of maps whose "zone" value is the calling code without
                    // a plus; e.g. 86 becomes "+86" to match the spinner's format.
                    ArrayList<HashMap<String, Object>> countryList = (ArrayList<HashMap<String, Object>>) data;
                    List<String> regionCodes = new ArrayList<>();
                    for (int i = 0; i < countryList.size(); i++) {
                        HashMap<String, Object> item = countryList.get(i);
                        regionCodes.add("+" + item.get("zone"));
                    }

                    signupActivity.spinnerAdapter.clear();
                    signupActivity.spinnerAdapter.addAll(regionCodes);

                    // After refilling, "+86" is selected when the list contains it; if not, no
                    // selection is set here.
                    int index = signupActivity.spinnerAdapter.getPosition("+86");
                    signupActivity.regionSpinner.setAdapter(signupActivity.spinnerAdapter);
                    if (index != -1) {
                        signupActivity.regionSpinner.setSelection(index);
                    }
                }
            } else {
                try {
                    ((Throwable) data).printStackTrace();
                    Throwable throwable = (Throwable) data;
                    // The failure message is parsed as JSON, and its "detail" text is shown when
                    // present and not empty. A payload that is not a Throwable, or a message that
                    // is not JSON, ends in the catch and is only logged.
                    JSONObject object = new JSONObject(throwable.getMessage());
                    String des = object.optString("detail");
                    object.optInt("status");
                    if (!TextUtils.isEmpty(des)) {
                        Toast.makeText(signupActivity, des, Toast.LENGTH_SHORT).show();
                    }
                } catch (Throwable t) {
                    SMSLog.getInstance().w (t);
                }
            }
        }
    }

    /**
     * Clears codeVerified and records codeAccount before submitting, so a success reported by
     * SignupHandler applies to this country and number. signup compares against codeAccount to
     * skip later checks.
     */
    private void verifyCode(String phoneNUmber, String codeNumber) {
        codeVerified = false;
        codeAccount = countryCode.replace("+", "") + phoneNUmber;
        SMSSDK.submitVerificationCode(countryCode.replace("+", ""), phoneNUmber, codeNumber);
    }

    /**
     * Shows the progress bar and label, then hands a SignupRequest to executeLocalRequest; the
     * listener receives the outcome.
     */
    private void signupRequest(boolean loginWithEmail, String account, String pwd, String nickname) {
        progressBar.setVisibility(View.VISIBLE);
        signupLoadingText.setText("正在注册");
        executeLocalRequest(new SignupRequest(loginWithEmail, account, pwd, nickname, new SignupRequest.Listener() {
            @Override
            public void onSuccess(SignupRequest.APIResponse response) {
                progressBar.setVisibility(View.GONE);
                // Session tokens, the cards-tab flag and the current user are stored before
                // insertUser. insertUser reads the user back from AccountManager, so
                // setCurrentUser must come first.
                AccountManager.saveServerLoginInfo(response.data.accessToken, response.data.firebaseAuthToken);
                LocalConfig.setHasCardsTabs(response.data.attributes.hasCardsTab);
                AccountManager.setCurrentUser(response.data.proposeUser());
                getTuanApplication().getDBManager().insertUser(AccountManager.getCurrentUser());
                // The stored login status reuses this class's type constants: 3 for email, 2 for
                // phone.
                AccountManager.setLoginStatus(loginWithEmail ? TYPE_EMAIL : TYPE_PHONE);
                EventBus.getDefault().post(new SignupSuccessEvent());
                Intent jumpIntent = new Intent(SignupActivity.this, MainActivity.class);
                // CLEAR_TOP removes any activities above an existing MainActivity instance, and
                // this screen also finishes itself so that going back does not return to it.
                jumpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(jumpIntent);
                SignupActivity.this.finish();
            }

            @Override
            public void onErrorResponse(final VolleyError error) {
                // The UI updates are posted to the progress bar's view so they run on the UI
                // thread. ErrorHandler shows the error with the given fallback text.
                progressBar.post(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        ErrorHandler.handleError(error, SignupActivity.this, "注册失败,请重试");
                    }
                });
            }
        }));
    }

    @Override
    protected void onDestroy() {
        // Unregisters the SMS SDK handlers so that no more events are forwarded to mHandler for
        // this finished activity.
        SMSSDK.unregisterAllEventHandler();
        super.onDestroy();
    }
}
