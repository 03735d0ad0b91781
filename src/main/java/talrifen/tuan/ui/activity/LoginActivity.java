/*
 * Runs the login screen: it gets runtime permissions, sends users who are already logged in
 * straight to MainActivity, and otherwise offers WeChat login or a password login by phone or
 * email. The WeChat path chains three asynchronous steps: loadWechatToken, then
 * fetchWeChatUserInfo, then AccountManager.loginServerWithWechat. The password path is
 * loginWithOtherMethods followed by loginRequest. currentLoginType is shared state:
 * setupWidgetsFromType sets it and the click handlers read it to decide what to show and send. The
 * views are only bound inside initLogin, so no widget method may run before init has chosen the
 * login branch.
 */
package talrifen.tuan.ui.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import talrifen.tuan.AccountManager;
import talrifen.tuan.LocalConfig;
import talrifen.tuan.R;
import talrifen.tuan.TrackManager;
import talrifen.tuan.deeplink.DeepLink;
import talrifen.tuan.event.SignupSuccessEvent;
import talrifen.tuan.network.ErrorHandler;
import talrifen.tuan.network.request.GetWXTokenRequest;
import talrifen.tuan.network.request.GetWXUserInfoRequest;
import talrifen.tuan.network.request.LoginRequest;
import talrifen.tuan.util.WXUtil;

public class LoginActivity extends BaseActivity {

  /**
   * The three TYPE_ values pick the visible form and are also stored as the login status after a
   * successful login. All three are nonzero, which init reads as already logged in.
   */
  private static final Logger LOGGER = LoggerFactory.getLogger(LoginActivity.class);
  private static final int TYPE_WECHAT = 1;
  private static final int TYPE_PHONE = 2;
  private static final int TYPE_EMAIL = 3;
  /**
   * Request code for an activity result; onActivityResult treats any result carrying this code as
   * permission granted.
   */
  private static final int OVERLAY_PERMISSION_REQ_CODE = 101;

  @Bind(R.id.login_progress_bar)
  View progressBar;
  @Bind(R.id.login_button_wechat)
  View wechatButton;
  @Bind(R.id.login_edit_first_field)
  EditText firstFieldEdit;
  @Bind(R.id.login_spinner_region_code)
  Spinner regionSpinner;
  @Bind(R.id.login_edit_second_field)
  EditText secondFieldEdit;
  @Bind(R.id.show_pswd)
  CheckBox showpswd;
  @Bind(R.id.login_tab_email)
  View tabEmail;
  @Bind(R.id.login_tab_phone)
  View tabPhone;
  @Bind(R.id.login_text_other_methods)
  TextView otherMethodsText;
  @Bind(R.id.login_text_signup)
  TextView signupText;
  @Bind(R.id.login_holder_other_methods)
  View otherMethodsHolder;
  @Bind(R.id.login_button_other_ensure)
  View otherEnsureButton;
  @Bind(R.id.login_text)
  TextView loginLoadingText;
  @Bind(R.id.login_layout_bg)
  View backgroundView;
  @Bind(R.id.login_surface)
  SurfaceView bgSurfaceView;

  private int currentLoginType = TYPE_WECHAT;
  private ArrayAdapter<String> spinnerAdapter;
  private String countryCode;
  private DeepLink deepLink;
  private MediaPlayer bgMediaPlayer;
  /**
   * Set by the global layout listener in initWidgets and read by the background click handler, so
   * a tap there either hides the keyboard or falls back to the WeChat form.
   */
  private boolean isIMEVisble = false;

  @Override
  @TargetApi(23)
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // resultCode and data are not checked, so returning with this request code always continues
    // into init.
    if (requestCode == OVERLAY_PERMISSION_REQ_CODE) {
      onPermissionGranted();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_login);

