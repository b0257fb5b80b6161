/*
 * Maps CallRecord objects to rows of the CALL_RECORD SQLite table and back for AbstractDao. Column
 * order is the one contract everything shares: the Properties ordinals, the column list in
 * createTable, the 1-based parameters in both bindValues overloads and the offset-relative cursor
 * indexes in readKey and both readEntity methods must all stay in step. Writes go from the entity
 * through bindValues into an insert, after which updateKeyAfterInsert stores the new row id in the
 * entity; reads go from a cursor through readEntity. Nullable columns map to String or Long
 * fields, and NOT NULL columns map to primitives.
 */
package com.zalveren.call.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.zalveren.call.entity.CallRecord;

/**
 * DAO for table "CALL_RECORD", in the form greenDAO 3.2.2 generates for the entity CallRecord.
*/
public class CallRecordDao extends AbstractDao<CallRecord, Long> {

    /**
     * The same name is written literally in the SQL of createTable and dropTable, so renaming the
     * table means changing all three.
     */
    public static final String TABLENAME = "CALL_RECORD";

    /**
     * Properties of entity CallRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property holds ordinal, Java type, field name, primary-key flag and column name;
         * the ordinal is the column's cursor index relative to offset and one less than its bind
         * parameter, so Id is column 0 and parameter 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Primitive types here match NOT NULL columns, while boxed Long or String types, as for
         * Id, Count and Chatcardtime, match columns that may hold NULL.
         */
        public final static Property LoginIdx = new Property(1, long.class, "loginIdx", false, "LOGIN_IDX");
        public final static Property FromIdx = new Property(2, long.class, "fromIdx", false, "FROM_IDX");
        public final static Property FromName = new Property(3, String.class, "fromName", false, "FROM_NAME");
        public final static Property FromHead = new Property(4, String.class, "fromHead", false, "FROM_HEAD");
        public final static Property ToIdx = new Property(5, long.class, "toIdx", false, "TO_IDX");
        public final static Property ToName = new Property(6, String.class, "toName", false, "TO_NAME");
        public final static Property ToHead = new Property(7, String.class, "toHead", false, "TO_HEAD");
        public final static Property State = new Property(8, int.class, "state", false, "STATE");
        public final static Property Duration = new Property(9, int.class, "duration", false, "DURATION");
        public final static Property Cash = new Property(10, int.class, "cash", false, "CASH");
        public final static Property Date = new Property(11, String.class, "date", false, "DATE");
        public final static Property Time = new Property(12, long.class, "time", false, "TIME");
        public final static Property Count = new Property(13, Long.class, "count", false, "COUNT");
        public final static Property Chatcardtime = new Property(14, Long.class, "chatcardtime", false, "CHATCARDTIME");
        /**
         * IsVideo, ordinal 15, is the last column; a new property would take ordinal 16 and bind
         * parameter 17, and must also be added to createTable, both bindValues overloads and both
         * readEntity methods.
         */
        public final static Property IsVideo = new Property(15, int.class, "isVideo", false, "IS_VIDEO");
    }


    public CallRecordDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Session variant; the DaoSession is passed on to AbstractDao unchanged.
     */
    public CallRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on a
        // database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, which in SQLite aliases the rowid, and AUTOINCREMENT keeps
        // ids of deleted rows from being reused; the trailing index comments give the ordinal each
        // column must match.
        db.execSQL("CREATE TABLE " + constraint + "\"CALL_RECORD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"LOGIN_IDX\" INTEGER NOT NULL ," + // 1: loginIdx
                "\"FROM_IDX\" INTEGER NOT NULL ," + // 2: fromIdx
                "\"FROM_NAME\" TEXT ," + // 3: fromName
                "\"FROM_HEAD\" TEXT ," + // 4: fromHead
                "\"TO_IDX\" INTEGER NOT NULL ," + // 5: toIdx
                "\"TO_NAME\" TEXT ," + // 6: toName
                "\"TO_HEAD\" TEXT ," + // 7: toHead
                "\"STATE\" INTEGER NOT NULL ," + // 8: state
                "\"DURATION\" INTEGER NOT NULL ," + // 9: duration
                "\"CASH\" INTEGER NOT NULL ," + // 10: cash
                "\"DATE\" TEXT ," + // 11: date
                "\"TIME\" INTEGER NOT NULL ," + // 12: time
                "\"COUNT\" INTEGER ," + // 13: count
                "\"CHATCARDTIME\" INTEGER ," + // 14: chatcardtime
                "\"IS_VIDEO\" INTEGER NOT NULL);"); // 15: isVideo
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists, dropping a missing table is not an error; all rows are lost either way.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CALL_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CallRecord entity) {
        // Clearing first matters because null fields are skipped below: SQLite keeps bindings
        // between executions, so a skipped parameter would otherwise reuse an earlier entity's
        // value, while a cleared one is written as NULL.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 NULL, so SQLite assigns the next id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getLoginIdx());
        stmt.bindLong(3, entity.getFromIdx());
 
        // Example: when fromName is null, parameter 4 is skipped and FROM_NAME is stored as NULL.
        String fromName = entity.getFromName();
        if (fromName != null) {
            stmt.bindString(4, fromName);
        }
 
        String fromHead = entity.getFromHead();
        if (fromHead != null) {
            stmt.bindString(5, fromHead);
        }
        stmt.bindLong(6, entity.getToIdx());
 
        String toName = entity.getToName();
        if (toName != null) {
            stmt.bindString(7, toName);
        }
 
        String toHead = entity.getToHead();
        if (toHead != null) {
            stmt.bindString(8, toHead);
        }
        // The int fields state, duration and cash are widened to long for bindLong and read back
        // with getInt.
        stmt.bindLong(9, entity.getState());
        stmt.bindLong(10, entity.getDuration());
        stmt.bindLong(11, entity.getCash());
 
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(12, date);
        }
        stmt.bindLong(13, entity.getTime());
 
        // count and chatcardtime are boxed Long, so they can be null and are handled like the
        // strings; the primitives around them always bind a value.
        Long count = entity.getCount();
        if (count != null) {
            stmt.bindLong(14, count);
        }
 
        Long chatcardtime = entity.getChatcardtime();
        if (chatcardtime != null) {
            stmt.bindLong(15, chatcardtime);
        }
        stmt.bindLong(16, entity.getIsVideo());
    }

    /**
     * This overload does the same binding for Android's own SQLiteStatement, and it must be kept
     * identical to the DatabaseStatement one, or rows written through the two paths would differ.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CallRecord entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getLoginIdx());
        stmt.bindLong(3, entity.getFromIdx());
 
        String fromName = entity.getFromName();
        if (fromName != null) {
            stmt.bindString(4, fromName);
        }
 
        String fromHead = entity.getFromHead();
        if (fromHead != null) {
            stmt.bindString(5, fromHead);
        }
        stmt.bindLong(6, entity.getToIdx());
 
        String toName = entity.getToName();
        if (toName != null) {
            stmt.bindString(7, toName);
        }
 
        String toHead = entity.getToHead();
        if (toHead != null) {
            stmt.bindString(8, toHead);
        }
        stmt.bindLong(9, entity.getState());
        stmt.bindLong(10, entity.getDuration());
        stmt.bindLong(11, entity.getCash());
 
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(12, date);
        }
        stmt.bindLong(13, entity.getTime());
 
        Long count = entity.getCount();
        if (count != null) {
            stmt.bindLong(14, count);
        }
 
        Long chatcardtime = entity.getChatcardtime();
        if (chatcardtime != null) {
            stmt.bindLong(15, chatcardtime);
        }
        stmt.bindLong(16, entity.getIsVideo());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, 0 for a plain query; a
        // NULL _id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public CallRecord readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order. Nullable columns are tested with isNull first
        // so a NULL becomes null, while NOT NULL columns are read directly. Example: with offset
        // 3, FROM_NAME is read from cursor column 6.
        CallRecord entity = new CallRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // loginIdx
            cursor.getLong(offset + 2), // fromIdx
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // fromName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // fromHead
            cursor.getLong(offset + 5), // toIdx
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // toName
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // toHead
            cursor.getInt(offset + 8), // state
            cursor.getInt(offset + 9), // duration
            cursor.getInt(offset + 10), // cash
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // date
            cursor.getLong(offset + 12), // time
            cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13), // count
            cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14), // chatcardtime
            cursor.getInt(offset + 15) // isVideo
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, CallRecord entity, int offset) {
        // Overwrites every field of an existing entity from the row, using the same column mapping
        // as the constructor-based readEntity; nothing is merged.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLoginIdx(cursor.getLong(offset + 1));
        entity.setFromIdx(cursor.getLong(offset + 2));
        entity.setFromName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFromHead(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setToIdx(cursor.getLong(offset + 5));
        entity.setToName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setToHead(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setState(cursor.getInt(offset + 8));
        entity.setDuration(cursor.getInt(offset + 9));
        entity.setCash(cursor.getInt(offset + 10));
        entity.setDate(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setTime(cursor.getLong(offset + 12));
        entity.setCount(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
        entity.setChatcardtime(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
        entity.setIsVideo(cursor.getInt(offset + 15));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(CallRecord entity, long rowId) {
        // rowId is the new _id because _id aliases the rowid, and storing it makes the entity
        // keyed, so hasKey then returns true.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(CallRecord entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CallRecord entity) {
        // Unlike getKey, this reads the id without a null check, so callers must pass an entity;
        // an entity that has not been saved reports false.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Declares CallRecord instances mutable, which matches the in-place readEntity and
        // updateKeyAfterInsert above.
        return true;
    }
    
}
