/*
 * Firebase value listener that copies a group's message snapshot into the local database and then
 * signals completion. The snapshot key is used as the group id and each child as one message,
 * converted from FBMessage to Message and inserted through the application's DB manager. On empty
 * data, on success and on cancellation alike, the optional BasicEventListener gets onCompleted
 * first and then a GroupMessagePreLoadEvent is posted on the default EventBus, so each callback
 * ends in exactly one post.
 */
package talrifen.tuan.listener.firebase;

import android.util.Log;

import com.firebase.client.DataSnapshot;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;

import org.greenrobot.eventbus.EventBus;

import talrifen.tuan.TuanApplication;
import talrifen.tuan.event.GroupMessagePreLoadEvent;
import talrifen.tuan.listener.BasicEventListener;
import talrifen.tuan.model.Message;
import talrifen.tuan.model.firebase.FBMessage;

public class GroupMessageValueListener implements ValueEventListener {
    private static final String TAG = "GroupMessageListener";
    private BasicEventListener basicEventListener;

    /**
     * Leaves basicEventListener null; every use checks for that, so only the EventBus post is
     * sent.
     */
    public GroupMessageValueListener() {

    }

    public GroupMessageValueListener(BasicEventListener basicEventListener) {
        this.basicEventListener = basicEventListener;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        // Null or empty data is still reported as a finished load, with nothing inserted.
        if (dataSnapshot == null || dataSnapshot.getValue() == null) {
            if (basicEventListener != null) {
                basicEventListener.onCompleted();
            }
            broadcast();
            return;
        }

        String groupId = dataSnapshot.getKey();

        // A failure on one message is only logged, so the remaining children are still converted
        // and inserted.
        for (DataSnapshot $messageDataSnapshot : dataSnapshot.getChildren()) {
            try {
                String messageId = $messageDataSnapshot.getKey();
                FBMessage fbMessage = FBMessage.createInstance($messageDataSnapshot);
                Message newMsg = Message.createFromFBMessage(messageId, fbMessage);
                newMsg.setGroupId(groupId);

                TuanApplication.getAppContext().getDBManager().insertMessage(newMsg);

            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }

        if (basicEventListener != null) {
            basicEventListener.onCompleted();
        }
        broadcast();

    }

    @Override
    public void onCancelled(FirebaseError firebaseError) {
        if (basicEventListener != null) {
            basicEventListener.onCompleted();
        }
        broadcast();
    }

    public void broadcast() {
        EventBus.getDefault().post(new GroupMessagePreLoadEvent());
    }
}
