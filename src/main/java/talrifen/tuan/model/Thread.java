/*
 * Models a discussion thread, which can also stand for a slide, with topic, optional image urls,
 * display order, likes and reply data. Factory methods build it from a Firebase FBThread, a
 * network slide model or a DBThread row. proposeDBThread and syncToDBThread write it back, storing
 * likes as Gson JSON. getViewType puts every thread into one of three kinds based on its id and
 * image urls, and TalkSlidesInfo orders threads by that kind.
 */
package talrifen.tuan.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import talrifen.tuan.DBThread;
import talrifen.tuan.model.firebase.FBThread;
import talrifen.tuan.network.Data;

public class Thread extends BaseModel {

    private String threadId;
    private String groupId;
    private String authorId;
    private int repliesCount;

    private Date createdAt;
    private Date updatedAt;

    private String topic;
    private Data.ImageUrls imageUrls;
    private int order;

    private Map<String, Boolean> likes;

    private boolean repliedByHost;
    private boolean isRead;

    /**
     * Public and not carried over by the copy constructor, but passed to proposeDBThread as the
     * first DBThread argument.
     */
    public boolean isVoiceLoading = false;


    public static final int TYPE_INITIALIZE = 0;
    public static final int TYPE_IMG = 1;
    public static final int TYPE_TEXT = 2;

    /**
     * One shared Gson instance handles the likes JSON in both directions.
     */
    private static Gson gson = new Gson();

    /**
     * Every new thread gets a random UUID id and current timestamps; factories that start here
     * overwrite the id.
     */
    public Thread() {
        createdAt = new Date();
        updatedAt = new Date();
        this.threadId = UUID.randomUUID().toString();
    }

    public Thread(String topic) {
        this.topic = topic;
        this.threadId = UUID.randomUUID().toString();
        createdAt = new Date();
        updatedAt = new Date();
    }

    public Thread(String threadId, String topic) {
        this.topic = topic;
        this.threadId = threadId;
        createdAt = new Date();
        updatedAt = new Date();
    }

    /**
     * Copies field references, so the likes map, image urls and Date objects are shared with the
     * source, and a change to the map through either thread shows in both. isVoiceLoading is not
     * copied and stays false.
     */
    public Thread(Thread thread) {
        this.threadId = thread.threadId;
        this.topic = thread.topic;
        this.authorId = thread.authorId;
        this.repliedByHost = thread.repliedByHost;
        this.updatedAt = thread.updatedAt;
        this.isRead = thread.isRead;
        this.order = thread.order;
        this.createdAt = thread.createdAt;
        this.imageUrls = thread.imageUrls;
        this.repliesCount = thread.repliesCount;
        this.authorId = thread.authorId;
        this.groupId = thread.groupId;
        this.likes = thread.likes;
    }

    public static Thread createFromFBThread(String threadId, FBThread fbThread) {
        // Starts from the no-arg constructor, then replaces the id and both dates with the
        // Firebase values, read as epoch milliseconds.
        Thread thread = new Thread();

        thread.setAuthorId(fbThread.getAuthorId());
        thread.setThreadId(threadId);
        thread.setTopic(fbThread.getTopic());
        thread.setLikes(fbThread.getLikes());
        thread.setRepliesCount(fbThread.getRepliesCount());
        thread.setCreatedAt(new Date(fbThread.getCreatedAt()));
        thread.setUpdatedAt(new Date(fbThread.getUpdatedAt()));
        // The four image url variants are packed into one Data.ImageUrls, whose available url
        // decides isImageThread.
        Data.ImageUrls imageUrls = new Data.ImageUrls(fbThread.getImageURLOriginal(), fbThread.getImageURLLarge(), fbThread.getImageURLMedium(), fbThread.getImageURLSmall());
        thread.setImageUrls(imageUrls);
        thread.setOrder(fbThread.getOrder());
        thread.setRepliedByHost(fbThread.isRepliedByHost());

        return thread;
    }

