/*
 * Holds one talk's state for display and keeps it in step with three sources: the network model
 * (syncFromModel, reached through createFromModel and syncWithModel), the local database row
 * (fromDBGroup, written back by proposeDBGroup), and live Firebase snapshots (syncWithFB).
 * syncWithGroup copies a subset of fields from another Group. Access is derived from two values:
 * the talk-level permission and the member's own permission, which generatePermission combines
 * into isPermitted. Listening time gathered through addUpDuration feeds shouldShowReview. Thread,
 * clip and slide lists are read through the application's DBManager, keyed by the talk id.
 */
package talrifen.tuan.model;

import android.text.TextUtils;

import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import talrifen.tuan.AccountManager;
import talrifen.tuan.DBGroup;
import talrifen.tuan.DBManager;
import talrifen.tuan.TuanApplication;
import talrifen.tuan.model.firebase.FBGroup;
import talrifen.tuan.network.Data;
import talrifen.tuan.util.DateUtil;
import talrifen.tuan.util.StringUtils;

/**
 * 详尽的Group数据结构, 用于页面显示
 */
public class Group extends BaseModel {

    private static final Logger LOGGER = LoggerFactory.getLogger(Group.class);

    private String ParentTalkId;


    /**
     * Cover image URLs, filled from the network attributes or parsed from the DB string, and
     * written back through toStringResult in proposeDBGroup.
     */
    private Data.ImageUrls getCoverImgUrls;
    /**
     * In this class it is set only from the DB row, never by syncFromModel or syncWithFB, so a
     * network-only Group keeps it null.
     */
    public Data.ImageUrls getBannerImgUrls;

    private String name;
    private String description;
    private boolean isFollowing;
    /**
     * Dates start at epoch 0 rather than null, and getAvaliableStartDate treats a time of 0 as
     * "not set"; syncWithFB changes these objects in place through setTime instead of replacing
     * them.
     */
    private Date startedAt = new Date(0);
    private Date endedAt = new Date(0);
    private Date createdAt = new Date(0);
    private Date updatedAt = new Date(0);
    private Date scheduledAt = new Date(0);
    private int type;
    private int membersCount;
    private int onlineMembersCount;
    private int hearingMembersCount;
    private int shouldHearMembersCount;
    private int maxOnlineMembersCount;
    private int viewsCount;
    private float rating;
    private int reviewsCount;
    private boolean isBroadcasting;
    private String audioSrc;
    private int audioPlayedCount;
    private boolean isPlaying = false;
    private User speaker;
    private String SpeakerId;
    private List<String> tags;
    private int clipOrder;
    /**
     * Held in milliseconds when it comes from the network (syncFromModel multiplies by 1000);
     * syncWithFB and fromDBGroup store their value as given.
     */
    private long talkLength;

    private List<String> speakerTags;
    private int likesCount;
    private boolean isRecordSlidesLoaded = false;
    /**
     * Talk-level permission, where 0 means the talk is open to everyone; memberPermission is the
     * current member's own grant, and a value above 0 unlocks a restricted talk.
     */
    private int permission = 0;
    private int memberPermission = 0;
    private Data.ShareInfo getShareInfo;




    /**
     * Instances come only from the static factories, so every Group is filled by syncFromModel or
     * fromDBGroup.
     */
    private Group() {
    }

    public static Group createFromModel(Data.GroupBannerModel data) {
        Group group = new Group();
        syncFromModel(group, data.id, data.attributes, data.relationships);
        return group;
    }

