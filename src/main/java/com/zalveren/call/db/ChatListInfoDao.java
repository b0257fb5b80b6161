/*
 * Maps ChatListInfo objects to rows of CHAT_LIST_INFO and back for AbstractDao. One column order
 * ties together the Properties ordinals, the createTable column list, the 1-based parameters of
 * both bindValues methods and the offset-relative reads in readKey and both readEntity methods, so
 * a column that is added or moved must be changed in all of them. OTHER_PHOTO, TITLE and CONTENT
 * are the nullable text columns; type and serialNumber are int, and the other NOT NULL columns are
 * long. After an insert, updateKeyAfterInsert stores the new row id in the entity.
 */
package com.zalveren.call.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.zalveren.call.entity.ChatListInfo;

/**
 * DAO for table "CHAT_LIST_INFO", in the form greenDAO 3.2.2 generates for the entity ChatListInfo.
*/
public class ChatListInfoDao extends AbstractDao<ChatListInfo, Long> {

    /**
     * Repeated as a literal in the SQL of createTable and dropTable.
     */
    public static final String TABLENAME = "CHAT_LIST_INFO";

    /**
     * Properties of entity ChatListInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 9 are the cursor columns relative to offset, and bind parameters are one
         * higher; for example Title, ordinal 5, binds at 6.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property LoginIdx = new Property(1, long.class, "loginIdx", false, "LOGIN_IDX");
        /**
         * Type and SerialNumber are int, so they are bound as widened longs and read back with
         * getInt.
         */
        public final static Property Type = new Property(2, int.class, "type", false, "TYPE");
        public final static Property OtherIdx = new Property(3, long.class, "otherIdx", false, "OTHER_IDX");
        public final static Property OtherPhoto = new Property(4, String.class, "otherPhoto", false, "OTHER_PHOTO");
        public final static Property Title = new Property(5, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(6, String.class, "content", false, "CONTENT");
        public final static Property Unread = new Property(7, long.class, "unread", false, "UNREAD");
        public final static Property Time = new Property(8, long.class, "time", false, "TIME");
        public final static Property SerialNumber = new Property(9, int.class, "serialNumber", false, "SERIAL_NUMBER");
    }


    public ChatListInfoDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the DaoSession to AbstractDao along with the config.
     */
    public ChatListInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Adds IF NOT EXISTS when asked, so a second call leaves an existing table alone.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id aliases SQLite's rowid, and AUTOINCREMENT stops the ids of deleted rows from being
        // handed out again.
        db.execSQL("CREATE TABLE " + constraint + "\"CHAT_LIST_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"LOGIN_IDX\" INTEGER NOT NULL ," + // 1: loginIdx
                "\"TYPE\" INTEGER NOT NULL ," + // 2: type
                "\"OTHER_IDX\" INTEGER NOT NULL ," + // 3: otherIdx
                "\"OTHER_PHOTO\" TEXT ," + // 4: otherPhoto
                "\"TITLE\" TEXT ," + // 5: title
                "\"CONTENT\" TEXT ," + // 6: content
                "\"UNREAD\" INTEGER NOT NULL ," + // 7: unread
                "\"TIME\" INTEGER NOT NULL ," + // 8: time
                "\"SERIAL_NUMBER\" INTEGER NOT NULL);"); // 9: serialNumber
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Drops the table and all its rows; without ifExists, a missing table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAT_LIST_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ChatListInfo entity) {
        // Clearing resets every parameter to NULL, so the three nullable strings skipped below are
        // stored as NULL rather than keeping an earlier entity's values.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves _id NULL, which lets SQLite assign it.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getLoginIdx());
        stmt.bindLong(3, entity.getType());
        stmt.bindLong(4, entity.getOtherIdx());
 
        // Example: an entity with title set and otherPhoto null binds parameter 6 and leaves
        // parameter 5 as NULL.
        String otherPhoto = entity.getOtherPhoto();
        if (otherPhoto != null) {
            stmt.bindString(5, otherPhoto);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(6, title);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(7, content);
        }
        // unread, time and serialNumber are primitives and are always bound.
        stmt.bindLong(8, entity.getUnread());
        stmt.bindLong(9, entity.getTime());
        stmt.bindLong(10, entity.getSerialNumber());
    }

    /**
     * The same mapping for Android's SQLiteStatement; any change to one overload belongs in the
     * other too.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ChatListInfo entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getLoginIdx());
        stmt.bindLong(3, entity.getType());
        stmt.bindLong(4, entity.getOtherIdx());
 
        String otherPhoto = entity.getOtherPhoto();
        if (otherPhoto != null) {
            stmt.bindString(5, otherPhoto);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(6, title);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(7, content);
        }
        stmt.bindLong(8, entity.getUnread());
        stmt.bindLong(9, entity.getTime());
        stmt.bindLong(10, entity.getSerialNumber());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is at offset + 0, and a NULL there gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ChatListInfo readEntity(Cursor cursor, int offset) {
        // Builds the entity from the columns in ordinal order, and nullable columns are checked
        // with isNull so a NULL becomes null. With offset 2, TITLE is read from column 7.
        ChatListInfo entity = new ChatListInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // loginIdx
            cursor.getInt(offset + 2), // type
            cursor.getLong(offset + 3), // otherIdx
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // otherPhoto
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // title
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // content
            cursor.getLong(offset + 7), // unread
            cursor.getLong(offset + 8), // time
            cursor.getInt(offset + 9) // serialNumber
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ChatListInfo entity, int offset) {
        // Overwrites all ten fields of an existing instance from the row.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLoginIdx(cursor.getLong(offset + 1));
        entity.setType(cursor.getInt(offset + 2));
        entity.setOtherIdx(cursor.getLong(offset + 3));
        entity.setOtherPhoto(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTitle(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setContent(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUnread(cursor.getLong(offset + 7));
        entity.setTime(cursor.getLong(offset + 8));
        entity.setSerialNumber(cursor.getInt(offset + 9));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ChatListInfo entity, long rowId) {
        // Writes the new row id into the entity, which then counts as keyed for hasKey.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ChatListInfo entity) {
        // Null-safe, unlike hasKey.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ChatListInfo entity) {
        // Dereferences entity, so null is not accepted; false marks an entity that has no id yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Marks ChatListInfo as mutable, which matches the setter-based readEntity and
        // updateKeyAfterInsert.
        return true;
    }
    
}
