/*
 * Maps DBUser objects to rows of the DBUSER table for greenDAO: createTable and dropTable manage
 * the schema, bindValues writes an entity's fields into a prepared statement, and the readEntity
 * methods rebuild or refill an entity from a cursor row. Every mapping step depends on one column
 * order, ordinal 0 for ID through 10 for INDEX_ID, shared by Properties, createTable, bindValues
 * (index ordinal + 1) and both readers, so a column added or moved must change all of them
 * together. The key is the user id string, not a SQLite rowid.
 */
package talrifen.tuan;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table DBUSER. DBGroupDao joins this table on T0.'ID', so the table and key column names
 * must stay as they are.
*/
public class DBUserDao extends AbstractDao<DBUser, String> {

    /**
     * Table name greenDAO uses for the statements it builds; createTable and dropTable write
     * 'DBUSER' literally, so a rename must change all three.
     */
    public static final String TABLENAME = "DBUSER";

    /**
     * Properties of entity DBUser.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 10 must match the createTable column order and the DBUser constructor
         * order. Bind indexes are ordinal + 1.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property NickName = new Property(1, String.class, "nickName", false, "NICK_NAME");
        public final static Property Sex = new Property(2, Integer.class, "sex", false, "SEX");
        public final static Property AvatarUrl = new Property(3, String.class, "avatarUrl", false, "AVATAR_URL");
        public final static Property HostedTalksCount = new Property(4, Integer.class, "hostedTalksCount", false, "HOSTED_TALKS_COUNT");
        public final static Property ReviewsCount = new Property(5, Integer.class, "reviewsCount", false, "REVIEWS_COUNT");
        public final static Property Rating = new Property(6, Double.class, "rating", false, "RATING");
        public final static Property AccountRole = new Property(7, Integer.class, "accountRole", false, "ACCOUNT_ROLE");
        public final static Property Intro = new Property(8, String.class, "intro", false, "INTRO");
        public final static Property Tags = new Property(9, String.class, "tags", false, "TAGS");
        public final static Property IndexId = new Property(10, Integer.class, "indexId", false, "INDEX_ID");
    };


    public DBUserDao(DaoConfig config) {
        super(config);
    }
    
    public DBUserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, calling this on a database that already has the table does
        // nothing instead of failing; onCreate passes false because it runs on a newly created
        // database.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'DBUSER' (" + //
                "'ID' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'NICK_NAME' TEXT," + // 1: nickName
                "'SEX' INTEGER," + // 2: sex
                "'AVATAR_URL' TEXT," + // 3: avatarUrl
                "'HOSTED_TALKS_COUNT' INTEGER," + // 4: hostedTalksCount
                "'REVIEWS_COUNT' INTEGER," + // 5: reviewsCount
                "'RATING' REAL," + // 6: rating
                "'ACCOUNT_ROLE' INTEGER," + // 7: accountRole
                "'INTRO' TEXT," + // 8: intro
                "'TAGS' TEXT," + // 9: tags
                "'INDEX_ID' INTEGER);"); // 10: indexId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Dropping deletes every stored user; with ifExists false a missing table makes execSQL
        // throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DBUSER'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DBUser entity) {
        // Clearing first makes skipped (null) slots NULL instead of the previous user's values.
        stmt.clearBindings();
 
        // A null id is not bound, so slot 1 stays NULL and the NOT NULL primary key makes the
        // insert fail.
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(2, nickName);
        }
 
        // bindLong widens the Integer, so sex 1 is stored as INTEGER 1; the same holds for every
        // Integer column below.
        Integer sex = entity.getSex();
        if (sex != null) {
            stmt.bindLong(3, sex);
        }
 
        String avatarUrl = entity.getAvatarUrl();
        if (avatarUrl != null) {
            stmt.bindString(4, avatarUrl);
        }
 
        Integer hostedTalksCount = entity.getHostedTalksCount();
        if (hostedTalksCount != null) {
            stmt.bindLong(5, hostedTalksCount);
        }
 
        Integer reviewsCount = entity.getReviewsCount();
        if (reviewsCount != null) {
            stmt.bindLong(6, reviewsCount);
        }
 
        // Rating is the only REAL column, hence bindDouble instead of bindLong.
        Double rating = entity.getRating();
        if (rating != null) {
            stmt.bindDouble(7, rating);
        }
 
        Integer accountRole = entity.getAccountRole();
        if (accountRole != null) {
            stmt.bindLong(8, accountRole);
        }
 
        String intro = entity.getIntro();
        if (intro != null) {
            stmt.bindString(9, intro);
        }
 
        String tags = entity.getTags();
        if (tags != null) {
            stmt.bindString(10, tags);
        }
 
        Integer indexId = entity.getIndexId();
        if (indexId != null) {
            // Index 11 is the last placeholder, ordinal 10 + 1.
            stmt.bindLong(11, indexId);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // With DBGroupDao's deep select the offset is 38, where the joined user columns start.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DBUser readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first because cursor.getInt on a NULL column returns
        // 0, which would turn an unknown count into a real zero; for example a NULL REVIEWS_COUNT
        // becomes null, not 0.
        DBUser entity = new DBUser( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // nickName
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // sex
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // avatarUrl
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // hostedTalksCount
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // reviewsCount
            cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6), // rating
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // accountRole
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // intro
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // tags
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10) // indexId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DBUser entity, int offset) {
        // Overwrites every field of an existing entity in place, setting fields to null for NULL
        // columns, so no value from an earlier load remains.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setNickName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSex(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setAvatarUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setHostedTalksCount(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setReviewsCount(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setRating(cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6));
        entity.setAccountRole(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setIntro(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setTags(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setIndexId(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(DBUser entity, long rowId) {
        // The key is the user id itself; the SQLite rowId is not used.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(DBUser entity) {
        // Returns null for a null entity instead of throwing, so callers get null both for no
        // entity and for an entity without an id.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // True allows update calls, which find the row by the ID key.
        return true;
    }
    
}