    /**
     * Overwrites the fields of the given group in place and returns that same object. attributes
     * is dereferenced directly and must not be null. When relationships or its member is null,
     * speaker, isFollowing, isReviewed, the durations and memberPermission keep their previous
     * values.
     */
    public static Group syncFromModel(Group group,
                                      String id,
                                      Data.GroupModel.Attributes attributes,
                                      Data.GroupModel.Relationship relationships) {
        group.id = id;
        if (relationships != null) {
            if (relationships.speaker != null) {
                group.speaker = User.createFromModel(relationships.speaker);
            }
            if (relationships.member != null) {
                group.isFollowing = relationships.member.attributes.didFollow;
            }
        }

        group.isBroadcasting = attributes.isBroadcasting;
        group.name = attributes.name;
        group.description = attributes.description;
        group.membersCount = attributes.membersCount;
        group.reviewsCount = attributes.reviewsCount;
        group.viewsCount = attributes.viewsCount;
        group.rating = attributes.rating;
        group.tags = attributes.tags;
        group.speakerTags = attributes.speakerTags;
        group.likesCount = attributes.likesCount;
        group.ParentTalkId = attributes.ParentTalkId;

        group.clipOrder = attributes.clipOrder;
        group.type = attributes.talkType;
        // Scales the network length to milliseconds, e.g. 45 becomes 45000.
        group.talkLength = attributes.talkLength * 1000L;
        group.createdAt = new Date(attributes.createdAt);
        group.updatedAt = new Date(attributes.updatedAt);

        // The talk start, end and schedule arrive as ISO strings, while createdAt and updatedAt
        // arrive as epoch numbers.
        group.startedAt = DateUtil.ISOStringToDate(attributes.talkStartedAt);
        group.endedAt = DateUtil.ISOStringToDate(attributes.talkEndedAt);
        group.scheduledAt = DateUtil.ISOStringToDate(attributes.talkScheduledAt);

        group.onlineMembersCount = attributes.onlineMembersCount;
        group.maxOnlineMembersCount = attributes.maxOnlineMembersCount;
        group.audioSrc = attributes.audioSrc;
        group.audioPlayedCount = attributes.audioPlayedCount;
        group.SpeakerId = attributes.SpeakerId;
        group.status = attributes.status;

        group.getCoverImgUrls = attributes.getCoverImgUrls;


        group.getShareInfo = attributes.getShareInfo;
        group.permission = attributes.permission;
        // First guess at access from the talk permission alone; generatePermission below replaces
        // it when member data is present.
        group.isPermitted = group.permission == 0;
        if (relationships != null && relationships.member != null) {
            group.isReviewed = relationships.member.attributes.didReview;
            // Durations are scaled by 1000 like talkLength, so addUpDuration and shouldShowReview
            // work in milliseconds.
            group.onlineLiveDuration = relationships.member.attributes.onlineLiveDuration * 1000L;
            group.onlineRecordDuration = relationships.member.attributes.onlineRecordDuration * 1000L;
            group.generatePermission(relationships.member.attributes.permission);
        }

        return group;
    }


    /**
     * Stores the member permission and recomputes access: permitted when the talk permission is 0
     * or the member permission is positive. Example: talk 2 with member 0 gives false, and talk 2
     * with member 1 gives true.
     */
    public boolean generatePermission(int permission) {
        this.memberPermission = permission;
        this.isPermitted = (this.permission == 0 || permission > 0);
        return this.isPermitted;
    }



    public static Group createFromModel(Data.GroupModel data) {
        Group group = new Group();
        syncFromModel(group, data.id, data.attributes, data.relationships);
        return group;
    }


