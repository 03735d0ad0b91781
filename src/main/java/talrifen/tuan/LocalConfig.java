/*
 * Gives static, lazily created access to three private SharedPreferences files (account status,
 * local config and followed groups), and reads and writes two card-tab flags in the account-status
 * file. Each getter opens its file on the first call through the application context and keeps the
 * instance in a static field for later calls.
 */
package talrifen.tuan;

import android.content.Context;
import android.content.SharedPreferences;

public class LocalConfig {

    /**
     * Key names for entries in these files; callers pass them to the SharedPreferences returned
     * below.
     */
    public static String KEY_LOGIN_TYPE = "key_login_type";
    public static String KEY_SERVER_TOKEN = "key_server_token";
    public static String KEY_FB_TOKEN = "key_fb_token";
    public static String KEY_WX_ACCESS_TOKEN = "wx_access_token";
    public static String KEY_WX_REFRESH_TOKEN = "wx_refresh_token";
    public static String KEY_WX_UNION_ID = "wx_union_id";
    public static String KEY_WX_OPEN_ID = "wx_open_id";
    public static String KEY_WX_EXPIRE_IN = "wx_expire_in";
    public static final String KEY_USER_INDEX_ID = "user_index_id";
    public static String KEY_USER_NICKNAME = "user_nickname";
    public static String KEY_USER_AVATAR_URL = "user_avatar_url";
    public static String KEY_USER_SEX = "user_sex";
    public static String KEY_USER_ID = "user_id";
    public static String KEY_USER_TAB = "has_cards_tabs";
    public static String KEY_USER_TAB_FIRST_TIME = "has_cards_tabs_first_time";
    public static String X_SOURCE = "x_source";
    public static String KEY_MY_FOLLOW_GROUP = "my_follow_group";

    private static String PREF_ACCOUNT_STATUS = "pref_account_status";
    private static String PREF_LOCAL_CONFIG = "pref_local_config";
    private static String PREF_MY_FOLLOW_GROUP = "pref_my_follow_group";

    /**
     * Each stays null until its getter first runs; the file names above decide which preference
     * file each one holds.
     */
    private static SharedPreferences prefAccountStatus, prefLocalConfig, prefMyFollowGroup;



    public static SharedPreferences getMyFollowGroupPreference(){
        if(prefMyFollowGroup==null){
            // TuanApplication.getAppContext() must return a context by the time of the first call;
            // MODE_PRIVATE keeps the file readable only by this app.
            prefMyFollowGroup = TuanApplication.getAppContext().getSharedPreferences(PREF_MY_FOLLOW_GROUP,
                    Context.MODE_PRIVATE);
        }

        return prefMyFollowGroup;
    }

    public static SharedPreferences getAccountStatusPreference() {
        if (prefAccountStatus == null) {
            prefAccountStatus = TuanApplication.getAppContext().getSharedPreferences(PREF_ACCOUNT_STATUS, Context
                    .MODE_PRIVATE);
        }
        return prefAccountStatus;
    }

    public static SharedPreferences getLocalConfigPreference() {
        if (prefLocalConfig == null) {
            prefLocalConfig = TuanApplication.getAppContext().getSharedPreferences(PREF_LOCAL_CONFIG, Context
                    .MODE_PRIVATE);
        }
        return prefLocalConfig;
    }

    public static boolean hasCardsTabs() {
        // Defaults to false when the flag has never been written.
        return getAccountStatusPreference().getBoolean(KEY_USER_TAB, false);
    }

    public static void setHasCardsTabs(boolean has) {
        SharedPreferences.Editor editor = getAccountStatusPreference().edit();
        editor.putBoolean(KEY_USER_TAB, has);
        // apply updates memory at once and writes to disk in the background, so the call returns
        // without waiting.
        editor.apply();
    }

    public static boolean hasCardsTabsFirstTime() {
        // Unlike hasCardsTabs, the default here is true, so this reports true until the flag is
        // written as false.
        return getAccountStatusPreference().getBoolean(KEY_USER_TAB_FIRST_TIME, true);
    }

    public static void setHasCardsTabsFirstTime(boolean has) {
        SharedPreferences.Editor editor = getAccountStatusPreference().edit();
        editor.putBoolean(KEY_USER_TAB_FIRST_TIME, has);
        // commit writes synchronously and blocks until the disk write finishes, unlike apply in
        // setHasCardsTabs.
        editor.commit();
    }
}
