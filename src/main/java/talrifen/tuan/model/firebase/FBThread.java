/*
 * Reads one discussion thread record from a Firebase snapshot into fields exposed by getters and a
 * few setters. createInstance treats the snapshot value as a map. It copies text fields directly,
 * unboxes numbers from Long and fills optional fields only when their key is present, so absent
 * ones keep their defaults. Unlike the group parser it catches nothing, so a malformed record
 * throws to the caller instead of returning null.
 */
package talrifen.tuan.model.firebase;

import com.firebase.client.DataSnapshot;

import java.util.Map;

/**
 * Wrapper for Firebase object - 'threads'.
 */
public class FBThread {

    private String authorId;
    private long createdAt;
    private long updatedAt;
    private String topic;
    /**
     * Null when the record has no likes key, not an empty map.
     */
    private Map<String, Boolean> likes;
    private int repliesCount;
    private String imageURLSmall;
    private String imageURLOriginal;
    private String imageURLMedium;
    private String imageURLLarge;
    /**
     * Defaults to Integer.MAX_VALUE when the record has no order key, so a thread without one
     * compares after any thread with an explicit order.
     */
    private int order = Integer.MAX_VALUE;
    private boolean repliedByHost;

    /**
     * Exceptions propagate: a snapshot value that is not a map, or an order or count stored as a
     * non-Long, throws here. An order above Integer.MAX_VALUE wraps when narrowed by intValue.
     */
    public static FBThread createInstance(DataSnapshot dataSnapshot) {
        FBThread thread = new FBThread();
        Map<String, Object> threadFB = (Map<String, Object>) dataSnapshot.getValue();
        thread.authorId = (String) threadFB.get("authorId");
        if (threadFB.containsKey("createdAt")) {
            thread.createdAt = (Long) threadFB.get("createdAt");
        }
        if (threadFB.containsKey("updatedAt")) {
            thread.updatedAt = (Long) threadFB.get("updatedAt");
        }
        thread.topic = (String) threadFB.get("topic");
        if (threadFB.containsKey("repliesCount")) {
            thread.repliesCount = ((Long) threadFB.get("repliesCount")).intValue();
        }
        if (threadFB.containsKey("likes")) {
            // Kept as the same map object taken from the snapshot value, with no copy made here.
            thread.likes = (Map<String, Boolean>) threadFB.get("likes");
        }
        if (threadFB.containsKey("imageUrl")) {
            // Each size is looked up separately, so a size missing from imageUrl leaves its field
            // null while the others are still set.
            Map<String, String> imagesURL = (Map<String, String>) threadFB.get("imageUrl");
            thread.setImageURLLarge(imagesURL.get("large"));
            thread.setImageURLMedium(imagesURL.get("medium"));
            thread.setImageURLOriginal(imagesURL.get("original"));
            thread.setImageURLSmall(imagesURL.get("small"));
        }
        if(threadFB.containsKey("order")){
            thread.order = ((Long)threadFB.get("order")).intValue();
        }
        if(threadFB.containsKey("repliedByHost")){
            thread.repliedByHost = (Boolean)threadFB.get("repliedByHost");
        }
        return thread;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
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

    public Map<String, Boolean> getLikes() {
        return likes;
    }

    public int getRepliesCount() {
        return repliesCount;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public String getImageURLSmall() {
        return imageURLSmall;
    }

    public void setImageURLSmall(String imageURLSmall) {
        this.imageURLSmall = imageURLSmall;
    }

    public String getImageURLOriginal() {
        return imageURLOriginal;
    }

    public void setImageURLOriginal(String imageURLOriginal) {
        this.imageURLOriginal = imageURLOriginal;
    }

    public String getImageURLMedium() {
        return imageURLMedium;
    }

    public void setImageURLMedium(String imageURLMedium) {
        this.imageURLMedium = imageURLMedium;
    }

    public String getImageURLLarge() {
        return imageURLLarge;
    }

    public void setImageURLLarge(String imageURLLarge) {
        this.imageURLLarge = imageURLLarge;
    }

    public int getOrder() {
        return order;
    }

    public boolean isRepliedByHost() {
        return repliedByHost;
    }
}
