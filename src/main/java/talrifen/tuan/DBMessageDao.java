package talrifen.tuan;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

/** 
 * DAO for table DBMESSAGE. The key is the message id, so insertOrReplace updates a message that is
 * stored again.
*/
public class DBMessageDao extends AbstractDao<DBMessage, String> {

    public static final String TABLENAME = "DBMESSAGE";

    /**
     * Properties of entity DBMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 9 must match the createTable column order and the DBMessage constructor
         * order. Bind indexes are ordinal + 1.
         */
        public final static Property Type = new Property(0, int.class, "type", false, "TYPE");
        public final static Property MessageId = new Property(1, String.class, "messageId", true, "MESSAGE_ID");
        public final static Property Status = new Property(2, int.class, "status", false, "STATUS");
        public final static Property Direct = new Property(3, int.class, "direct", false, "DIRECT");
        /**
         * Epoch milliseconds in an INTEGER column; a Date passed to lt or eq is compared by
         * getTime().
         */
        public final static Property CreateAt = new Property(4, Date.class, "createAt", false, "CREATE_AT");
        public final static Property Body = new Property(5, String.class, "body", false, "BODY");
        public final static Property AuthorId = new Property(6, String.class, "authorId", false, "AUTHOR_ID");
        public final static Property GroupId = new Property(7, String.class, "groupId", false, "GROUP_ID");
        public final static Property VoiceDuration = new Property(8, int.class, "voiceDuration", false, "VOICE_DURATION");
        public final static Property ThreadId = new Property(9, String.class, "threadId", false, "THREAD_ID");
    };


    public DBMessageDao(DaoConfig config) {
        super(config);
    }
    
    public DBMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'DBMESSAGE' (" + //
                "'TYPE' INTEGER NOT NULL ," + // 0: type
                "'MESSAGE_ID' TEXT PRIMARY KEY NOT NULL ," + // 1: messageId
                "'STATUS' INTEGER NOT NULL ," + // 2: status
                "'DIRECT' INTEGER NOT NULL ," + // 3: direct
                "'CREATE_AT' INTEGER," + // 4: createAt
                "'BODY' TEXT," + // 5: body
                "'AUTHOR_ID' TEXT," + // 6: authorId
                "'GROUP_ID' TEXT," + // 7: groupId
                "'VOICE_DURATION' INTEGER NOT NULL ," + // 8: voiceDuration
                "'THREAD_ID' TEXT);"); // 9: threadId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DBMESSAGE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DBMessage entity) {
        // Clearing first makes skipped (null) slots NULL instead of the previous message's values.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getType());
 
        String messageId = entity.getMessageId();
        if (messageId != null) {
            stmt.bindString(2, messageId);
        }
        stmt.bindLong(3, entity.getStatus());
        stmt.bindLong(4, entity.getDirect());
 
        Date createAt = entity.getCreateAt();
        if (createAt != null) {
            stmt.bindLong(5, createAt.getTime());
        }
 
        String body = entity.getBody();
        if (body != null) {
            stmt.bindString(6, body);
        }
 
        String authorId = entity.getAuthorId();
        if (authorId != null) {
            stmt.bindString(7, authorId);
        }
 
        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(8, groupId);
        }
        stmt.bindLong(9, entity.getVoiceDuration());
 
        String threadId = entity.getThreadId();
        if (threadId != null) {
            stmt.bindString(10, threadId);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is column 1, after type.
        return cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
    }    

    /** @inheritdoc */
    @Override
    public DBMessage readEntity(Cursor cursor, int offset) {
        DBMessage entity = new DBMessage( //
            cursor.getInt(offset + 0), // type
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // messageId
            cursor.getInt(offset + 2), // status
            cursor.getInt(offset + 3), // direct
            cursor.isNull(offset + 4) ? null : new Date(cursor.getLong(offset + 4)), // createAt
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // body
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // authorId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // groupId
            cursor.getInt(offset + 8), // voiceDuration
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // threadId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DBMessage entity, int offset) {
        entity.setType(cursor.getInt(offset + 0));
        entity.setMessageId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setStatus(cursor.getInt(offset + 2));
        entity.setDirect(cursor.getInt(offset + 3));
        entity.setCreateAt(cursor.isNull(offset + 4) ? null : new Date(cursor.getLong(offset + 4)));
        entity.setBody(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAuthorId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setGroupId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setVoiceDuration(cursor.getInt(offset + 8));
        entity.setThreadId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(DBMessage entity, long rowId) {
        // The key is the message id itself; the SQLite rowId is not used.
        return entity.getMessageId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(DBMessage entity) {
        if(entity != null) {
            return entity.getMessageId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
