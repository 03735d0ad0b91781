package talrifen.tuan;

import android.content.SharedPreferences;

import com.android.volley.VolleyError;

import talrifen.tuan.model.User;
import talrifen.tuan.network.RequestManager;
import talrifen.tuan.network.request.LoginRequest;

/**
 * The session: the logged-in user, the login type and the server, Firebase and WeChat tokens. All
 * of it is kept in LocalConfig.getAccountStatusPreference(), so init() restores it at start.
 * Login status: 0 not logged in, 1 WeChat, 2 phone, 3 email.
 */
public class AccountManager {

    private static User currentUser;

    /**
     * Restores the session from the preferences. It runs before the databases are opened, so the
     * current user is rebuilt from the KEY_USER_* values alone.
     */
    public static void init() {
        SharedPreferences prefs = LocalConfig.getAccountStatusPreference();
        ServerFields.SERVER_TOKEN = prefs.getString(LocalConfig.KEY_SERVER_TOKEN, null);
        ServerFields.FB_TOKEN = prefs.getString(LocalConfig.KEY_FB_TOKEN, null);
        WXFields.WX_ACCESS_TOKEN = prefs.getString(LocalConfig.KEY_WX_ACCESS_TOKEN, null);
        WXFields.WX_REFRESH_TOKEN = prefs.getString(LocalConfig.KEY_WX_REFRESH_TOKEN, null);
        WXFields.WX_OPEN_ID = prefs.getString(LocalConfig.KEY_WX_OPEN_ID, null);
        WXFields.WX_UNION_ID = prefs.getString(LocalConfig.KEY_WX_UNION_ID, null);
        WXFields.WX_EXPIRE_IN = prefs.getLong(LocalConfig.KEY_WX_EXPIRE_IN, 0);

        String userId = prefs.getString(LocalConfig.KEY_USER_ID, null);
        if (userId == null) {
            currentUser = null;
            return;
        }
        User user = new User();
        user.setUserId(userId);
        // ModifyNameActivity writes a new nickname here; it shows from the next start on.
        user.setNickName(prefs.getString(LocalConfig.KEY_USER_NICKNAME, null));
        user.setAvatarUrl(prefs.getString(LocalConfig.KEY_USER_AVATAR_URL, null));
        int sex = prefs.getInt(LocalConfig.KEY_USER_SEX, -1);
        if (sex >= 0 && sex < User.Sex.values().length) {
            user.setSex(User.Sex.values()[sex]);
        }
        user.setIndexId(prefs.getInt(LocalConfig.KEY_USER_INDEX_ID, 0));
        currentUser = user;
    }

    public static User getCurrentUser() {
        return currentUser;
    }

    /**
     * Also stores the user's id, nickname, avatar, sex and index id, for init() at the next start.
     */
    public static void setCurrentUser(User user) {
        currentUser = user;
        if (user == null) {
            return;
        }
        SharedPreferences.Editor editor = LocalConfig.getAccountStatusPreference().edit();
        editor.putString(LocalConfig.KEY_USER_ID, user.getUserId());
        editor.putString(LocalConfig.KEY_USER_NICKNAME, user.getNickName());
        editor.putString(LocalConfig.KEY_USER_AVATAR_URL, user.getAvatarUrl());
        editor.putInt(LocalConfig.KEY_USER_SEX, user.getSex() == null ? -1 : user.getSex().ordinal());
        editor.putInt(LocalConfig.KEY_USER_INDEX_ID, user.getIndexId());
        editor.apply();
    }

    public static int getLoginStatus() {
        return LocalConfig.getAccountStatusPreference().getInt(LocalConfig.KEY_LOGIN_TYPE, 0);
    }

    public static void setLoginStatus(int status) {
        SharedPreferences.Editor editor = LocalConfig.getAccountStatusPreference().edit();
        editor.putInt(LocalConfig.KEY_LOGIN_TYPE, status);
        editor.apply();
    }

    /**
     * Keeps the tokens of a server login; the server token goes into the Authorization header of
     * every tokened request built from now on.
     */
    public static void saveServerLoginInfo(String accessToken, String firebaseAuthToken) {
        ServerFields.SERVER_TOKEN = accessToken;
        ServerFields.FB_TOKEN = firebaseAuthToken;
        SharedPreferences.Editor editor = LocalConfig.getAccountStatusPreference().edit();
        editor.putString(LocalConfig.KEY_SERVER_TOKEN, accessToken);
        editor.putString(LocalConfig.KEY_FB_TOKEN, firebaseAuthToken);
        editor.apply();
    }

