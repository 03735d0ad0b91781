/*
 * Holds one group's stored values in plain fields with getter and setter pairs, plus a lazily
 * loaded speaker. The speaker link rests on three pieces of state: speaker_id, the cached speaker
 * object and speaker__resolvedKey, the key that object was loaded for. getSpeaker compares
 * speaker__resolvedKey with speaker_id and loads through the DaoSession's DBUserDao only when they
 * differ. setSpeaker writes all three together. The DaoSession arrives through __setDaoSession, so
 * a lookup needs that call first. A speaker given to setSpeaker with a non-null id is served from
 * the cache without it.
 */
package talrifen.tuan;

import java.util.Date;

import de.greenrobot.dao.DaoException;

/**
 * Row of the DBGROUP table. Every field is boxed so that an absent value round-trips as NULL.
 * The speaker is a to-one relation to DBUSER through speaker_id.
 */
public class DBGroup {

    private String id;
    private Boolean isFollowing;
    private Integer type;
    /**
     * Join key for speaker, holding the DBUser id that getSpeaker passes to DBUserDao.load and
     * that setSpeaker copies from speaker.getId().
     */
    private String speaker_id;
    private String name;
    private String description;
    private Integer membersCount;
    private Integer reviewsCount;
    private Integer viewsCount;
    private Float rating;
    private String tags;
    private String speakerTags;
    private Integer likesCount;
    private Integer clipOrder;
    private Long talkLength;
    /**
     * The Date fields keep the reference they are given, and their getters return that same
     * object, so mutating a returned Date changes this entity too.
     */
    private Date createdAt;
    private Date startedAt;
    private Date updatedAt;
    private Date endedAt;
    private Date scheduledAt;
    private Boolean isRecordedSlidesLoaded;
    private Integer maxOnlineMembersCount;
    private String audioSrc;
    private Integer status;
    /**
     * Because this field name starts with get, its accessors are getGetCoverImageUrls and
     * setGetCoverImageUrls; getShareInfo and getBannerImageUrls follow the same pattern.
     */
    private String getCoverImageUrls;
    private Boolean isPermitted;
    private Boolean isReviewed;
    private Long onlineLiveDuration;
    private Long onlineRecordedDuration;
    private String getShareInfo;
    private Integer permission;
    private Boolean isBroadcasting;
    private Integer hearingMembersCount;
    private Integer onlineMembersCount;
    private String getBannerImageUrls;
    private Integer shouldHearMembersCount;
    private Integer memberPermission;
    private Boolean isPlaying;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /**
     * Cached result of the last lookup or setSpeaker call. It is valid only while
     * speaker__resolvedKey equals speaker_id, and it may be null.
     */
    private DBUser speaker;
    /**
     * The speaker_id value that speaker belongs to. Null means nothing is resolved yet, so the
     * next getSpeaker call looks the speaker up.
     */
    private String speaker__resolvedKey;

    /**
     * Leaves every field null, including daoSession, so getSpeaker throws DaoException until
     * __setDaoSession or setSpeaker with a non-null id has run.
     */
    public DBGroup() {
    }

