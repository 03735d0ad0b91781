/*
 * Follows a talk's whiteboard node in Firebase and reposts its current thread id on the EventBus
 * as WhiteBoardEvent. startPPT moves the single listener to the new talk's node. Each data change
 * reads objectId, stores an empty one as null, and posts it unless the player is paused for a
 * non-host. stopPPT broadcasts a cleared id and then drops the listener and the talk.
 */
package talrifen.tuan.service.ppt;

import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import talrifen.tuan.TuanApplication;
import talrifen.tuan.event.WhiteBoardEvent;
import talrifen.tuan.listener.firebase.FBCollections;
import talrifen.tuan.model.Group;

public class LivePPTPlayer implements IPPTPlayer,ValueEventListener {
    private static final Logger LOGGER = LoggerFactory.getLogger(LivePPTPlayer.class);
    private String currentThreadId;
    private Group talk;

    private Firebase whiteboardRef;

    private boolean paused=false;
    private PPTStatusEvent.WhiteboardStatus status= PPTStatusEvent.WhiteboardStatus.NONE;

    @Override
    public void startPPT(Group group) {
        talk=group;
        paused=false;
        status= PPTStatusEvent.WhiteboardStatus.ONGOING;
        // Removes the listener from any earlier node so only one talk is followed at a time.
        if (whiteboardRef!=null){
            whiteboardRef.removeEventListener(this);
        }
        whiteboardRef = TuanApplication.getAppContext().getRootRef().child(FBCollections.WHITEBOARD).child(group.getId());
        whiteboardRef.addValueEventListener(this);

    }

    @Override
    public void pausePPT(Group group) {
        // Pausing only suppresses posts; currentThreadId keeps tracking Firebase.
        paused=true;
    }

    @Override
    public void resumePPT(Group group) {
        paused=false;
    }

    @Override
    public void stopPPT(Group group) {
        paused=true;
        status= PPTStatusEvent.WhiteboardStatus.NONE;
        currentThreadId=null;
        // Broadcast runs before talk is nulled because broadcastStatus needs the talk id; it posts
        // a null thread id.
        broadcastStatus();
        if (whiteboardRef!=null){
            whiteboardRef.removeEventListener(this);
        }
        whiteboardRef=null;
        talk=null;
    }

    @Override
    public void broadcastStatus() {
        if (talk!=null)
            EventBus.getDefault().post(new WhiteBoardEvent(talk.getId(),currentThreadId));
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        if (snapshot==null)
            return;
        // The node's value is read as a map whose objectId entry holds the current thread.
        Map<String,Object> data=(Map<String,Object>)snapshot.getValue();
        if (data==null||!data.containsKey("objectId"))
            return;
        String updatedId=(String)data.get("objectId");
        if (updatedId.equals(""))
            updatedId=null;
        currentThreadId=updatedId;
        // While paused, hosts still get every update; others only record the id, which
        // broadcastStatus can post later.
        if (paused&&!talk.amIHost()) return;
        WhiteBoardEvent event=new WhiteBoardEvent(talk.getId(),currentThreadId);
        // Flags the event as coming from the Firebase whiteboard.
        event.setFromFBWhiteboard(true);
        EventBus.getDefault().post(event);
    }

    @Override
    public void onCancelled(FirebaseError error) {
        if (error!=null){
            LOGGER.error(error.getDetails());
        }
    }
}
