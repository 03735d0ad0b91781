/*
 * Keeps one talk's messages in memory in ascending creation order, loading them from the local
 * database and falling back to Firebase. initData signals loading start and reads a page from the
 * database. Only when that page adds nothing does it query Firebase, with this object as a
 * one-shot listener. onDataChange stores each received message in the database and then re-reads
 * it, so Firebase results also reach the list through getHistoryMsgFromDB and addMessage.
 */
package talrifen.tuan.model;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.firebase.client.DataSnapshot;
import com.firebase.client.FirebaseError;
import com.firebase.client.Query;
import com.firebase.client.ValueEventListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import talrifen.tuan.AccountManager;
import talrifen.tuan.DBManager;
import talrifen.tuan.TuanApplication;
import talrifen.tuan.listener.firebase.FBCollections;
import talrifen.tuan.model.firebase.FBMessage;

public class TalkConversation implements ValueEventListener {
    private final static int MESSAGE_QUERY_LIMIT = 20;
    private final Logger LOGGER = LoggerFactory.getLogger(TalkConversation.class);
    private String talkId;
    private List<Message> messages = new ArrayList<Message>();
    /**
     * Mirrors the ids held in messages, so addMessage can decide between replacing and inserting.
     */
    private Set<String> messageIds = new HashSet<String>();
    private Handler uiHandler;
    private List<MessageUpdateListener> updateListeners = new ArrayList<MessageUpdateListener>();

    public TalkConversation(String talkId) {
        this.talkId = talkId;
        uiHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        if (snapshot != null && snapshot.getValue() != null) {
            // The snapshot key is the talk node under the messages collection, and each child is
            // one message keyed by its id.
            String talkId = snapshot.getKey();

            Iterable<DataSnapshot> datas = snapshot.getChildren();

            int newMessage = 0;
            for (DataSnapshot data : datas) {
                try {
                    String messageId = data.getKey();
                    FBMessage fbMessage = FBMessage.createInstance(data);
                    Message newMsg = Message.createFromFBMessage(messageId, fbMessage);
                    newMsg.setGroupId(talkId);
                    getDBManager().insertMessage(newMsg);
                    newMessage++;

                } catch (Exception e) {
                    LOGGER.error(e.toString());
                }

            }

        }
        // Runs even when the snapshot is empty, so listeners still receive onLoadingEnd and the
        // list picks up what the database now holds.
        getHistoryMsgFromDB();
        for (int i = 0; i < updateListeners.size(); ++i)
            updateListeners.get(i).onLoadingEnd();

    }

    @Override
    public void onCancelled(FirebaseError firebaseError) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < updateListeners.size(); ++i)
                    updateListeners.get(i).onLoadingEnd();
            }
        });
    }

    private DBManager getDBManager() {
        return TuanApplication.getAppContext().getDBManager();
    }

    public int getHistoryMsgFromDB() {

        // Reads at most MESSAGE_QUERY_LIMIT messages bounded by the earliest date held, or by now
        // when the list is empty. count is how many of them were new to the list, and listeners
        // receive it negated.
        List<Message> historyMsgs = getDBManager().getMessageListInGroup(talkId, getEarliestMessageDate(), MESSAGE_QUERY_LIMIT);
        int count = addMessages(historyMsgs);
        refreshNewMessage(-count);

        return count;
    }

    public Date getEarliestMessageDate() {
        Message earliestMessage = getEarliestMessage();
        Date reference;
        if (earliestMessage == null) {
            reference = new Date();
        } else {
            reference = earliestMessage.getCreatedAt();
        }
        return reference;
    }

    /**
     * add message to this conversation
     *
     * @param messages list of messages
     */
    public int addMessages(List<Message> messages) {
        int oldCount = getCount();
        for (int i = 0; i < messages.size(); ++i) {
            Message message = messages.get(i);
            addMessage(message);
        }
        // Counts only growth, because replacing a known id leaves the size unchanged. A batch of
        // 20 with 5 known ids returns 15.
        return getCount() - oldCount;
    }

    public void refreshNewMessage(int num) {
        for (int i = 0; i < updateListeners.size(); ++i)
            updateListeners.get(i).onNewMSGAdded(num);
    }

    /**
     * get earliest message in this conversation
     */
    public synchronized Message getEarliestMessage() {
        if (messages == null || messages.size() == 0) {
            return null;
        }
        return messages.get(0);
    }


    /**
     * get number of counts
     */
    public int getCount() {
        return messages.size();
    }

    public void addMessage(Message message) {
        if (message.getType() == Message.Type.VOICE) {
            return;
        }
        // A known id replaces the stored message at its current index, keeping the old position
        // even if the new createdAt differs.
        if (messageIds.contains(message.getMessageId())) {
            int i = 0;
            while (i < messages.size() && !messages.get(i).getMessageId().equals(message.getMessageId())) i++;
            messages.set(i, message);
        } else {
            // Skips every message created at or before the new one, so insertion keeps ascending
            // order and ties stay in arrival order. With times 1,3,3,5, a new 3 lands at index 3.
            int i = 0;
            while (i < messages.size() && (messages.get(i).getCreatedAt().before(message.getCreatedAt()) || messages.get(i).getCreatedAt().equals(message.getCreatedAt()))) i++;
            messages.add(i, message);
        }
        if (TextUtils.equals(message.getAuthorId(), AccountManager.getCurrentUser().getUserId())) {
            message.setDirect(Message.Direct.SEND);
        } else {
            message.setDirect(Message.Direct.RECEIVE);
        }

        messageIds.add(message.getMessageId());
    }

    /**
     * get latest message in this conversation
     */
    public Message getLatestMessage() {
        if (messages == null || messages.size() == 0) {
            return null;
        }
        return messages.get(messages.size() - 1);
    }

    public void getHistoryMsgFromFB() {
        // Orders the talk's messages by createdAt, caps them at the earliest held time and keeps
        // the last MESSAGE_QUERY_LIMIT of them. A message at exactly that time comes back again
        // and is deduplicated by id.
        Query groupMessageRef = TuanApplication.getAppContext().getRootRef().child(FBCollections.MESSAGES)
                .child(talkId).endAt(getEarliestMessageDate().getTime()).orderByChild("createdAt").limitToLast(MESSAGE_QUERY_LIMIT);

        groupMessageRef.addListenerForSingleValueEvent(this);
    }

    public void initData() {
        for (int i = 0; i < updateListeners.size(); ++i)
            updateListeners.get(i).onLoadingStart();
        int count = getHistoryMsgFromDB();
        // Zero means the database added nothing, so Firebase is asked; onDataChange or onCancelled
        // then ends the loading state.
        if (count == 0) {
            getHistoryMsgFromFB();
        } else {
            for (int i = 0; i < updateListeners.size(); ++i)
                updateListeners.get(i).onLoadingEnd();
        }
    }

    public void addMessageUpdateListener(MessageUpdateListener updateListener) {
        this.updateListeners.add(updateListener);
    }

    public List<Message> getMessages() {
        return messages;
    }
}
