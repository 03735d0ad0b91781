/*
 * Gson-mapped attributes of one talk clip: audio source, counters, ratings, schedule strings,
 * cover and share info. Each @SerializedName key matches its field name, so a field can be renamed
 * only if its annotation keeps the JSON key. Primitive fields stay 0 or false when the JSON omits
 * their key.
 */
package talrifen.tuan.http.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TalkClipAttributes {

    @SerializedName("ParentTalkId")
    public String ParentTalkId;

    @SerializedName("SpeakerId")
    public String SpeakerId;

    @SerializedName("audioSrc")
    public String audioSrc;

    @SerializedName("audioPlayedCount")
    public int audioPlayedCount;

    @SerializedName("reviewsCount")
    public int reviewsCount;

    /**
     * A float here, while UserAttributes stores its rating as a double.
     */
    @SerializedName("rating")
    public float rating;

    @SerializedName("membersCount")
    public int membersCount;

    @SerializedName("onlineMembersCount")
    public int onlineMembersCount;

    @SerializedName("maxOnlineMembersCount")
    public int maxOnlineMembersCount;

    @SerializedName("description")
    public String description;

    @SerializedName("clipOrder")
    public int clipOrder;

    /**
     * Uses the http.model ImageUrls, whose fromString and toStringResult convert it to and from
     * one space-separated string.
     */
    @SerializedName("getCoverImgUrls")
    public ImageUrls getCoverImgUrls;

    @SerializedName("likesCount")
    public int likesCount;

    @SerializedName("getShareInfo")
    public ShareInfo getShareInfo;

    @SerializedName("priority")
    public int priority;

    @SerializedName("name")
    public String name;

    @SerializedName("speakerTags")
    public List<String> speakerTags;

    /**
     * createdAt and updatedAt are numeric longs, while the talk timing fields below are strings.
     */
    @SerializedName("createdAt")
    public long createdAt;

    /**
     * Kept as a String, whereas TalkClipModelAttributes maps the same key to a long.
     */
    @SerializedName("talkStartedAt")
    public String talkStartedAt;

    @SerializedName("talkEndedAt")
    public String talkEndedAt;

    @SerializedName("talkScheduledAt")
    public String talkScheduledAt;

    @SerializedName("talkRecordStartedAt")
    public String talkRecordStartedAt;

    @SerializedName("permission")
    public int permission;

    @SerializedName("talkLength")
    public long talkLength;

    @SerializedName("tags")
    public List<String> tags;

    @SerializedName("status")
    public int status;

    @SerializedName("updatedAt")
    public long updatedAt;

    @SerializedName("isBroadcasting")
    public boolean isBroadcasting;

    @SerializedName("viewsCount")
    public int viewsCount;

    @SerializedName("talkType")
    public int talkType;
}
