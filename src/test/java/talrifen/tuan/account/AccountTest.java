package talrifen.tuan.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static talrifen.tuan.MainLooper.idleUntil;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import cn.smssdk.SMSSDK;

import com.android.volley.Network;
import com.android.volley.NoConnectionError;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;

import java.time.Duration;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import talrifen.tuan.AccountManager;
import talrifen.tuan.AppTestCase;
import talrifen.tuan.LocalConfig;
import talrifen.tuan.R;
import talrifen.tuan.TuanApplication;
import talrifen.tuan.model.User;
import talrifen.tuan.network.RequestManager;
import talrifen.tuan.network.request.UpdateUserNameRequest;
import talrifen.tuan.ui.activity.HomeActivity;
import talrifen.tuan.ui.activity.LoginActivity;
import talrifen.tuan.ui.activity.MainActivity;
import talrifen.tuan.ui.activity.ModifyNameActivity;
import talrifen.tuan.ui.activity.SettingActivity;
import talrifen.tuan.ui.activity.SignupActivity;
import talrifen.tuan.wxapi.WXEntryActivity;

/** J9-J13: log in, sign up, change the nickname, log out, through the screens against the stand-ins. */
public class AccountTest extends AppTestCase {

    /**
     * Granted to the application in openLogin before each LoginActivity is built, so the screen
     * starts with all of them already held.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.RECORD_AUDIO, Manifest.permission.DISABLE_KEYGUARD,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.RECEIVE_SMS, Manifest.permission.GET_ACCOUNTS, Manifest.permission.BROADCAST_STICKY,
            Manifest.permission.WAKE_LOCK};

    @Before
    public void forgetEarlierSmsHandlers() {
        // the SMS stand-in's handlers are static: those of screens of earlier tests must not answer
        SMSSDK.unregisterAllEventHandler();
    }

    @Test
    public void logInWithEmailOpensMainAndSavesTheUser() throws Exception {
        // logIn only clicks; the server answers later, so nothing is checked until the screen
        // finishes.
        LoginActivity login = logIn("wang@example.com", "wang123");
        idleUntil("log-in", login::isFinishing);

        // Email log-in starts MainActivity and leaves login status 3, a server token and the
        // user's row in the database.
        assertStarted(login, MainActivity.class);
        assertEquals(3, AccountManager.getLoginStatus());
        assertNotNull(AccountManager.ServerFields.SERVER_TOKEN);
        assertEquals(HOST_ID, AccountManager.getCurrentUser().getUserId());
        assertNotNull(TuanApplication.getAppContext().getDBManager().getUserById(HOST_ID));
    }

    @Test
    public void logInRefusesEmptyFieldsAndShowsTheServersError() throws Exception {
        LoginActivity login = openLogin(null);
        Spinner region = login.findViewById(R.id.login_spinner_region_code);
        // The region list fills in later, so the test waits for a second entry before checking
        // that +86 is selected.
        idleUntil("the SMS country list", () -> region.getCount() > 1);
        assertEquals("+86", region.getSelectedItem());
        // Switches to the other-methods form, whose ensure button these checks press.
        click(login, R.id.login_text_other_methods);
        click(login, R.id.login_button_other_ensure);
        // With an empty phone field the screen refuses at once; the password check is reached only
        // after a number is typed.
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.login_edit_first_field, "13800000001");
        click(login, R.id.login_button_other_ensure);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        type(login, R.id.login_edit_second_field, "wrong");
        click(login, R.id.login_button_other_ensure);
        // A wrong password goes to the server, and its error comes back later as a toast. The
        // screen must stay open and the status must stay 0.
        idleUntil("the error", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertEquals(0, AccountManager.getLoginStatus());
    }

    @Test
    public void logInWithWechatThroughWXEntryReachesTheSameAccountAgain() throws Exception {
        // The nickname is checked before logout, because logout clears the current user.
        User first = logInWithWechat();
        assertTrue(first.getNickName().startsWith("微信用户"));
        AccountManager.logout();
        User second = logInWithWechat();
        // Logging in with WeChat a second time must give back the same user id and nickname.
        assertEquals(first.getUserId(), second.getUserId());
        assertEquals(first.getNickName(), second.getNickName());
    }

    /**
     * Walks one WeChat round trip. The button finishes the login screen and starts an activity
     * whose intent is handed to WXEntryActivity. That activity starts LoginActivity again, and the
     * new login screen built from its intent completes the log-in, leaving status 1 and a token.
     */
    private User logInWithWechat() throws InterruptedException {
        LoginActivity login = openLogin(null);
        click(login, R.id.login_button_wechat);
        assertTrue(login.isFinishing());
        // Read from the application's shadow because the login screen has already finished.
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
        Intent back = shadowOf(entry).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());