    /**
     * Parameter order must match column ordinals 0 to 37, because DBGroupDao.readEntity passes
     * cursor values positionally.
     */
    public DBGroup(String id, Boolean isFollowing, Integer type, String speaker_id, String name, String description, Integer membersCount, Integer reviewsCount, Integer viewsCount, Float rating, String tags, String speakerTags, Integer likesCount, Integer clipOrder, Long talkLength, Date createdAt, Date startedAt, Date updatedAt, Date endedAt, Date scheduledAt, Boolean isRecordedSlidesLoaded, Integer maxOnlineMembersCount, String audioSrc, Integer status, String getCoverImageUrls, Boolean isPermitted, Boolean isReviewed, Long onlineLiveDuration, Long onlineRecordedDuration, String getShareInfo, Integer permission, Boolean isBroadcasting, Integer hearingMembersCount, Integer onlineMembersCount, String getBannerImageUrls, Integer shouldHearMembersCount, Integer memberPermission, Boolean isPlaying) {
        // Each argument is stored as given, nulls included, with nothing checked. speaker and
        // speaker__resolvedKey stay null, so the first getSpeaker call always does a lookup.
        this.id = id;
        this.isFollowing = isFollowing;
        this.type = type;
        this.speaker_id = speaker_id;
        this.name = name;
        this.description = description;
        this.membersCount = membersCount;
        this.reviewsCount = reviewsCount;
        this.viewsCount = viewsCount;
        this.rating = rating;
        this.tags = tags;
        this.speakerTags = speakerTags;
        this.likesCount = likesCount;
        this.clipOrder = clipOrder;
        this.talkLength = talkLength;
        this.createdAt = createdAt;
        this.startedAt = startedAt;
        this.updatedAt = updatedAt;
        this.endedAt = endedAt;
        this.scheduledAt = scheduledAt;
        this.isRecordedSlidesLoaded = isRecordedSlidesLoaded;
        this.maxOnlineMembersCount = maxOnlineMembersCount;
        this.audioSrc = audioSrc;
        this.status = status;
        this.getCoverImageUrls = getCoverImageUrls;
        this.isPermitted = isPermitted;
        this.isReviewed = isReviewed;
        this.onlineLiveDuration = onlineLiveDuration;
        this.onlineRecordedDuration = onlineRecordedDuration;
        this.getShareInfo = getShareInfo;
        this.permission = permission;
        this.isBroadcasting = isBroadcasting;
        this.hearingMembersCount = hearingMembersCount;
        this.onlineMembersCount = onlineMembersCount;
        this.getBannerImageUrls = getBannerImageUrls;
        this.shouldHearMembersCount = shouldHearMembersCount;
        this.memberPermission = memberPermission;
        this.isPlaying = isPlaying;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The Boolean getters can return null; unboxing one directly, as in if
     * (group.getIsFollowing()), throws NullPointerException in that case.
     */
    public Boolean getIsFollowing() {
        return isFollowing;
    }

    public void setIsFollowing(Boolean isFollowing) {
        this.isFollowing = isFollowing;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    /**
     * Reads only the stored key. Unlike getSpeaker it never touches the database and needs no
     * DaoSession.
     */
    public String getSpeaker_id() {
        return speaker_id;
    }

    /**
     * Leaves the cached speaker in place; the next getSpeaker call sees that speaker__resolvedKey
     * no longer matches and reloads. Example: after setSpeaker(u) with id "a", calling
     * setSpeaker_id("b") makes getSpeaker load "b" instead of returning u.
     */
    public void setSpeaker_id(String speaker_id) {
        this.speaker_id = speaker_id;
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

    public Integer getMembersCount() {
        return membersCount;
    }

    public void setMembersCount(Integer membersCount) {
        this.membersCount = membersCount;
    }

    public Integer getReviewsCount() {
        return reviewsCount;
    }

    public void setReviewsCount(Integer reviewsCount) {
        this.reviewsCount = reviewsCount;
    }

    public Integer getViewsCount() {
        return viewsCount;
    }

    public void setViewsCount(Integer viewsCount) {
        this.viewsCount = viewsCount;
    }

    /**
     * Boxed like the counts, so a null rating stays distinct from 0.0f.
     */
    public Float getRating() {
        return rating;
    }

    public void setRating(Float rating) {
        this.rating = rating;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getSpeakerTags() {
        return speakerTags;
    }

    public void setSpeakerTags(String speakerTags) {
        this.speakerTags = speakerTags;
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

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public Date getStartedAt() {
        return startedAt;
    }

    public void setStartedAt(Date startedAt) {
        this.startedAt = startedAt;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    public Date getEndedAt() {
        return endedAt;
    }

    public void setEndedAt(Date endedAt) {
        this.endedAt = endedAt;
    }

    public Date getScheduledAt() {
        return scheduledAt;
    }

    public void setScheduledAt(Date scheduledAt) {
        this.scheduledAt = scheduledAt;
    }

    public Boolean getIsRecordedSlidesLoaded() {
        return isRecordedSlidesLoaded;
    }

    public void setIsRecordedSlidesLoaded(Boolean isRecordedSlidesLoaded) {
        this.isRecordedSlidesLoaded = isRecordedSlidesLoaded;
    }

    public Integer getMaxOnlineMembersCount() {
        return maxOnlineMembersCount;
    }

    public void setMaxOnlineMembersCount(Integer maxOnlineMembersCount) {
        this.maxOnlineMembersCount = maxOnlineMembersCount;
    }

    public String getAudioSrc() {
        return audioSrc;
    }

    public void setAudioSrc(String audioSrc) {
        this.audioSrc = audioSrc;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * Plain string storage; nothing here splits or parses the value.
     */
    public String getGetCoverImageUrls() {
        return getCoverImageUrls;
    }

    public void setGetCoverImageUrls(String getCoverImageUrls) {
        this.getCoverImageUrls = getCoverImageUrls;
    }

    public Boolean getIsPermitted() {
        return isPermitted;
    }

    public void setIsPermitted(Boolean isPermitted) {
        this.isPermitted = isPermitted;
    }

    public Boolean getIsReviewed() {
        return isReviewed;
    }

    public void setIsReviewed(Boolean isReviewed) {
        this.isReviewed = isReviewed;
    }

    public Long getOnlineLiveDuration() {
        return onlineLiveDuration;
    }

    public void setOnlineLiveDuration(Long onlineLiveDuration) {
        this.onlineLiveDuration = onlineLiveDuration;
    }

    public Long getOnlineRecordedDuration() {
        return onlineRecordedDuration;
    }

    public void setOnlineRecordedDuration(Long onlineRecordedDuration) {
        this.onlineRecordedDuration = onlineRecordedDuration;
    }

    public String getGetShareInfo() {
        return getShareInfo;
    }

    public void setGetShareInfo(String getShareInfo) {
        this.getShareInfo = getShareInfo;
    }

    public Integer getPermission() {
        return permission;
    }

    public void setPermission(Integer permission) {
        this.permission = permission;
    }

    public Boolean getIsBroadcasting() {
        return isBroadcasting;
    }

    public void setIsBroadcasting(Boolean isBroadcasting) {
        this.isBroadcasting = isBroadcasting;
    }

    public Integer getHearingMembersCount() {
        return hearingMembersCount;
    }

    public void setHearingMembersCount(Integer hearingMembersCount) {
        this.hearingMembersCount = hearingMembersCount;
    }

    public Integer getOnlineMembersCount() {
        return onlineMembersCount;
    }

    public void setOnlineMembersCount(Integer onlineMembersCount) {
        this.onlineMembersCount = onlineMembersCount;
    }

    public String getGetBannerImageUrls() {
        return getBannerImageUrls;
    }

    public void setGetBannerImageUrls(String getBannerImageUrls) {
        this.getBannerImageUrls = getBannerImageUrls;
    }

    public Integer getShouldHearMembersCount() {
        return shouldHearMembersCount;
    }

    public void setShouldHearMembersCount(Integer shouldHearMembersCount) {
        this.shouldHearMembersCount = shouldHearMembersCount;
    }

    public Integer getMemberPermission() {
        return memberPermission;
    }

    public void setMemberPermission(Integer memberPermission) {
        this.memberPermission = memberPermission;
    }

    public Boolean getIsPlaying() {
        return isPlaying;
    }

    public void setIsPlaying(Boolean isPlaying) {
        this.isPlaying = isPlaying;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Attaches this entity to a session so that getSpeaker can resolve speaker_id through its
        // DBUserDao.
        this.daoSession = daoSession;
    }

    /**
     * To-one relationship, resolved on first access through speaker_id. A speaker_id without a
     * DBUSER row gives null.
     */
    public DBUser getSpeaker() {
        // The key is read once into a local, so the comparison, the lookup and the stored resolved
        // key all use the same value even if speaker_id changes during the call.
        String __key = this.speaker_id;
        // A null speaker__resolvedKey always forces a lookup. When speaker_id is itself null, the
        // stored resolved key stays null, so the lookup repeats on every call.
        if (speaker__resolvedKey == null || !speaker__resolvedKey.equals(__key)) {
            // The session is needed only on this path; a cache hit returns even when the entity is
            // detached.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DBUserDao targetDao = daoSession.getDBUserDao();
            // The load runs outside the lock, so two threads can both load the same key; the later
            // one's result is the one that stays.
            DBUser speakerNew = targetDao.load(__key);
            // speaker and its key are written under the same monitor setSpeaker uses, so these two
            // writes do not interleave with setSpeaker's three.
            synchronized (this) {
                speaker = speakerNew;
                speaker__resolvedKey = __key;
            }
        }
        // May be null when no DBUSER row has the key or when speaker_id is null.
        return speaker;
    }

    /**
     * Also sets speaker_id to the user's id, so the join key follows the relation.
     */
    public void setSpeaker(DBUser speaker) {
        synchronized (this) {
            this.speaker = speaker;
            // Passing null clears the join key as well as the cached object.
            speaker_id = speaker == null ? null : speaker.getId();
            // Marking the new key as resolved lets the next getSpeaker return this object without
            // a lookup. With a null speaker the resolved key is null, so the next getSpeaker does
            // a lookup again and needs the DaoSession.
            speaker__resolvedKey = speaker_id;
        }
    }

}
