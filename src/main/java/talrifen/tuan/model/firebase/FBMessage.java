/*
 * Turns a message node read from Firebase into this bean, and carries the same fields when a
 * message is written. createInstance reads the node as a raw map and casts the two text children
 * to String. Each numeric child goes through Number before it is narrowed. An embedded thread
 * child is copied into a new nested FBThread that holds its thread id, topic and author id. The
 * getters and setters are the bean properties, so renaming a getter renames the child it writes.
 */
package talrifen.tuan.model.firebase;

import com.firebase.client.DataSnapshot;

import java.util.Map;

/**
 * Wrapper for Firebase object - 'messages'. It is also written as a bean through setValue, so
 * every getter here becomes a child of the message node.
 */
public class FBMessage {

    private String authorId;
    private String content;
    private long createdAt;
    private int type;
    private int status;
    private int voiceDuration;
    private FBThread thread;

    public FBMessage() {
    }

    /**
     * Absent numbers stay 0 and an absent thread stays null. A non-map value or a failed cast
     * throws to the caller.
     */
    public static FBMessage createInstance(DataSnapshot dataSnapshot) {
        FBMessage message = new FBMessage();
        // If the snapshot holds no value, getValue gives null and the first get below throws
        // NullPointerException.
        Map<String, Object> messageFB = (Map<String, Object>) dataSnapshot.getValue();
        message.authorId = (String) messageFB.get("authorId");
        message.content = (String) messageFB.get("content");
        if (messageFB.containsKey("createdAt")) {
            // Going through Number accepts both a Long and a Double from the client; a Double is
            // truncated, so 1.9 becomes 1.
            message.createdAt = ((Number) messageFB.get("createdAt")).longValue();
        }
        if (messageFB.containsKey("type")) {
            // intValue keeps only the low 32 bits of a Long, so a stored value above
            // Integer.MAX_VALUE wraps around to a different int.
            message.type = ((Number) messageFB.get("type")).intValue();
        }
        if (messageFB.containsKey("status")) {
            message.status = ((Number) messageFB.get("status")).intValue();
        }
        if (messageFB.containsKey("voiceDuration")) {
            message.voiceDuration = ((Number) messageFB.get("voiceDuration")).intValue();
        }
        if (messageFB.containsKey("thread")) {
            // Keys missing inside the thread map leave the matching FBThread field null.
            Map<String, Object> threadFB = (Map<String, Object>) messageFB.get("thread");
            FBThread thread = new FBThread();
            thread.setThreadId((String) threadFB.get("threadId"));
            thread.setTopic((String) threadFB.get("topic"));
            thread.setAuthorId((String) threadFB.get("authorId"));
            message.thread = thread;
        }
        return message;
    }

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getVoiceDuration() {
        return voiceDuration;
    }

    public void setVoiceDuration(int voiceDuration) {
        this.voiceDuration = voiceDuration;
    }

    public FBThread getThread() {
        return thread;
    }

    public void setThread(FBThread thread) {
        this.thread = thread;
    }

    /**
     * The thread a message belongs to, as embedded in the message node. Not the top-level FBThread,
     * which is the full 'threads' node.
     */
    public static class FBThread {

        private String threadId;
        private String topic;
        private String authorId;

        /**
         * A public no-argument constructor, like the outer class's, so the nested bean can be
         * built empty and filled through setters, as createInstance does.
         */
        public FBThread() {
        }

        public String getThreadId() {
            return threadId;
        }

        public void setThreadId(String threadId) {
            this.threadId = threadId;
        }

        public String getTopic() {
            return topic;
        }

        public void setTopic(String topic) {
            this.topic = topic;
        }

        public String getAuthorId() {
            return authorId;
        }

        public void setAuthorId(String authorId) {
            this.authorId = authorId;
        }
    }

}