    // Before Android M, permissions are granted at install time and init runs at once. From M
    // onward, init waits until PermissionGen reports success for request code 100.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      checkPermission();
    } else {
      init();
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    // 接收 Activity 回调，对当前 Activity 或 Fragment
    PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
  }

  @PermissionSuccess(requestCode = 100)
  public void onPermissionGranted() {
    init();
  }

  /**
   * Asks for all listed permissions in one request under code 100, which ties the outcome to
   * onPermissionGranted or onPermissionDismissed.
   */
  private void checkPermission() {
    PermissionGen.with(this)
        .addRequestCode(100)
        .permissions(
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.DISABLE_KEYGUARD,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.MODIFY_AUDIO_SETTINGS,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.RECEIVE_SMS,
            Manifest.permission.GET_ACCOUNTS,
            Manifest.permission.BROADCAST_STICKY,
            Manifest.permission.WAKE_LOCK)
        .request();
  }

  /**
   * A denial gives two choices: ask for the permissions again, or close the activity. Nothing else
   * lets the screen continue.
   */
  @PermissionFail(requestCode = 100)
  public void onPermissionDismissed() {
    Dialog dialog = new AlertDialog.Builder(this)
        .setTitle("权限申请")
        .setMessage("应用无法启动，请授权必要的权限")
        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            checkPermission();//重新申请权限
          }
        }).setNegativeButton("退出应用", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            finish();
          }
        }).create();
    dialog.show();
  }

  private void init() {
    // 0: not logged in yet
    if (AccountManager.getLoginStatus() != 0) {
      Intent mainIntent = new Intent(LoginActivity.this, MainActivity.class);
      startActivity(mainIntent);
      finish();
    } else {
      initLogin();
    }
  }

  /**
   * ButterKnife.bind has to run first, because every widget field stays null until then. The
   * EventBus registration made here is undone in onDestroy.
   */
  private void initLogin() {
    ButterKnife.bind(this);
    EventBus.getDefault().register(this);
    Bundle data = getIntent().getExtras();
    if (data != null) {
      String source = data.getString("source", "");
      // The screen was opened with a WeChat "source" extra, so the authorization code that came
      // with it is exchanged for a token. The WeChat button is disabled so a second login cannot
      // start during the exchange.
      if (source.equals(getString(R.string.wechat))) {
        wechatButton.setClickable(false);
        wechatButton.setEnabled(false);
        loadWechatToken(data.getString("code", ""));
      }
    }
    initWidgets();
    initSDK();
  }

  /**
   * Step one of WeChat login: exchanges the code for tokens, and on success AccountManager saves
   * the access token, refresh token, openid, unionid and expiry. On failure, the button is enabled
   * again and a toast is shown.
   */
  private void loadWechatToken(String code) {
    progressBar.setVisibility(View.VISIBLE);
    loginLoadingText.setText("正在获取微信授权");
    executeLocalRequest(new GetWXTokenRequest(code, new GetWXTokenRequest.Listener() {
      @Override
      public void onSuccess(GetWXTokenRequest.WXTokenResponse response) {
        AccountManager.saveWXLoginInfo(response.access_token,
                response.refresh_token,
                response.openid,
                response.unionid,
                response.getExpireIn());
        progressBar.setVisibility(View.GONE);
        fetchWeChatUserInfo();
      }

      @Override
      public void onErrorResponse(VolleyError error) {
        progressBar.setVisibility(View.GONE);
        wechatButton.setEnabled(true);
        wechatButton.setPressed(false);
        LOGGER.error("fail to login wechat" + error.toString());
        Toast.makeText(LoginActivity.this, "微信登陆异常", Toast.LENGTH_LONG).show();
      }
    }));
  }

  /**
   * Wires every control. It also sets up the +86-only spinner before the SMS SDK supplies the full
   * country list, and it ends by showing the form for currentLoginType, which is WeChat at first.
   */
  private void initWidgets() {
    initBackground();

    otherMethodsText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The selected state of this text acts as a toggle. An unselected text switches to the
        // phone form, a selected one switches back to WeChat, and then the state flips.
        if (!v.isSelected()) {
          setupWidgetsFromType(TYPE_PHONE);
        } else {
          setupWidgetsFromType(TYPE_WECHAT);
        }
        v.setSelected(!v.isSelected());
      }
    });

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

    signupText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent jumpIntent = new Intent(LoginActivity.this, SignupActivity.class);
        startActivity(jumpIntent);
      }
    });

    // Default region list so that countryCode always has a value, even when the SMS SDK never
    // returns its list of countries.
    List<String> defaultList = new ArrayList<>();
    defaultList.add("+86");
    countryCode = "+86";
    spinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, defaultList);
    regionSpinner.setAdapter(spinnerAdapter);
    regionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        countryCode = spinnerAdapter.getItem(position);
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {

      }
    });

    setupWidgetsFromType(currentLoginType);

    wechatButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        loginWithWechat();
      }
    });

    otherEnsureButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        loginWithOtherMethods();
      }
    });
    // Checked shows the password as plain text, unchecked masks it. Either way the cursor is moved
    // to the end of the text, so typing goes on after what is already entered.
    showpswd.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!isChecked) {
          secondFieldEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
          secondFieldEdit.setSelection(secondFieldEdit.getText().length());
        } else {
          secondFieldEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
          secondFieldEdit.setSelection(secondFieldEdit.getText().length());
        }
      }
    });

    // handle key event of ENTER
    secondFieldEdit.setOnKeyListener(new View.OnKeyListener() {
      // Enter pressed in the password field submits the same way as the confirm button. Returning
      // true consumes only the key-down, and other keys pass through.
      @Override
      public boolean onKey(View v, int keyCode, KeyEvent event) {
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
          loginWithOtherMethods();
          return true;
        }
        return false;
      }
    });

    // to de-focus any edit
    backgroundView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // When the keyboard is open and a view holds focus, the tap closes the keyboard and moves
        // focus to the background. Otherwise, on the phone or email form, the same tap returns to
        // the WeChat form.
        View view = getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (view != null && isIMEVisble) {
          imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
          view.clearFocus();
          backgroundView.requestFocus();
        } else if (currentLoginType != TYPE_WECHAT) {
          setupWidgetsFromType(TYPE_WECHAT);
        }
      }
    });

    backgroundView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        Rect r = new Rect();
        // r will be populated with the coordinates of your view that area still visible.
        backgroundView.getWindowVisibleDisplayFrame(r);
        // Compares the root view's height with the visible window frame. A gap larger than 200
        // pixels is treated as the soft keyboard being visible. For example, a root of 1920 with a
        // visible frame of 1100 gives 820, so isIMEVisble becomes true.
        int heightDiff = backgroundView.getRootView().getHeight() - (r.bottom - r.top);
        isIMEVisble = heightDiff > 200;
      }
    });
  }

  /**
   * Initializes SMSSDK and registers a handler for its events. getSupportedCountries then requests
   * the region list, which arrives later through the SMSHandler.
   */
  private void initSDK() {
    // 填写从短信SDK应用后台注册得到的APPKEY
    String APPKEY = "YOUR_SMSSDK_APPKEY";
    // 填写从短信SDK应用后台注册得到的APPSECRET
    String APPSECRET = "YOUR_SMSSDK_APPSECRET";
    SMSSDK.initSDK(this, APPKEY, APPSECRET, true);
    // SDK callbacks are packed into a Message (event in arg1, result in arg2, payload in obj) and
    // posted to SMSHandler. The Handler is created on the main thread, so the spinner is updated
    // there.
    EventHandler eventHandler = new EventHandler() {
      public void afterEvent(int event, int result, Object data) {
        super.afterEvent(event, result, data);
        Message msg = new Message();
        msg.arg1 = event;
        msg.arg2 = result;
        msg.obj = data;
        SMSHandler.sendMessage(msg);
      }
    };
    SMSSDK.registerEventHandler(eventHandler); // 注册短信回调
    SMSSDK.getSupportedCountries();
  }

  /**
   * Handles SMSSDK events. A completed supported-countries event rebuilds the region spinner. Any
   * other result is taken to be a Throwable whose message holds JSON, and its "detail" text is
   * shown as a toast when it is not empty.
   */
  private Handler SMSHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      int event = msg.arg1;
      int result = msg.arg2;
      Object data = msg.obj;

      // -1: event completed
      if (result == SMSSDK.RESULT_COMPLETE) {
        if (event == SMSSDK.EVENT_GET_SUPPORTED_COUNTRIES) { // 返回支持发送验证码的国家列表
          // Each zone is turned into a display code. For example, a zone of 86 becomes "+86",
          // which matches the default entry and the format that countryCode later has its "+"
          // removed from.
          ArrayList<HashMap<String, Object>> countryList
                  = (ArrayList<HashMap<String, Object>>) data;
          List<String> regionCodes = new ArrayList<>();
          for (int i = 0; i < countryList.size(); i++) {
            HashMap<String, Object> item = countryList.get(i);
            regionCodes.add("+" + item.get("zone"));
          }
          spinnerAdapter.clear();
          spinnerAdapter.addAll(regionCodes);
          // getPosition returns -1 when "+86" is not in the list, and in that case the spinner
          // keeps the selection that setAdapter gives it.
          int index = spinnerAdapter.getPosition("+86");
          regionSpinner.setAdapter(spinnerAdapter);
          if (index != -1) {
            regionSpinner.setSelection(index);
          }
        }
      } else {
        try {
          ((Throwable) data).printStackTrace();
          Throwable throwable = (Throwable) data;
          // Any failure here, such as a payload that is not a Throwable or a message that is not
          // JSON, is caught below and only logged through SMSLog.
          JSONObject object = new JSONObject(throwable.getMessage());
          String des = object.optString("detail");
          object.optInt("status");
          if (!TextUtils.isEmpty(des)) {
            Toast.makeText(LoginActivity.this, des, Toast.LENGTH_SHORT).show();
          }
        } catch (Exception e) {
          SMSLog.getInstance().w(e);
        }
      }
    }
  };

  /**
   * Step two of WeChat login: fetches the profile, keeps its unionid, and sends the nickname,
   * avatar URL and sex to the server. Only a successful server login sets the login status and
   * opens MainActivity with FLAG_ACTIVITY_NEW_TASK. Failures at either step enable the WeChat
   * button again.
   */
  private void fetchWeChatUserInfo() {
    loginLoadingText.setText("正在设置用户信息");
    progressBar.setVisibility(View.VISIBLE);
    executeLocalRequest(new GetWXUserInfoRequest(new GetWXUserInfoRequest.Listener() {
      @Override
      public void onSuccess(GetWXUserInfoRequest.WXUserInfoResponse response) {
        AccountManager.WXFields.WX_UNION_ID = response.unionid;
        loginLoadingText.setText("正在设置用户信息");
        progressBar.setVisibility(View.VISIBLE);
        AccountManager.loginServerWithWechat(
                response.nickname,
                response.headimgurl,
                response.sex,
                new AccountManager.LoginWithWechatCallback() {
                  @Override
                  public void onSuccess() {
                    TrackManager.sendClickEvent(TrackManager.CLICK_EVENT.LOGIN, "wechat");
                    AccountManager.setLoginStatus(TYPE_WECHAT);
                    progressBar.setVisibility(View.GONE);
                    Intent jumpIntent = new Intent(LoginActivity.this, MainActivity.class);
                    jumpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(jumpIntent);
                    finish();
                  }

                  @Override
                  public void onFailed(VolleyError error) {
                    progressBar.setVisibility(View.GONE);
                    wechatButton.setEnabled(true);
                    ErrorHandler.handleError(error, LoginActivity.this,"设置用户信息异常");
                  }
                });
        progressBar.setVisibility(View.GONE);
      }

      @Override
      public void onErrorResponse(VolleyError error) {
        progressBar.setVisibility(View.GONE);
        wechatButton.setEnabled(true);
        ErrorHandler.handleError(error, LoginActivity.this,"微信登录异常");
      }
    }));
  }

  /**
   * Sets up a MediaPlayer for the raw background video, which plays on bgSurfaceView. If
   * setDataSource throws, the player still exists but has no source, and the prepareAsync in
   * surfaceCreated then throws inside that method's catch.
   */
  private void initBackground() {
    try {
      String uriPath = "android.resource://" + this.getPackageName() + "/" + R.raw.login_background;
      Uri video = Uri.parse(uriPath);
      bgMediaPlayer = new MediaPlayer();
      bgMediaPlayer.setDataSource(this, video);
      bgMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
          mp.start();
        }
      });
    } catch (IOException e) {
      e.printStackTrace();
    }

    bgSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
      @Override
      public void surfaceCreated(SurfaceHolder holder) {
        try {
          bgMediaPlayer.setDisplay(holder);
          // The display is attached before preparing, so playback starts on the surface when
          // onPrepared calls start.
          bgMediaPlayer.prepareAsync();
          bgMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
              mp.start();
            }
          });
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      @Override
      public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

      }

      @Override
      public void surfaceDestroyed(SurfaceHolder holder) {
        // Stops playback when the surface goes away. A later surfaceCreated prepares the player
        // again.
        bgMediaPlayer.stop();
      }
    });
  }

  /**
   * Finishes this screen when a SignupSuccessEvent is posted on the default EventBus, which is
   * only received while registered after initLogin.
   */
  @Subscribe
  public void onEvent(SignupSuccessEvent event) {
    finish();
  }

  @Override
  protected void onDestroy() {
    EventBus.getDefault().unregister(this);
    super.onDestroy();
  }

  /**
   * Switches the form and records the type in currentLoginType. Phone and email differ only in the
   * hint, in which tab is selected, and in whether the region spinner is visible. Any other value
   * only updates currentLoginType and the next-focus setting.
   */
  private void setupWidgetsFromType(int type) {
    currentLoginType = type;
    firstFieldEdit.setNextFocusDownId(R.id.login_edit_second_field);
    switch (type) {
      case TYPE_WECHAT:
        otherMethodsHolder.setVisibility(View.GONE);
        wechatButton.setVisibility(View.VISIBLE);
        otherMethodsText.setText(R.string.login_text_other_methods);
        break;
      case TYPE_PHONE:
        otherMethodsHolder.setVisibility(View.VISIBLE);
        wechatButton.setVisibility(View.GONE);
        tabEmail.setSelected(false);
        tabPhone.setSelected(true);
        regionSpinner.setVisibility(View.VISIBLE);
        firstFieldEdit.setHint(R.string.hint_input_phone);
        otherMethodsText.setText(R.string.login_text_wechat);
        break;
      case TYPE_EMAIL:
        otherMethodsHolder.setVisibility(View.VISIBLE);
        wechatButton.setVisibility(View.GONE);
        tabEmail.setSelected(true);
        tabPhone.setSelected(false);
        firstFieldEdit.setHint(R.string.hint_input_email);
        regionSpinner.setVisibility(View.GONE);
        otherMethodsText.setText(R.string.login_text_wechat);
        break;
      default:
        break;
    }
  }

  /**
   * Disables the button, starts WeChat authorization through WXUtil, and closes this activity at
   * once. Login continues when the activity is started again with the "source" and "code" extras
   * handled in initLogin.
   */
  private void loginWithWechat() {
    wechatButton.setEnabled(false);
    progressBar.setVisibility(View.VISIBLE);
    loginLoadingText.setText("正在登录...");
    WXUtil.authWithWX();
    finish();
  }

  /**
   * Checks the two fields for the current type and shows a toast for the first problem found. On
   * the WeChat form, nothing is sent.
   */
  private void loginWithOtherMethods() {
    String firstFieldText = firstFieldEdit.getText().toString();
    String secondFieldText = secondFieldEdit.getText().toString();
    switch (currentLoginType) {
      case TYPE_EMAIL:
        if (TextUtils.isEmpty(firstFieldText) || !isValidEmailAddress(firstFieldText))
          Toast.makeText(this, "请输入正确的邮箱", Toast.LENGTH_LONG).show();
        else if (TextUtils.isEmpty(secondFieldText))
          Toast.makeText(this, "请输入密码", Toast.LENGTH_LONG).show();
        else {
          loginRequest(true, firstFieldText, secondFieldText);
        }
        break;
      // A phone login sends the region code without its "+" in front of the number. For example,
      // "+86" and "12345" become "8612345". The number itself is only checked for being non-empty.
      case TYPE_PHONE:
        if (TextUtils.isEmpty(firstFieldText))
          Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_LONG).show();
        else if (TextUtils.isEmpty(secondFieldText))
          Toast.makeText(this, "请输入密码", Toast.LENGTH_LONG).show();
        else
          loginRequest(false,countryCode.replace("+", "") + firstFieldText, secondFieldText);
        break;
      default:
        break;
    }
  }

  public boolean isValidEmailAddress(String email) {
    String ePattern = "^[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@((\\[[0-9]{1,3}\\.[0-9]{1,3}"
            + "\\.[0-9]{1,3}\\.[0-9]{1,3}\\])|(([a-zA-Z\\-0-9]+\\.)+[a-zA-Z]{2,}))$";
    Pattern p = Pattern.compile(ePattern);
    Matcher m = p.matcher(email);
    return m.matches();
  }

  /**
   * On success, it stores the tokens, the card-tab flag and the current user (also inserted into
   * the local database), and sets the login status to TYPE_EMAIL or TYPE_PHONE, so init will skip
   * this screen next time. It then opens MainActivity and finishes.
   */
  private void loginRequest(final boolean isEmail, String name, String password) {
    progressBar.setVisibility(View.VISIBLE);
    loginLoadingText.setText("正在登录");
    executeLocalRequest(new LoginRequest(isEmail, name, password, new LoginRequest.Listener() {
      @Override
      public void onSuccess(LoginRequest.APIResponse response) {
        progressBar.setVisibility(View.GONE);
        TrackManager.sendClickEvent(TrackManager.CLICK_EVENT.LOGIN, "phone");
        AccountManager.saveServerLoginInfo(response.data.accessToken, response.data.firebaseAuthToken);
        LocalConfig.setHasCardsTabs(response.data.attributes.hasCardsTab);
        AccountManager.setCurrentUser(response.data.proposeUser());
        getTuanApplication().getDBManager().insertUser(AccountManager.getCurrentUser());
        AccountManager.setLoginStatus(isEmail ? TYPE_EMAIL : TYPE_PHONE);
        Intent jumpIntent = new Intent(LoginActivity.this, MainActivity.class);
        jumpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(jumpIntent);
        finish();
      }

      @Override
      public void onErrorResponse(VolleyError error) {
        progressBar.setVisibility(View.GONE);
        ErrorHandler.handleError(error,LoginActivity.this,"登陆异常，请重试");
      }
    }));
  }
}
