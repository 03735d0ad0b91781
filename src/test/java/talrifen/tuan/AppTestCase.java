package talrifen.tuan;

import cn.smssdk.SMSSDK;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;

import talrifen.tuan.model.Group;
import talrifen.tuan.model.User;
import talrifen.tuan.network.RequestManager;
import talrifen.tuan.network.request.GetGroupInfoRequest;
import talrifen.tuan.network.request.SignupRequest;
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

    /** Replies still on their way belong to this test's app: cancelled, they reach no later test's. */
    @After
    public void cancelThisAppsRequests() {
        RequestManager requests = ReflectionHelpers.getStaticField(RequestManager.class, "mInstance");
        if (requests != null) {
            RequestQueue queue = ReflectionHelpers.getField(requests, "mRequestQueue");
            queue.cancelAll(request -> true);
            queue.stop();
        }
    }

    /**
     * TrackManager.init() keeps the first Application's Google Analytics tracker, and a tracker drops hits past 60
     * (one more each 2 s) and keeps its last screen name: forget it once a test is done, so that the next
     * Application.onCreate makes its own (a @Before would come after onCreate handed it to the ExceptionReporter).
     */
    @After
    public void forgetThisAppsTracker() throws Exception {
        clear(TrackManager.class, "mInstance");
        clear(TrackManager.class, "mTracker");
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

    /** Signs a new listener up through the app's request and signs the app in as that user. */
    protected static void signInNewUser(String nickname) throws InterruptedException {
        AtomicReference<SignupRequest.APIResponse> user = new AtomicReference<>();
        RequestManager.getInstance().executeRequest(new SignupRequest(true, "new-" + System.nanoTime() + "@example.com",
                "pw123", nickname, new SignupRequest.Listener() {
                    @Override public void onSuccess(SignupRequest.APIResponse response) { user.set(response); }
                    @Override public void onErrorResponse(VolleyError error) { throw new AssertionError(error); }
                }));
        MainLooper.idleUntil("the sign-up", () -> user.get() != null);
        signIn(user.get().data.id, nickname, user.get().data.accessToken);
    }

    /** Fetches a talk as TalkActivity does when it is not in the database yet. */
    protected static Group loadTalk(String id) throws InterruptedException {
        AtomicReference<Group> talk = new AtomicReference<>();
        RequestManager.getInstance().executeRequest(new GetGroupInfoRequest(id, new GetGroupInfoRequest.Listener() {
            @Override public void onSuccess(GetGroupInfoRequest.GroupInfoResponse response) { talk.set(Group.createFromModel(response.data)); }
            @Override public void onErrorResponse(VolleyError error) { throw new AssertionError(error); }
        }));
        MainLooper.idleUntil("talk " + id, () -> talk.get() != null);
        return talk.get();
    }

    protected static Firebase firebase(String path) {
        return TuanApplication.getAppContext().getRootRef().child(path);
    }

    /** A value as the Firebase server holds it, "" when there is none. */
    protected static String read(String path) {
        AtomicReference<Object> value = new AtomicReference<>();
        firebase(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override public void onDataChange(DataSnapshot snapshot) { value.set(snapshot.getValue() == null ? "" : snapshot.getValue()); }
            @Override public void onCancelled(FirebaseError error) { value.set(error.getMessage()); }
        });
        try {
            MainLooper.idleUntil(path, () -> value.get() != null);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return String.valueOf(value.get());
    }

    static void clear(Class<?> owner, String field) throws ReflectiveOperationException {
        Field f = owner.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }
}
