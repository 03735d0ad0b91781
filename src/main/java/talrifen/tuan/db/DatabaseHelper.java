/*
 * Keeps a local SQLite database with three tables, for groups, messages and threads, at schema
 * version 11. SQLiteOpenHelper calls onCreate on first open and onUpgrade when the stored version
 * is lower. Both drop and recreate all three tables, so an upgrade discards every stored row.
 * Queries go through cached readable and writable handles that are reopened whenever they are
 * closed, and thread rows are written by replace keyed on threadId and read back by column
 * position.
 */
package talrifen.tuan.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import talrifen.tuan.util.BooleanUtils;
import talrifen.tuan.util.DateUtil;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final Logger LOGGER = LoggerFactory
            .getLogger(DatabaseHelper.class);

    private static final String DATABASE_NAME = "tuan.db";

    public static final String GROUP_TABLE_NAME = "groups";
    private static final String CREATE_GROUP_TABLE = "CREATE TABLE IF NOT EXISTS " + GROUP_TABLE_NAME
            + "(groupId text primary key unique"
            + ",isTalk integer "
            + ",name text "
            + ",description text "
            + ",hostId text "
            + ",status integer "
            + ",estimatedLength integer "
            + ",tags text "
            + ",startedAt text "
            + ",scheduleAt text "
            + ",createdAt text "
            + ",endedAt text "
            + ",extendedLength integer "
            + ",isBroadcasting integer "
            + ",hostStreamingId text "
            + ",membersCount integer "
            + ");";

    public static final String MESSAGE_TABLE_NAME = "messages";
    private static final String CREATE_MESSAGE_TABLE = "CREATE TABLE IF NOT EXISTS " + MESSAGE_TABLE_NAME
            + "(messageId text primary key unique "
            + ",groupId text "
            + ",authorId text "
            + ",type integer "
            + ",status integer "
            + ",threadId text "
            + ",topic text "
            + ",thread_authorId text "
            + ",content text "
            + ",voiceDuration integer "
            + ",createdAt text"
            + ");";

    public static final String THREAD_TABLE_NAME = "threads";
    /**
     * Column positions matter: counting threadId as 0, repliedByHost is 4 and isRead is 13, which
     * the two query methods read by index, so inserting or reordering columns before them shifts
     * those reads.
     */
    private static final String CREATE_THREAD_TABLE = "CREATE TABLE IF NOT EXISTS " + THREAD_TABLE_NAME
            + "(threadId text primary key unique "
            + ",topic text "
            + ",authorId text "
            + ",repliesCount text "
            + ",repliedByHost int "
            + ",groupId text "
            + ", imageOriginal text "
            + ", imageSmall text "
            + ",imageLarge text "
            + ",imageMedium text "
            + ",order_alias int "
            + ",createdAt text "
            + ",updatedAt text "
            + ",isRead int "
            + ",likes text"
            + ");";

    /**
     * Raising this number makes the next open call onUpgrade, which drops and rebuilds every
     * table.
     */
    private static final int DB_SCHEMA_VERSION = 11;

    /**
     * Cached handles reused across calls; the getters below replace them once they are closed.
     */
    private SQLiteDatabase readableDB;
    private SQLiteDatabase writeableDB;
    private Context context;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DB_SCHEMA_VERSION);
        this.context = context;
    }

    /**
     * After the file is deleted, openOrCreateDatabase leaves an empty file at version 0, so the
     * helper's next open runs onCreate. Any failure is only logged.
     */
    public void resetAllDB() {
        try {
            closeDB();
            context.deleteDatabase(DATABASE_NAME);
            context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        } catch (Exception e) {
            LOGGER.error(e.toString());
        }
    }

    /**
     * Each getter first reopens a closed handle, so this may open a database only to close it
     * again.
     */
    public void closeDB() {
        getReadableDB().close();
        getWriteableDB().close();
        close();
    }

    private SQLiteDatabase getReadableDB() {
        if (readableDB == null || !readableDB.isOpen()) {
            readableDB = getReadableDatabase();
        }
        return readableDB;
    }

    private SQLiteDatabase getWriteableDB() {
        if (writeableDB == null || !writeableDB.isOpen()) {
            writeableDB = getWritableDatabase();
        }
        return writeableDB;
    }

    public boolean isThreadRead(String threadId) {
        Cursor cursor = null;
        try {
            String selectQuery = "SELECT * FROM " + THREAD_TABLE_NAME + " where threadId=?;";
            // threadId is bound as a query argument rather than concatenated into the SQL.
            cursor = getReadableDB().rawQuery(selectQuery, new String[]{threadId});
            // column 13 is isRead
            if (cursor.moveToFirst()) {
                // Returns false both when no row matches and when the query throws.
                return BooleanUtils.toBoolean(cursor.getInt(13));
            }
        } catch (Exception e) {
            LOGGER.error(e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Dropping first lets onCreate also serve onUpgrade when the tables already exist.
        db.execSQL("DROP TABLE IF EXISTS " + GROUP_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + MESSAGE_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + THREAD_TABLE_NAME);
        db.execSQL(CREATE_GROUP_TABLE);
        db.execSQL(CREATE_MESSAGE_TABLE);
        db.execSQL(CREATE_THREAD_TABLE);
    }

    /**
     * Every column is rebuilt from the model, so fields left unset on it overwrite stored values.
     * Because only replace is inside the try, a null from getImageUrls throws to the caller.
     */
    public void updateThread(talrifen.tuan.model.Thread thread) {
        ContentValues values = new ContentValues();
        values.put("threadId", thread.getThreadId());
        values.put("topic", thread.getTopic());
        values.put("authorId", thread.getAuthorId());
        values.put("repliesCount", thread.getRepliesCount());
        // ContentValues stores a Boolean as 1 or 0, which the readers pass through
        // BooleanUtils.toBoolean.
        values.put("repliedByHost", thread.isRepliedByHost());
        values.put("groupId", thread.getGroupId());
        values.put("imageOriginal", thread.getImageUrls().original);
        values.put("imageSmall", thread.getImageUrls().small);
        values.put("imageMedium", thread.getImageUrls().medium);
        values.put("imageLarge", thread.getImageUrls().large);
        values.put("order_alias", thread.getOrder());
        values.put("isRead", thread.isRead());
        values.put("createdAt", DateUtil.toStr(thread.getCreatedAt()));
        values.put("updatedAt", DateUtil.toStr(thread.getUpdatedAt()));
        Gson gson = new GsonBuilder().create();
        // Likes are kept as one JSON text column, so reading them back needs a matching Gson
        // parse.
        String likes = gson.toJson(thread.getLikes());
        values.put("likes", likes);
        try {
            // Replace deletes any row with the same threadId and inserts the new one; failures are
            // logged and the caller is not told.
            getWriteableDB().replace(THREAD_TABLE_NAME, null, values);
        } catch (Exception e) {
            LOGGER.error(e.toString());
        }
    }

    public boolean hasRepliedQuestions(String groupId) {
        Cursor cursor = null;
        String selectQuery = "SELECT * FROM " + THREAD_TABLE_NAME + " where groupId=?;";
        boolean hasReplied = false;
        try {

            cursor = getWriteableDB().rawQuery(selectQuery, new String[]{groupId});
            // column 4 is repliedByHost
            if (cursor.moveToFirst()) {
                do {
                    // Stops at the first row whose repliedByHost value counts as true; with rows
                    // 0, 1, 0 it stops at the second row and returns true.
                    if (BooleanUtils.toBoolean(cursor.getInt(4))) {
                        hasReplied = true;
                        break;
                    }
                } while (cursor.moveToNext());
            } else {
                hasReplied = false;
            }
        } catch (Exception e) {
            // On a query error the method returns false, which looks the same as no replied
            // questions.
            LOGGER.error(e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return hasReplied;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // oldVersion is ignored, so every version change wipes all three tables whatever the step.
        db.execSQL("DROP TABLE IF EXISTS " + GROUP_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + MESSAGE_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + THREAD_TABLE_NAME);
        onCreate(db);
    }
}
