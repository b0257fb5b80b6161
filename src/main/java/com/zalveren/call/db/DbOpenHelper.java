/*
 * Opens the im.db database with write-ahead logging and upgrades its schema on version changes. It
 * first renumbers old chat list type values where needed and then lets MigrationHelper rebuild the
 * four entity tables through DaoMaster.
 */
package com.zalveren.call.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.github.yuweiguocn.library.greendao.MigrationHelper;

import org.greenrobot.greendao.database.Database;

public class DbOpenHelper extends DaoMaster.OpenHelper {
    public DbOpenHelper(Context context) {
        super(context, "im.db", null);
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        super.onConfigure(db);
        // Write-ahead logging lets reads on other threads proceed while a write is in progress.
        setWriteAheadLoggingEnabled(true);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        MigrationHelper.DEBUG = false;
        //为防止升级后查询不到数据，在表变动前先根据新的约定把老数据类型做一次转换
        if (oldVersion <= 3 && newVersion >= 4) {
            migrateListTypes(db);
        }
        MigrationHelper.migrate(db, new MigrationHelper.ReCreateAllTableListener() {
            @Override
            public void onCreateAllTables(Database db, boolean ifNotExists) {
                DaoMaster.createAllTables(db, ifNotExists);
            }

            @Override
            public void onDropAllTables(Database db, boolean ifExists) {
                DaoMaster.dropAllTables(db, ifExists);
            }
        }, ChatDetailInfoDao.class, ChatListInfoDao.class, ChatUserInfoDao.class, CallRecordDao.class);
    }

    private void migrateListTypes(Database db) {
        // Maps old types 1 to 4 onto 11, 13, 14 and 16; each old value gets its own UPDATE
        // statement.
        for (int i = 1; i < 5; i++) {
            int newType = 0;
            switch (i) {
                case 1:
                    newType = 11;
                    break;
                case 2:
                    newType = 13;
                    break;
                case 3:
                    newType = 14;
                    break;
                case 4:
                    newType = 16;
                    break;
            }
            db.execSQL("update CHAT_LIST_INFO set type =" + newType + " where type = " + i);
        }
    }
}
