/*
 * Maps ChatDetailInfo objects to rows of CHAT_DETAIL_INFO and back for AbstractDao. Ten columns
 * are mapped, and their order is fixed in four places that must agree: the Properties ordinals,
 * createTable, the bind parameter numbers in both bindValues methods, and the cursor indexes in
 * readKey and both readEntity methods. Only _id and CONTENT may be NULL; every other column is NOT
 * NULL and backed by a primitive long. Inserted entities get their id through
 * updateKeyAfterInsert.
 */
package com.zalveren.call.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.zalveren.call.entity.ChatDetailInfo;

/**
 * DAO for table "CHAT_DETAIL_INFO", in the form greenDAO 3.2.2 generates for the entity ChatDetailInfo.
*/
public class ChatDetailInfoDao extends AbstractDao<ChatDetailInfo, Long> {

    /**
     * Also written literally inside the SQL of createTable and dropTable.
     */
    public static final String TABLENAME = "CHAT_DETAIL_INFO";

    /**
     * Properties of entity ChatDetailInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal n means cursor column offset + n and bind parameter n + 1, so Content, ordinal
         * 3, is read at offset + 3 and bound at 4.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property LoginIdx = new Property(1, long.class, "loginIdx", false, "LOGIN_IDX");
        public final static Property ContentType = new Property(2, long.class, "contentType", false, "CONTENT_TYPE");
        public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
        public final static Property FromIdx = new Property(4, long.class, "fromIdx", false, "FROM_IDX");
        public final static Property ToIdx = new Property(5, long.class, "toIdx", false, "TO_IDX");
        public final static Property TimeRubs = new Property(6, long.class, "timeRubs", false, "TIME_RUBS");
        public final static Property TabTime = new Property(7, long.class, "tabTime", false, "TAB_TIME");
        public final static Property Read = new Property(8, long.class, "read", false, "READ");
        /**
         * AudioLen has the last ordinal, so a new column would go at 10 and must be added to every
         * mapping method.
         */
        public final static Property AudioLen = new Property(9, long.class, "audioLen", false, "AUDIO_LEN");
    }


    public ChatDetailInfoDao(DaoConfig config) {
        super(config);
    }
    
    public ChatDetailInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS turns a repeated creation into a no-op.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The _id column aliases SQLite's rowid, so an insert reports it as the row id.
        db.execSQL("CREATE TABLE " + constraint + "\"CHAT_DETAIL_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"LOGIN_IDX\" INTEGER NOT NULL ," + // 1: loginIdx
                "\"CONTENT_TYPE\" INTEGER NOT NULL ," + // 2: contentType
                "\"CONTENT\" TEXT ," + // 3: content
                "\"FROM_IDX\" INTEGER NOT NULL ," + // 4: fromIdx
                "\"TO_IDX\" INTEGER NOT NULL ," + // 5: toIdx
                "\"TIME_RUBS\" INTEGER NOT NULL ," + // 6: timeRubs
                "\"TAB_TIME\" INTEGER NOT NULL ," + // 7: tabTime
                "\"READ\" INTEGER NOT NULL ," + // 8: read
                "\"AUDIO_LEN\" INTEGER NOT NULL);"); // 9: audioLen
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Removes the table with all its rows; ifExists tolerates a table that is not there.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAT_DETAIL_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ChatDetailInfo entity) {
        // Clearing is needed because a null content skips parameter 4, and clearing makes that
        // parameter NULL instead of a value left from an earlier bind.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // With no id, _id stays NULL and SQLite picks one.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getLoginIdx());
        stmt.bindLong(3, entity.getContentType());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
        // The remaining fields are primitives and are always bound.
        stmt.bindLong(5, entity.getFromIdx());
        stmt.bindLong(6, entity.getToIdx());
        stmt.bindLong(7, entity.getTimeRubs());
        stmt.bindLong(8, entity.getTabTime());
        stmt.bindLong(9, entity.getRead());
        stmt.bindLong(10, entity.getAudioLen());
    }

    /**
     * This is the Android SQLiteStatement twin of the method above, and the two must be kept in
     * step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ChatDetailInfo entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getLoginIdx());
        stmt.bindLong(3, entity.getContentType());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
        stmt.bindLong(5, entity.getFromIdx());
        stmt.bindLong(6, entity.getToIdx());
        stmt.bindLong(7, entity.getTimeRubs());
        stmt.bindLong(8, entity.getTabTime());
        stmt.bindLong(9, entity.getRead());
        stmt.bindLong(10, entity.getAudioLen());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null for a row without an _id value.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ChatDetailInfo readEntity(Cursor cursor, int offset) {
        // Arguments come in column order, and only id and content can come back null.
        ChatDetailInfo entity = new ChatDetailInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // loginIdx
            cursor.getLong(offset + 2), // contentType
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // content
            cursor.getLong(offset + 4), // fromIdx
            cursor.getLong(offset + 5), // toIdx
            cursor.getLong(offset + 6), // timeRubs
            cursor.getLong(offset + 7), // tabTime
            cursor.getLong(offset + 8), // read
            cursor.getLong(offset + 9) // audioLen
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ChatDetailInfo entity, int offset) {
        // Refills an existing entity, replacing all ten fields.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLoginIdx(cursor.getLong(offset + 1));
        entity.setContentType(cursor.getLong(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFromIdx(cursor.getLong(offset + 4));
        entity.setToIdx(cursor.getLong(offset + 5));
        entity.setTimeRubs(cursor.getLong(offset + 6));
        entity.setTabTime(cursor.getLong(offset + 7));
        entity.setRead(cursor.getLong(offset + 8));
        entity.setAudioLen(cursor.getLong(offset + 9));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ChatDetailInfo entity, long rowId) {
        // Since _id is the rowid alias, rowId becomes the entity's new primary key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ChatDetailInfo entity) {
        // Returns null both for a null entity and for one that has not been saved.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ChatDetailInfo entity) {
        // Requires a non-null entity; false means the entity has not been inserted or given an id.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true marks ChatDetailInfo objects as changeable in place, as readEntity and
        // updateKeyAfterInsert do.
        return true;
    }
    
}
