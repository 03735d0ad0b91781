/*
 * Maps DBThread entities to and from rows of the DBTHREAD table for greenDAO. The Properties
 * ordinals fix the column order, and createTable, bindValues and both readEntity methods follow
 * that same order. bindValues writes an entity into a prepared statement using 1-based bind
 * indexes, while the read methods take values from a cursor at 0-based positions added to an
 * offset. The text column THREAD_ID is the primary key, so the SQLite row id is never used as the
 * key. Booleans are stored as 0 or 1 and dates as epoch milliseconds.
 */
package talrifen.tuan;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

/** 
 * DAO for table DBTHREAD.
*/
public class DBThreadDao extends AbstractDao<DBThread, String> {

    /**
     * The SQL strings in createTable and dropTable repeat this name literally, so renaming the
     * table means changing all three.
     */
    public static final String TABLENAME = "DBTHREAD";

    /**
     * Properties of entity DBThread.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each entry holds ordinal, Java type, field name, primary-key flag and column name; the
         * ordinal equals the column's 0-based cursor position, so ThreadId is read at offset + 1
         * and bound at index 2.
         */
        public final static Property IsVoiceLoading = new Property(0, Boolean.class, "isVoiceLoading", false, "IS_VOICE_LOADING");
        public final static Property ThreadId = new Property(1, String.class, "threadId", true, "THREAD_ID");
        public final static Property Topic = new Property(2, String.class, "topic", false, "TOPIC");
        public final static Property AuthorId = new Property(3, String.class, "authorId", false, "AUTHOR_ID");
        public final static Property RepliesCount = new Property(4, Integer.class, "repliesCount", false, "REPLIES_COUNT");
        public final static Property RepliedByHost = new Property(5, Boolean.class, "repliedByHost", false, "REPLIED_BY_HOST");
        public final static Property GroupId = new Property(6, String.class, "groupId", false, "GROUP_ID");
        public final static Property Image_url = new Property(7, String.class, "image_url", false, "IMAGE_URL");
        public final static Property Order = new Property(8, Integer.class, "order", false, "ORDER");
        public final static Property Likes = new Property(9, String.class, "likes", false, "LIKES");
        public final static Property CreatedAt = new Property(10, java.util.Date.class, "createdAt", false, "CREATED_AT");
        public final static Property UpdatedAt = new Property(11, java.util.Date.class, "updatedAt", false, "UPDATED_AT");
        public final static Property IsRead = new Property(12, Boolean.class, "isRead", false, "IS_READ");
    };


    public DBThreadDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Form used by DaoSession, which passes its own session along with a config whose identity
     * scope it has already initialized.
     */
    public DBThreadDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS " : "";
        // Each name is wrapped in single quotes, which lets the keyword ORDER serve as a column
        // name; only THREAD_ID is NOT NULL, so every other column accepts NULL for a null field.
        db.execSQL("CREATE TABLE " + constraint + "'DBTHREAD' (" + //
                "'IS_VOICE_LOADING' INTEGER," + // 0: isVoiceLoading
                "'THREAD_ID' TEXT PRIMARY KEY NOT NULL ," + // 1: threadId
                "'TOPIC' TEXT," + // 2: topic
                "'AUTHOR_ID' TEXT," + // 3: authorId
                "'REPLIES_COUNT' INTEGER," + // 4: repliesCount
                "'REPLIED_BY_HOST' INTEGER," + // 5: repliedByHost
                "'GROUP_ID' TEXT," + // 6: groupId
                "'IMAGE_URL' TEXT," + // 7: image_url
                "'ORDER' INTEGER," + // 8: order
                "'LIKES' TEXT," + // 9: likes
                "'CREATED_AT' INTEGER," + // 10: createdAt
                "'UPDATED_AT' INTEGER," + // 11: updatedAt
                "'IS_READ' INTEGER);"); // 12: isRead
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false the drop fails when the table is missing; true makes it a no-op in
        // that case.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DBTHREAD'";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, DBThread entity) {
        // Null fields are simply not bound below, so clearing first is what makes them NULL;
        // without it a reused statement would keep the previous entity's value at that index.
        stmt.clearBindings();
 
        // Booleans go in as 1 or 0, so true binds 1 at index 1; a null Boolean leaves the slot
        // NULL, and null, true and false all survive a round trip.
        Boolean isVoiceLoading = entity.getIsVoiceLoading();
        if (isVoiceLoading != null) {
            stmt.bindLong(1, isVoiceLoading ? 1l: 0l);
        }
 
        // A null threadId leaves the key unbound, and NULL breaks the NOT NULL primary key, so
        // that insert fails.
        String threadId = entity.getThreadId();
        if (threadId != null) {
            stmt.bindString(2, threadId);
        }
 
        String topic = entity.getTopic();
        if (topic != null) {
            stmt.bindString(3, topic);
        }
 
        String authorId = entity.getAuthorId();
        if (authorId != null) {
            stmt.bindString(4, authorId);
        }
 
        // Integers are widened to long for bindLong; the read side uses getInt.
        Integer repliesCount = entity.getRepliesCount();
        if (repliesCount != null) {
            stmt.bindLong(5, repliesCount);
        }
 
        Boolean repliedByHost = entity.getRepliedByHost();
        if (repliedByHost != null) {
            stmt.bindLong(6, repliedByHost ? 1l: 0l);
        }
 
        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(7, groupId);
        }
 
        String image_url = entity.getImage_url();
        if (image_url != null) {
            stmt.bindString(8, image_url);
        }
 
        Integer order = entity.getOrder();
        if (order != null) {
            stmt.bindLong(9, order);
        }
 
        String likes = entity.getLikes();
        if (likes != null) {
            stmt.bindString(10, likes);
        }
 
        // A Date is stored as its epoch milliseconds, so new Date(1000) binds 1000 at index 11 and
        // reads back as an equal Date.
        java.util.Date createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            stmt.bindLong(11, createdAt.getTime());
        }
 
        java.util.Date updatedAt = entity.getUpdatedAt();
        if (updatedAt != null) {
            stmt.bindLong(12, updatedAt.getTime());
        }
 
        Boolean isRead = entity.getIsRead();
        if (isRead != null) {
            stmt.bindLong(13, isRead ? 1l: 0l);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // THREAD_ID sits at position 1 after IS_VOICE_LOADING, hence offset + 1.
        return cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
    }    

    /** @inheritdoc */
    @Override
    public DBThread readEntity(Cursor cursor, int offset) {
        // The offset lets the row start partway along the cursor; with offset 3 the columns are
        // read from positions 3 to 15. Testing isNull first turns absent values into null rather
        // than 0, false or an epoch Date.
        DBThread entity = new DBThread( //
            cursor.isNull(offset + 0) ? null : cursor.getShort(offset + 0) != 0, // isVoiceLoading
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // threadId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // topic
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // authorId
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // repliesCount
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // repliedByHost
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // groupId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // image_url
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // order
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // likes
            cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)), // createdAt
            cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)), // updatedAt
            cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0 // isRead
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DBThread entity, int offset) {
        // Fills an existing instance instead of allocating one, with the same positions and null
        // handling as the form above; every field is overwritten, including with null.
        entity.setIsVoiceLoading(cursor.isNull(offset + 0) ? null : cursor.getShort(offset + 0) != 0);
        entity.setThreadId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTopic(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAuthorId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setRepliesCount(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setRepliedByHost(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setGroupId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setImage_url(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setOrder(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setLikes(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCreatedAt(cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)));
        entity.setUpdatedAt(cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)));
        entity.setIsRead(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(DBThread entity, long rowId) {
        // The row id from SQLite is ignored because the key is the caller-supplied text THREAD_ID.
        return entity.getThreadId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(DBThread entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getThreadId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // True allows existing rows to be updated through this DAO, matched by THREAD_ID.
        return true;
    }
    
}
