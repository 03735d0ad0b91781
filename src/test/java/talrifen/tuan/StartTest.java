/*
 * Checks that the application comes up with its database manager, helper, an enabled X_SOURCE
 * flag, a log directory and no signed-in user, and that a saved user row reads back by id. It then
 * checks that AccountManager.init rebuilds a session from the saved account preferences after
 * signIn.
 */
package talrifen.tuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import talrifen.tuan.model.User;
import talrifen.tuan.util.PathUtil;

/** J1: the app starts with its databases, prefs and directories, and restores a saved session. */
public class StartTest extends AppTestCase {

    @Test
    public void appStartsAndRestoresTheSavedSession() {
        TuanApplication app = TuanApplication.getAppContext();
        assertNotNull(app.getDBManager());
        assertNotNull(app.dbHelper);
        assertTrue(LocalConfig.getLocalConfigPreference().getBoolean(LocalConfig.X_SOURCE, false));
        assertTrue(PathUtil.getInstance().getLogPath().isDirectory());
        assertNull(AccountManager.getCurrentUser());
        assertEquals(0, AccountManager.getLoginStatus());

        User user = new User();
        user.setUserId(HOST_ID);
        user.setNickName("主讲人");
        app.getDBManager().insertUser(user);
        assertEquals("主讲人", app.getDBManager().getUserById(HOST_ID).getNickName());

        signIn(HOST_ID, "主讲人", HOST_TOKEN);
        // Only the saved nickname is changed after sign-in, and the database row still says 主讲人,
        // so the 新名字 asserted below shows init takes the name from the preferences.
        LocalConfig.getAccountStatusPreference().edit().putString(LocalConfig.KEY_USER_NICKNAME, "新名字").commit();
        // The token is cleared in memory before init, so finding HOST_TOKEN afterwards shows init
        // reads it back from saved state.
        AccountManager.ServerFields.SERVER_TOKEN = null;
        AccountManager.init();
        assertEquals(HOST_ID, AccountManager.getCurrentUser().getUserId());
        assertEquals("新名字", AccountManager.getCurrentUser().getNickName());
        assertEquals(HOST_TOKEN, AccountManager.ServerFields.SERVER_TOKEN);
        assertEquals(2, AccountManager.getLoginStatus());
    }
}
