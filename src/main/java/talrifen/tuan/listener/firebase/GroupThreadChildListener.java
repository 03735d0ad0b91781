/*
 * Firebase child listener that turns children added or changed under a node into GroupThreadEvent
 * posts on the default EventBus, tagged ADDED or CHANGED. Each snapshot key becomes the thread id,
 * and the snapshot is converted through FBThread into a model Thread before posting. Removals,
 * moves and cancellation are ignored.
 */
package talrifen.tuan.listener.firebase;

import android.util.Log;

import com.firebase.client.ChildEventListener;
import com.firebase.client.DataSnapshot;
import com.firebase.client.FirebaseError;

import org.greenrobot.eventbus.EventBus;

import talrifen.tuan.event.GroupThreadEvent;
import talrifen.tuan.model.firebase.FBThread;

public class GroupThreadChildListener implements ChildEventListener {

    @Override
    public void onChildAdded(final DataSnapshot dataSnapshot, String previous) {
        broadcast(dataSnapshot, GroupThreadEvent.EventType.ADDED);
    }


    @Override
    public void onChildChanged(DataSnapshot dataSnapshot, String previousChild) {
        broadcast(dataSnapshot, GroupThreadEvent.EventType.CHANGED);
    }

    @Override
    public void onChildRemoved(DataSnapshot dataSnapshot) {
    }

    @Override
    public void onChildMoved(DataSnapshot dataSnapshot, String s) {
    }

    @Override
    public void onCancelled(FirebaseError firebaseError) {
    }

    /**
     * Any exception from parsing or posting is only logged, so a child that cannot be converted
     * produces no event.
     */
    private void broadcast(DataSnapshot dataSnapshot, GroupThreadEvent.EventType eventType) {
        String threadId = dataSnapshot.getKey();
        try {
            FBThread fbThread = FBThread.createInstance(dataSnapshot);
            talrifen.tuan.model.Thread newThread = talrifen.tuan.model.Thread.createFromFBThread(threadId, fbThread);
            EventBus.getDefault().post(new GroupThreadEvent(newThread, eventType));


        } catch (Exception e) {
            Log.e(GroupThreadChildListener.class.toString(), e.toString());
        }
    }

}
