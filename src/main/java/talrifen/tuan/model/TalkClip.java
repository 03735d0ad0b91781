/*
 * Holds one clip of a recorded talk and converts it between three forms: the server model
 * (createFromModel), the stored DBTalkClip row (createFromDBTalkClip and proposeDBTalkClip) and
 * the object the playlist shows. Numeric fields are primitives, so a NULL stored column becomes 0.
 * audioStatus lives only in memory and starts as NONE whenever a clip is rebuilt from the model or
 * a row.
 */
package talrifen.tuan.model;

import talrifen.tuan.DBTalkClip;
import talrifen.tuan.event.audio.AudioStatusEvent;
import talrifen.tuan.network.Data;

/**
 * One audio clip of a recorded talk, as shown in the playlist. talkLength is in seconds and
 * talkStartedAt in epoch milliseconds, as the server sends them.
 */
public class TalkClip extends BaseModel {

    /**
     * Set only when rebuilding from a stored row; a clip made by createFromModel keeps it null,
     * and proposeDBTalkClip passes that null on.
     */
    private String clipId;
    private String id;
    private String name;
    private String description;
    private String audioSrc;
    private int likesCount;
    private int clipOrder;
    private int talkType;
    private long talkLength;
    /**
     * Has no setter and is not set by createFromModel, so only createFromDBTalkClip gives it a
     * value other than 0.
     */
    private int status;
    private long talkStartedAt;
    private int priority;
    private String parentTalkId;
    private String speakerId;
    private long createdAt;
    private long updatedAt;

    /**
     * Playlist display state only; it is not stored.
     */
    private AudioStatusEvent.AudioStatus audioStatus = AudioStatusEvent.AudioStatus.NONE;

    public TalkClip() {
    }

    public static TalkClip createFromModel(Data.TalkClipModel model) {
        // Expects model and model.attributes to be non-null; either being null throws
        // NullPointerException on the next lines.
        TalkClip clip = new TalkClip();
        clip.id = model.id;
        clip.name = model.attributes.name;
        clip.description = model.attributes.description;
        clip.audioSrc = model.attributes.audioSrc;
        clip.likesCount = model.attributes.likesCount;
        clip.clipOrder = model.attributes.clipOrder;
        clip.talkType = model.attributes.talkType;
        clip.talkLength = model.attributes.talkLength;
        clip.talkStartedAt = model.attributes.talkStartedAt;
        clip.priority = model.attributes.priority;
        clip.parentTalkId = model.attributes.ParentTalkId;
        clip.speakerId = model.attributes.SpeakerId;
        clip.createdAt = model.attributes.createdAt;
        clip.updatedAt = model.attributes.updatedAt;
        return clip;
    }

    /**
     * Reverse of proposeDBTalkClip. talkType and priority are not stored, and a NULL column
     * becomes 0.
     */
    public static TalkClip createFromDBTalkClip(DBTalkClip dbTalkClip) {
        TalkClip clip = new TalkClip();
        clip.clipId = dbTalkClip.getClipId();
        clip.id = dbTalkClip.getId();
        clip.name = dbTalkClip.getName();
        clip.description = dbTalkClip.getDescription();
        clip.audioSrc = dbTalkClip.getAudioSrc();
        // A NULL likes count reads as 0, so a row stored without likes shows 0 likes instead of
        // failing on unboxing null.
        clip.likesCount = dbTalkClip.getLikesCount() == null ? 0 : dbTalkClip.getLikesCount();
        clip.clipOrder = dbTalkClip.getClipOrder() == null ? 0 : dbTalkClip.getClipOrder();
        // A NULL length gives a clip of 0 seconds.
        clip.talkLength = dbTalkClip.getTalkLength() == null ? 0 : dbTalkClip.getTalkLength();
        clip.status = dbTalkClip.getStatus() == null ? 0 : dbTalkClip.getStatus();
        clip.talkStartedAt = dbTalkClip.getTalkStartedAt() == null ? 0 : dbTalkClip.getTalkStartedAt();
        clip.parentTalkId = dbTalkClip.getParentTalkId();
        clip.speakerId = dbTalkClip.getSpeakerId();
        clip.createdAt = dbTalkClip.getCreatedAt() == null ? 0 : dbTalkClip.getCreatedAt();
        clip.updatedAt = dbTalkClip.getUpdatedAt() == null ? 0 : dbTalkClip.getUpdatedAt();
        return clip;
    }

    /**
     * Builds a new row object from the current fields; talkType, priority and audioStatus are not
     * passed, so a clip with talkType 2 that is saved and read back has talkType 0.
     */
    public DBTalkClip proposeDBTalkClip() {
        return new DBTalkClip(clipId, id, name, description, audioSrc, likesCount, clipOrder, talkLength, status,
                talkStartedAt, parentTalkId, speakerId, createdAt, updatedAt);
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setAudioSrc(String audioSrc) {
        this.audioSrc = audioSrc;
    }

    public void setLikesCount(int likesCount) {
        this.likesCount = likesCount;
    }

    public void setClipOrder(int clipOrder) {
        this.clipOrder = clipOrder;
    }

    /**
     * Setting this on a clip that will be saved has no lasting effect, because proposeDBTalkClip
     * leaves talkType out.
     */
    public void setTalkType(int talkType) {
        this.talkType = talkType;
    }

    public long getTalkLength() {
        return talkLength;
    }

    public void setTalkLength(long talkLength) {
        this.talkLength = talkLength;
    }

    public long getTalkStartedAt() {
        return talkStartedAt;
    }

    public void setTalkStartedAt(long talkStartedAt) {
        this.talkStartedAt = talkStartedAt;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setParentTalkId(String parentTalkId) {
        this.parentTalkId = parentTalkId;
    }

    public void setSpeakerId(String speakerId) {
        this.speakerId = speakerId;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public AudioStatusEvent.AudioStatus getAudioStatus() {
        return audioStatus;
    }

    /**
     * Changes only the display state; nothing here writes it to the stored row.
     */
    public void setAudioStatus(AudioStatusEvent.AudioStatus audioStatus) {
        this.audioStatus = audioStatus;
    }

}
