/*
 * Plain holder for one stored thread row: the DAO builds it through the 13-argument constructor
 * when reading and reads it back through the getters when writing, and app code changes it through
 * the setters. Every field is a boxed type, so null stands for a NULL column instead of a default
 * such as 0 or false, and callers that unbox must check for null first.
 */
package talrifen.tuan;

import java.util.Date;

/**
 * Row of the DBTHREAD table, keyed by threadId. likes holds the JSON of the thread's like map.
 */
public class DBThread {

    /**
     * Comes first, at ordinal 0, ahead of threadId at ordinal 1, so the constructor's first
     * argument is this flag and not the id.
     */
    private Boolean isVoiceLoading;
    private String threadId;
    private String topic;
    private String authorId;
    private Integer repliesCount;
    private Boolean repliedByHost;
    private String groupId;
    private String image_url;
    private Integer order;
    /**
     * Raw JSON text; nothing here parses it, so reading or changing one like means decoding and
     * re-encoding the whole map.
     */
    private String likes;
    private Date createdAt;
    private Date updatedAt;
    private Boolean isRead;

    /**
     * Leaves every field null until the setters fill it.
     */
    public DBThread() {
    }

    /**
     * Parameter order must match column ordinals 0 to 12, because DBThreadDao.readEntity passes
     * cursor values positionally.
     */
    public DBThread(Boolean isVoiceLoading, String threadId, String topic, String authorId, Integer repliesCount, Boolean repliedByHost, String groupId, String image_url, Integer order, String likes, Date createdAt, Date updatedAt, Boolean isRead) {
        this.isVoiceLoading = isVoiceLoading;
        this.threadId = threadId;
        this.topic = topic;
        this.authorId = authorId;
        this.repliesCount = repliesCount;
        this.repliedByHost = repliedByHost;
        this.groupId = groupId;
        this.image_url = image_url;
        this.order = order;
        this.likes = likes;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.isRead = isRead;
    }

    public Boolean getIsVoiceLoading() {
        return isVoiceLoading;
    }

    public void setIsVoiceLoading(Boolean isVoiceLoading) {
        this.isVoiceLoading = isVoiceLoading;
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

    public Integer getRepliesCount() {
        return repliesCount;
    }

    public void setRepliesCount(Integer repliesCount) {
        this.repliesCount = repliesCount;
    }

    public Boolean getRepliedByHost() {
        return repliedByHost;
    }

    public void setRepliedByHost(Boolean repliedByHost) {
        this.repliedByHost = repliedByHost;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    /**
     * An Integer that is null when unset, so sorting code must handle null before comparing.
     */
    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    public String getLikes() {
        return likes;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    /**
     * Returns null when the column was NULL; unboxing it straight into a boolean would then throw
     * NullPointerException.
     */
    public Boolean getIsRead() {
        return isRead;
    }

    public void setIsRead(Boolean isRead) {
        this.isRead = isRead;
    }

}
