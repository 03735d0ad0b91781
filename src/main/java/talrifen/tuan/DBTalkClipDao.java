/*
 * Maps DBTalkClip objects to and from the fourteen-column DBTALK_CLIP table for greenDAO. The
 * schema is created and dropped by the static methods, and query builders name columns through
 * Properties. Entities go into prepared statements through bindValues and come back from cursor
 * rows through the two readEntity methods. All of these use one column order, clipId through
 * updatedAt. Adding or moving a column therefore means changing Properties, createTable,
 * bindValues, both readEntity methods and the DBTalkClip constructor together. The key type is
 * Void, so the key hooks return null.
 */
package talrifen.tuan;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class DBTalkClipDao extends AbstractDao<DBTalkClip, Void> {

    public static final String TABLENAME = "DBTALK_CLIP";

    /**
     * Properties of entity DBTalkClip.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column's position in a cursor row and the last is its SQL
         * name; DBManager filters on ParentTalkId and sorts on TalkStartedAt through these
         * constants.
         */
        public final static Property ClipId = new Property(0, String.class, "clipId", false, "CLIP_ID");
        public final static Property Id = new Property(1, String.class, "id", false, "ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Description = new Property(3, String.class, "description", false, "DESCRIPTION");
        public final static Property AudioSrc = new Property(4, String.class, "audioSrc", false, "AUDIO_SRC");
        public final static Property LikesCount = new Property(5, Integer.class, "likesCount", false, "LIKES_COUNT");
        public final static Property ClipOrder = new Property(6, Integer.class, "clipOrder", false, "CLIP_ORDER");
        public final static Property TalkLength = new Property(7, Long.class, "talkLength", false, "TALK_LENGTH");
        public final static Property Status = new Property(8, Integer.class, "status", false, "STATUS");
        public final static Property TalkStartedAt = new Property(9, Long.class, "talkStartedAt", false, "TALK_STARTED_AT");
        public final static Property ParentTalkId = new Property(10, String.class, "parentTalkId", false, "PARENT_TALK_ID");
        public final static Property SpeakerId = new Property(11, String.class, "speakerId", false, "SPEAKER_ID");
        public final static Property CreatedAt = new Property(12, Long.class, "createdAt", false, "CREATED_AT");
        public final static Property UpdatedAt = new Property(13, Long.class, "updatedAt", false, "UPDATED_AT");
    };


    public DBTalkClipDao(DaoConfig config) {
        super(config);
    }
    
    public DBTalkClipDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the statement gets IF NOT EXISTS and does nothing if the table
        // already exists; with false, it fails if the table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No column is a primary key or unique, so INSERT OR REPLACE finds no conflict and each
        // save, even of an unchanged clip, adds a new row; rows leave only through deletes such as
        // DBManager.deleteClipsByTalkId.
        db.execSQL("CREATE TABLE " + constraint + "'DBTALK_CLIP' (" + //
                "'CLIP_ID' TEXT," + // 0: clipId
                "'ID' TEXT," + // 1: id
                "'NAME' TEXT," + // 2: name
                "'DESCRIPTION' TEXT," + // 3: description
                "'AUDIO_SRC' TEXT," + // 4: audioSrc
                "'LIKES_COUNT' INTEGER," + // 5: likesCount
                "'CLIP_ORDER' INTEGER," + // 6: clipOrder
                "'TALK_LENGTH' INTEGER," + // 7: talkLength
                "'STATUS' INTEGER," + // 8: status
                "'TALK_STARTED_AT' INTEGER," + // 9: talkStartedAt
                "'PARENT_TALK_ID' TEXT," + // 10: parentTalkId
                "'SPEAKER_ID' TEXT," + // 11: speakerId
                "'CREATED_AT' INTEGER," + // 12: createdAt
                "'UPDATED_AT' INTEGER);"); // 13: updatedAt
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // ifExists adds IF EXISTS, so dropping a missing table does not throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DBTALK_CLIP'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DBTalkClip entity) {
        // Clearing first matters because greenDAO reuses the compiled statement: any field left
        // null below stays unbound and is written as NULL instead of taking the last row's value.
        // Bind indexes start at one, so each is the Properties ordinal plus one.
        stmt.clearBindings();
 
        String clipId = entity.getClipId();
        if (clipId != null) {
            stmt.bindString(1, clipId);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(4, description);
        }
 
        String audioSrc = entity.getAudioSrc();
        if (audioSrc != null) {
            stmt.bindString(5, audioSrc);
        }
 
        Integer likesCount = entity.getLikesCount();
        if (likesCount != null) {
            // Integer values are widened to long for bindLong, and SQLite stores them all as
            // INTEGER.
            stmt.bindLong(6, likesCount);
        }
 
        Integer clipOrder = entity.getClipOrder();
        if (clipOrder != null) {
            stmt.bindLong(7, clipOrder);
        }
 
        Long talkLength = entity.getTalkLength();
        if (talkLength != null) {
            stmt.bindLong(8, talkLength);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(9, status);
        }
 
        Long talkStartedAt = entity.getTalkStartedAt();
        if (talkStartedAt != null) {
            // Example: talkStartedAt has ordinal 9 in Properties, binds at index 10 here and is
            // read from cursor column offset + 9.
            stmt.bindLong(10, talkStartedAt);
        }
 
        String parentTalkId = entity.getParentTalkId();
        if (parentTalkId != null) {
            stmt.bindString(11, parentTalkId);
        }
 
        String speakerId = entity.getSpeakerId();
        if (speakerId != null) {
            stmt.bindString(12, speakerId);
        }
 
        Long createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            stmt.bindLong(13, createdAt);
        }
 
        Long updatedAt = entity.getUpdatedAt();
        if (updatedAt != null) {
            stmt.bindLong(14, updatedAt);
        }
    }

    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        // There is no key column, so no key can be read from the cursor.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public DBTalkClip readEntity(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column, which lets the same mapping
        // work when a query puts other columns first. The isNull checks keep SQL NULL as null
        // instead of a zero from getInt or getLong.
        DBTalkClip entity = new DBTalkClip( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // clipId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // description
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // audioSrc
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // likesCount
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // clipOrder
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // talkLength
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // status
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // talkStartedAt
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // parentTalkId
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // speakerId
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), // createdAt
            cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13) // updatedAt
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DBTalkClip entity, int offset) {
        // Overwrites every field of an existing entity in place, using the same offsets as the
        // readEntity above, so a column that is NULL in the row sets that field to null.
        entity.setClipId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDescription(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAudioSrc(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLikesCount(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setClipOrder(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setTalkLength(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setStatus(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setTalkStartedAt(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setParentTalkId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setSpeakerId(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setCreatedAt(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setUpdatedAt(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
     }
    
    /** @inheritdoc */
    @Override
    protected Void updateKeyAfterInsert(DBTalkClip entity, long rowId) {
        // The rowid that SQLite assigns on insert is ignored because DBTalkClip has no field to
        // hold it.
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(DBTalkClip entity) {
        // Returns null in every case, so greenDAO cannot find a stored clip by key; lookups go
        // through query builders on Properties.
        return null;
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
