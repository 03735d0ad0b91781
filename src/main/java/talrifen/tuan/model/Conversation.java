/*
 * Keeps a group's messages in a list ordered by creation time, alongside a set of their ids.
 * addMessage uses that set to replace a known message in place instead of inserting it again.
 * fetchHistoryMsg runs a one-time Firebase query and feeds each unseen child through addMessage,
 * marked unread. addMessages adds a batch and reports how much the list grew. Voice messages are
 * never stored.
 */
package talrifen.tuan.model;

import com.firebase.client.DataSnapshot;
import com.firebase.client.FirebaseError;
import com.firebase.client.Query;
import com.firebase.client.ValueEventListener;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import talrifen.tuan.AccountManager;
import talrifen.tuan.TuanApplication;
import talrifen.tuan.model.firebase.FBMessage;

public class Conversation {

    private TuanApplication application;
    private List<Message> messages;
    private Set<String> messageIds;
    private Group group;

    public Conversation(TuanApplication application, Group group) {
        this.application = application;
        this.messages = new LinkedList<>();
        this.group = group;
        this.messageIds = new HashSet<String>();
    }

    public Group getGroup() {
        return this.group;
    }
    public Set<String> getMessageIds() {
        return messageIds;
    }

    public void setMessageIds(Set<String> messageIds) {
        this.messageIds = messageIds;
    }

    public List<Message> getMessages() {
        return messages;
    }

    public void setMessages(List<Message> messages) {
        this.messages = messages;
    }

    public Message getMessage(int position) {
        return this.messages.get(position);
    }

    /**
     * The listener is returned right after registration; its messages are added later, when
     * Firebase delivers the snapshot.
     */
    public ValueEventListener fetchHistoryMsg(Query query) {

        ValueEventListener listen = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (final DataSnapshot messageSnapshot : dataSnapshot.getChildren()) {
                    String messageId = messageSnapshot.getKey();

                    FBMessage fbMessage = FBMessage.createInstance(messageSnapshot);
                    // Only ids not yet held are added here; known ones are left untouched.
                    if (!messageIds.contains(messageId)) {
                        Message newMsg = Message.createFromFBMessage(messageId, fbMessage);
                        newMsg.setStatus(Message.Status.UNREAD);
                        newMsg.setDirect(Message.Direct.RECEIVE);
                        addMessage(newMsg);
                    }

                }
            }

            @Override
            public void onCancelled(FirebaseError firebaseError) {
            }
        };
        query.addListenerForSingleValueEvent(listen);
        return listen;
    }

    public void addMessage(Message message) {
        // Voice messages are dropped before any bookkeeping, so their ids never enter messageIds.
        if ( message.getType() == Message.Type.VOICE ) {
            return;
        }
        // Relies on messageIds and messages staying in step: a known id is searched for in the
        // list and overwritten at the same position, keeping the order.
        if ( messageIds.contains(message.getMessageId()) ) {
            // replace existing
            int i = 0;
            while (i < messages.size() && !messages.get(i).getMessageId().equals(message.getMessageId())) {
                i++;
            }
            messages.set(i, message);
        } else {

            int i = 0;

            // Skips past every message created at or before the new one, so equal times keep
            // arrival order. With times 1, 2, 2, 3, a new 2 goes in at index 3.
            while (i < messages.size() && (messages.get(i).getCreatedAt().before(message.getCreatedAt()) || messages.get(i).getCreatedAt().equals(message.getCreatedAt()))) {
                i++;
            }
            messages.add(i, message);
        }

        // Direction is set here from the author id, overriding any direction the caller set.
        if ( message.getAuthorId() == AccountManager.getCurrentUser().getUserId() ) {
            message.setDirect(Message.Direct.SEND);
        } else {
            message.setDirect(Message.Direct.RECEIVE);
        }
        messageIds.add(message.getMessageId());

    }

    /**
     * Returns net growth; replaced and voice messages add nothing. For 5 messages where 2 are
     * already known and 1 is voice, the result is 2.
     */
    public int addMessages(List<Message> messages) {
        int oldCount = this.getMsgCount();

        int i;

        for (i = 0; i < messages.size(); i++) {
            Message message = messages.get(i);
            addMessage(message);
        }
        return this.getMsgCount() - oldCount;
    }
    public int getMsgCount() {
        return messages.size();
    }
}
