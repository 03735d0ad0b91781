/*
 * Keeps locally stored talks (groups) in step with their Firebase records and tells registered UI
 * listeners which aspects changed. Each group id gets one MonitorHolder, kept in a map on the
 * singleton, that subscribes to that group's node under the groups collection. On each snapshot
 * the holder diffs the stored Group against the incoming FBGroup, writes the synced talk inside a
 * database transaction, and posts the change list to the main thread. Local edits go through
 * updateGroup or updateGroupThread, where a callback mutates the stored group and reports its own
 * fields. A holder's subscription ends only when unregistering leaves it with no listeners.
 */
package talrifen.tuan;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import talrifen.tuan.event.UserFollowingEvent;
import talrifen.tuan.listener.firebase.FBCollections;
import talrifen.tuan.model.Group;
import talrifen.tuan.model.firebase.FBGroup;

public class TalkUpdateMonitor {

    /**
     * Receives the updated group and its change list; calls are posted through uiHandler, so they
     * run on the main thread.
     */
    public interface TalkUpdateListener {
        public void onFieldUpdate(Group newGroup, List<UpdateField> updateFields);
    }

    /**
     * Mutates the group passed in and returns the fields it touched; updateGroup persists the
     * mutated group afterwards, updateGroupThread does not.
     */
    public interface UpdateFieldsCallback {
        public List<UpdateField> update(Group group);
    }

    /**
     * Change kinds reported to listeners, with toString giving the lowercase key.
     * WAITING_TO_ONAIR, ONAIR_TO_ENDED and the two IS_BROADCASTING values mark a transition in one
     * direction, while STATUS and AUDIO_STATUS mark any change.
     */
    public enum UpdateField {
        DESCRIPTION("description"),
        TIME("time"),
        IS_FOLLOWING("isFollowing"),
        IS_REVIEWED("isReviewed"),
        PERMISSION("permission"),
        TRACK_DURATION("trackDuration"),
        WAITING_TO_ONAIR("waiting_to_onair"),
        ONAIR_TO_ENDED("onair_to_ended"),
        STATUS("status"),
        AUDIO_SRC("audio_src"),
        AUDIO_CLIPS("audio_clips"),
        AUDIO_STATUS("audio_status"),
        AUDIO_SLIDES("audio_slides"),                   // audio slides update
        IS_BROADCASTING_TO_TRUE("is_broadcasting_to_true"),   // attention, broadcasting doesn't mean playing
        IS_BROADCASTING_TO_FALSE("is_broadcasting_to_false");

        private final String field;

        UpdateField(String s) {
            field = s;
        }

        @Override
        public String toString() {
            return field;
        }
    }

    private static TalkUpdateMonitor instance = null;
    /**
     * One holder per group id, and each holder carries one Firebase listener, so a group is
     * subscribed at most once however many UI listeners register for it.
     */
    private Map<String, MonitorHolder> talkUpdateListenerMap = new HashMap<String, MonitorHolder>();
    /**
     * Built in the field initializer, before the constructor body runs; holders append their group
     * id to reach each group's node.
     */
    protected Firebase groupCollectionRef = TuanApplication.getAppContext().getRootRef().child(FBCollections.GROUPS);

    protected DBManager mDBManager;
    /**
     * Bound to the main looper, so listener callbacks land on the UI thread whatever thread the
     * update came from.
     */
    protected Handler uiHandler;

