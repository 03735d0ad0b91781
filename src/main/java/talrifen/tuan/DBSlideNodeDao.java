/*
 * Maps DBSlideNode objects to and from the three-column DBSLIDE_NODE table for greenDAO.
 * bindValues copies an entity into a prepared statement, and the two readEntity methods rebuild
 * one from a cursor row. Both follow the same fixed column order: threadId, groupId, slideTs. The
 * key type is Void and the table has no key column, so every key hook returns null and rows are
 * found only by querying these properties.
 */
package talrifen.tuan;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class DBSlideNodeDao extends AbstractDao<DBSlideNode, Void> {

    public static final String TABLENAME = "DBSLIDE_NODE";

    /**
     * Properties of entity DBSlideNode.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal is the column's position in a cursor row; the SQL bind index is one higher.
         */
        public final static Property ThreadId = new Property(0, String.class, "threadId", false, "THREAD_ID");
        public final static Property GroupId = new Property(1, String.class, "groupId", false, "GROUP_ID");
        public final static Property SlideTs = new Property(2, Long.class, "slideTs", false, "SLIDE_TS");
    };


    public DBSlideNodeDao(DaoConfig config) {
        super(config);
    }
    
    public DBSlideNodeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No column is a primary key or unique, so INSERT OR REPLACE never hits a conflict and
        // each save adds a new row, duplicates included.
        db.execSQL("CREATE TABLE " + constraint + "'DBSLIDE_NODE' (" + //
                "'THREAD_ID' TEXT," + // 0: threadId
                "'GROUP_ID' TEXT," + // 1: groupId
                "'SLIDE_TS' INTEGER);"); // 2: slideTs
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DBSLIDE_NODE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DBSlideNode entity) {
        // The statement is reused, so bindings are cleared first; a null field is then left
        // unbound and written as NULL instead of keeping the previous row's value. Example:
        // slideTs has ordinal 2 and binds at index 3.
        stmt.clearBindings();
 
        String threadId = entity.getThreadId();
        if (threadId != null) {
            stmt.bindString(1, threadId);
        }
 
        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(2, groupId);
        }
 
        Long slideTs = entity.getSlideTs();
        if (slideTs != null) {
            stmt.bindLong(3, slideTs);
        }
    }

    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    /** @inheritdoc */
    @Override
    public DBSlideNode readEntity(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column, so the same mapping works when
        // a query puts other columns first.
        DBSlideNode entity = new DBSlideNode( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // threadId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // groupId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // slideTs
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DBSlideNode entity, int offset) {
        entity.setThreadId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setGroupId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSlideTs(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Void updateKeyAfterInsert(DBSlideNode entity, long rowId) {
        // The SQLite rowid is discarded because the entity has no field to hold it.
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(DBSlideNode entity) {
        return null;
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
