/*
 * Stores and reads the current user's local chat data in SQLite through greenDAO. The data is
 * message rows, one summary row per conversation or notification type for the chat list, cached
 * peer profiles, and call records. Most queries filter on the login index from User.getIdx(), so
 * one database can hold several accounts side by side. Message writes go through saveChatDetail,
 * which keeps the detail table and the matching summary row in step; saveCallRecord also turns
 * each call into a chat message through that same path. Reads are RxJava Observables that query on
 * the io scheduler and deliver on the main thread. All methods share one lazily opened DaoSession,
 * and raw SQL writes are followed by clearAllIdentityScopes so cached entities do not mask the
 * changed columns.
 */
package com.zalveren.call.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.belvitro.vtalk.R;
import com.zalveren.call.AppHolder;
import com.zalveren.call.util.JsonUtils;
import com.zalveren.call.entity.CallRecord;
import com.zalveren.call.entity.ChatDetailInfo;
import com.zalveren.call.entity.ChatListInfo;
import com.zalveren.call.entity.ChatUserInfo;
import com.zalveren.call.entity.SmallServiceMessage;
import com.zalveren.call.entity.User;
import com.zalveren.call.entity.event.ChatDetailEvent;
import com.zalveren.call.entity.event.HomeEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.QueryBuilder;

public class ChatDbManager {
    /**
     * Single instance handed out by getInstance; created on first request.
     */
    private static ChatDbManager manager;
    /**
     * Opened on first use by getDaoSession and reused afterwards; every DAO call in this class
     * goes through it.
     */
    private DaoSession daoSession;

    public static ChatDbManager getInstance() {
        // The outer null test avoids taking the lock once the instance exists; the inner test
        // stops two threads that both saw null from each building one.
        if (manager == null) {
            synchronized (ChatDbManager.class) {
                if (manager == null) {
                    manager = new ChatDbManager();
                }
            }
        }
        return manager;
    }

    /**
     * Synchronized because callers on io threads and the main thread may arrive together; only the
     * first call opens the database. getWritableDatabase is what makes DbOpenHelper create or
     * upgrade the schema.
     */
    private synchronized DaoSession getDaoSession() {
        if (daoSession == null) {
            DbOpenHelper helper = new DbOpenHelper(AppHolder.getInstance());

            SQLiteDatabase db = helper.getWritableDatabase();
            daoSession = new DaoMaster(db).newSession();
        }
        return daoSession;
    }

