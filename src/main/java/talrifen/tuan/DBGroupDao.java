/*
 * Maps DBGroup entities to rows of the DBGROUP SQLite table through the greenDAO AbstractDao hooks
 * that the framework calls for inserts, updates and loads. Every column has a fixed ordinal, and
 * four places share it: the Properties constants, the CREATE TABLE column order, the cursor
 * offsets in both readEntity methods and, plus one, the statement indices in bindValues. All four
 * must change together. Booleans are stored as the integers 1 or 0, and dates as epoch
 * milliseconds. The deep methods left-join DBUSER on SPEAKER_ID so one query also fills each
 * group's speaker, which needs the DaoSession given to the two-argument constructor.
 */
package talrifen.tuan;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.internal.SqlUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** 
 * DAO for table "DBGROUP".
*/
public class DBGroupDao extends AbstractDao<DBGroup, String> {

    /**
     * The table name also appears as a literal inside createTable, dropTable and getSelectDeep, so
     * renaming the table means editing those strings as well as this constant.
     */
    public static final String TABLENAME = "DBGROUP";

    /**
     * Properties of entity DBGroup.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property's first argument is its column's offset within a row read here, and its
         * last argument is the SQL column name; ordinal 0 is the only one flagged true as primary
         * key.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        /**
         * Boolean properties live in INTEGER columns as 1 or 0 and are read back as true for any
         * non-zero value, while SQL NULL stays null instead of becoming false.
         */
        public final static Property IsFollowing = new Property(1, Boolean.class, "isFollowing", false, "IS_FOLLOWING");
        public final static Property Type = new Property(2, Integer.class, "type", false, "TYPE");
        public final static Property Speaker_id = new Property(3, String.class, "speaker_id", false, "SPEAKER_ID");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property Description = new Property(5, String.class, "description", false, "DESCRIPTION");
        public final static Property MembersCount = new Property(6, Integer.class, "membersCount", false, "MEMBERS_COUNT");
        public final static Property ReviewsCount = new Property(7, Integer.class, "reviewsCount", false, "REVIEWS_COUNT");
        public final static Property ViewsCount = new Property(8, Integer.class, "viewsCount", false, "VIEWS_COUNT");
        /**
         * Rating is a Float in the entity but a REAL column; it is bound as a double and read with
         * getFloat, so values come back at float precision.
         */
        public final static Property Rating = new Property(9, Float.class, "rating", false, "RATING");
        public final static Property Tags = new Property(10, String.class, "tags", false, "TAGS");
        public final static Property SpeakerTags = new Property(11, String.class, "speakerTags", false, "SPEAKER_TAGS");
        public final static Property LikesCount = new Property(12, Integer.class, "likesCount", false, "LIKES_COUNT");
        public final static Property ClipOrder = new Property(13, Integer.class, "clipOrder", false, "CLIP_ORDER");
        public final static Property TalkLength = new Property(14, Long.class, "talkLength", false, "TALK_LENGTH");
        /**
         * The five Date properties are INTEGER columns holding Date.getTime() milliseconds; for
         * example, an instant 1500 ms after the epoch is stored as 1500.
         */
        public final static Property CreatedAt = new Property(15, Date.class, "createdAt", false, "CREATED_AT");
        public final static Property StartedAt = new Property(16, Date.class, "startedAt", false, "STARTED_AT");
        public final static Property UpdatedAt = new Property(17, Date.class, "updatedAt", false, "UPDATED_AT");
        public final static Property EndedAt = new Property(18, Date.class, "endedAt", false, "ENDED_AT");
        public final static Property ScheduledAt = new Property(19, Date.class, "scheduledAt", false, "SCHEDULED_AT");
        public final static Property IsRecordedSlidesLoaded = new Property(20, Boolean.class, "isRecordedSlidesLoaded", false, "IS_RECORDED_SLIDES_LOADED");
        public final static Property MaxOnlineMembersCount = new Property(21, Integer.class, "maxOnlineMembersCount", false, "MAX_ONLINE_MEMBERS_COUNT");
        public final static Property AudioSrc = new Property(22, String.class, "audioSrc", false, "AUDIO_SRC");
        public final static Property Status = new Property(23, Integer.class, "status", false, "STATUS");
        public final static Property GetCoverImageUrls = new Property(24, String.class, "getCoverImageUrls", false, "GET_COVER_IMAGE_URLS");
        public final static Property IsPermitted = new Property(25, Boolean.class, "isPermitted", false, "IS_PERMITTED");
        public final static Property IsReviewed = new Property(26, Boolean.class, "isReviewed", false, "IS_REVIEWED");
        public final static Property OnlineLiveDuration = new Property(27, Long.class, "onlineLiveDuration", false, "ONLINE_LIVE_DURATION");
        public final static Property OnlineRecordedDuration = new Property(28, Long.class, "onlineRecordedDuration", false, "ONLINE_RECORDED_DURATION");
        public final static Property GetShareInfo = new Property(29, String.class, "getShareInfo", false, "GET_SHARE_INFO");
        public final static Property Permission = new Property(30, Integer.class, "permission", false, "PERMISSION");
        public final static Property IsBroadcasting = new Property(31, Boolean.class, "isBroadcasting", false, "IS_BROADCASTING");
        public final static Property HearingMembersCount = new Property(32, Integer.class, "hearingMembersCount", false, "HEARING_MEMBERS_COUNT");
        public final static Property OnlineMembersCount = new Property(33, Integer.class, "onlineMembersCount", false, "ONLINE_MEMBERS_COUNT");
        public final static Property GetBannerImageUrls = new Property(34, String.class, "getBannerImageUrls", false, "GET_BANNER_IMAGE_URLS");
        public final static Property ShouldHearMembersCount = new Property(35, Integer.class, "shouldHearMembersCount", false, "SHOULD_HEAR_MEMBERS_COUNT");
        public final static Property MemberPermission = new Property(36, Integer.class, "memberPermission", false, "MEMBER_PERMISSION");
        public final static Property IsPlaying = new Property(37, Boolean.class, "isPlaying", false, "IS_PLAYING");
    };

    /**
     * Session handed to attached entities and used to reach DBUserDao for deep queries; it stays
     * null when the one-argument constructor is used, so getSelectDeep and loadCurrentDeep require
     * the two-argument form.
     */
    private DaoSession daoSession;


    /**
     * Leaves daoSession null, so entities attached by this instance receive a null session and the
     * deep-loading methods cannot build their join.
     */
    public DBGroupDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Keeps its own reference to the session besides passing it to the superclass, because
     * attachEntity and the join helpers read this field.
     */
    public DBGroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The optional clause lets callers run table creation when the table may already exist
        // without execSQL failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Properties ordinals; ID is the only NOT NULL column,
        // and every other column accepts NULL so null wrapper fields map to SQL NULL.
        db.execSQL("CREATE TABLE " + constraint + "'DBGROUP' (" + //
                "'ID' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'IS_FOLLOWING' INTEGER," + // 1: isFollowing
                "'TYPE' INTEGER," + // 2: type
                "'SPEAKER_ID' TEXT," + // 3: speaker_id
                "'NAME' TEXT," + // 4: name
                "'DESCRIPTION' TEXT," + // 5: description
                "'MEMBERS_COUNT' INTEGER," + // 6: membersCount
                "'REVIEWS_COUNT' INTEGER," + // 7: reviewsCount
                "'VIEWS_COUNT' INTEGER," + // 8: viewsCount
                "'RATING' REAL," + // 9: rating
                "'TAGS' TEXT," + // 10: tags
                "'SPEAKER_TAGS' TEXT," + // 11: speakerTags
                "'LIKES_COUNT' INTEGER," + // 12: likesCount
                "'CLIP_ORDER' INTEGER," + // 13: clipOrder
                "'TALK_LENGTH' INTEGER," + // 14: talkLength
                "'CREATED_AT' INTEGER," + // 15: createdAt
                "'STARTED_AT' INTEGER," + // 16: startedAt
                "'UPDATED_AT' INTEGER," + // 17: updatedAt
                "'ENDED_AT' INTEGER," + // 18: endedAt
                "'SCHEDULED_AT' INTEGER," + // 19: scheduledAt
                "'IS_RECORDED_SLIDES_LOADED' INTEGER," + // 20: isRecordedSlidesLoaded
                "'MAX_ONLINE_MEMBERS_COUNT' INTEGER," + // 21: maxOnlineMembersCount
                "'AUDIO_SRC' TEXT," + // 22: audioSrc
                "'STATUS' INTEGER," + // 23: status
                "'GET_COVER_IMAGE_URLS' TEXT," + // 24: getCoverImageUrls
                "'IS_PERMITTED' INTEGER," + // 25: isPermitted
                "'IS_REVIEWED' INTEGER," + // 26: isReviewed
                "'ONLINE_LIVE_DURATION' INTEGER," + // 27: onlineLiveDuration
                "'ONLINE_RECORDED_DURATION' INTEGER," + // 28: onlineRecordedDuration
                "'GET_SHARE_INFO' TEXT," + // 29: getShareInfo
                "'PERMISSION' INTEGER," + // 30: permission
                "'IS_BROADCASTING' INTEGER," + // 31: isBroadcasting
                "'HEARING_MEMBERS_COUNT' INTEGER," + // 32: hearingMembersCount
                "'ONLINE_MEMBERS_COUNT' INTEGER," + // 33: onlineMembersCount
                "'GET_BANNER_IMAGE_URLS' TEXT," + // 34: getBannerImageUrls
                "'SHOULD_HEAR_MEMBERS_COUNT' INTEGER," + // 35: shouldHearMembersCount
                "'MEMBER_PERMISSION' INTEGER," + // 36: memberPermission
                "'IS_PLAYING' INTEGER);"); // 37: isPlaying
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw an
        // SQLException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DBGROUP'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DBGroup entity) {
        // The statement is reused across entities, so bindings are cleared first; a null field is
        // then simply left unbound and writes NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        // Statement parameter indices are 1-based, so each field binds at its Property ordinal
        // plus one, e.g. id (ordinal 0) at index 1 and isPlaying (ordinal 37) at index 38.
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        Boolean isFollowing = entity.getIsFollowing();
        if (isFollowing != null) {
            // true binds 1 and false binds 0, matching the non-zero test used when reading the
            // column back.
            stmt.bindLong(2, isFollowing ? 1l: 0l);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(3, type);
        }
 
        String speaker_id = entity.getSpeaker_id();
        if (speaker_id != null) {
            stmt.bindString(4, speaker_id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(6, description);
        }
 
        Integer membersCount = entity.getMembersCount();
        if (membersCount != null) {
            stmt.bindLong(7, membersCount);
        }
 
        Integer reviewsCount = entity.getReviewsCount();
        if (reviewsCount != null) {
            stmt.bindLong(8, reviewsCount);
        }
 
        Integer viewsCount = entity.getViewsCount();
        if (viewsCount != null) {
            stmt.bindLong(9, viewsCount);
        }
 
        Float rating = entity.getRating();
        if (rating != null) {
            // The Float widens to double for the REAL column; readEntity narrows it again with
            // getFloat.
            stmt.bindDouble(10, rating);
        }
 
        String tags = entity.getTags();
        if (tags != null) {
            stmt.bindString(11, tags);
        }
 
        String speakerTags = entity.getSpeakerTags();
        if (speakerTags != null) {
            stmt.bindString(12, speakerTags);
        }
 
        Integer likesCount = entity.getLikesCount();
        if (likesCount != null) {
            stmt.bindLong(13, likesCount);
        }
 
        Integer clipOrder = entity.getClipOrder();
        if (clipOrder != null) {
            stmt.bindLong(14, clipOrder);
        }
 
        Long talkLength = entity.getTalkLength();
        if (talkLength != null) {
            stmt.bindLong(15, talkLength);
        }
 
        Date createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            // Only the millisecond instant is stored, with no time zone, and readEntity rebuilds a
            // Date from the same long value.
            stmt.bindLong(16, createdAt.getTime());
        }
 
        Date startedAt = entity.getStartedAt();
        if (startedAt != null) {
            stmt.bindLong(17, startedAt.getTime());
        }
 
        Date updatedAt = entity.getUpdatedAt();
        if (updatedAt != null) {
            stmt.bindLong(18, updatedAt.getTime());
        }
 
        Date endedAt = entity.getEndedAt();
        if (endedAt != null) {
            stmt.bindLong(19, endedAt.getTime());
        }
 
        Date scheduledAt = entity.getScheduledAt();
        if (scheduledAt != null) {
            stmt.bindLong(20, scheduledAt.getTime());
        }
 
        Boolean isRecordedSlidesLoaded = entity.getIsRecordedSlidesLoaded();
        if (isRecordedSlidesLoaded != null) {
            stmt.bindLong(21, isRecordedSlidesLoaded ? 1l: 0l);
        }
 
        Integer maxOnlineMembersCount = entity.getMaxOnlineMembersCount();
        if (maxOnlineMembersCount != null) {
            stmt.bindLong(22, maxOnlineMembersCount);
        }
 
        String audioSrc = entity.getAudioSrc();
        if (audioSrc != null) {
            stmt.bindString(23, audioSrc);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(24, status);
        }
 
        String getCoverImageUrls = entity.getGetCoverImageUrls();
        if (getCoverImageUrls != null) {
            stmt.bindString(25, getCoverImageUrls);
        }
 
        Boolean isPermitted = entity.getIsPermitted();
        if (isPermitted != null) {
            stmt.bindLong(26, isPermitted ? 1l: 0l);
        }
 
        Boolean isReviewed = entity.getIsReviewed();
        if (isReviewed != null) {
            stmt.bindLong(27, isReviewed ? 1l: 0l);
        }
 
        Long onlineLiveDuration = entity.getOnlineLiveDuration();
        if (onlineLiveDuration != null) {
            stmt.bindLong(28, onlineLiveDuration);
        }
 
        Long onlineRecordedDuration = entity.getOnlineRecordedDuration();
        if (onlineRecordedDuration != null) {
            stmt.bindLong(29, onlineRecordedDuration);
        }
 
        String getShareInfo = entity.getGetShareInfo();
        if (getShareInfo != null) {
            stmt.bindString(30, getShareInfo);
        }
 
        Integer permission = entity.getPermission();
        if (permission != null) {
            stmt.bindLong(31, permission);
        }
 
        Boolean isBroadcasting = entity.getIsBroadcasting();
        if (isBroadcasting != null) {
            stmt.bindLong(32, isBroadcasting ? 1l: 0l);
        }
 
        Integer hearingMembersCount = entity.getHearingMembersCount();
        if (hearingMembersCount != null) {
            stmt.bindLong(33, hearingMembersCount);
        }
 
        Integer onlineMembersCount = entity.getOnlineMembersCount();
        if (onlineMembersCount != null) {
            stmt.bindLong(34, onlineMembersCount);
        }
 
        String getBannerImageUrls = entity.getGetBannerImageUrls();
        if (getBannerImageUrls != null) {
            stmt.bindString(35, getBannerImageUrls);
        }
 
        Integer shouldHearMembersCount = entity.getShouldHearMembersCount();
        if (shouldHearMembersCount != null) {
            stmt.bindLong(36, shouldHearMembersCount);
        }
 
        Integer memberPermission = entity.getMemberPermission();
        if (memberPermission != null) {
            stmt.bindLong(37, memberPermission);
        }
 
        Boolean isPlaying = entity.getIsPlaying();
        if (isPlaying != null) {
            stmt.bindLong(38, isPlaying ? 1l: 0l);
        }
    }

    /**
     * After the superclass bookkeeping, gives each attached entity this DAO's session; with the
     * one-argument constructor the value passed is null.
     */
    @Override
    protected void attachEntity(DBGroup entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is column 0 relative to offset, so the same method serves a plain query (offset
        // 0) and joined rows where this table's columns start further along.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DBGroup readEntity(Cursor cursor, int offset) {
        // Builds a new entity from 38 consecutive columns starting at offset, turning each SQL
        // NULL into a null field; argument order must match both the column order and the DBGroup
        // constructor's parameter order.
        DBGroup entity = new DBGroup( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0, // isFollowing
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // type
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // speaker_id
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // description
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // membersCount
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // reviewsCount
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // viewsCount
            cursor.isNull(offset + 9) ? null : cursor.getFloat(offset + 9), // rating
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // tags
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // speakerTags
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // likesCount
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // clipOrder
            cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14), // talkLength
            cursor.isNull(offset + 15) ? null : new Date(cursor.getLong(offset + 15)), // createdAt
            cursor.isNull(offset + 16) ? null : new Date(cursor.getLong(offset + 16)), // startedAt
            cursor.isNull(offset + 17) ? null : new Date(cursor.getLong(offset + 17)), // updatedAt
            cursor.isNull(offset + 18) ? null : new Date(cursor.getLong(offset + 18)), // endedAt
            cursor.isNull(offset + 19) ? null : new Date(cursor.getLong(offset + 19)), // scheduledAt
            cursor.isNull(offset + 20) ? null : cursor.getShort(offset + 20) != 0, // isRecordedSlidesLoaded
            cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21), // maxOnlineMembersCount
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // audioSrc
            cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23), // status
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // getCoverImageUrls
            cursor.isNull(offset + 25) ? null : cursor.getShort(offset + 25) != 0, // isPermitted
            cursor.isNull(offset + 26) ? null : cursor.getShort(offset + 26) != 0, // isReviewed
            cursor.isNull(offset + 27) ? null : cursor.getLong(offset + 27), // onlineLiveDuration
            cursor.isNull(offset + 28) ? null : cursor.getLong(offset + 28), // onlineRecordedDuration
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // getShareInfo
            cursor.isNull(offset + 30) ? null : cursor.getInt(offset + 30), // permission
            cursor.isNull(offset + 31) ? null : cursor.getShort(offset + 31) != 0, // isBroadcasting
            cursor.isNull(offset + 32) ? null : cursor.getInt(offset + 32), // hearingMembersCount
            cursor.isNull(offset + 33) ? null : cursor.getInt(offset + 33), // onlineMembersCount
            cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34), // getBannerImageUrls
            cursor.isNull(offset + 35) ? null : cursor.getInt(offset + 35), // shouldHearMembersCount
            cursor.isNull(offset + 36) ? null : cursor.getInt(offset + 36), // memberPermission
            cursor.isNull(offset + 37) ? null : cursor.getShort(offset + 37) != 0 // isPlaying
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DBGroup entity, int offset) {
        // Refreshes an existing instance in place instead of allocating one, with the same offsets
        // and NULL handling as the constructor-based readEntity; a NULL column overwrites the
        // field with null rather than keeping its old value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        // getShort(...) != 0 turns a stored 1 into true and 0 into false; a NULL column gives
        // null, not false.
        entity.setIsFollowing(cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0);
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setSpeaker_id(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDescription(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMembersCount(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setReviewsCount(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setViewsCount(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        // REAL values are read as float here, so a double stored by another writer loses precision
        // on load.
        entity.setRating(cursor.isNull(offset + 9) ? null : cursor.getFloat(offset + 9));
        entity.setTags(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setSpeakerTags(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setLikesCount(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setClipOrder(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setTalkLength(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
        // Rebuilds the Date from stored milliseconds, so a stored 1500 becomes new Date(1500).
        entity.setCreatedAt(cursor.isNull(offset + 15) ? null : new Date(cursor.getLong(offset + 15)));
        entity.setStartedAt(cursor.isNull(offset + 16) ? null : new Date(cursor.getLong(offset + 16)));
        entity.setUpdatedAt(cursor.isNull(offset + 17) ? null : new Date(cursor.getLong(offset + 17)));
        entity.setEndedAt(cursor.isNull(offset + 18) ? null : new Date(cursor.getLong(offset + 18)));
        entity.setScheduledAt(cursor.isNull(offset + 19) ? null : new Date(cursor.getLong(offset + 19)));
        entity.setIsRecordedSlidesLoaded(cursor.isNull(offset + 20) ? null : cursor.getShort(offset + 20) != 0);
        entity.setMaxOnlineMembersCount(cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21));
        entity.setAudioSrc(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setStatus(cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23));
        entity.setGetCoverImageUrls(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setIsPermitted(cursor.isNull(offset + 25) ? null : cursor.getShort(offset + 25) != 0);
        entity.setIsReviewed(cursor.isNull(offset + 26) ? null : cursor.getShort(offset + 26) != 0);
        entity.setOnlineLiveDuration(cursor.isNull(offset + 27) ? null : cursor.getLong(offset + 27));
        entity.setOnlineRecordedDuration(cursor.isNull(offset + 28) ? null : cursor.getLong(offset + 28));
        entity.setGetShareInfo(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setPermission(cursor.isNull(offset + 30) ? null : cursor.getInt(offset + 30));
        entity.setIsBroadcasting(cursor.isNull(offset + 31) ? null : cursor.getShort(offset + 31) != 0);
        entity.setHearingMembersCount(cursor.isNull(offset + 32) ? null : cursor.getInt(offset + 32));
        entity.setOnlineMembersCount(cursor.isNull(offset + 33) ? null : cursor.getInt(offset + 33));
        entity.setGetBannerImageUrls(cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34));
        entity.setShouldHearMembersCount(cursor.isNull(offset + 35) ? null : cursor.getInt(offset + 35));
        entity.setMemberPermission(cursor.isNull(offset + 36) ? null : cursor.getInt(offset + 36));
        entity.setIsPlaying(cursor.isNull(offset + 37) ? null : cursor.getShort(offset + 37) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(DBGroup entity, long rowId) {
        // The key is the text ID the caller set before inserting, so the SQLite rowId is ignored
        // and the entity's key is never taken from the database.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(DBGroup entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true tells the framework that entities of this type may be modified after
        // loading, so update and refresh go through this DAO.
        return true;
    }
    
    /**
     * Cached SELECT prefix for deep queries, built on the first call to getSelectDeep and reused
     * by every later deep query.
     */
    private String selectDeep;
    
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // Group columns come first under alias T, so in each joined row they occupy offsets 0
            // to 37, exactly where loadCurrent reads them.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            // User columns follow under alias T0; this call needs daoSession to be set, or it
            // throws a NullPointerException.
            SqlUtils.appendColumns(builder, "T0", daoSession.getDBUserDao().getAllColumns());
            builder.append(" FROM DBGROUP T");
            // A LEFT JOIN keeps groups whose SPEAKER_ID is NULL or matches no user; for those rows
            // every T0 column is NULL.
            builder.append(" LEFT JOIN DBUSER T0 ON T.'SPEAKER_ID'=T0.'ID'");
            // The trailing space lets callers append "WHERE ..." directly, as loadDeep and
            // queryDeep do.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected DBGroup loadCurrentDeep(Cursor cursor, boolean lock) {
        // Reads the group from offsets 0 to 37, passing lock through so the caller decides whether
        // the identity scope is locked for this row.
        DBGroup entity = loadCurrent(cursor, 0, lock);
        // User columns begin right after all group columns: with 38 group columns the first DBUSER
        // column is at offset 38.
        int offset = getAllColumns().length;

        // Reads the DBUser whose columns start at that offset through the user DAO, and setSpeaker
        // attaches it to the group just loaded.
        DBUser speaker = loadCurrentOther(daoSession.getDBUserDao(), cursor, offset);
        entity.setSpeaker(speaker);

        return entity;    
    }

    /**
     * Loads one group together with its speaker by primary key in a single joined query; it
     * returns null for a null key or when no row matches.
     */
    public DBGroup loadDeep(Long key) {
        // The WHERE clause built below binds exactly one argument, so the table must have a single
        // primary-key column.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends an equality test with a ? placeholder on T's key column, completing the cached
        // prefix into "... WHERE" plus that test.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The Long key is bound as its decimal text, so a key of 42 is passed as "42" and compared
        // with the TEXT ID column.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // moveToFirst returns false when no row matched, which makes the method return null.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                // A second row for one key is treated as an error instead of silently returning
                // the first; the message reports the actual row count.
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true because this single load does not run inside an identity-scope lock
            // taken elsewhere.
            return loadCurrentDeep(cursor, true);
        } finally {
            // Closes the cursor on every path, including the early null return and the exception
            // above.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new DBGroup objects. */ 
    public List<DBGroup> loadAllDeepFromCursor(Cursor cursor) {
        // The row count sizes the list and the identity-scope reservation up front; this method
        // leaves the cursor open for the caller to close.
        int count = cursor.getCount();
        List<DBGroup> list = new ArrayList<DBGroup>(count);
        
        // An empty cursor skips locking entirely and returns an empty list.
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                // The scope is locked once around the whole loop rather than once per row, and
                // room for count entries is reserved in advance.
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    // lock is false because the lock taken before the loop already guards the
                    // identity scope.
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Unlocking in finally keeps an exception while reading a row from leaving the
                // identity scope locked.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
     
    /**
     * Wraps loadAllDeepFromCursor and closes the cursor afterwards, even when reading throws.
     */
    protected List<DBGroup> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    } 
     
  
    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<DBGroup> queryDeep(String where, String... selectionArg) {
        // where is appended straight after the join prefix, so it should begin with a clause such
        // as "WHERE T.'NAME'=?" and may refer to aliases T and T0; selectionArg values fill its ?
        // placeholders in order.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
