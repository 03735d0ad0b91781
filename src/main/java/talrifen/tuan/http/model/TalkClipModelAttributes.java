/*
 * Gson-mapped, smaller attribute set for one talk clip, held by TalkClipModel, with JSON keys
 * equal to field names.
 */
package talrifen.tuan.http.model;

import com.google.gson.annotations.SerializedName;

public class TalkClipModelAttributes {
    @SerializedName("ParentTalkId")
    public String ParentTalkId;

    @SerializedName("SpeakerId")
    public String SpeakerId;

    @SerializedName("audioSrc")
    public String audioSrc;

    @SerializedName("description")
    public String description;

    /**
     * Primitive fields such as this stay 0 when the JSON omits their key.
     */
    @SerializedName("clipOrder")
    public int clipOrder;

    @SerializedName("likesCount")
    public int likesCount;

    @SerializedName("priority")
    public int priority;

    @SerializedName("name")
    public String name;

    @SerializedName("createdAt")
    public long createdAt;

    /**
     * Read as a long here, while TalkClipAttributes holds the same key as a String.
     */
    @SerializedName("talkStartedAt")
    public long talkStartedAt;

    @SerializedName("talkLength")
    public long talkLength;

    @SerializedName("updatedAt")
    public long updatedAt;

    @SerializedName("talkType")
    public int talkType;
}