    /**
     * Returns true when the message is stored and the summary row is inserted or updated, and
     * false when the serial-number check drops it. The side that is not the login user must carry
     * a user info object, because the summary's name and photo come from it.
     */
    public boolean saveChatDetail(ChatDetailInfo chatDetailInfo) {
        long loginIdx = User.getIdx();
        // tabTime 1 marks a message that opens a new time group. Example: the newest tabbed
        // message in this pair is at 1,000,000 ms and this one is at 1,200,000 ms; 200,000 is
        // under 300,000, so the flag is left unset.
        boolean hasRecentChat = hasRecentChat(chatDetailInfo.getFromIdx(), chatDetailInfo.getToIdx(), chatDetailInfo.getTimeRubs());
        if (!hasRecentChat) {
            chatDetailInfo.setTabTime(1L);
        }
        chatDetailInfo.setLoginIdx(loginIdx);
        // The peer profile is upserted only for messages from the other side, and never for
        // content type 99. This happens before the serial check, so it is written even when the
        // message is later dropped.
        if (chatDetailInfo.getFromIdx() != loginIdx && chatDetailInfo.getContentType() != 99L) {
            //添加用户信息表
            ChatUserInfo userInfo = chatDetailInfo.getFromUserInfo();
            getDaoSession().insertOrReplace(userInfo);
        }

        String otherName;
        long otherIdx;
        String otherPhoto;
        int serialNumber = chatDetailInfo.getSerialNumber();
        // otherIdx is the conversation partner whichever way the message went; it keys the summary
        // row.
        if (chatDetailInfo.getFromIdx() == loginIdx) {
            otherIdx = chatDetailInfo.getToIdx();
            otherPhoto = chatDetailInfo.getToUserInfo().getPhoto();
            otherName = chatDetailInfo.getToUserInfo().getNickname();
        } else {
            otherIdx = chatDetailInfo.getFromIdx();
            otherPhoto = chatDetailInfo.getFromUserInfo().getPhoto();
            otherName = chatDetailInfo.getFromUserInfo().getNickname();
        }

        // One summary row per login and partner is expected; any extras found here are deleted
        // after the update below.
        QueryBuilder<ChatListInfo> listInfoBuilder = getDaoSession().queryBuilder(ChatListInfo.class);
        List<ChatListInfo> listInfos = listInfoBuilder.where(listInfoBuilder.and(ChatListInfoDao.Properties.LoginIdx.eq(loginIdx),
                ChatListInfoDao.Properties.OtherIdx.eq(otherIdx))).list();

        // With no summary row yet, the serial number itself is the difference, so a first message
        // whose serial is 0 or slightly negative is dropped.
        int difference;
        if (listInfos.size() == 0) {
            difference = serialNumber;
        } else {
            difference = serialNumber - listInfos.get(0).getSerialNumber();
        }
        // Example: the stored serial is 105. An incoming 106 gives 1 and is stored, while 103
        // gives -2 and is dropped as not newer. A stored 12000 with an incoming 3 gives -11997,
        // which passes the -10000 limit and is accepted.
        if (difference > 0 || difference <= -10000) {
            getDaoSession().insert(chatDetailInfo);
            String content = getMessageText((int) chatDetailInfo.getContentType(), chatDetailInfo.getContent());
            if (listInfos.size() == 0) {
                //首即消息列表未添加
                ChatListInfo listInfo = new ChatListInfo();
                listInfo.setLoginIdx(loginIdx);
                listInfo.setOtherIdx(otherIdx);
                listInfo.setOtherPhoto(otherPhoto);
                listInfo.setTitle(otherName);
                listInfo.setContent(content);
                // A new row starts with 1 unread only for a peer's message that is not type 98,
                // the type saveCallRecord gives to non-video call records.
                listInfo.setUnread(chatDetailInfo.getContentType() == 98L || chatDetailInfo.getFromIdx() == loginIdx ? 0 : 1);
                listInfo.setTime(chatDetailInfo.getTimeRubs());
                listInfo.setSerialNumber(serialNumber);
                getDaoSession().insert(listInfo);
            } else {
                ChatListInfo listInfo = listInfos.get(0);
                listInfo.setLoginIdx(loginIdx);
                listInfo.setOtherIdx(otherIdx);
                listInfo.setOtherPhoto(otherPhoto);
                listInfo.setTitle(otherName);
                listInfo.setContent(content);
                // Same rule as for a new row: the peer's messages add one unread, while the user's
                // own messages and type-98 call records leave the count as it is.
                if (chatDetailInfo.getContentType() != 98L && chatDetailInfo.getFromIdx() != loginIdx) {
                    listInfo.setUnread(listInfo.getUnread() + 1);
                }
                listInfo.setSerialNumber(serialNumber);
                listInfo.setTime(chatDetailInfo.getTimeRubs());
                getDaoSession().update(listInfo);
                // Extra summary rows for the same partner are deleted, keeping only the first one
                // returned.
                if (listInfos.size() == 1) {
                    return true;
                }
                for (int i = 1; i < listInfos.size(); i++) {
                    getDaoSession().delete(listInfos.get(i));
                }
            }
            return true;
        }

        return false;
    }