    private TalkUpdateMonitor() {
        mDBManager = TuanApplication.getAppContext().getDBManager();
        uiHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Synchronized so that concurrent first calls construct only one instance.
     */
    public static synchronized TalkUpdateMonitor getInstance() {
        if (instance == null) {
            instance = new TalkUpdateMonitor();
        }
        return instance;
    }

    /**
     * Diffs two local Group snapshots, and one change may add several entries. A permission change
     * adds both DESCRIPTION and PERMISSION. A broadcasting flip adds AUDIO_STATUS in its own
     * branch and again in the playing/broadcasting check, so AUDIO_STATUS then appears twice.
     * AUDIO_SLIDES comes from the caller's flag, not from a comparison.
     */
    public static List<UpdateField> generateUpdatedFields(Group prePlainGroup, Group newPlainGroup, boolean updateTalkAudioSlides) {

        List<UpdateField> list = new ArrayList<>();
        if (!TextUtils.equals(prePlainGroup.getName(), newPlainGroup.getName()) ||
                !TextUtils.equals(prePlainGroup.getDescription(), newPlainGroup.getDescription()) ||
                prePlainGroup.getRating() != newPlainGroup.getRating() ||
                prePlainGroup.getReviewsCount() != newPlainGroup.getReviewsCount() ||
                prePlainGroup.getMembersCount() != newPlainGroup.getMembersCount() ||
                prePlainGroup.getPermission() != newPlainGroup.getPermission()) {
            list.add(UpdateField.DESCRIPTION);
        }

        // timeNotEqual treats a null date on either side as changed, so a talk with no start date
        // reports TIME on every diff.
        if (timeNotEqual(prePlainGroup.getStartedAt(), newPlainGroup.getStartedAt()) ||
                timeNotEqual(prePlainGroup.getScheduledAt(), newPlainGroup.getScheduledAt()) ||
                timeNotEqual(prePlainGroup.getEndedAt(), newPlainGroup.getTalkEndedAt()) ||
                prePlainGroup.getLength() != newPlainGroup.getLength()) {
            list.add(UpdateField.TIME);
        }

        // Example: WAITING to ONAIR adds WAITING_TO_ONAIR and then STATUS below; ONAIR to ENDED
        // adds STATUS and then ONAIR_TO_ENDED.
        if (prePlainGroup.getStatus() == Group.Status.WAITING &&
                newPlainGroup.getStatus() == Group.Status.ONAIR) {
            list.add(UpdateField.WAITING_TO_ONAIR);
        }

        if (prePlainGroup.getStatus() != newPlainGroup.getStatus()) {
            list.add(UpdateField.STATUS);
        }

        if (!TextUtils.equals(prePlainGroup.getAudioSrc(), newPlainGroup.getAudioSrc())) {
            list.add(UpdateField.AUDIO_SRC);
        }

        if (prePlainGroup.getStatus() == Group.Status.ONAIR &&
                newPlainGroup.getStatus() == Group.Status.ENDED) {
            list.add(UpdateField.ONAIR_TO_ENDED);
        }

        if (prePlainGroup.isBroadcasting() &&
                !newPlainGroup.isBroadcasting()) {
            list.add(UpdateField.IS_BROADCASTING_TO_FALSE);
            list.add(UpdateField.AUDIO_STATUS);
        }

        if (!prePlainGroup.isBroadcasting() &&
                newPlainGroup.isBroadcasting()) {
            list.add(UpdateField.IS_BROADCASTING_TO_TRUE);
            list.add(UpdateField.AUDIO_STATUS);
        }

        if (prePlainGroup.isPermitted() != newPlainGroup.isPermitted() ||
                prePlainGroup.getPermission() != newPlainGroup.getPermission()) {
            list.add(UpdateField.PERMISSION);
        }

        if (prePlainGroup.isReviewed() != newPlainGroup.isReviewed()) {
            list.add(UpdateField.IS_REVIEWED);
        }

        if (prePlainGroup.getOnlineLiveDuration() != newPlainGroup.getOnlineLiveDuration() ||
                prePlainGroup.getOnlineRecordDuration() != newPlainGroup.getOnlineRecordDuration()) {
            list.add(UpdateField.TRACK_DURATION);
        }

        if (prePlainGroup.isPlaying() != newPlainGroup.isPlaying() ||
                prePlainGroup.isBroadcasting() != newPlainGroup.isBroadcasting()) {
            list.add(UpdateField.AUDIO_STATUS);
        }

        if (prePlainGroup.isMemberOfGroup() != newPlainGroup.isMemberOfGroup()) {
            list.add(UpdateField.IS_FOLLOWING);
            // Side effect: a membership change posts a UserFollowingEvent on the default EventBus
            // each time this diff runs, in addition to adding IS_FOLLOWING.
            EventBus.getDefault().post(new UserFollowingEvent());
        }

        if (updateTalkAudioSlides) {
            list.add(UpdateField.AUDIO_SLIDES);
        }

        return list;

    }

    /**
     * Two nulls also return true; only two non-null dates with the same millisecond value count as
     * equal.
     */
    private static boolean timeNotEqual(Date d1, Date d2) {
        if (d1 == null || d2 == null)
            return true;
        return d1.getTime() != d2.getTime();
    }

    /**
     * Creates and subscribes a holder on demand even when no listener is registered. That holder
     * stays subscribed in the map until an unregister call for the same id leaves it empty.
     */
    public Group updateGroup(String groupId, UpdateFieldsCallback updateFieldsCallback) {
        MonitorHolder holder = talkUpdateListenerMap.get(groupId);
        if (holder == null) {
            holder = new MonitorHolder(groupId);
            holder.startMonitor();
            talkUpdateListenerMap.put(groupId, holder);
        }
        return holder.updateGroup(groupId, updateFieldsCallback);
    }

    /**
     * Same lookup as updateGroup, but delegates to the variant that neither opens a transaction
     * nor writes the group back.
     */
    public Group updateGroupThread(String groupId, UpdateFieldsCallback updateFieldsCallback) {
        MonitorHolder holder = talkUpdateListenerMap.get(groupId);
        if (holder == null) {
            holder = new MonitorHolder(groupId);
            holder.startMonitor();
            talkUpdateListenerMap.put(groupId, holder);
        }
        return holder.updateGroupThread(groupId, updateFieldsCallback);
    }

    /**
     * The listener is added before startMonitor, so the new holder already has it when snapshots
     * arrive. A listener added twice is stored twice and called twice.
     */
    public void registerTalkUpdateListener(String groupId, TalkUpdateListener listener) {
        MonitorHolder holder = talkUpdateListenerMap.get(groupId);
        if (holder == null) {
            holder = new MonitorHolder(groupId);
            holder.registerListener(listener);
            holder.startMonitor();
            talkUpdateListenerMap.put(groupId, holder);
        } else {
            holder.registerListener(listener);
        }
    }

    /**
     * Empty, null and unknown ids are ignored. Removing the last listener detaches the Firebase
     * listener and drops the holder, so a later register starts a fresh subscription.
     */
    public void unregisterTalkUpdateListener(String groupId, TalkUpdateListener listener) {
        if (!TextUtils.isEmpty(groupId)) {
            MonitorHolder holder = talkUpdateListenerMap.get(groupId);
            if (holder != null) {
                holder.unregisterListener(listener);
                if (holder.getRegisteredListenerCount() == 0) {
                    holder.stopMonitor();
                    talkUpdateListenerMap.remove(groupId);
                }
            }
        }
    }

    public Group getTalkById(String groupId) {
        return mDBManager.getTalkById(groupId);
    }

    /**
     * Diffs the stored Group against an incoming Firebase snapshot. FBGroup carries status as an
     * int, so comparisons use Group.Status ordinals, and reordering that enum would change which
     * transitions are detected. Unlike the static variant it reports no IS_REVIEWED,
     * TRACK_DURATION, IS_FOLLOWING or AUDIO_SLIDES, and adds AUDIO_STATUS only on a broadcasting
     * flip.
     */
    public List<UpdateField> generateUpdatedFields(Group prePlainGroup, FBGroup newPlainGroup) {

        List<UpdateField> list = new ArrayList<>();
        if (!TextUtils.equals(prePlainGroup.getName(), newPlainGroup.getName()) ||
                !TextUtils.equals(prePlainGroup.getDescription(), newPlainGroup.getDescription()) ||
                prePlainGroup.getRating() != newPlainGroup.getRating() ||
                prePlainGroup.getReviewsCount() != newPlainGroup.getReviewsCount() ||
                prePlainGroup.getMembersCount() != newPlainGroup.getMembersCount() || prePlainGroup.getPermission() != newPlainGroup.getPermission()) {
            list.add(UpdateField.DESCRIPTION);
        }

        if (timeNotEqual(prePlainGroup.getStartedAt(), newPlainGroup.getTalkStartedAt()) ||
                timeNotEqual(prePlainGroup.getScheduledAt(), newPlainGroup.getScheduledAt()) ||
                timeNotEqual(prePlainGroup.getEndedAt(), newPlainGroup.getTalkEndedAt()) ||
                prePlainGroup.getLength() != newPlainGroup.getTalkLength()) {
            list.add(UpdateField.TIME);
        }

        if (prePlainGroup.getStatus() == Group.Status.WAITING &&
                newPlainGroup.getStatus() == Group.Status.ONAIR.ordinal()) {
            list.add(UpdateField.WAITING_TO_ONAIR);
        }

        // Example: a stored ONAIR talk against an FBGroup whose status equals the ENDED ordinal
        // gives STATUS here and ONAIR_TO_ENDED below.
        if (prePlainGroup.getStatus().ordinal() != newPlainGroup.getStatus()) {
            list.add(UpdateField.STATUS);
        }

        if (!TextUtils.equals(prePlainGroup.getAudioSrc(), newPlainGroup.getAudioSrc())) {
            list.add(UpdateField.AUDIO_SRC);
        }

        if (prePlainGroup.getStatus() == Group.Status.ONAIR &&
                newPlainGroup.getStatus() == Group.Status.ENDED.ordinal()) {
            list.add(UpdateField.ONAIR_TO_ENDED);
        }

        if (prePlainGroup.isBroadcasting() &&
                !newPlainGroup.isBroadcasting()) {
            list.add(UpdateField.IS_BROADCASTING_TO_FALSE);
            list.add(UpdateField.AUDIO_STATUS);
        }

        if (prePlainGroup.getPermission() != newPlainGroup.getPermission()) {
            list.add(UpdateField.PERMISSION);
        }

        if (!prePlainGroup.isBroadcasting() &&
                newPlainGroup.isBroadcasting()) {
            list.add(UpdateField.IS_BROADCASTING_TO_TRUE);
            list.add(UpdateField.AUDIO_STATUS);
        }

        return list;
    }

    /**
     * A null local date counts as changed; the Firebase side is a millisecond long, compared
     * directly with getTime.
     */
    private boolean timeNotEqual(Date date, long firebaseDate) {
        return date == null || date.getTime() != firebaseDate;
    }

    /**
     * Subscription for one group: it owns the UI listeners for that id and acts as the Firebase
     * ValueEventListener on its node.
     */
    public class MonitorHolder implements ValueEventListener {

        private String groupId;
        private List<TalkUpdateListener> listenerList = new ArrayList<TalkUpdateListener>();

        public MonitorHolder(String groupId) {
            this.groupId = groupId;
        }

        public void startMonitor() {
            groupCollectionRef.child(groupId).addValueEventListener(this);
        }

        public void stopMonitor() {
            groupCollectionRef.child(groupId).removeEventListener(this);
        }

        public void registerListener(TalkUpdateListener listener) {
            listenerList.add(listener);
        }

        public void unregisterListener(TalkUpdateListener listener) {
            // Removes one occurrence, so a listener registered twice needs two calls.
            listenerList.remove(listener);
        }

        public int getRegisteredListenerCount() {
            return listenerList.size();
        }

        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {

            // A null value means the node holds no data, so nothing is diffed or stored.
            if (dataSnapshot.getValue() == null) {
                return;
            }

            if (!TextUtils.equals(dataSnapshot.getKey(), groupId)) {
                return;
            }

            final FBGroup newTalk = FBGroup.createInstance(dataSnapshot);
            // Reading, diffing and writing the talk happen within one database transaction.
            mDBManager.getDb().beginTransaction();
            final Group talk = getTalkById(groupId);

            // Talks not already stored locally are not inserted; their snapshot is dropped.
            if (talk != null) {
                // The diff must run before syncWithFB, which overwrites talk with the snapshot's
                // values. Once synced, the compared fields would match and the list would be
                // empty.
                final List<UpdateField> list = generateUpdatedFields(talk, newTalk);
                talk.syncWithFB(newTalk);
                mDBManager.insertTalk(talk);
                // Listeners are called only when something changed, and all of them receive the
                // same talk instance.
                if (list.size() != 0) {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Runs later on the main thread and reads listenerList at that time,
                            // so a listener unregistered in between is not called.
                            for (int i = 0; i < listenerList.size(); i++) {
                                listenerList.get(i).onFieldUpdate(talk, list);
                            }
                        }
                    });
                }
            }

