/*
 * Maps ChatUserInfo objects to and from rows of a three-column SQLite table keyed by the user's
 * idx. The static createTable and dropTable methods run the DDL. AbstractDao calls the bind
 * methods when writing and the read methods when turning cursor rows into entities. Column order
 * is idx, nickname, photo, and SQL bind indexes are that order plus one.
 */
package com.zalveren.call.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.zalveren.call.entity.ChatUserInfo;

/**
 * DAO for table "CHAT_USER_INFO", in the form greenDAO 3.2.2 generates for the entity ChatUserInfo.
*/
public class ChatUserInfoDao extends AbstractDao<ChatUserInfo, Long> {

    public static final String TABLENAME = "CHAT_USER_INFO";

    /**
     * Properties of entity ChatUserInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals match the cursor offsets used by readKey and readEntity; the fourth argument
         * true marks Idx as the primary key.
         */
        public final static Property Idx = new Property(0, long.class, "idx", true, "IDX");
        public final static Property Nickname = new Property(1, String.class, "nickname", false, "NICKNAME");
        public final static Property Photo = new Property(2, String.class, "photo", false, "PHOTO");
    }


    public ChatUserInfoDao(DaoConfig config) {
        super(config);
    }
    
    public ChatUserInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true an existing table is left alone; with false, execSQL fails if the
        // table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // IDX declared INTEGER PRIMARY KEY makes it SQLite's rowid alias, which is why
        // updateKeyAfterInsert can copy the row id into idx.
        db.execSQL("CREATE TABLE " + constraint + "\"CHAT_USER_INFO\" (" + //
                "\"IDX\" INTEGER PRIMARY KEY NOT NULL ," + // 0: idx
                "\"NICKNAME\" TEXT ," + // 1: nickname
                "\"PHOTO\" TEXT);"); // 2: photo
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAT_USER_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ChatUserInfo entity) {
        // Clearing matters when a statement is reused: a null nickname or photo skips its bind, so
        // without this the previous entity's value would stay bound instead of NULL.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getIdx());
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(2, nickname);
        }
 
        String photo = entity.getPhoto();
        if (photo != null) {
            stmt.bindString(3, photo);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ChatUserInfo entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getIdx());
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(2, nickname);
        }
 
        String photo = entity.getPhoto();
        if (photo != null) {
            stmt.bindString(3, photo);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    @Override
    public ChatUserInfo readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start, e.g. offset 3 reads idx, nickname and photo
        // from columns 3, 4 and 5.
        ChatUserInfo entity = new ChatUserInfo( //
            cursor.getLong(offset + 0), // idx
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // nickname
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // photo
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ChatUserInfo entity, int offset) {
        entity.setIdx(cursor.getLong(offset + 0));
        entity.setNickname(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPhoto(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ChatUserInfo entity, long rowId) {
        // Because IDX aliases the rowid, a returned row id of 42 means the stored idx is 42.
        entity.setIdx(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ChatUserInfo entity) {
        if(entity != null) {
            return entity.getIdx();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ChatUserInfo entity) {
        // The key is a primitive long that always has a value, so this check is not offered and
        // every call throws.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
