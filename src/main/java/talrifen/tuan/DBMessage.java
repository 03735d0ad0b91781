/*
 * Holds one message's stored values in plain fields with getter and setter pairs. DBMessageDao
 * builds it through the full constructor or fills it through the setters, then reads it back
 * through the getters when binding an insert or update.
 */
package talrifen.tuan;

import java.util.Date;

/**
 * Row of the DBMESSAGE table, keyed by messageId. type, status, direct and voiceDuration are NOT
 * NULL columns and so plain ints; note the column is createAt, not createdAt.
 */
public class DBMessage {

    /**
     * The four int fields default to 0 on a new DBMessage(), and 0 is what gets stored, since
     * these columns cannot hold NULL.
     */
    private int type;
    /**
     * Must be set before storing, because MESSAGE_ID is a TEXT PRIMARY KEY NOT NULL column. getKey
     * and updateKeyAfterInsert both return this value.
     */
    private String messageId;
    private int status;
    private int direct;
    /**
     * Stored as getTime() epoch milliseconds and read back with new Date(long), so it round-trips
     * to the millisecond. The reference is kept as given.
     */
    private Date createAt;
    private String body;
    private String authorId;
    private String groupId;
    private int voiceDuration;
    private String threadId;

    /**
     * Leaves messageId null, so setMessageId must run before the entity is stored.
     */
    public DBMessage() {
    }

    /**
     * Parameter order must match column ordinals 0 to 9, because DBMessageDao.readEntity passes
     * cursor values positionally.
     */
    public DBMessage(int type, String messageId, int status, int direct, Date createAt, String body, String authorId, String groupId, int voiceDuration, String threadId) {
        // Values are stored as given, with no checks; a null createAt or a null string field
        // becomes a NULL column when bound.
        this.type = type;
        this.messageId = messageId;
        this.status = status;
        this.direct = direct;
        this.createAt = createAt;
        this.body = body;
        this.authorId = authorId;
        this.groupId = groupId;
        this.voiceDuration = voiceDuration;
        this.threadId = threadId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getDirect() {
        return direct;
    }

    public void setDirect(int direct) {
        this.direct = direct;
    }

    public Date getCreateAt() {
        return createAt;
    }

    public void setCreateAt(Date createAt) {
        this.createAt = createAt;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public int getVoiceDuration() {
        return voiceDuration;
    }

    public void setVoiceDuration(int voiceDuration) {
        this.voiceDuration = voiceDuration;
    }

    public String getThreadId() {
        return threadId;
    }

    public void setThreadId(String threadId) {
        this.threadId = threadId;
    }

}
