/*
 * Represents one chat message in a talk and converts it to and from the local database row and the
 * Firebase record. The message Type decides which body class is built from stored or remote
 * content. The no-argument constructor serves messages being rebuilt from storage or Firebase and
 * starts them UNREAD. The typed constructor starts a newly composed message with a random id,
 * CREATE status and a server-based timestamp.
 */
package talrifen.tuan.model;

import java.util.Date;
import java.util.UUID;

import talrifen.tuan.DBMessage;
import talrifen.tuan.TuanApplication;
import talrifen.tuan.model.firebase.FBMessage;

public class Message extends BaseModel {

    /**
     * Stored and sent by ordinal, so the order of these constants fixes the meaning of saved
     * status numbers.
     */
    public enum Status {
        UNREAD,
        READ,
        CREATE,
        SUCCESS,
        FAIL,
        INPROGRESS
    }


    /**
     * Each constant carries an explicit code (0, 1 or 6) used in storage, Firebase and as the list
     * view type.
     */
    public enum Type {
        TXT(0),
        VOICE(1),
        SYS(6);

        private int value;

        Type(int type) {
            value = type;
        }

        /**
         * Any unrecognised code falls back to TXT, e.g. 3 gives TXT, so unknown messages still
         * display as text.
         */
        public static Type of(int value) {
            Type msgType;
            switch (value) {
                case 0:
                    msgType = TXT;
                    break;
                case 1:
                    msgType = VOICE;
                    break;

                case 6:
                    msgType = SYS;
                    break;
                default:
                    msgType = TXT;
            }
            return msgType;
        }

        public int getValue() {
            return this.value;
        }

    }


    /**
     * Saved by ordinal; proposeDBMessage writes 0 (SEND) when no direction is set.
     */
    public enum Direct {SEND, RECEIVE}

    /**
     * Leaves the id, type and creation time unset; the factory methods fill them in.
     */
    public Message() {
        status = Status.UNREAD;

    }

    public Message(Type type) {
        messageId = UUID.randomUUID().toString();
        this.type = type;
        status = Status.CREATE;
        // The timestamp comes from the app's Firebase server clock rather than the device clock,
        // so ordering matches other clients.
        setCreatedAt(new Date(TuanApplication.getAppContext().getFBServerTimeMs()));
    }

    private Type type;


    public Type getType() {
        return this.type;
    }

    public void setType(Type type) {
        this.type = type;
    }


    /**
     * Restores id, type, author, body, voice duration, time and status. Direct, group id and
     * thread are not restored here. A stored status outside the Status range makes values() throw.
     */
    public static Message fromDBMessage(DBMessage dbMessage) {
        Message message = new Message();
        message.setMessageId(dbMessage.getMessageId());
        message.setType(Type.of(dbMessage.getType()));
        message.setAuthorId(dbMessage.getAuthorId());

        // TXT and SYS both carry plain text. The VOICE body needs the message id, which is why
        // setMessageId runs first.
        switch (message.getType()) {
            case TXT:
                message.setBody(new TextMessageBody(dbMessage.getBody()));
                break;
            case SYS:
                message.setBody(new TextMessageBody(dbMessage.getBody()));
                break;
            case VOICE:
                message.setBody(new VoiceMessageBody(message.getMessageId(), dbMessage.getBody()));
                break;
            default:
        }

        message.setVoiceDuration(dbMessage.getVoiceDuration());
        message.setCreatedAt(dbMessage.getCreateAt());
        message.setStatus(Status.values()[dbMessage.getStatus()]);
        return message;
    }