    public static Thread createFromSlideModel(String groupId, Data.Slide slideModel) {
        // Only id, group, image urls, order and topic come from the slide. Author, likes and reply
        // fields keep their defaults, and the dates stay at creation time.
        Thread result = new Thread();
        result.threadId = slideModel.attributes.ThreadId;
        result.groupId = groupId;
        result.imageUrls = slideModel.attributes.getAttachmentUrls;
        result.order = slideModel.attributes.order;
        result.topic = slideModel.attributes.description;

        return result;
    }

    public static Thread fromDBThread(DBThread dbThread) {

        Thread result = new Thread(dbThread.getTopic());

        result.threadId = dbThread.getThreadId();
        result.authorId = dbThread.getAuthorId();
        result.groupId = dbThread.getGroupId();
        result.repliedByHost = dbThread.getRepliedByHost();

        result.createdAt = dbThread.getCreatedAt();
        result.updatedAt = dbThread.getUpdatedAt();

        // Likes are stored as JSON text. A null text parses to null, which is replaced here by an
        // empty map so later size checks see zero.
        result.likes = gson.fromJson(dbThread.getLikes(), new TypeToken<Map<String, Boolean>>() {}.getType());
        if (result.likes == null) {
            result.likes = new HashMap<>();
        }

        // An empty image column leaves imageUrls null, which makes the thread a text thread.
        if (!TextUtils.isEmpty(dbThread.getImage_url()))
            result.imageUrls = Data.ImageUrls.fromString(dbThread.getImage_url());

        result.isRead = dbThread.getIsRead();

        result.repliesCount = dbThread.getRepliesCount();
        result.order = dbThread.getOrder();
        return result;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public int getRepliesCount() {
        return repliesCount;
    }

    public void setRepliesCount(int repliesCount) {
        this.repliesCount = repliesCount;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public Data.ImageUrls getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(Data.ImageUrls imageUrls) {
        this.imageUrls = imageUrls;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public boolean isRepliedByHost() {
        return repliedByHost;
    }

    public void setRepliedByHost(boolean repliedByHost) {
        this.repliedByHost = repliedByHost;
    }

    @Override
    public int getViewType() {

        // An empty or null id marks the talk placeholder. Otherwise a non-empty available image
        // url gives TYPE_IMG, and anything else gives TYPE_TEXT.
        if (TextUtils.isEmpty(getThreadId())) {
            return TYPE_INITIALIZE;
        } else {
            return isImageThread() ? TYPE_IMG : TYPE_TEXT;
        }
    }


    public String getThreadId() {
        return threadId;
    }

    public void setThreadId(String id) {
        this.threadId = id;
    }

    public boolean isImageThread() {
        return imageUrls != null && !TextUtils.isEmpty(imageUrls.getAvaliableUrl());
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public DBThread proposeDBThread() {

        // imageUrls is flattened with toStringResult, the string form that fromDBThread parses
        // with fromString. Likes go through Gson, so a null map becomes the JSON text null.
        return new DBThread(isVoiceLoading, threadId, topic, authorId, repliesCount, repliedByHost, groupId,
                imageUrls == null ? null : imageUrls.toStringResult(), order, gson.toJson(getLikes()),
                createdAt, updatedAt, isRead);
    }

    public Map<String, Boolean> getLikes() {
        return likes;
    }

    public void setLikes(Map<String, Boolean> likes) {
        this.likes = likes;
    }

    /**
     * Writes only update time, host reply flag, reply count, order and likes. Id, topic, author,
     * images and read state in the row stay untouched.
     */
    public void syncToDBThread(DBThread dbThread) {
        dbThread.setUpdatedAt(this.updatedAt);
        dbThread.setRepliedByHost(this.repliedByHost);
        dbThread.setRepliesCount(this.repliesCount);
        dbThread.setOrder(this.order);
        dbThread.setLikes(gson.toJson(getLikes()));
    }

    public boolean isValid() {
        // A thread counts as valid with an image url or any non-null topic, even an empty one.
        return isImageThread() || getTopic() != null;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String description) {
        this.topic = description;
    }

}
