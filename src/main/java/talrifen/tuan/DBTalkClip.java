/*
 * Plain greenDAO entity for one talk clip row. Every field is a boxed type, so a missing value
 * stays null and maps to SQL NULL, and times and lengths are kept as raw Long numbers.
 * DBTalkClipDao reads and writes it only through the getters, the setters and the full
 * constructor.
 */
package talrifen.tuan;

public class DBTalkClip {

    /**
     * clipId and id are separate text columns, and the table declares neither one as a key.
     */
    private String clipId;
    private String id;
    private String name;
    private String description;
    private String audioSrc;
    /**
     * likesCount, clipOrder and status are stored as SQLite INTEGER and read back with getInt.
     */
    private Integer likesCount;
    private Integer clipOrder;
    /**
     * talkLength, talkStartedAt, createdAt and updatedAt are 64-bit values; talkStartedAt sets the
     * order of DBManager.getTalkClipsByTalkId.
     */
    private Long talkLength;
    private Integer status;
    private Long talkStartedAt;
    /**
     * parentTalkId links the clip to its talk, and DBManager both selects and deletes clips by it.
     */
    private String parentTalkId;
    private String speakerId;
    private Long createdAt;
    private Long updatedAt;

    /**
     * Leaves every field null.
     */
    public DBTalkClip() {
    }

    /**
     * The parameter order must match the DBTALK_CLIP column order, because
     * DBTalkClipDao.readEntity passes cursor columns 0 to 13 here by position. Swapping two
     * parameters of the same type, such as name and description, would silently swap their data.
     */
    public DBTalkClip(String clipId, String id, String name, String description, String audioSrc, Integer likesCount, Integer clipOrder, Long talkLength, Integer status, Long talkStartedAt, String parentTalkId, String speakerId, Long createdAt, Long updatedAt) {
        this.clipId = clipId;
        this.id = id;
        this.name = name;
        this.description = description;
        this.audioSrc = audioSrc;
        this.likesCount = likesCount;
        this.clipOrder = clipOrder;
        this.talkLength = talkLength;
        this.status = status;
        this.talkStartedAt = talkStartedAt;
        this.parentTalkId = parentTalkId;
        this.speakerId = speakerId;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
    }

    public String getClipId() {
        return clipId;
    }

    public void setClipId(String clipId) {
        this.clipId = clipId;
    }

    public String getId() {
        return id;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAudioSrc() {
        return audioSrc;
    }

    public void setAudioSrc(String audioSrc) {
        this.audioSrc = audioSrc;
    }

    public Integer getLikesCount() {
        return likesCount;
    }

    public void setLikesCount(Integer likesCount) {
        this.likesCount = likesCount;
    }

    public Integer getClipOrder() {
        return clipOrder;
    }

    public void setClipOrder(Integer clipOrder) {
        this.clipOrder = clipOrder;
    }

    public Long getTalkLength() {
        return talkLength;
    }

    public void setTalkLength(Long talkLength) {
        this.talkLength = talkLength;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Long getTalkStartedAt() {
        return talkStartedAt;
    }

    public void setTalkStartedAt(Long talkStartedAt) {
        this.talkStartedAt = talkStartedAt;
    }

    public String getParentTalkId() {
        return parentTalkId;
    }

    public void setParentTalkId(String parentTalkId) {
        this.parentTalkId = parentTalkId;
    }

    public String getSpeakerId() {
        return speakerId;
    }

    public void setSpeakerId(String speakerId) {
        this.speakerId = speakerId;
    }

    public Long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Long createdAt) {
        this.createdAt = createdAt;
    }

    public Long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Long updatedAt) {
        this.updatedAt = updatedAt;
    }

}
