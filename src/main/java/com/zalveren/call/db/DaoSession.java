/*
 * Holds greenDAO's session with one DAO each for call records, chat messages, chat summary rows
 * and chat users. The constructor clones each DAO config from the shared map so this session gets
 * its own identity scope of the requested type. It then builds the DAOs and registers them by
 * entity class, which lets the generic insert, update and query methods of AbstractDaoSession find
 * the right DAO. clearAllIdentityScopes empties all four entity caches; ChatDbManager calls it
 * after raw SQL writes.
 */
package com.zalveren.call.db;

import com.zalveren.call.entity.CallRecord;
import com.zalveren.call.entity.ChatDetailInfo;
import com.zalveren.call.entity.ChatListInfo;
import com.zalveren.call.entity.ChatUserInfo;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig callRecordDaoConfig;
    private final DaoConfig chatDetailInfoDaoConfig;
    private final DaoConfig chatListInfoDaoConfig;
    private final DaoConfig chatUserInfoDaoConfig;

    private final CallRecordDao callRecordDao;
    private final ChatDetailInfoDao chatDetailInfoDao;
    private final ChatListInfoDao chatListInfoDao;
    private final ChatUserInfoDao chatUserInfoDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The config is cloned because the map is shared; initIdentityScope then gives this
        // session a cache of the requested type.
        callRecordDaoConfig = daoConfigMap.get(CallRecordDao.class).clone();
        callRecordDaoConfig.initIdentityScope(type);

        chatDetailInfoDaoConfig = daoConfigMap.get(ChatDetailInfoDao.class).clone();
        chatDetailInfoDaoConfig.initIdentityScope(type);

        chatListInfoDaoConfig = daoConfigMap.get(ChatListInfoDao.class).clone();
        chatListInfoDaoConfig.initIdentityScope(type);

        chatUserInfoDaoConfig = daoConfigMap.get(ChatUserInfoDao.class).clone();
        chatUserInfoDaoConfig.initIdentityScope(type);

        callRecordDao = new CallRecordDao(callRecordDaoConfig, this);
        chatDetailInfoDao = new ChatDetailInfoDao(chatDetailInfoDaoConfig, this);
        chatListInfoDao = new ChatListInfoDao(chatListInfoDaoConfig, this);
        chatUserInfoDao = new ChatUserInfoDao(chatUserInfoDaoConfig, this);

        registerDao(CallRecord.class, callRecordDao);
        registerDao(ChatDetailInfo.class, chatDetailInfoDao);
        registerDao(ChatListInfo.class, chatListInfoDao);
        registerDao(ChatUserInfo.class, chatUserInfoDao);
    }
    
    /**
     * Cached entities are dropped, so the next load reads the current row values from the
     * database.
     */
    public void clearAllIdentityScopes() {
        callRecordDaoConfig.clearIdentityScope();
        chatDetailInfoDaoConfig.clearIdentityScope();
        chatListInfoDaoConfig.clearIdentityScope();
        chatUserInfoDaoConfig.clearIdentityScope();
    }

    public ChatDetailInfoDao getChatDetailInfoDao() {
        return chatDetailInfoDao;
    }

    public ChatUserInfoDao getChatUserInfoDao() {
        return chatUserInfoDao;
    }

}
