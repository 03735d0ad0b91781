/*
 * Firebase child listener attached to one group's message list. Each added child is decoded into
 * an FBMessage and then a Message, stamped with this listener's groupId, stored through the app's
 * database manager, and then announced on the default EventBus as a GroupMessageEvent. Changes,
 * removals and moves are ignored, and cancellation errors are only logged.
 */
package talrifen.tuan.listener.firebase;

import android.os.Handler;
import android.os.Looper;

import com.firebase.client.ChildEventListener;
import com.firebase.client.DataSnapshot;
import com.firebase.client.FirebaseError;

import org.greenrobot.eventbus.EventBus;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import talrifen.tuan.TuanApplication;
import talrifen.tuan.event.GroupMessageEvent;
import talrifen.tuan.model.Message;
import talrifen.tuan.model.firebase.FBMessage;

public class GroupMessageChildListener implements ChildEventListener {
    private static final Logger LOGGER = LoggerFactory.getLogger(GroupMessageChildListener.class);
    /**
     * Copied onto every message, since the snapshot itself is decoded without it.
     */
    private final String groupId;
    private Handler uiHandler;

    public GroupMessageChildListener(String groupId) {
        super();
        this.groupId = groupId;
        this.uiHandler = new Handler(Looper.getMainLooper());
    }


    @Override
    public void onChildAdded(DataSnapshot dataSnapshot, String s) {
        // The snapshot key is used as the message id.
        String messageId = dataSnapshot.getKey();
        try {
            FBMessage fbMessage = FBMessage.createInstance(dataSnapshot);
            Message newMsg = Message.createFromFBMessage(messageId, fbMessage);
            newMsg.setGroupId(groupId);
            // The message is stored before the event is posted, so the local write always comes
            // before the broadcast.
            TuanApplication.getAppContext().getDBManager().insertMessage(newMsg);
            broadcast(newMsg);
        } catch (Exception ex) {
            LOGGER.error(ex.toString());
        }
    }

    @Override
    public void onChildChanged(DataSnapshot dataSnapshot, String s) {

    }

    @Override
    public void onChildRemoved(DataSnapshot dataSnapshot) {
    }

    @Override
    public void onChildMoved(DataSnapshot dataSnapshot, String s) {
    }

    @Override
    public void onCancelled(FirebaseError firebaseError) {
        if (firebaseError != null) {
            LOGGER.error(firebaseError.getDetails());
        }
    }

    /**
     * Posts on the default bus; delivery thread and receivers depend on the subscribers'
     * registrations.
     */
    public void broadcast(Message message) {
        EventBus.getDefault().post(new GroupMessageEvent(message));
    }
}
