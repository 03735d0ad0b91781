package talrifen.tuan.room;

import static org.robolectric.Shadows.shadowOf;
import static talrifen.tuan.MainLooper.idleUntil;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.firebase.client.DataSnapshot;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import talrifen.tuan.AppTestCase;
import talrifen.tuan.StubServers;
import talrifen.tuan.event.audio.AudioStatusEvent;
import talrifen.tuan.service.TalkPlayService;
import talrifen.tuan.ui.activity.TalkActivity;
import talrifen.tuan.util.PathUtil;
import talrifen.tuan.util.TalkUtil;

/**
 * The talk room's tests: the audio statuses posted on the bus are recorded.
 */
public abstract class RoomTestCase extends AppTestCase {
    /** Seed host of its own talks t6 (waiting) and t7 (live), which its tests start and end. */
    static final String ROOM_HOST_ID = "u5", ROOM_HOST_TOKEN = "token-zhao";

    final List<AudioStatusEvent> statuses = new ArrayList<>();
    private ServiceController<TalkPlayService> service;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void forgetRoomStatics() throws Exception {
        EventBus.getDefault().register(this);
        // as on a device, a gallery tells of a new selection once, when it lays it out
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void closeRoom() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
        for (ActivityController<?> screen : screens) screen.pause().stop().destroy();
        if (service != null) service.destroy();
    }

    @Subscribe
    public void onEvent(AudioStatusEvent event) {
        statuses.add(event);
    }

    /** Starts the player service, as MainActivity does. */
    void startPlayer() {
        service = Robolectric.buildService(TalkPlayService.class).create();
    }

    /** Opens the talk room the way the app's lists do. */
    TalkActivity enter(String talkId) throws InterruptedException {
        return enter(list -> TalkUtil.startTalkActivity(list, talkId));
    }

    TalkActivity enter(Consumer<Activity> launch) throws InterruptedException {
        Activity list = Robolectric.buildActivity(Activity.class).get();
        launch.accept(list);
        ActivityController<TalkActivity> screen = Robolectric.buildActivity(TalkActivity.class,
                shadowOf(list).getNextStartedActivity()).setup();
        screens.add(screen);
        idleUntil("the talk", () -> screen.get().getTalk() != null);
        return screen.get();
    }

    <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    AudioStatusEvent.AudioStatus lastStatus() {
        return statuses.isEmpty() ? null : statuses.get(statuses.size() - 1).getStatus();
    }

    static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The value at a Firebase path as the app's client sees it, kept up to date in holder[0]. */
    static Object[] watch(String path) {
        final Object[] holder = new Object[1];
        firebase(path).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                holder[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(FirebaseError error) {
            }
        });
        return holder;
    }

    /** Clicks the positive button of the dialog on top and answers its message. */
    static String confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(0);                                               // the dialog hands the click on through a message
        return message;
    }

    /** What the host of t2 does on another device: a call to the REST stand-in. */
    static void asHost(String method, String path, String json) throws IOException {
        HttpURLConnection call = (HttpURLConnection) new URL("http://127.0.0.1:" + StubServers.REST_PORT + path).openConnection();
        call.setRequestMethod(method);
        call.setRequestProperty("Authorization", "Bearer " + HOST_TOKEN);
        call.setDoOutput(true);
        call.getOutputStream().write(json.getBytes("UTF-8"));
        String answer = new String(call.getInputStream().readAllBytes(), "UTF-8");
        if (answer.contains("\"errors\"")) throw new IOException(method + " " + path + ": " + answer);
    }

    /** What the voice engine stand-in did. */
    static String agoraLog() throws IOException {
        return new String(Files.readAllBytes(PathUtil.getInstance().getLogPath().toPath().resolve("agora.log")), "UTF-8");
    }
}