    /**
     * The login index is captured when this method is called, not when the Observable is
     * subscribed; each subscription runs the queries again.
     */
    public Observable<List<ChatListInfo>> observeChatList() {
        final long loginId = User.getIdx();

        return Observable.create((ObservableOnSubscribe<List<ChatListInfo>>) emitter -> fillChatList(loginId, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Emits the notification rows first, in ascending type order, then normal conversations with
     * the newest first, as a single list followed by completion.
     */
    private void fillChatList(long loginId, ObservableEmitter<List<ChatListInfo>> emitter) throws Exception {
        //获取普通的消息
        List<ChatListInfo> listSingle = getDaoSession().queryBuilder(ChatListInfo.class).where(ChatListInfoDao.Properties.LoginIdx.eq(loginId),
                ChatListInfoDao.Properties.Type.eq(ChatListInfo.TYPE_NORMAL)).orderDesc(ChatListInfoDao.Properties.Time).list();
        // 获取系统消息，小助手等通知消息
        List<ChatListInfo> listSystem = getDaoSession().queryBuilder(ChatListInfo.class).where(ChatListInfoDao.Properties.LoginIdx.eq(loginId),
                ChatListInfoDao.Properties.Type.notEq(ChatListInfo.TYPE_NORMAL)).orderAsc(ChatListInfoDao.Properties.Type).list();
        // 如果不是主播，则除去主播招募的消息
        for (int j = 0; j < listSystem.size(); j++) {
            int type = listSystem.get(j).getType();
            // Star users lose only the first TYPE_TASK row, after which the loop stops. Other
            // users lose every evaluation and food row; j-- re-checks the slot that the removal
            // shifted down.
            if (User.get().isStar()) {
                if (type == ChatListInfo.TYPE_TASK) {
                    listSystem.remove(j);
                    break;
                }
            } else {
                if (type == ChatListInfo.TYPE_EVALUATION || type == ChatListInfo.TYPE_FOOD) {
                    listSystem.remove(j);
                    j--;
                }
            }
        }
        List<ChatListInfo> chatList = new ArrayList<>();
        chatList.addAll(listSystem);
        chatList.addAll(listSingle);
        emitter.onNext(chatList);
        emitter.onComplete();
    }

    /**
     * Removes the partner's summary row and all messages between the pair in both directions under
     * this login. Both statements run as raw SQL and skip greenDAO's cache, so the identity scopes
     * are cleared afterwards; otherwise entities loaded earlier could still be returned.
     */
    public void deleteChat(long otherIdx) {
        //删除列表
        long loginIdx = User.getIdx();
        String deleteSql = "delete from CHAT_LIST_INFO where "
                + ChatListInfoDao.Properties.LoginIdx.columnName + " =" + loginIdx + " and "
                + ChatListInfoDao.Properties.OtherIdx.columnName + "=" + otherIdx;
        getDaoSession().getDatabase().execSQL(deleteSql);
        //删除详情
        deleteSql = "delete from CHAT_DETAIL_INFO where (("
                + ChatDetailInfoDao.Properties.FromIdx.columnName + "= " + loginIdx + " and "
                + ChatDetailInfoDao.Properties.ToIdx.columnName + " = " + otherIdx + ") or ("
                + ChatDetailInfoDao.Properties.FromIdx.columnName + "= " + otherIdx + " and "
                + ChatDetailInfoDao.Properties.ToIdx.columnName + " = " + loginIdx + "))  and "
                + ChatDetailInfoDao.Properties.LoginIdx.columnName + "=" + loginIdx;
        getDaoSession().getDatabase().execSQL(deleteSql);
        //清空缓存
        getDaoSession().clearAllIdentityScopes();
    }

    /**
     * Sets unread to 0 on the partner's summary row and sets read to 1 on the pair's messages.
     * Rows of content type 3, which getMessageText labels as voice messages, keep their read flag.
     */
    public void markChatRead(long otherIdx) {
        // 更新列表未读为0
        long loginIdx = User.getIdx();
        String updateSql = "update CHAT_LIST_INFO set "
                + ChatListInfoDao.Properties.Unread.columnName + " = 0 where "
                + ChatListInfoDao.Properties.LoginIdx.columnName + "=? and "
                + ChatListInfoDao.Properties.OtherIdx.columnName + " = ?";
        getDaoSession().getDatabase().execSQL(updateSql, new Object[]{loginIdx, otherIdx});
        // 更新详情为已读
        updateSql = "update CHAT_DETAIL_INFO set "
                + ChatDetailInfoDao.Properties.Read.columnName + " = 1 where (("
                + ChatDetailInfoDao.Properties.FromIdx.columnName + "= " + loginIdx + " and "
                + ChatDetailInfoDao.Properties.ToIdx.columnName + " = " + otherIdx + ") or ("
                + ChatDetailInfoDao.Properties.FromIdx.columnName + "= " + otherIdx + " and "
                + ChatDetailInfoDao.Properties.ToIdx.columnName + " = " + loginIdx + "))and "
                + ChatDetailInfoDao.Properties.ContentType.columnName + "!=3 and "
                + ChatDetailInfoDao.Properties.LoginIdx.columnName + "=" + loginIdx;
        getDaoSession().getDatabase().execSQL(updateSql);
        //清空缓存
        getDaoSession().clearAllIdentityScopes();
    }

    /**
     * Zeroes the unread count of the notification row of one type for the current login, for
     * example after that tab is opened.
     */
    public void clearUnreadByType(int type) {
        long loginIdx = User.getIdx();
        String updateSql = "update CHAT_LIST_INFO set "
                + ChatListInfoDao.Properties.Unread.columnName + " = 0 where "
                + ChatListInfoDao.Properties.LoginIdx.columnName + "=? and "
                + ChatListInfoDao.Properties.Type.columnName + " = ?";
        getDaoSession().getDatabase().execSQL(updateSql, new Object[]{loginIdx, type});
        getDaoSession().clearAllIdentityScopes();
    }


    /**
     * page is zero-based with 20 rows per page, newest first; the login index is fixed when this
     * method is called.
     */
    public Observable<List<ChatDetailInfo>> observeChatDetails(long otherId, int page) {
        final long loginIdx = User.getIdx();

        return Observable.create((ObservableOnSubscribe<List<ChatDetailInfo>>) emitter -> fillChatDetails(loginIdx, otherId, page, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private void fillChatDetails(long loginIdx, long otherId, int page, ObservableEmitter<List<ChatDetailInfo>> emitter) throws Exception {
        final int pageSize = 20;
        // The left join attaches the sender's cached profile to each message; the offset is
        // pageSize * page, so page 2 skips 40 rows and returns rows 41 to 60.
        String querySql = "SELECT a.*,b.* from CHAT_DETAIL_INFO as a " +
                " LEFT OUTER JOIN CHAT_USER_INFO as b on a." + ChatDetailInfoDao.Properties.FromIdx.columnName
                + " = b." + ChatUserInfoDao.Properties.Idx.columnName +
                " where ((a." + ChatDetailInfoDao.Properties.FromIdx.columnName + "=" + loginIdx +
                " and a." + ChatDetailInfoDao.Properties.ToIdx.columnName + "=" + otherId + ") " +
                " or (a." + ChatDetailInfoDao.Properties.FromIdx.columnName + "=" + otherId +
                " and a." + ChatDetailInfoDao.Properties.ToIdx.columnName + "=" + loginIdx + ")) " +
                " and " + ChatDetailInfoDao.Properties.LoginIdx.columnName + "=" + loginIdx +
                " order by a." + ChatDetailInfoDao.Properties.TimeRubs.columnName + " desc limit " + pageSize + " OFFSET " + pageSize * page + ";";
        Log.i("chat_db", "查询SQL：" + querySql);
        List<ChatDetailInfo> chatSortList = new ArrayList<>();
        Cursor cursor = getDaoSession().getDatabase().rawQuery(querySql, null);
        cursor.moveToFirst();
        while (!(cursor.isAfterLast())) {
            ChatDetailInfo chatDetailInfo = new ChatDetailInfo();
            // Detail columns are read from index 0. The user columns are read from index 10, which
            // depends on CHAT_DETAIL_INFO contributing exactly ten columns before b.*; adding a
            // field to the detail entity shifts this offset.
            getDaoSession().getChatDetailInfoDao().readEntity(cursor, chatDetailInfo, 0);
            // The user's own messages get no fromUserInfo. A peer message with no matching profile
            // row still gets an object, filled from the join's null columns.
            if (chatDetailInfo.getFromIdx() != loginIdx) {
                //对方信息
                ChatUserInfo userInfo = new ChatUserInfo();
                getDaoSession().getChatUserInfoDao().readEntity(cursor, userInfo, 10);
                chatDetailInfo.setFromUserInfo(userInfo);
            }
            chatSortList.add(chatDetailInfo);
            cursor.moveToNext();
        }
        cursor.close();
        emitter.onNext(chatSortList);
        emitter.onComplete();
    }

    /**
     * Builds the preview text for the chat list. Types 2, 3 and 98 become fixed localized labels.
     * Type 4 is parsed as a SmallServiceMessage and its context is used, or an empty string if
     * parsing throws. Every other type, including 97, returns the content unchanged.
     */
    private String getMessageText(int contentType, String content) {
        switch (contentType) {
            case 2:
                return AppHolder.getInstance().getString(R.string.picture_mes);
            case 3:
                return AppHolder.getInstance().getString(R.string.voice_mes);
            case 98:
                return AppHolder.getInstance().getString(R.string.telphone_mes);
            case 4:
                try {
                    SmallServiceMessage message = JsonUtils.fromJson(content, SmallServiceMessage.class);
                    content = message.getContext();
                } catch (Exception e) {
                    content = "";
                }
                return content;
            default:
                return content;
        }
    }

    /**
     * Takes the latest tabbed message between the two users in either direction. It returns true
     * when timeRubs is less than 5 minutes (300,000 ms) after that message, so an older timestamp,
     * which gives a negative difference, also counts as recent.
     */
    private boolean hasRecentChat(long fromIdx, long toIdx, long timeRubs) {
        QueryBuilder<ChatDetailInfo> builder = getDaoSession().queryBuilder(ChatDetailInfo.class);
        List<ChatDetailInfo> list = builder.whereOr(builder.and(ChatDetailInfoDao.Properties.FromIdx.eq(fromIdx), ChatDetailInfoDao.Properties.ToIdx.eq(toIdx)),
                builder.and(ChatDetailInfoDao.Properties.FromIdx.eq(toIdx), ChatDetailInfoDao.Properties.ToIdx.eq(fromIdx))).where
                (ChatDetailInfoDao.Properties.TabTime.eq("1")).orderDesc(ChatDetailInfoDao.Properties.TimeRubs).list();
        if (list.size() == 0) {
            return false;
        }
        //5分钟以内
        return timeRubs - list.get(0).getTimeRubs() < 5 * 60 * 1000;
    }


    /**
     * Writes the entity back by its key; the summary row is not touched.
     */
    public void updateChatDetail(ChatDetailInfo chatDetailInfo) {
        getDaoSession().update(chatDetailInfo);
    }


    /**
     * 获取总的未读数
     */
    public int getUnreadTotal() {
        // Sums unread over every summary row of the current login and reads the single aggregate
        // row; count stays 0 if the cursor has no rows.
        String sql = "select sum(" + ChatListInfoDao.Properties.Unread.columnName + ") as cnt " +
                "from CHAT_LIST_INFO where "
                + ChatListInfoDao.Properties.LoginIdx.columnName + " = " + User.getIdx();
        Cursor cursor = getDaoSession().getDatabase().rawQuery(sql, null);
        int count = 0;
        cursor.moveToFirst();
        while (!(cursor.isAfterLast())) {
            count = cursor.getInt(cursor.getColumnIndexOrThrow("cnt"));
            cursor.moveToNext();
        }
        cursor.close();
        getDaoSession().clearAllIdentityScopes();
        return count;
    }

    /**
     * 保存通话记录
     */
    public void saveCallRecord(CallRecord record) {
        // A state-1 record always gets its own row. For any other state, the newest record of this
        // login is compared: when it has the same caller, callee and a state other than 1, the two
        // are merged instead of adding a row.
        long fromIdx, toIdx;
        int state;
        fromIdx = record.getFromIdx();
        toIdx = record.getToIdx();
        state = record.getState();
        //增加记录
        if (record.getState() == 1) {
            getDaoSession().insert(record);
        } else {
            List<CallRecord> list = getDaoSession().queryBuilder(CallRecord.class).where(CallRecordDao.Properties.LoginIdx.eq(User.getIdx())).offset(0)
                    .limit(1).orderDesc(CallRecordDao.Properties.Time).list();
            if (list.size() == 0) {
                getDaoSession().insert(record);
            } else {
                CallRecord lastRecord = list.get(0);
                if (lastRecord.getState() == 1) {
                    getDaoSession().insert(record);
                } else if (fromIdx == lastRecord.getFromIdx() && toIdx == lastRecord.getToIdx() && state == lastRecord.getState()) {
                    // A merge reuses the previous row's id, so insertOrReplace overwrites that row
                    // and the count grows by one; for example, a stored count of 2 becomes 3.
                    record.setCount(lastRecord.getCount() + 1);
                    record.setId(lastRecord.getId());
                    getDaoSession().insertOrReplace(record);
                } else {
                    getDaoSession().insert(record);
                }
            }
        }

        //生成信息
        long loginIdx = User.getIdx();
        ChatDetailInfo chatDetailInfo = new ChatDetailInfo();
        chatDetailInfo.setLoginIdx(loginIdx);
        // Content type 98 is used for non-video calls and 97 for video calls; getMessageText gives
        // 98 a fixed label and shows 97's text as is.
        chatDetailInfo.setContentType(record.getIsVideo() == 0 ? 98L : 97L);
        chatDetailInfo.setFromIdx(record.getFromIdx());
        chatDetailInfo.setToIdx(record.getToIdx());
        // For state 1, a non-zero chatcardtime picks a string with duration and chatcardtime, plus
        // cash when cash is non-zero, with anchor or user wording; the zero-cash string is the
        // same for both. Otherwise the anchor or user string shows duration and cash.
        if (record.getState() == 1) {
            if (record.getChatcardtime() != 0) {
                if (User.get().isStar())//这里是主播的方法
                {
                    if (record.getCash() == 0) {
                        chatDetailInfo.setContent(AppHolder.getInstance().getString(R.string.mycall_income_common, record.getDuration(), record.getChatcardtime()));
                    } else {
                        chatDetailInfo.setContent(AppHolder.getInstance().getString(R.string.mycall_income_anchor_common, record.getDuration(),
                                record.getCash(), record.getChatcardtime()));
                    }
                } else {//这里是用户的语音记录方法
                    if (record.getCash() == 0) {
                        chatDetailInfo.setContent(AppHolder.getInstance().getString(R.string.mycall_income_common, record.getDuration(), record.getChatcardtime()));
                    } else {
                        chatDetailInfo.setContent(AppHolder.getInstance().getString(R.string.mycall_income_user_common, record.getDuration(), record.getCash(), record.getChatcardtime()));
                    }
                }
            } else {
                if (User.get().isStar())//这里是主播的方法
                {
                    chatDetailInfo.setContent(AppHolder.getInstance().getString(R.string.mycall_income_anchor,
                            record.getDuration(), record.getCash()));
                } else {//这里是用户的语音记录方法
                    chatDetailInfo.setContent(AppHolder.getInstance().getString(R.string.mycall_income_user,
                            record.getDuration(), record.getCash()));
                }
            }
        } else if (record.getState() == 0) {
            // State 0 text depends on whether the login user placed the call; state 2 has one
            // text; any other state leaves content unset.
            if (record.getFromIdx() == loginIdx) {
                chatDetailInfo.setContent(AppHolder.getInstance().getString(R.string.mycall_state1));
            } else {
                chatDetailInfo.setContent(AppHolder.getInstance().getString(R.string.mycall_state0));
            }
        } else if (record.getState() == 2) {
            chatDetailInfo.setContent(AppHolder.getInstance().getString(R.string.mycall_state2));
        }

        // Only the partner's profile is attached, which is the side saveChatDetail reads for the
        // summary's name and photo.
        if(loginIdx==record.getFromIdx())
            chatDetailInfo.setToUserInfo(new ChatUserInfo(record.getToIdx(), record.getToName(), record.getToHead()));
        else
            chatDetailInfo.setFromUserInfo(new ChatUserInfo(record.getFromIdx(), record.getFromName(), record.getFromHead()));
        //把通话消息计入信息表
        chatDetailInfo.setTimeRubs(record.getTime());
        // Going through saveChatDetail applies the same serial-number check and summary update;
        // the event below is posted whatever that call returns.
        getInstance().saveChatDetail(chatDetailInfo);
        EventBus.getDefault().post(new ChatDetailEvent(1, chatDetailInfo));
    }

    /**
     * 插入默认消息列表数据
     */
    public void initDefaultChatLists() {
        // Creates the notification summary rows that are missing. The food and evaluation rows are
        // created only for star users, and existing rows are left untouched.
        ChatListInfo callChatListInfo = new ChatListInfo(ChatListInfo.TYPE_CALL, "");
        ChatListInfo cashChatListInfo = new ChatListInfo(ChatListInfo.TYPE_CASH, "");
        ChatListInfo foodChatListInfo = new ChatListInfo(ChatListInfo.TYPE_FOOD, "");
        ChatListInfo reservationChatListInfo = new ChatListInfo(ChatListInfo.TYPE_RESERVATION, "");
        ChatListInfo evaluationChatListInfo = new ChatListInfo(ChatListInfo.TYPE_EVALUATION, "");
        ChatListInfo savedCallChatListInfo = findChatListByType(ChatListInfo.TYPE_CALL);
        if (savedCallChatListInfo == null)
            getDaoSession().insert(callChatListInfo);
        ChatListInfo savedCashChatListInfo = findChatListByType(ChatListInfo.TYPE_CASH);
        if (savedCashChatListInfo == null)
            getDaoSession().insert(cashChatListInfo);
        if (User.get().isStar()) {
            ChatListInfo savedFoodChatListInfo = findChatListByType(ChatListInfo.TYPE_FOOD);
            if (savedFoodChatListInfo == null)
                getDaoSession().insert(foodChatListInfo);
        }
        ChatListInfo savedReservationChatListInfo = findChatListByType(ChatListInfo.TYPE_RESERVATION);
        if (savedReservationChatListInfo == null)
            getDaoSession().insert(reservationChatListInfo);
        if (User.get().isStar()) {
            ChatListInfo savedEvaluationChatListInfo = findChatListByType(ChatListInfo.TYPE_EVALUATION);
            if (savedEvaluationChatListInfo == null)
                getDaoSession().insert(evaluationChatListInfo);
        }
    }

    /**
     * 根据类型查询Tab chatList
     */
    private ChatListInfo findChatListByType(int type) {
        // Returns the first row of this type for the current login, or null if none exists. As a
        // side effect, any duplicate rows of that type are deleted.
        QueryBuilder<ChatListInfo> builder = getDaoSession().queryBuilder(ChatListInfo.class);
        List<ChatListInfo> list = builder.where(ChatListInfoDao.Properties.LoginIdx.eq(User.getIdx()),
                ChatListInfoDao.Properties.Type.eq(type)).list();
        if (list.size() == 0) {
            return null;
        }
        if (list.size() > 1) {
            for (int i = 1; i < list.size(); i++) {
                getDaoSession().delete(list.get(i));
            }
        }
        return list.get(0);
    }

    /**
     * 把Tab的消息存到消息列表
     */
    public void saveChatList(ChatListInfo chatListInfo) {
        // For an existing row, only the content is copied from the argument; its other fields are
        // ignored.
        ChatListInfo findChatListInfo = findChatListByType(chatListInfo.getType());
        if (findChatListInfo == null) {
            getDaoSession().insert(chatListInfo);
        } else {
            findChatListInfo.setContent(chatListInfo.getContent());
            getDaoSession().update(findChatListInfo);
        }
    }

    /**
     * 添加通知类型的消息，并保存到数据库
     */
    public void addTypeMessage(int type, String content) {
        // With the flag false, the unread count always goes up by one.
        addTypeMessageWithFlag(type, content, false);
    }

    /**
     * 添加通知类型的消息并提醒,并保存到数据库
     *
     * @param isNeed true 通知消息列表新增不需要提醒
     */
    public void addTypeMessageWithFlag(int type, String content, boolean isNeed) {
        // For TYPE_CALL, a true flag keeps unread unchanged (a new row gets 0); for example,
        // unread 3 becomes 4 with false and stays 3 with true. Every other type always adds one.
        // An existing reservation row keeps its content, and the title is refreshed from
        // getTitleType. HomeEvent is posted in every case.
        ChatListInfo chatListInfo = findChatListByType(type);
        if (chatListInfo == null) {
            ChatListInfo newChatListInfo = new ChatListInfo(type, content);
            if (type != ChatListInfo.TYPE_RESERVATION) {
                newChatListInfo.setContent(content);
            }
            if (type == ChatListInfo.TYPE_CALL) {
                newChatListInfo.setUnread(!isNeed ? 1 : 0);
            } else {
                newChatListInfo.setUnread(1);
            }
            getDaoSession().insert(newChatListInfo);
        } else {
            if (type != ChatListInfo.TYPE_RESERVATION) {
                chatListInfo.setContent(content);
            }
            chatListInfo.setTitle(chatListInfo.getTitleType(type));
            int unread = (int) chatListInfo.getUnread();
            if (type == ChatListInfo.TYPE_CALL) {
                unread = !isNeed ? unread + 1 : unread;
            } else {
                unread = unread + 1;
            }
            chatListInfo.setUnread(unread);
            getDaoSession().update(chatListInfo);
        }
        EventBus.getDefault().post(new HomeEvent(1, null));
    }


    /**
     * page is zero-based with 20 records per page, newest first. Unlike the chat Observables, the
     * login index is read at subscription time, inside fillCallRecords.
     */
    public Observable<List<CallRecord>> observeCallRecords(int page) {
        return Observable.create((ObservableOnSubscribe<List<CallRecord>>) e -> fillCallRecords(page, e))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private void fillCallRecords(int page, ObservableEmitter<List<CallRecord>> e) throws Exception {
        QueryBuilder<CallRecord> builder = getDaoSession().queryBuilder(CallRecord.class);
        List<CallRecord> callRecords = builder.where(CallRecordDao.Properties.LoginIdx.eq(User.getIdx())).
                offset(page * 20).
                limit(20).orderDesc(CallRecordDao.Properties.Time).list();
        e.onNext(callRecords);
        e.onComplete();
    }


    /**
     * Runs synchronously on the caller's thread and counts the current login's call records; it
     * returns 0 if the cursor has no rows.
     */
    public int getCallRecordCount() {
        long idx = User.getIdx();
        String counSql = "select count(*) as c from CALL_RECORD where " + CallRecordDao.Properties.LoginIdx.columnName + "=" + idx;
        Cursor cursor = getDaoSession().getDatabase().rawQuery(counSql, null);
        cursor.moveToFirst();
        int c = 0;
        while (!(cursor.isAfterLast())) {
            c = cursor.getInt(cursor.getColumnIndexOrThrow("c"));
            cursor.moveToNext();
        }
        cursor.close();
        return c;
    }

}