    /**
     * Keeps the WeChat authorization. expireIn is an absolute time in epoch milliseconds.
     */
    public static void saveWXLoginInfo(String accessToken, String refreshToken, String openId, String unionId,
                                       long expireIn) {
        WXFields.WX_ACCESS_TOKEN = accessToken;
        WXFields.WX_REFRESH_TOKEN = refreshToken;
        WXFields.WX_OPEN_ID = openId;
        WXFields.WX_UNION_ID = unionId;
        WXFields.WX_EXPIRE_IN = expireIn;
        SharedPreferences.Editor editor = LocalConfig.getAccountStatusPreference().edit();
        editor.putString(LocalConfig.KEY_WX_ACCESS_TOKEN, accessToken);
        editor.putString(LocalConfig.KEY_WX_REFRESH_TOKEN, refreshToken);
        editor.putString(LocalConfig.KEY_WX_OPEN_ID, openId);
        editor.putString(LocalConfig.KEY_WX_UNION_ID, unionId);
        editor.putLong(LocalConfig.KEY_WX_EXPIRE_IN, expireIn);
        editor.apply();
    }

    /**
     * Logs in to the app server with the WeChat authorization kept in WXFields and the WeChat
     * profile. On success the tokens and the user are stored as for a phone login, with login
     * status 1.
     */
    public static void loginServerWithWechat(String nickname, String headimgurl, int sex,
                                             final LoginWithWechatCallback callback) {
        RequestManager.getInstance().executeRequest(new LoginRequest(WXFields.WX_UNION_ID, WXFields.WX_OPEN_ID,
                WXFields.WX_ACCESS_TOKEN, nickname, headimgurl, sex, new LoginRequest.Listener() {
            @Override
            public void onSuccess(LoginRequest.APIResponse response) {
                saveServerLoginInfo(response.data.accessToken, response.data.firebaseAuthToken);
                LocalConfig.setHasCardsTabs(response.data.attributes.hasCardsTab);
                setCurrentUser(response.data.proposeUser());
                TuanApplication.getAppContext().getDBManager().insertUser(getCurrentUser());
                setLoginStatus(1);
                if (callback != null) callback.onSuccess();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) callback.onFailed(error);
            }
        }));
    }

    /**
     * Ends the session: the tokens, the stored user and the current user are dropped and the login
     * status goes back to 0.
     */
    public static void logout() {
        currentUser = null;
        ServerFields.SERVER_TOKEN = null;
        ServerFields.FB_TOKEN = null;
        WXFields.WX_ACCESS_TOKEN = null;
        WXFields.WX_REFRESH_TOKEN = null;
        WXFields.WX_OPEN_ID = null;
        WXFields.WX_UNION_ID = null;
        WXFields.WX_EXPIRE_IN = 0;
        SharedPreferences.Editor editor = LocalConfig.getAccountStatusPreference().edit();
        editor.remove(LocalConfig.KEY_SERVER_TOKEN);
        editor.remove(LocalConfig.KEY_FB_TOKEN);
        editor.remove(LocalConfig.KEY_WX_ACCESS_TOKEN);
        editor.remove(LocalConfig.KEY_WX_REFRESH_TOKEN);
        editor.remove(LocalConfig.KEY_WX_OPEN_ID);
        editor.remove(LocalConfig.KEY_WX_UNION_ID);
        editor.remove(LocalConfig.KEY_WX_EXPIRE_IN);
        editor.remove(LocalConfig.KEY_USER_ID);
        editor.remove(LocalConfig.KEY_USER_NICKNAME);
        editor.remove(LocalConfig.KEY_USER_AVATAR_URL);
        editor.remove(LocalConfig.KEY_USER_SEX);
        editor.remove(LocalConfig.KEY_USER_INDEX_ID);
        editor.putInt(LocalConfig.KEY_LOGIN_TYPE, 0);
        editor.apply();
    }

    public interface LoginWithWechatCallback {
        void onSuccess();

        void onFailed(VolleyError error);
    }

    public static class ServerFields {
        public static String SERVER_TOKEN;
        public static String FB_TOKEN;
    }

    public static class WXFields {
        public static String WX_ACCESS_TOKEN;
        public static String WX_REFRESH_TOKEN;
        public static String WX_OPEN_ID;
        public static String WX_UNION_ID;
        /** Epoch milliseconds. */
        public static long WX_EXPIRE_IN;
    }
}
