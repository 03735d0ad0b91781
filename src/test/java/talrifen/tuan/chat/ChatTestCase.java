package talrifen.tuan.chat;

import static talrifen.tuan.MainLooper.idleUntil;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.android.volley.VolleyError;
import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import talrifen.tuan.AppTestCase;
import talrifen.tuan.R;
import talrifen.tuan.TuanApplication;
import talrifen.tuan.model.Group;
import talrifen.tuan.network.RequestManager;
import talrifen.tuan.network.request.GetGroupInfoRequest;
import talrifen.tuan.network.request.SignupRequest;
import talrifen.tuan.ui.activity.TalkActivity;

/** Support of the talk room tests: opening a talk on a tab, fetching a talk, Firebase reads and clean-up, a new account. */
abstract class ChatTestCase extends AppTestCase {

    /** Opens a talk as TalkUtil.startTalkActivity does, waits for it to load and shows the given tab. */
    static TalkActivity openTalk(String talkId, int tab) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TalkActivity.class).putExtra("group_id", talkId);
        TalkActivity activity = Robolectric.buildActivity(TalkActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        idleUntil("talk " + talkId, 10_000, () -> pager.getAdapter() != null);
        pager.setCurrentItem(tab);
        return activity;
    }

    /** Fetches a talk as TalkActivity does when it is not in the database yet. */
    static Group loadTalk(String id) throws InterruptedException {
        AtomicReference<Group> talk = new AtomicReference<>();
        RequestManager.getInstance().executeRequest(new GetGroupInfoRequest(id, new GetGroupInfoRequest.Listener() {
            @Override public void onSuccess(GetGroupInfoRequest.GroupInfoResponse response) { talk.set(Group.createFromModel(response.data)); }
            @Override public void onErrorResponse(VolleyError error) { throw new AssertionError(error); }
        }));
        idleUntil("talk " + id, 10_000, () -> talk.get() != null);
        return talk.get();
    }

    /** Signs a new listener up through the app's request and signs the app in as that user. */
    static void signInNewUser(String nickname) throws InterruptedException {
        AtomicReference<SignupRequest.APIResponse> user = new AtomicReference<>();
        RequestManager.getInstance().executeRequest(new SignupRequest(true, "chat-" + System.nanoTime() + "@example.com",
                "pw123", nickname, new SignupRequest.Listener() {
                    @Override public void onSuccess(SignupRequest.APIResponse response) { user.set(response); }
                    @Override public void onErrorResponse(VolleyError error) { throw new AssertionError(error); }
                }));
        idleUntil("the sign-up", 10_000, () -> user.get() != null);
        signIn(user.get().data.id, nickname, user.get().data.accessToken);
    }

    static Firebase firebase(String path) {
        return TuanApplication.getAppContext().getRootRef().child(path);
    }

    /** A value as the Firebase server holds it, "" when there is none. */
    static String read(String path) {
        AtomicReference<Object> value = new AtomicReference<>();
        firebase(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override public void onDataChange(DataSnapshot snapshot) { value.set(snapshot.getValue() == null ? "" : snapshot.getValue()); }
            @Override public void onCancelled(FirebaseError error) { value.set(error.getMessage()); }
        });
        try {
            idleUntil(path, 10_000, () -> value.get() != null);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return String.valueOf(value.get());
    }

    /** Removes what a test wrote to Firebase, and waits until the server has done it. */
    static void remove(String... paths) throws InterruptedException {
        AtomicInteger done = new AtomicInteger();
        for (String path : paths) firebase(path).removeValue((error, ref) -> done.incrementAndGet());
        idleUntil("the clean-up", 10_000, () -> done.get() == paths.length);
    }
}