        LoginActivity again = openLogin(back);
        idleUntil("WeChat log-in", again::isFinishing);
        assertStarted(again, MainActivity.class);
        assertEquals(1, AccountManager.getLoginStatus());
        assertNotNull(AccountManager.ServerFields.SERVER_TOKEN);
        return AccountManager.getCurrentUser();
    }

    @Test
    public void signUpWithSmsCodeClosesLogin() throws Exception {
        LoginActivity login = openLogin(null);
        click(login, R.id.login_text_signup);
        // Built from the intent that the sign-up link started, so the sign-up screen has the login
        // screen open behind it.
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        String phone = uniquePhone();
        type(signup, R.id.signup_edit_first_field, phone);
        click(signup, R.id.signup_button_code);
        String code = smsCode(phone);
        type(signup, R.id.signup_edit_code, code);
        type(signup, R.id.signup_edit_second_field, "secret1");
        // phone.substring(7) is the last four digits of the eleven-digit number: 13900001234 gives
        // 新用户1234.
        type(signup, R.id.signup_edit_nickname, "新用户" + phone.substring(7));
        click(signup, R.id.signup_button_ensure);
        idleUntil("sign-up", signup::isFinishing);

        assertStarted(signup, MainActivity.class);
        // Finishing sign-up also closes the login screen that opened it, and leaves status 2.
        assertTrue(login.isFinishing());
        assertEquals(2, AccountManager.getLoginStatus());
        assertEquals("新用户" + phone.substring(7), AccountManager.getCurrentUser().getNickName());
        String id = AccountManager.getCurrentUser().getUserId();
        assertNotNull(TuanApplication.getAppContext().getDBManager().getUserById(id));
    }

    @Test
    public void signUpRefusesAWrongCodeAndLocksResend() throws Exception {
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        String phone = uniquePhone();
        type(signup, R.id.signup_edit_first_field, phone);
        click(signup, R.id.signup_button_code);
        String code = smsCode(phone);
        // A second tap right away. The log count at the end shows that it sent no second code.
        click(signup, R.id.signup_button_code);
        // Two seconds of looper time pass before the button label is read, and it then shows the
        // resend countdown text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(((TextView) signup.findViewById(R.id.signup_button_code)).getText().toString().endsWith("秒后可重新发送"));

        // Always differs from the real code: 1111 when the sent code is 0000, else 0000.
        type(signup, R.id.signup_edit_code, code.equals("0000") ? "1111" : "0000");
        type(signup, R.id.signup_edit_second_field, "secret1");
        type(signup, R.id.signup_edit_nickname, "错码");
        click(signup, R.id.signup_button_ensure);
        idleUntil("the refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(signup.isFinishing());
        assertEquals(0, AccountManager.getLoginStatus());
        // Exactly one SMSSDK log line names this number, so only the first tap sent a code.
        assertEquals(1, ShadowLog.getLogsForTag("SMSSDK").stream().filter(l -> l.msg.contains(phone)).count());
    }

    @Test
    public void signUpChecksTheCodeAgainForAnEditedNumber() throws Exception {
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        type(signup, R.id.signup_edit_first_field, "13800000001");                // 王老师's: taken
        click(signup, R.id.signup_button_code);
        type(signup, R.id.signup_edit_code, smsCode("13800000001"));
        type(signup, R.id.signup_edit_second_field, "secret1");
        type(signup, R.id.signup_edit_nickname, "改号");
        click(signup, R.id.signup_button_ensure);
        idleUntil("the refusal", () -> "该账号已被注册".equals(ShadowToast.getTextOfLatestToast()));

        // The code typed earlier belongs to the taken number. After only the number is edited,
        // ensure must fail on the code check.
        type(signup, R.id.signup_edit_first_field, uniquePhone());               // no code was sent to it
        click(signup, R.id.signup_button_ensure);
        idleUntil("the code check", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(signup.isFinishing());
        assertEquals(0, AccountManager.getLoginStatus());
    }

    @Test
    public void wechatLogInThatFailsAtTheServerCanBeTriedAgain() throws Exception {
        LoginActivity login = openLogin(null);
        click(login, R.id.login_button_wechat);
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        RequestManager manager = RequestManager.getInstance();
        // Keeps the RequestManager singleton's own queue, read from its private field, so finally
        // can put it back for later tests.
        RequestQueue served = ReflectionHelpers.getField(manager, "mRequestQueue");
        Network network = new BasicNetwork(new HurlStack());
        RequestQueue offline = new RequestQueue(new NoCache(), request -> {              // the server can't be reached
            if (request.getUrl().endsWith("/api/v2/users/login")) throw new NoConnectionError();
            return network.performRequest(request);
        });
        // A Volley queue dispatches nothing until it is started.
        offline.start();
        ReflectionHelpers.setField(manager, "mRequestQueue", offline);
        try {
            LoginActivity again = openLogin(shadowOf(entry).getNextStartedActivity());
            // After the no-network toast, the screen stays open and the WeChat button stays
            // enabled, so a second try is possible.
            idleUntil("the failure", () -> again.getString(R.string.error_no_network).equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(again.isFinishing());
            assertTrue(again.findViewById(R.id.login_button_wechat).isEnabled());
        } finally {
            // Stops the swapped queue's dispatcher threads before the singleton gets its original
            // queue back.
            offline.stop();
            ReflectionHelpers.setField(manager, "mRequestQueue", served);
        }
    }

    @Test
    public void signUpWithEmailLogsInByEmail() throws Exception {
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        String email = "u" + uniquePhone() + "@example.com";
        click(signup, R.id.signup_tab_email);
        type(signup, R.id.signup_edit_first_field, email);
        type(signup, R.id.signup_edit_second_field, "secret2");
        type(signup, R.id.signup_edit_nickname, "邮箱用户");
        click(signup, R.id.signup_button_ensure);
        idleUntil("sign-up", signup::isFinishing);
        // Email sign-up leaves status 3, the same as email log-in.
        assertEquals(3, AccountManager.getLoginStatus());

        // Logging out and then logging in with the same address and password shows the account was
        // created on the server.
        AccountManager.logout();
        LoginActivity login = logIn(email, "secret2");
        idleUntil("log-in", login::isFinishing);
        assertEquals("邮箱用户", AccountManager.getCurrentUser().getNickName());
    }

    @Test
    public void changeNicknameFromTheProfile() throws Exception {
        signIn(LISTENER_ID, "李明", LISTENER_TOKEN);
        // The random suffix from 0 to 999 makes the new name differ from 李明 and, most likely, from
        // earlier runs.
        String name = "李明" + new Random().nextInt(1000);
        try {
            Activity home = openHome();
            click(home, R.id.edit_intro);
            // Built from the intent the edit_intro click started.
            Activity modify = Robolectric.buildActivity(ModifyNameActivity.class,
                    shadowOf(home).getNextStartedActivity()).setup().get();
            type(modify, R.id.modify_activity_input_name, name);
            type(modify, R.id.modify_activity_affirm_name, name);
            click(modify, R.id.modify_activity_submit_name);
            TextView result = modify.findViewById(R.id.modify_activity_is_same);
            // The result text is set once the server answers, so the test polls it before reading
            // the saved nickname.
            idleUntil("the change", () -> result.getText().toString().startsWith("修改昵称成功"));
            assertEquals(name, LocalConfig.getAccountStatusPreference().getString(LocalConfig.KEY_USER_NICKNAME, null));
            // A freshly built HomeActivity shows the new name, so the name comes from saved state
            // and not from the screen used for the edit.
            Activity again = openHome();
            assertEquals(name, ((TextView) again.findViewById(R.id.user_name)).getText().toString());
        } finally {
            // Whatever the outcome, this sets the listener account's name back to 李明 on the
            // server; logOutFromSettingsClosesMainAndStopsPush signs in as the same account. The
            // one-element array lets the anonymous listener set the flag that the wait reads.
            boolean[] restored = new boolean[1];
            RequestManager.getInstance().executeRequest(new UpdateUserNameRequest(LISTENER_ID, "李明",
                    new UpdateUserNameRequest.Listener() {
                        public void onSuccess(UpdateUserNameRequest.UserNameResponse response) { restored[0] = true; }
                        public void onErrorResponse(VolleyError error) { }
                    }));
            idleUntil("the restore", () -> restored[0]);
        }
    }

    @Test
    public void logOutFromSettingsClosesMainAndStopsPush() throws Exception {
        signIn(LISTENER_ID, "李明", LISTENER_TOKEN);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // While signed in, these preferences hold the push channel key; its absence at the end
        // shows that log-out removed it.
        SharedPreferences push = main.getSharedPreferences("avoscloud", Context.MODE_PRIVATE);
        assertTrue(push.contains("channel.all_device"));
        // Opens the fourth tab, where the setting button is clicked.
        click(main, R.id.main_tab_4);
        click(main, R.id.setting);
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, settings).setup().get();
        click(setting, R.id.setting_logout);

        // Log-out in settings finishes MainActivity, which was built separately, and starts
        // LoginActivity.
        assertTrue(main.isFinishing());
        assertStarted(setting, LoginActivity.class);
        assertEquals(0, AccountManager.getLoginStatus());
        assertNull(AccountManager.getCurrentUser());
        assertNull(AccountManager.ServerFields.SERVER_TOKEN);
        // Log-out also clears the current user, the token and the saved user id.
        assertFalse(LocalConfig.getAccountStatusPreference().contains(LocalConfig.KEY_USER_ID));
        assertFalse(push.contains("channel.all_device"));
    }

    /**
     * Fills the email form and presses ensure, then returns without waiting, so callers poll for
     * the result.
     */
    private LoginActivity logIn(String email, String password) {
        LoginActivity login = openLogin(null);
        click(login, R.id.login_text_other_methods);
        click(login, R.id.login_tab_email);
        type(login, R.id.login_edit_first_field, email);
        type(login, R.id.login_edit_second_field, password);
        click(login, R.id.login_button_other_ensure);
        return login;
    }

    private Activity openHome() throws InterruptedException {
        // Built with changeName set to true; the helper waits until the edit_intro view exists
        // before returning the screen.
        Activity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent().putExtra("changeName", true)).setup().get();
        idleUntil("the profile", () -> home.findViewById(R.id.edit_intro) != null);
        return home;
    }

    private LoginActivity openLogin(Intent intent) {
        // A null intent builds the screen with a default intent; WeChat tests pass the intent that
        // WXEntryActivity started.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /** A number of the stand-in's +86 form that no run has signed up before. */
    private static String uniquePhone() {
        // %08d pads to eight digits, so 42 gives 13900000042 and every number has eleven digits.
        return "139" + String.format("%08d", new Random().nextInt(100_000_000));
    }

    /** The code the SMS stand-in logged for the number. */
    private static String smsCode(String phone) throws InterruptedException {
        // The one-element array lets the lambda hand the code out. The last four characters of
        // each matching log line are stored, so the last match wins, and a count above 0 ends the
        // wait.
        String[] code = new String[1];
        idleUntil("the SMS code", () -> ShadowLog.getLogsForTag("SMSSDK").stream().filter(l -> l.msg.contains(phone))
                .map(l -> code[0] = l.msg.substring(l.msg.length() - 4)).count() > 0);
        return code[0];
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void assertStarted(Activity from, Class<?> screen) {
        // Robolectric removes the intent it returns, so a second call sees the next started
        // activity.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
    }
}
