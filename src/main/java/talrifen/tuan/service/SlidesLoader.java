/*
 * Loads the slide timeline and audio clips for one talk. For a recorded talk it issues one
 * group-info request. For a live talk it reads the talk's threads from Firebase. The recorded path
 * replaces the talk's stored clips, stores each slide timestamp, then marks the talk as loaded
 * through TalkUpdateMonitor. The live path reads all threads once, stores and posts each one, then
 * attaches this object as a child listener; numThreads, set by that read, lets onChildAdded skip
 * Firebase's replay of the same threads. stopLoading detaches the child listener.
 */
package talrifen.tuan.service;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.firebase.client.ChildEventListener;
import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import talrifen.tuan.TalkUpdateMonitor;
import talrifen.tuan.TuanApplication;
import talrifen.tuan.event.GroupThreadEvent;
import talrifen.tuan.listener.firebase.FBCollections;
import talrifen.tuan.model.Group;
import talrifen.tuan.model.TalkClip;
import talrifen.tuan.model.TalkSlidesInfo;
import talrifen.tuan.model.Thread;
import talrifen.tuan.model.firebase.FBThread;
import talrifen.tuan.network.Data;
import talrifen.tuan.network.RequestManager;
import talrifen.tuan.network.request.GetGroupInfoRequest;

public class SlidesLoader implements ChildEventListener {

    private static final Logger LOGGER = LoggerFactory.getLogger(SlidesLoader.class);
    /**
     * Set only when listenGroupTheadFromFB runs, so stopLoading checks it for null in case the
     * live listener was never attached.
     */
    private Firebase groupThreadChildRef;
    /**
     * Copied from the talk at construction and never changed here, so calling
     * loadRecordedTalkSlides again on the same instance requests again even after a success.
     */
    private boolean isRecordSlidesLoaded = false;
    /**
     * Number of threads taken from the one-time read, used as the count of onChildAdded calls to
     * ignore.
     */
    private int numThreads = 0;
    private String talkId;

    public SlidesLoader(Group talk) {
        this.talkId = talk.getId();
        this.isRecordSlidesLoaded = talk.isRecordSlidesLoaded();
    }


    /**
     * Does nothing when the talk already has its recorded slides; otherwise sends a
     * GetGroupInfoRequest through executeLocalRequest and writes the response into the database.
     */
    public void loadRecordedTalkSlides() {
        if(!isRecordSlidesLoaded) {
            executeLocalRequest(new GetGroupInfoRequest(talkId, new GetGroupInfoRequest.Listener() {
                @Override
                public void onSuccess(final GetGroupInfoRequest.GroupInfoResponse response) {

                    if(response.data.relationships.talkClips != null) {
                        // Stored clips are deleted only when the response carries a clip list, so
                        // a response without clips leaves the old ones in place.
                        TuanApplication.getAppContext().getDBManager().deleteClipsByTalkId(talkId);
                        for(Data.TalkClipModel item : response.data.relationships.talkClips) {
                            if(item.attributes.talkLength == 0L) { // stop on a clip error response
                                // Returning here keeps any clips inserted before this one but
                                // skips the slide nodes and the group update below, so the talk is
                                // not flagged as loaded.
                                return;
                            }
                            TuanApplication.getAppContext().getDBManager().insertTalkClip(TalkClip.createFromModel(item));
                        }
                    }

                    if(response.data.slideTimeSequence != null) {
                        // Each map entry becomes one slide node, with the key as the time in
                        // milliseconds and the value as the slide id; an entry 15000 to id X is
                        // stored as SlideNode(talkId, 15000, X).
                        Set<Long> keyset = response.data.slideTimeSequence.keySet();
                        Iterator<Long> iterator = keyset.iterator();
                        while (iterator.hasNext()) {
                            Long tsms = iterator.next();
                            String talkSlideId = response.data.slideTimeSequence.get(tsms);

                            TuanApplication.getAppContext().getDBManager().insertSlideNode(new TalkSlidesInfo.SlideNode(talkId, tsms, talkSlideId));
                        }
                    }

                    // Runs after all database writes; the callback sets the audio source and the
                    // loaded flag on the group and returns the three fields that changed.
                    TalkUpdateMonitor.getInstance().updateGroup(talkId, new TalkUpdateMonitor.UpdateFieldsCallback() {
                        @Override
                        public List<TalkUpdateMonitor.UpdateField> update(Group talk) {
                            talk.setAudioSrc(response.data.attributes.audioSrc);
                            talk.setRecordSlidesLoaded(true);
                            return Arrays.asList(TalkUpdateMonitor.UpdateField.AUDIO_SRC, TalkUpdateMonitor.UpdateField.AUDIO_SLIDES, TalkUpdateMonitor.UpdateField.AUDIO_CLIPS);
                        }
                    });
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Failures are only logged; nothing is stored and the talk stays unflagged.
                    LOGGER.error(error.toString());
                }
            }));
        }
    }