            try {
                mDBManager.getDb().setTransactionSuccessful();
            } catch (Exception e) {

            } finally {
                mDBManager.getDb().endTransaction();
            }
        }

        @Override
        public void onCancelled(FirebaseError firebaseError) {

        }

        /**
         * The callback runs on the calling thread inside the transaction, and listeners are
         * notified even when it returns an empty list. An exception from the callback or
         * insertTalk is swallowed and skips setTransactionSuccessful, so endTransaction rolls the
         * write back. The group, with the callback's in-memory changes, is still returned; the
         * result is null when the talk is not stored.
         */
        public Group updateGroup(String groupId, final UpdateFieldsCallback updateFieldsCallback) {

            mDBManager.getDb().beginTransaction();
            final Group group = getTalkById(groupId);
            try {
                if (group != null) {
                    final List<UpdateField> fields = updateFieldsCallback.update(group);
                    mDBManager.insertTalk(group);
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < listenerList.size(); i++) {
                                listenerList.get(i).onFieldUpdate(group, fields);
                            }
                        }
                    });
                }
                mDBManager.getDb().setTransactionSuccessful();

            } catch (Exception e) {

            } finally {
                mDBManager.getDb().endTransaction();
            }

            return group;
        }

        /**
         * There is no transaction and no insertTalk here, so only in-memory changes, or writes the
         * callback makes itself, remain. Returns null when the talk is not stored. Exceptions from
         * the callback are swallowed and the group is still returned.
         */
        public Group updateGroupThread(String groupId, final UpdateFieldsCallback updateFieldsCallback) {

            final Group group = getTalkById(groupId);
            try {
                if (group != null) {
                    final List<UpdateField> fields = updateFieldsCallback.update(group);
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < listenerList.size(); i++) {
                                listenerList.get(i).onFieldUpdate(group, fields);
                            }
                        }
                    });
                }
            } catch (Exception e) {

            }

            return group;
        }
    }
}
