package talrifen.tuan;

import cn.smssdk.SMSSDK;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import talrifen.tuan.model.User;
import talrifen.tuan.network.RequestManager;
import talrifen.tuan.service.TalkPlayService;

/**
 * Base of the app's tests: the stand-in servers run, and each test starts from a fresh app. Robolectric keeps the
 * statics of one sandbox across tests but makes a new Application each test, so the statics that hold on to an
 * earlier Application (cached preferences, the Volley queue, EventBus subscribers, Firebase) are forgotten here.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /** Seed users of stubs/server/seed.json: id, phone, password and the fixed token the stand-in accepts. */
    public static final String HOST_ID = "u1", LISTENER_ID = "u2", HOST_TOKEN = "token-wang", LISTENER_TOKEN = "token-li";

    @BeforeClass
    public static void startServers() throws Exception {
        StubServers.start();
    }

    @Before
    public void forgetEarlierApps() throws Exception {
        FirebaseStatics.reset();
        // Robolectric plays no media: every source is known to it as one minute long
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        clear(EventBus.class, "defaultInstance");
        clear(RequestManager.class, "mInstance");
        clear(TalkUpdateMonitor.class, "instance");
        clear(TalkPlayService.class, "talk");
        for (String prefs : new String[]{"prefAccountStatus", "prefLocalConfig", "prefMyFollowGroup"}) {
            clear(LocalConfig.class, prefs);
        }
        AccountManager.init();
        SMSSDK.unregisterAllEventHandler();   // the SMS stand-in keeps earlier screens' handlers in a static list
    }

    @After
    public void closeFirebase() throws Exception {
        FirebaseStatics.reset();
    }

    /** Signs the seed user in as LoginActivity does after a log-in answer. */
    protected static User signIn(String userId, String nickname, String token) {
        User user = new User();
        user.setUserId(userId);
        user.setNickName(nickname);
        AccountManager.saveServerLoginInfo(token, "fb-" + token);
        AccountManager.setCurrentUser(user);
        AccountManager.setLoginStatus(2);
        return user;
    }

    static void clear(Class<?> owner, String field) throws ReflectiveOperationException {
        Field f = owner.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }
}