    protected <T> void executeLocalRequest(Request<T> getGroupInfoRequest) {
        // 1. load from local firstly
        getRequestManager().executeLocalRequest(getGroupInfoRequest, this);
    }

    protected RequestManager getRequestManager() {
        return RequestManager.getInstance();
    }

    /**
     * Reads the threads under THREADS/talkId once, then switches to per-child listening, which is
     * attached on both the success and the cancel path.
     */
    public void loadLiveTalkSlides() {
        Firebase groupThreadEventRef = getTuanApplication().getRootRef().child(
                FBCollections.THREADS).child(talkId);

        groupThreadEventRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Reset so the count covers only this read; a thread whose parsing throws is
                // logged and not counted.
                numThreads = 0;
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    try {
                        String threadId = snapshot.getKey();
                        FBThread fbThread = FBThread.createInstance(snapshot);
                        final Thread newThread = Thread.createFromFBThread(threadId, fbThread);
                        newThread.setGroupId(talkId);
                        numThreads++;
                        TuanApplication.getAppContext().getDBManager().insertThread(newThread);
                        EventBus.getDefault().post(new GroupThreadEvent(newThread, GroupThreadEvent.EventType.ADDED));
                    } catch (Exception e) {
                        LOGGER.error(e.toString());
                    }
                }

                // One AUDIO_SLIDES update after the whole batch rather than one per thread.
                TalkUpdateMonitor.getInstance().updateGroupThread(talkId, new TalkUpdateMonitor.UpdateFieldsCallback() {

                    @Override
                    public List<TalkUpdateMonitor.UpdateField> update(Group talk) {
                        return Arrays.asList(TalkUpdateMonitor.UpdateField.AUDIO_SLIDES);
                    }
                });

                // Attached after the count is final, and Firebase then replays every existing
                // child to onChildAdded. With three threads read here, the replay takes numThreads
                // from 3 to 0, and a fourth, new child makes it -1, so only that child is
                // broadcast.
                listenGroupTheadFromFB();
            }

            @Override
            public void onCancelled(FirebaseError firebaseError) {
                // numThreads is not set on this path, so starting from 0 every replayed child goes
                // negative and is broadcast as ADDED.
                listenGroupTheadFromFB();
            }
        });
    }

    protected TuanApplication getTuanApplication() {
        return TuanApplication.getAppContext();
    }

    private void listenGroupTheadFromFB() {
        groupThreadChildRef = getTuanApplication().getRootRef().child(
                FBCollections.THREADS).child(talkId);

        groupThreadChildRef.addChildEventListener(this);
    }

    /**
     * Removes only the child listener; a pending single-value read or recorded request is not
     * cancelled.
     */
    public void stopLoading() {
        if(groupThreadChildRef != null) {
            groupThreadChildRef.removeEventListener(this);
        }
    }

    @Override
    public void onChildAdded(DataSnapshot dataSnapshot, String s) {
        // children already loaded by loadLiveTalkSlides are not broadcast again
        numThreads--;
        // Below zero means the initial replay has been used up, so the child is treated as new.
        if(numThreads <0) {
            broadcast(dataSnapshot, GroupThreadEvent.EventType.ADDED);
        }
    }

    @Override
    public void onChildChanged(DataSnapshot dataSnapshot, String s) {
        // Changes are not counted, so each one is stored and posted.
        broadcast(dataSnapshot, GroupThreadEvent.EventType.CHANGED);
    }

    @Override
    public void onChildRemoved(DataSnapshot dataSnapshot) {
        // deletions are not handled
    }

    @Override
    public void onChildMoved(DataSnapshot dataSnapshot, String s) {
        // do nothing
    }

    @Override
    public void onCancelled(FirebaseError firebaseError) {
        if(firebaseError != null) {
            LOGGER.error(firebaseError.getDetails());
        }
    }

    /**
     * Parses the snapshot into a Thread, stores it, requests an AUDIO_SLIDES group update, then
     * posts the event; unlike the batch read, a parse failure here is not caught.
     */
    private void broadcast(DataSnapshot dataSnapshot, GroupThreadEvent.EventType eventType) {
        String threadId = dataSnapshot.getKey();
        FBThread fbThread = FBThread.createInstance(dataSnapshot);
        final Thread newThread = Thread.createFromFBThread(threadId, fbThread);
        newThread.setGroupId(talkId);
        TuanApplication.getAppContext().getDBManager().insertThread(newThread);
        TalkUpdateMonitor.getInstance().updateGroupThread(talkId, new TalkUpdateMonitor.UpdateFieldsCallback() {

            @Override
            public List<TalkUpdateMonitor.UpdateField> update(Group talk) {
                return Arrays.asList(TalkUpdateMonitor.UpdateField.AUDIO_SLIDES);
            }
        });
        EventBus.getDefault().post(new GroupThreadEvent(newThread, eventType));
    }

    /**
     * Unlike executeLocalRequest, this passes no listener object to the RequestManager.
     */
    protected <T> void executeRequest(Request<T> request) {
        getRequestManager().executeRequest(request);
    }
}
