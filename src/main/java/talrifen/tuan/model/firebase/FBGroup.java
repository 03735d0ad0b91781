/*
 * Reads one group record from a Firebase snapshot into plain fields that callers then read through
 * getters. createInstance treats the snapshot value as a map from field name to value. It copies
 * strings as they are and unboxes numbers from Long. Optional fields are filled only when their
 * key is present, so absent ones keep 0, false or null. Any failure in the main parse returns null
 * rather than a half-filled group, so callers must check the result.
 */
package talrifen.tuan.model.firebase;

import com.firebase.client.DataSnapshot;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Wrapper for Firebase object - 'groups'.
 */
public class FBGroup {

    /**
     * Used only by createInstance, which logs just the exception's toString, so no stack trace
     * reaches this logger.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(FBGroup.class);

    private String name;
    private String description;
    private String audioSrc;
    private List<String> tags;
    private String hostId;
    private long talkScheduledAt;
    /**
     * Held in milliseconds, because createInstance multiplies the stored value by 1000.
     */
    private long talkLength;
    private long talkEndedAt;
    private long createdAt;
    private long talkStartedAt;
    /**
     * Required: createInstance fails the whole group when the status key is missing.
     */
    private int status;
    private boolean isBroadcasting;
    private int membersCount;
    private int viewsCount;
    private int reviewsCount;
    private float rating;
    private int permission;
    private int onlineMembersCount;
    private int hearingMembersCount;
    /**
     * The only field with a setter, so it is the one value that can change after parsing.
     */
    private int shouldHearMembersCount;

    /**
     * Returns null, not a partial group, when the outer try throws. For example, a snapshot
     * without status makes the Long cast yield null and intValue throw, so the caller gets null.
     * Every counter is narrowed from long with intValue, so a stored value above Integer.MAX_VALUE
     * wraps around.
     */
    public static FBGroup createInstance(DataSnapshot dataSnapshot) {
        FBGroup group = new FBGroup();

        try {
            // Assumes the snapshot value is a map keyed by field name; if it is absent or shaped
            // otherwise, the cast or the first get throws and the result is null.
            Map<String, Object> groupFB = (Map<String, Object>) dataSnapshot.getValue();
            group.name = (String) groupFB.get("name");
            group.description = (String) groupFB.get("description");
            group.audioSrc = (String) groupFB.get("audioSrc");
            // A separate try, so bad tags don't discard the group. If tags is present but not a
            // map, the cast fails after the list is created, leaving an empty list; a missing key
            // leaves tags null.
            try {
                if (groupFB.containsKey("tags")) {
                    group.tags = new ArrayList<>();
                    Map<String, Boolean> map = (Map<String, Boolean>) groupFB.get("tags");
                    // Only the keys are kept and the boolean values are ignored, so {"music":
                    // true, "talk": false} yields both names, in the map's iteration order.
                    group.tags.addAll(map.keySet());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            group.hostId = (String) groupFB.get("hostId");

            // Numeric fields must arrive as Long; a value of another boxed type fails the cast and
            // nulls the whole group.
            if (groupFB.containsKey("talkScheduledAt")) {
                group.talkScheduledAt = (Long) groupFB.get("talkScheduledAt");
            }
            // A stored 90 becomes 90000, so getTalkLength is in milliseconds while the other time
            // fields stay as stored.
            if (groupFB.containsKey("talkLength")) {
                //talkLength in millisec in App
                group.talkLength = (Long) groupFB.get("talkLength") * 1000;
            }
            if (groupFB.containsKey("talkStartedAt")) {
                group.talkStartedAt = (Long) groupFB.get("talkStartedAt");
            }
            if (groupFB.containsKey("talkEndedAt")) {
                group.talkEndedAt = (Long) groupFB.get("talkEndedAt");
            }
            if (groupFB.containsKey("createdAt")) {
                group.createdAt = (Long) groupFB.get("createdAt");
            }
            // Read without a containsKey guard, unlike the fields around it, so status is the one
            // number that must be present.
            group.status = ((Long) groupFB.get("status")).intValue();

            if (groupFB.containsKey("isBroadcasting")) {
                group.isBroadcasting = (Boolean) groupFB.get("isBroadcasting");
            }
            if (groupFB.containsKey("membersCount")) {
                group.membersCount = ((Long) groupFB.get("membersCount")).intValue();
            }
            if (groupFB.containsKey("viewsCount")) {
                group.viewsCount = ((Long) groupFB.get("viewsCount")).intValue();
            }
            if (groupFB.containsKey("rating")) {
                // Goes through toString so both whole and fractional stored ratings parse: a Long
                // 4 becomes 4.0 and a Double 4.5 stays 4.5, and the result is then narrowed to
                // float.
                double rating = Double.valueOf(groupFB.get("rating").toString());
                group.rating = (float) rating;
            }
            if (groupFB.containsKey("reviewsCount")) {
                group.reviewsCount = ((Long) groupFB.get("reviewsCount")).intValue();
            }
            if (groupFB.containsKey("permission")) {
                group.permission = ((Long) groupFB.get("permission")).intValue();
            }
            if (groupFB.containsKey("hearingMembersCount")) {
                group.hearingMembersCount = ((Long) groupFB.get("hearingMembersCount")).intValue();
            }
            if (groupFB.containsKey("onlineMembersCount")) {
                group.onlineMembersCount = ((Long) groupFB.get("onlineMembersCount")).intValue();
            }
            if (groupFB.containsKey("shouldHearMembersCount")) {
                group.shouldHearMembersCount = ((Long) groupFB.get("shouldHearMembersCount")).intValue();
            }

        } catch (Exception e) {
            LOGGER.error(e.toString());
            group = null;
        }
        return group;
    }

    public long getTalkStartedAt() {
        return talkStartedAt;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public List<String> getTags() {
        return tags;
    }

    public String getHostId() {
        return hostId;
    }

    /**
     * Returns talkScheduledAt despite the shorter name.
     */
    public long getScheduledAt() {
        return talkScheduledAt;
    }

    public long getTalkEndedAt() {
        return talkEndedAt;
    }

    public int getStatus() {
        return status;
    }

    public int getMembersCount() {
        return membersCount;
    }

    public boolean isBroadcasting() {
        return isBroadcasting;
    }

    public int getViewsCount() {
        return viewsCount;
    }

    public int getReviewsCount() {
        return reviewsCount;
    }

    public float getRating() {
        return rating;
    }

    public long getTalkLength() {
        return talkLength;
    }

    public String getAudioSrc() {
        return audioSrc;
    }

    public int getPermission() {
        return permission;
    }

    public int getOnlineMembersCount() {
        return onlineMembersCount;
    }

    public int getHearingMembersCount() {
        return hearingMembersCount;
    }

    public int getShouldHearMembersCount() {
        return shouldHearMembersCount;
    }

    public void setShouldHearMembersCount(int shouldHearMembersCount) {
        this.shouldHearMembersCount = shouldHearMembersCount;
    }
}