    /**
     * Builds an incoming message; any thread reference is copied into a new Thread holding only
     * its id, topic and author.
     */
    public static Message createFromFBMessage(String messageId, FBMessage fbMessage) {
        Message message = new Message();
        message.setMessageId(messageId);
        if (fbMessage.getThread() != null) {
            Thread thread = new Thread();
            thread.setThreadId(fbMessage.getThread().getThreadId());
            thread.setTopic(fbMessage.getThread().getTopic());
            thread.setAuthorId(fbMessage.getThread().getAuthorId());
            message.setThread(thread);
        }

        message.setType(Type.of(fbMessage.getType()));

        // TXT and VOICE messages take an author here; the message id must already be set, since
        // the voice body is built from it.
        switch (message.getType()) {
            case TXT:
                message.setAuthorId(fbMessage.getAuthorId());
                message.setBody(new TextMessageBody(fbMessage.getContent()));
                break;
            case SYS:
                // SYS messages get no author id, so getAuthorId stays null for them.
                message.setBody(new TextMessageBody(fbMessage.getContent()));
                break;
            case VOICE:
                message.setAuthorId(fbMessage.getAuthorId());
                message.setBody(new VoiceMessageBody(messageId, fbMessage.getContent()));
                break;
            default:
        }

        message.setVoiceDuration(fbMessage.getVoiceDuration());

        message.setCreatedAt(new Date(fbMessage.getCreatedAt()));
        // The remote status is read by ordinal and must lie within Status's range.
        message.setStatus(Status.values()[fbMessage.getStatus()]);


        return message;
    }

    private String messageId;
    private String authorId;
    private Status status;
    private Direct direct;

    private MessageBody body;
    private Date createdAt;

    private Thread thread = null;
    private String groupId;
    private int voiceDuration;

    public String getMessageId() {
        return this.messageId;
    }

    public void setMessageId(String uuid) {
        this.messageId = uuid;
    }


    public String getAuthorId() {
        return this.authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }


    public boolean isDelivered() {
        return true;
    }

    public boolean isAcked() {
        return true;
    }

    public Status getStatus() {
        return this.status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public Direct getDirect() {
        return this.direct;
    }

    public void setDirect(Direct direct) {
        this.direct = direct;
    }

    public MessageBody getBody() {
        return body;
    }

    public void setBody(MessageBody body) {
        this.body = body;
    }

    public Date getCreatedAt() {
        return this.createdAt;
    }

    public void setCreatedAt(Date timestamp) {
        this.createdAt = timestamp;
    }

    public Thread getThread() {
        return thread;
    }

    public void setThread(Thread thread) {
        this.thread = thread;
    }

    /**
     * Builds the outgoing record; body and createdAt are dereferenced and must be set. The status
     * is always sent as READ whatever this message's own status is, and the message id and group
     * id are not written into the record.
     */
    public FBMessage toFBMessage() {
        FBMessage fbMessage = new FBMessage();


        fbMessage.setAuthorId(authorId);
        fbMessage.setContent(body.toString());
        fbMessage.setCreatedAt(createdAt.getTime());
        fbMessage.setType(type.getValue());
        fbMessage.setStatus(Status.READ.ordinal());
        fbMessage.setVoiceDuration(voiceDuration);


        if (this.thread != null) {
            FBMessage.FBThread fbthread = new FBMessage.FBThread();
            fbthread.setThreadId(this.thread.getThreadId());
            fbthread.setTopic(this.thread.getTopic());
            fbthread.setAuthorId(this.thread.getAuthorId());
            fbMessage.setThread(fbthread);
        }


        return fbMessage;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String id) {
        this.groupId = id;
    }

    public int getVoiceDuration() {
        return voiceDuration;
    }

    public void setVoiceDuration(int voiceDuration) {
        this.voiceDuration = voiceDuration;
    }

    @Override
    public int getViewType() {
        // Uses the type code as the adapter view type, e.g. VOICE gives 1.
        return getType().getValue();
    }

    /**
     * A missing thread is stored as an empty thread id and a missing direction as 0; body is
     * dereferenced and must be set.
     */
    public DBMessage proposeDBMessage() {
        return new DBMessage(
                type.getValue(),
                messageId,
                status.ordinal(),
                direct == null ? 0 : direct.ordinal(),
                createdAt,
                body.toDB(),
                authorId,
                groupId,
                voiceDuration,
                thread == null ? "" : thread.getThreadId());
    }

    /**
     * Updates only status and direction on an existing row, and leaves the stored direction
     * untouched when this message has none.
     */
    public void syncToDBMessage(DBMessage message) {
        message.setStatus(status.ordinal());
        if (direct != null) {
            message.setDirect(direct.ordinal());
        }
    }
}