    /**
     * Rebuilds a Group from its stored row, mirroring proposeDBGroup. Tag lists and image or share
     * data are decoded from their text forms, and isPermitted is taken as stored rather than
     * recomputed.
     */
    public static Group fromDBGroup(DBGroup dbGroup) {
        Group group = new Group();
        group.id = dbGroup.getId();
        group.isFollowing = dbGroup.getIsFollowing();
        group.type = dbGroup.getType();

        if (dbGroup.getSpeaker() != null) {
            group.speaker = User.fromDBUser(dbGroup.getSpeaker());

        }
        group.name = dbGroup.getName();
        group.description = dbGroup.getDescription();
        group.membersCount = dbGroup.getMembersCount();

        group.reviewsCount = dbGroup.getReviewsCount();
        group.viewsCount = dbGroup.getViewsCount();
        group.rating = dbGroup.getRating();
        group.tags = StringUtils.textToList(dbGroup.getTags());
        group.speakerTags = StringUtils.textToList(dbGroup.getSpeakerTags());
        group.likesCount = dbGroup.getLikesCount();

        group.clipOrder = dbGroup.getClipOrder();
        group.talkLength = dbGroup.getTalkLength();
        group.createdAt = dbGroup.getCreatedAt();
        group.updatedAt = dbGroup.getUpdatedAt();

        group.startedAt = dbGroup.getStartedAt();
        group.endedAt = dbGroup.getEndedAt();
        group.scheduledAt = dbGroup.getScheduledAt();

        group.maxOnlineMembersCount = dbGroup.getMaxOnlineMembersCount();
        group.audioSrc = dbGroup.getAudioSrc();
        group.SpeakerId = dbGroup.getSpeaker_id();
        group.status = dbGroup.getStatus();

        group.getCoverImgUrls = Data.ImageUrls.fromString(dbGroup.getGetCoverImageUrls());

        // The stored flag is restored directly; generatePermission is not called here even though
        // both permission values are also restored.
        group.isPermitted = dbGroup.getIsPermitted();
        group.isReviewed = dbGroup.getIsReviewed();
        group.onlineLiveDuration = dbGroup.getOnlineLiveDuration();
        group.onlineRecordDuration = dbGroup.getOnlineRecordedDuration();

        group.getShareInfo = Data.ShareInfo.fromJson(dbGroup.getGetShareInfo());
        group.permission = dbGroup.getPermission();

        group.isBroadcasting = dbGroup.getIsBroadcasting();
        group.hearingMembersCount = dbGroup.getHearingMembersCount();
        group.onlineMembersCount =  dbGroup.getOnlineMembersCount();
        group.getBannerImgUrls = Data.ImageUrls.fromString(dbGroup.getGetBannerImageUrls());
        group.shouldHearMembersCount = dbGroup.getShouldHearMembersCount();
        group.isRecordSlidesLoaded = dbGroup.getIsRecordedSlidesLoaded();

        group.memberPermission = dbGroup.getMemberPermission();
        group.isPlaying = dbGroup.getIsPlaying();
        return group;
    }

    public Group syncWithModel(Data.GroupModel data) {
        return syncFromModel(this, data.id, data.attributes, data.relationships);
    }

    public void setSpeaker(User speaker) {
        this.speaker = speaker;
    }


    public int getReviewsCount() {
        return reviewsCount;
    }

    public void setReviewsCount(int reviewsCount) {
        this.reviewsCount = reviewsCount;
    }

    public int getViewsCount() {
        return viewsCount;
    }

    public void setViewsCount(int viewsCount) {
        this.viewsCount = viewsCount;
    }

    public void setIsBroadcasting(boolean isBroadcasting) {
        this.isBroadcasting = isBroadcasting;
    }

    /**
     * Membership is reported from the follow flag; the two mean the same thing in this model.
     */
    public boolean isMemberOfGroup() {
        return isFollowing;
    }


    public void setFollowing(boolean isFollowing) {
        this.isFollowing = isFollowing;
    }



    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }


    public int getClipOrder() {
        return clipOrder;
    }

    public int getLikesCount() {
        return likesCount;
    }

    public int getType() {
        return this.type;
    }

    /**
     * A type of 4 (TYPE_TEST) marks a test talk.
     */
    public boolean isTestTalk() {
        return type == TYPE_TEST;
    }

    public int getMaxOnlineMembersCount() {
        return this.maxOnlineMembersCount;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public String getParentTalkId() {
        return this.ParentTalkId;
    }

    public Date getTalkEndedAt() {
        return endedAt;
    }

    public Data.ImageUrls getCoverImgUrls() {
        return this.getCoverImgUrls;
    }

    public Data.ShareInfo getShareInfo() {
        return getShareInfo;
    }

    /**
     * Defaults to permitted until syncFromModel, fromDBGroup or generatePermission sets it.
     */
    private boolean isPermitted = true;

    public boolean isPermitted() {
        return isPermitted;
    }

    public void setPermitted(boolean isPermitted) {
        this.isPermitted = isPermitted;
    }

    private boolean isReviewed = false;

    public boolean isReviewed() {
        return this.isReviewed;
    }

    public void setReviewed(boolean isReviewed) {
        this.isReviewed = isReviewed;
    }

    /**
     * Milliseconds the user has spent in the talk while it was not ended; the replay time after it
     * ended is kept in onlineRecordDuration.
     */
    private long onlineLiveDuration = 0;


    public long getOnlineLiveDuration() {
        return this.onlineLiveDuration;
    }

    public void setOnlineLiveDuration(long onlineLiveDuration) {
        this.onlineLiveDuration = onlineLiveDuration;
    }

    private long onlineRecordDuration = 0;

    public long getOnlineRecordDuration() {
        return this.onlineRecordDuration;
    }

    public void setOnlineRecordDuration(long onlineRecordDuration) {
        this.onlineRecordDuration = onlineRecordDuration;
    }

    public boolean isRecordSlidesLoaded() {
        return this.isRecordSlidesLoaded;
    }

    public void setRecordSlidesLoaded(boolean isRecordSlidesLoaded) {
        this.isRecordSlidesLoaded = isRecordSlidesLoaded;
    }

    /**
     * Decides whether to prompt for a review. The base length is talkLength capped by how long the
     * talk actually ran, from the available start to the earlier of endedAt and now; if talkLength
     * is 0, the run time alone is used. Example: talkLength 600000 and a run of 1200000 give
     * 600000, plus 1 gives 600001, so the user must have listened more than about 180000 ms (30%).
     * The user must also not be the host, must not have reviewed already, and the status must be
     * ENDED.
     */
    public boolean shouldShowReview() {
        long length = getLength();
        long duration = Math.min(getEndedAt().getTime(), new Date().getTime()) - getAvaliableStartDate().getTime();
        if (length == 0) {
            length = duration;
        } else {
            length = Math.min(length, duration);
        }
        length += 1;
        LOGGER.debug("id: " + getId() + " startedAt: " + getStartedAt().getTime() + " endedAt: " + getEndedAt().getTime() + " duration: " + (onlineRecordDuration + onlineLiveDuration) + " length: " + getLength() + " status: " + this.status + " isReviewd" + isReviewed);
        // The stored status is compared with ENDED's ordinal (2), which works because each Status
        // code equals its ordinal.
        return !amIHost() && !isReviewed && this.status == Status.ENDED.ordinal() && (onlineRecordDuration + onlineLiveDuration) > (length * 0.3f);
    }

    public long getLength() {
        return this.talkLength;
    }

    public void setLength(long length) {
       this.talkLength = length;
    }

    public Date getEndedAt() {
        return this.endedAt;
    }

    /**
     * Picks the first of startedAt and scheduledAt that is non-null with a non-zero time;
     * otherwise it falls back to createdAt, which may itself be epoch 0.
     */
    public Date getAvaliableStartDate() {
        return (this.startedAt != null && this.startedAt.getTime() != 0) ? this.startedAt
                : (this.scheduledAt != null && this.scheduledAt.getTime() != 0) ? this.scheduledAt : this.createdAt;
    }

    /**
     * Codes 0 to 4 match the ordinals, which is why getStatus can index values() with the stored
     * int.
     */
    public enum Status {
        WAITING(0), ONAIR(1), ENDED(2), CANCELED(3), MISSED(4);

        private final int status;

        Status(int aStatus) {
            status = aStatus;
        }

        public boolean isOnAir() {
            return this.status == ONAIR.status;
        }

        public int status() {
            return status;
        }

        public boolean isEnded() {
            return this.status == ENDED.status;
        }

        public boolean isWaiting() { return this.status == WAITING.status; }
    }


    public static final int TYPE_TEST = 4;

    public String getId() {
        return this.id;
    }

    public Date getStartedAt() {
        return this.startedAt ;
    }


    public void setStartedAt(Date startedAt) {
        this.startedAt = startedAt;
    }


    /**
     * False when no user is signed in; TextUtils.equals also tolerates a null speaker id.
     */
    public boolean amIHost() {
         return (AccountManager.getCurrentUser() != null && TextUtils.equals(getHostId(),AccountManager.getCurrentUser().getUserId()));
    }

    public String getHostId() {
        return SpeakerId;
    }

    public void setEndedAt(Date endedAt) {
        this.endedAt = endedAt;
    }

    /**
     * Time spent while the talk is ENDED counts as replay, and any other status counts as live.
     */
    public void addUpDuration(long duration, Status status) {
        if (status.isEnded()) {
            this.onlineRecordDuration += duration;
        } else {
            this.onlineLiveDuration += duration;
        }
    }

    public int getPermission() {
        return this.permission;
    }

    public int getHearingMembersCount() {
        return this.hearingMembersCount;
    }

    public void setHearingMembersCount(int hearingMembersCount) {
        this. hearingMembersCount = hearingMembersCount;
    }

    public int getOnlineMembersCount() {
        return onlineMembersCount;
    }

    public void setOnlineMembersCount(int onlineMembersCount) {
        this.onlineMembersCount = onlineMembersCount;
    }


    //from FB
    public void syncWithFB(FBGroup fbGroup) {

        // Applies a live snapshot on top of the current state. Speaker, follow state, review flag,
        // durations and memberPermission are left alone, so member-specific data from the network
        // survives these updates.
        this.name = fbGroup.getName();
        this.description = fbGroup.getDescription();

        this.status = fbGroup.getStatus();

        this.membersCount = fbGroup.getMembersCount();

        // setTime mutates the existing Date objects, so anything holding a reference to them sees
        // the new times.
        this.startedAt.setTime(fbGroup.getTalkStartedAt());

        this.endedAt.setTime(fbGroup.getTalkEndedAt());
        this.createdAt.setTime(fbGroup.getCreatedAt());
        this.scheduledAt.setTime(fbGroup.getScheduledAt());


        this.viewsCount = fbGroup.getViewsCount();
        this.rating = fbGroup.getRating();
        this.reviewsCount = fbGroup.getReviewsCount();

        this.isBroadcasting = fbGroup.isBroadcasting();
        this.talkLength = fbGroup.getTalkLength();
        this.audioSrc = fbGroup.getAudioSrc();



        this.permission = fbGroup.getPermission();
        // recompute with the stored member permission
        this.generatePermission(this.memberPermission);

        // Live audience counters come only from this source and from the DB row; syncFromModel
        // does not set hearingMembersCount or shouldHearMembersCount.
        this.onlineMembersCount = fbGroup.getOnlineMembersCount();
        this.hearingMembersCount = fbGroup.getHearingMembersCount();
        this.shouldHearMembersCount = fbGroup.getShouldHearMembersCount();

        this.tags = fbGroup.getTags();

    }

    /**
     * Copies display and progress fields from another instance. The dates are cloned so that a
     * later in-place setTime on one Group does not change the other.
     */
    public void syncWithGroup(Group group) {

        this.name = group.getName();
        this.description = group.getDescription();


        // The status is copied through getStatus().ordinal(), which round-trips the same int and
        // throws if the source holds an out-of-range code.
        this.status = group.getStatus().ordinal();

        this.membersCount = group.getMembersCount();
        this.isFollowing = group.isFollowing;
        this.startedAt = group.startedAt == null ? null : new Date(group.startedAt.getTime());
        this.endedAt = group.endedAt == null ? null : new Date(group.endedAt.getTime());


        this.isBroadcasting = group.isBroadcasting();
        this.isPermitted = group.isPermitted;
        this.onlineLiveDuration = group.onlineLiveDuration;
        this.onlineRecordDuration = group.onlineRecordDuration;
        this.isReviewed = group.isReviewed;
        this.talkLength = group.getLength();
        this.audioSrc = group.getAudioSrc();

        this.isPlaying = group.isPlaying();

    }

    //getter
    public String getName() {
        return this.name;
    }

    public String getDescription() {
        return this.description;
    }


    /**
     * Maps the stored int to its enum by index; any value outside 0 to 4 throws
     * ArrayIndexOutOfBoundsException.
     */
    public Status getStatus() {
        return Status.values()[status];
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getMembersCount() {
        return this.membersCount;
    }


    public boolean isBroadcasting() {
        return this.isBroadcasting;
    }

    public String getAudioSrc() {
        return this.audioSrc;
    }

    public void setAudioSrc(String audioSrc) {
        this.audioSrc = audioSrc;
    }

    /**
     * The playing flag is read and written under this Group's monitor; no other accessor in this
     * class locks.
     */
    public synchronized boolean isPlaying() {
        return this.isPlaying;
    }

    public synchronized void setPlaying(boolean playing) {
        this.isPlaying = playing;
    }


    public List<String> getTags() {
        return this.tags;
    }

    public Date getCreatedAt() {
        return this.createdAt;
    }

    public Date getScheduledAt() {
        return this.scheduledAt;
    }

    public List<String> getSpeakerTags() {
        return this.speakerTags;
    }

    /**
     * Queries the app database on every call, keyed by the talk id.
     */
    public boolean hasRepliedQuestions() {
        return TuanApplication.getAppContext().dbHelper.hasRepliedQuestions(getId());
    }

    public int getShouldHearMembersCount() {
        return this.shouldHearMembersCount;
    }

    public void setShouldHearMembersCount(int shouldHearMembersCount) {
        this.shouldHearMembersCount = shouldHearMembersCount;
    }


    public void setIsFollowing(boolean isFollowing) {
        this.isFollowing = isFollowing;
    }


    /**
     * Talk identifier, used as the key for every DB lookup in this class.
     */
    private String id;


    /**
     * Index into Status.values(), also stored as-is in the DB row.
     */
    private int status;


    /**
     * Arguments are positional and must follow DBGroup's constructor order; list fields are
     * flattened to text, and absent image or share objects are stored as null.
     */
    public DBGroup proposeDBGroup() {
        DBGroup group = new DBGroup(
                id,
                isFollowing,
                type,
                SpeakerId,
                name,
                description,
                membersCount,
                reviewsCount,
                viewsCount,
                rating,
                StringUtils.listToText(tags),
                StringUtils.listToText(speakerTags),
                likesCount,
                clipOrder,
                talkLength,
                createdAt,
                startedAt,
                updatedAt,
                endedAt,
                scheduledAt,
                isRecordSlidesLoaded,
                maxOnlineMembersCount,
                audioSrc,
                status,
                getCoverImgUrls == null ? null : getCoverImgUrls.toStringResult(),
                isPermitted,
                isReviewed,
                onlineLiveDuration,
                onlineRecordDuration,
                getShareInfo == null ? null : getShareInfo.toJson(),
                permission,
                isBroadcasting,
                hearingMembersCount,
                onlineMembersCount,
                getBannerImgUrls == null ? null : getBannerImgUrls.toStringResult(),
                shouldHearMembersCount,
                memberPermission,
                isPlaying
        );

        // The speaker is attached as a separate user row, and only when one is known.
        if (getHost() != null) {
            group.setSpeaker(getHost().proposeDBUser());
        }

        return group;
    }

    public User getHost() {
        return speaker;
    }


    /**
     * Loads the talk's threads asynchronously and inserts a synthetic first entry standing for the
     * talk itself (its name as the topic, the host as the author, a null id and order -1) before
     * handing the list to the caller's listener. The loaded list must accept add at index 0.
     */
    public void generateThreadList(DBManager.DBLoadListener<List<Thread>> dbLoadListener) {

        TuanApplication.getAppContext().getDBManager().getThreadListByTalkId(getId(), new DBManager.DBLoadListener<List<Thread>>() {
            @Override
            public void onLoadComplete(List<Thread> results) {
                Thread thread = new Thread();
                thread.setTopic(Group.this.getName());
                thread.setAuthorId(Group.this.getHostId());
                thread.setThreadId(null);
                thread.setOrder(-1);
                results.add(0, thread);
                dbLoadListener.onLoadComplete(results);
            }
        });
    }

    /**
     * Unlike generateThreadList, this reads the clips synchronously on the calling thread.
     */
    public List<TalkClip> generateTalkClip() {
        return TuanApplication.getAppContext().getDBManager().getTalkClipsByTalkId(getId());
    }

    public List<TalkSlidesInfo.SlideNode> generateSlideNode() {
        return TuanApplication.getAppContext().getDBManager().getSlideNodeByTalkId(getId());
    }

}
