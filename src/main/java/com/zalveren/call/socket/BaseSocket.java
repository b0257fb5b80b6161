/*
 * Connects the app to a native socket library: the class loads that library when it is
 * initialized, exposes native methods that send requests, and takes each incoming server message
 * in onDefaultMessage as a numeric ID plus a byte payload. onDefaultMessage switches on the ID and
 * turns the payload into entities. It then does one or more of these: stores them through
 * ChatDbManager, updates the User singleton, posts EventBus events, or sends an explicit broadcast
 * to GlobalBroadcast. Shared state touched here includes User.get(), CallingActivity.skipCalling,
 * and HomeActivity.talkCard/talkCards. The single instance and the shared Gson are created
 * together in getInstance.
 */
package com.zalveren.call.socket;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.belvitro.vtalk.R;
import com.zalveren.call.AppHolder;
import com.zalveren.call.component.activity.CallingActivity;
import com.zalveren.call.component.activity.HomeActivity;
import com.zalveren.call.component.receiver.GlobalBroadcast;
import com.zalveren.call.db.ChatDbManager;
import com.zalveren.call.entity.Barrage;
import com.zalveren.call.entity.BarrageGift;
import com.zalveren.call.entity.BarrageGiftWin;
import com.zalveren.call.entity.BarrageHappyChat;
import com.zalveren.call.entity.CallOff;
import com.zalveren.call.entity.CallRecord;
import com.zalveren.call.entity.CallRequest;
import com.zalveren.call.entity.ChatDetailInfo;
import com.zalveren.call.entity.ChatListInfo;
import com.zalveren.call.entity.DetailMessage;
import com.zalveren.call.entity.EventSubscribe;
import com.zalveren.call.entity.GiftDonateEntity;
import com.zalveren.call.entity.LuckyWin;
import com.zalveren.call.entity.OfflineMsgList;
import com.zalveren.call.entity.PurchaseVideo;
import com.zalveren.call.entity.RedPacketDonate;
import com.zalveren.call.entity.RewardTask;
import com.zalveren.call.entity.ServerToggleCamera;
import com.zalveren.call.entity.Subscribe;
import com.zalveren.call.entity.TalkInfo;
import com.zalveren.call.entity.User;
import com.zalveren.call.entity.VideoTalkBespeak;
import com.zalveren.call.entity.event.ChatDetailEvent;
import com.zalveren.call.entity.event.HomeEvent;
import com.zalveren.call.entity.event.PushVipEvent;
import com.zalveren.call.entity.event.ShareCardEvent;
import com.zalveren.call.entity.event.TalkNoCashEvent;
import com.zalveren.call.entity.event.UnLockTime;
import com.zalveren.call.entity.event.UserEvent;
import com.zalveren.call.entity.event.VideoCallEvent;
import com.zalveren.call.entity.event.VideoDetailEvent;
import com.zalveren.call.http.ApiRequests;
import com.zalveren.call.http.BaseObserver;
import com.zalveren.call.util.ByteUtils;
import com.zalveren.call.util.ChatMessageUtils;
import com.zalveren.call.util.CommonUtils;
import com.zalveren.call.util.JsonUtils;
import com.zalveren.call.util.MediaUtils;
import com.zalveren.call.util.TimeUtils;
import com.zalveren.call.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * SocketBase封装
 */


@SuppressWarnings({"unused", "JniMissingFunction"})
public class BaseSocket {


    // Built in getInstance together with the singleton, and used by the two chat-message handlers
    // to parse DetailMessage JSON.
    private static Gson gson;
    // Lazily created singleton, assigned only inside the synchronized block of getInstance.
    private static BaseSocket instance;

    static {
        // Runs once during class initialization, so every native method below is bound before
        // first use; if the library cannot be loaded, UnsatisfiedLinkError is thrown while the
        // class is being initialized.
        System.loadLibrary("RoomSock");
    }

    // Private so that getInstance is the only way to obtain an object from Java code.
    private BaseSocket() {
    }

    public static BaseSocket getInstance() {

        // Double-checked creation: the outer check skips the lock once the instance exists, and
        // the inner check stops two threads that both saw null from each building an instance.
        if (instance == null) {
            synchronized (BaseSocket.class) {
                if (instance == null) {
                    // The shared Gson is created in the same guarded step as the instance, so the
                    // parser is set up whenever this path creates the singleton.
                    gson = new Gson();
                    instance = new BaseSocket();
                }
            }
        }
        return instance;
    }


    /**
     * 设置socket log属性
     */
    public native int setAppInfo(String sPathLog, String sRPath, String sDev, boolean bConsole);

    /**
     * 启动Socket通信
     */
    public native int startServer();

    /**
     * 关闭socket连接
     */
    public native void closeSocket();

    /**
     * 设置host 则默认连接相应的socket域名
     */
    public native void setHost(String host);


    /**
     * 添加阿里云IP
     */
    public native void addAliyunIP(String ip);

    /**
     * 添加动态IP
     */
    public native int addIP(int state);

    /**
     * 设置头像
     */
    public native void editHead(String url);


    /**
     * 发送CardId
     */

    public native void sendCardId(String cardId);

    /**
     * @param bUse 是否启用自动分配地址的功能
     */
    public native void turnOnDistribute(boolean bUse);


    /**
     * 上报日志
     */
    public native void reportLog(long duration, long startTime, int idx);


    /**
     * 修改昵称
     */
    public native void editNickname(String nickname);

    /**
     * 退出登录
     */
    public native void exitLogin();

    /**
     * 设置网络环境
     */
    public native void setNetBussiness(String net);


    /**
     * 登录
     */
    public native int login(String hall, String skey, int idx, String sDev, int iDetail, String sToken);


    /**
     * 发送消息
     */
    public native void sendMessage(long touseridx, String content, String extra, String key);

    /**
     * 发送图片
     */
    public native void sendPicture(long touseridx, String cutPic, String orgPic, String toNickname);

    /**
     * 发送语音
     */
    public native void sendAudio(long touseridx, String amr, String amrmd5, String toNickname, int duration);

    /**
     * 获取体验金
     */

    public native void getReward(int anchorId);

    /**
     * 邀请自动请求
     */
    public native void sendAutoRequest(int roomid, int clickCount);

    /**
     * 刷新金币
     */
    public native void updateCash();

    /**
     * 粉丝发送消息
     */
    public native void fansSendMessage(String packetID);


    // 视频呼叫相关

    /**
     * 呼叫
     */
    public native void callStart(long idx, long callSessionId, boolean isSendCallBye);

    /**
     * 心跳
     */
    public native void callHeartbeat(long sessionId, long timestamp);

    /**
     * 结束通话
     */
    public native void callEnd(long duration, long startTime, boolean bLast);

    /**
     * 超时
     */
    public native void callTimeout(long timestamp);


    /**
     * 获取免费次数解锁截止时间.
     */
    public native void getUnLockTime(long Idx);

    /**
     * 购买成为VIP
     */
    public native void purChaseVIP(int type, int month);


    /**
     * 购买异步视频.
     */
    public native void purchaseVideo(long Idx, int Coin);

    /**
     * 设置本地语言
     */
    public native void setSystemLang(int language);

    /**
     * App 前后台
     */
    public native void setAppStatus(int startStatus);

    /**
     * 发送礼物
     */
    public native void sendGift(int giftType, long toUserIdx, String toNickname, String ToHead, int ToLevel, int coin, String sToSex, String sFromNickName, boolean bFree, long fromidx);

    /**
     * 发送礼物感谢
     */
    public native void giftThank();

    /**
     * 收到礼物
     */
    public native void receivedGift();

    /**
     * 发送Token
     */
    public native void sendToken(String token);


    /**
     * 推送音视频通话
     */
    public native void callPhone(long toIdx, String toName, String toLevel, boolean isCoinEnough, String channelName);

    /**
     * 推送音视频通话 处理
     */
    public native void handleCalling(long toIdx, String toName, String toLevel, long callIdx, String channelName, String token, int roomSid, boolean isAccept);


    /**
     * 订阅
     */

    public native void subscribe(long idx);

    /***
     * 红包打赏
     */
    public native void redPacketDonate(long roomIdx, String userName, String userIcon, int coins);

    /***
     * 领取卡片
     */
    public native void gainCard(String packetId);

    /*------------------------------------Socket Callback--------------------------------*/


    public void onDefaultMessage(int msgID, byte[] content, int size) {

        // Message 9999 has its whole payload logged as text; every other ID logs only the ID and
        // the byte length, not the payload contents.
        if (msgID != 9999) {
            Log.d("BaseSocket", "msgId=" + msgID + " len=" + size);
        } else {
            Log.d("BaseSocket", "send" + ByteUtils.bytesToString(content));
        }


        // IDs with no matching case fall to default and are ignored. The cases that return early
        // end the method just as break would, because nothing follows the switch.
        switch (msgID) {
            case 4001:
                // Only star users record this. The evaluator name is read from the payload at
                // offset 8 (bytesToString with 8 and 64), formatted into the evaluation string,
                // and added as an evaluation-type list entry.
                if (User.get().isStar()) {
                    String evaluatorName = ByteUtils.bytesToString(content, 8, 64);
                    ChatDbManager.getInstance().addTypeMessage(ChatListInfo.TYPE_EVALUATION, AppHolder.getInstance().getString(R.string.evaluation_you, evaluatorName));
                }
                break;
            case 4002:
                if (!User.get().isStar()) {
                    // Sent only for non-star users. The data is an empty String, so
                    // broadcastWithKey attaches it under the key "String", the class's simple
                    // name.
                    broadcast("com.belvitro.vtalk.anchor.approve", "");
                }
                break;
            case 10000:
            case 10001:
            case 10003:
            case 10004:
            case 10012:
            case 10014:
            case 10015:
            case 10018:
            case 210021:
            case 310023:
            case 310038:
            case 310039:
                // These IDs are forwarded unparsed; UserEvent subscribers receive the raw bytes
                // and the ID and decode them themselves.
                EventBus.getDefault().post(new UserEvent(msgID, content));
                break;
            case 10002:
                ToastUtil.showToast(ByteUtils.bytesToString(content));
                break;
            case 10016:
                // The payload is decoded with new String, which uses the platform default charset,
                // instead of the ByteUtils helper used elsewhere.
                broadcast("com.belvitro.vtalk.kick", new String(content));
                break;
            case 10022://登录扩展数据
            case 310065:
                // Both IDs replace the stored login-expand data with this payload; only 310065
                // also posts a RewardTask parsed from the same bytes.
                User.get().setLoginExpand(content);
                if (msgID == 310065) {
                    // A task's reward was given: the task screen marks the task (RewardTask.taskId).
                    EventBus.getDefault().post(JsonUtils.fromJson(ByteUtils.bytesToString(content), RewardTask.class));
                }
                break;
            case 10030://买了视频.
                User.get().initVideo(content);
                break;
            case 310007:  //广播
                showToast(content, size);
                break;
            case 310001:
                handleOfflineMessages(content, size);
                break;
            case 310003://私聊消息
                try {
                    // Any exception from parsing or saving is caught and printed, so a bad chat
                    // payload does not propagate out of onDefaultMessage.
                    handleChatMessage(content, size);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 310019:
                showFlaggedToast(content);
                break;
            case 310020: //呼叫请求
                // The static skipCalling flag is cleared when a call request arrives and set by
                // the cancel and busy cases below. It is shared state on CallingActivity, so the
                // order in which these messages arrive decides its value.
                CallingActivity.skipCalling = false;
                broadcast("com.belvitro.vtalk.calling", new CallRequest(content));
                break;
            case 310021: //取消通话
                CallingActivity.skipCalling = true;
                broadcast("com.belvitro.vtalk.call.off", new CallOff(content));
                break;
            case 310022:
                PurchaseVideo videoEntity = new PurchaseVideo(content);
                // The parsed video is handed to VideoDetailEvent subscribers with type code 1.
                EventBus.getDefault().post(new VideoDetailEvent(1, videoEntity));
                break;
            case 310024:   //粉丝订阅主播
                // The subscribe event is posted for every user, but only star users also get a
                // reservation-type entry, which has empty text.
                EventBus.getDefault().post(new EventSubscribe());

                if (User.get().isStar()) {//进来保存记录，并弹出本地消息保存记录
                    ChatDbManager.getInstance().addTypeMessage(ChatListInfo.TYPE_RESERVATION, "");
                }

                break;
            case 310025:
            case 311002:
                CallRequest callRequest = new CallRequest(content);
                // The busy toast appears only when the request came from this user (fromIdx equals
                // User.getIdx()) and its status is 2. The toast text depends on the role: star
                // users see the busy text, others see the already-calling text. The VideoCallEvent
                // below is posted in every case.
                if (callRequest.getFromIdx() == User.getIdx() && callRequest.getStatus() == 2) {
                    CallingActivity.skipCalling = true;
                    if (User.get().isStar()) {
                        ToastUtil.showToast(R.string.user_is_busy);
                    } else {
                        ToastUtil.showToast(R.string.user_already_calling);
                    }
                }
                EventBus.getDefault().post(new VideoCallEvent(msgID, callRequest));
                break;
            case 310027:
                // Passing null data sends the broadcast with an action but no extras.
                broadcast("com.belvitro.vtalk.coin.no.enough", null);
                break;
            case 310032:
                RedPacketDonate redPacketDonate = new RedPacketDonate(content);
                EventBus.getDefault().post(new VideoCallEvent(VideoCallEvent.REWARD_REDPAK, redPacketDonate));
                break;
            case 310033:
                Subscribe subscribe = new Subscribe(content);
                // The Subscribe object is attached only if broadcastWithKey recognizes its type
                // (String, Parcelable or ArrayList); any other type is sent without an extra.
                broadcast("com.belvitro.vtalk.subscribe", subscribe);
                break;
            case 310034:
                handleCallRecord(content);
                break;
            case 310035:
                // The first int of the payload is the count; it is formatted into the appointment
                // text and saved as a reservation-type chat list row.
                int count = ByteUtils.readInt(content, 0);
                ChatDbManager.getInstance().saveChatList(new ChatListInfo(ChatListInfo.TYPE_RESERVATION, AppHolder.getInstance().getString(R.string.my_appointment, count)));
                break;
            case 310040: //金币流水转语言
                // A signed int at offset 12 is the coin change. Zero ends processing with nothing
                // recorded. A negative value picks the first string and a positive one the second,
                // both with the absolute value; for example, -30 and 30 both show 30, but in
                // different strings.
                int balance = ByteUtils.readInt(content, 12);
                if (balance == 0) {
                    return;
                }
                String coinMsg = balance < 0 ? AppHolder.getInstance().getString(R.string.mycoin_param_0_user, Math.abs(balance))
                        : AppHolder.getInstance().getString(R.string.mycoin_param_1_user, Math.abs(balance));
                ChatDbManager.getInstance().addTypeMessage(ChatListInfo.TYPE_CASH, coinMsg);
                break;
            case 310043:
                String giftJson = ByteUtils.bytesToString(content);
                GiftDonateEntity giftDonateEntity = JsonUtils.fromJson(giftJson, GiftDonateEntity.class);

                // If the gift JSON does not parse to an entity, nothing is broadcast and no
                // acknowledgement is sent.
                if (giftDonateEntity == null)
                    return;

                broadcast("com.belvitro.vtalk.gift", giftDonateEntity);

                if (giftDonateEntity.getToIdx() == User.getIdx()) {
                    // The native receivedGift call is made only when this user is the gift's
                    // recipient; gifts between other users are only broadcast.
                    receivedGift(); // 告诉服务器成功接受礼物
                }

                break;
            case 310045:
                final String json = ByteUtils.bytesToString(content);
                BarrageGift barrage = JsonUtils.fromJson(json, BarrageGift.class);
                // All three barrage types (gift, happy chat, gift win) use the fixed key "Barrage"
                // rather than their own class names, so the receiver reads one extra name for
                // every barrage kind.
                broadcastWithKey("com.belvitro.vtalk.barrage", Barrage.class.getSimpleName(), barrage);
                break;
            case 310050:
                String happyJSON = ByteUtils.bytesToString(content);
                // Unlike the other barrages, this one is built by its own constructor from the
                // JSON string instead of by JsonUtils.
                BarrageHappyChat barrageHappyChat = new BarrageHappyChat(happyJSON);
                broadcastWithKey("com.belvitro.vtalk.barrage", Barrage.class.getSimpleName(), barrageHappyChat);
                break;
            case 310049:
                if (User.get().isStar()) {
                    return;
                }
                // For non-star users, the current card and the card map are cleared before
                // parsing, so they stay empty even when the list below is empty or the JSON fails
                // to parse.
                HomeActivity.talkCard = null;
                HomeActivity.talkCards.clear();
                String cardInfo = ByteUtils.bytesToString(content);
                try {
                    JSONObject object = new JSONObject(cardInfo);
                    // The payload is a JSON object whose "cardInfo" field holds a JSON array in
                    // string form. A missing field throws JSONException, which the catch below
                    // prints.
                    String cardInfoStr = object.getString("cardInfo");
                    List<TalkInfo.ListBean> list = JsonUtils.fromJsonList(cardInfoStr, TalkInfo.ListBean[].class);
                    // An empty card list ends processing here, so none of the share events or the
                    // broadcast are sent.
                    if (list.size() == 0)
                        return;
                    EventBus.getDefault().post(new ShareCardEvent()); // 清空取消分享
                    EventBus.getDefault().post(new VideoDetailEvent(3, null)); // 清空分享状态
                    broadcast("com.belvitro.vtalk.share.ok", list);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 10020:
                if (User.get().isStar()) {
                    return;
                }
                String cardInfos = ByteUtils.bytesToString(content);
                try {
                    JSONObject object = new JSONObject(cardInfos);
                    String cardInfoStr = object.getString("cardInfo");
                    List<TalkInfo.ListBean> list = JsonUtils.fromJsonList(cardInfoStr, TalkInfo.ListBean[].class);
                    // Only the first card is kept as the current card. Its id string is parsed to
                    // an int for HomeEvent type 2. Unlike 310049, this case leaves talkCards
                    // untouched.
                    if (list.size() > 0) {
                        int cardId = Integer.valueOf(list.get(0).getId());
                        HomeActivity.talkCard = list.get(0);
                        EventBus.getDefault().post(new HomeEvent(2, cardId));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 10021:
                if (User.get().isStar()) {
                    return;
                }
                String cardInfosLast = ByteUtils.bytesToString(content);
                try {
                    JSONObject object = new JSONObject(cardInfosLast);
                    String cardInfoStr = object.getString("cardInfo");
                    List<TalkInfo.ListBean> beans = JsonUtils.fromJsonList(cardInfoStr, TalkInfo.ListBean[].class);
                    // Each card is added to talkCards under its integer id, and a later card with
                    // the same id replaces the earlier one. The map is not cleared first, so the
                    // entries add to what is already there.
                    for (int i = 0; i < beans.size(); i++) {
                        HomeActivity.talkCards.put(Integer.valueOf(beans.get(i).getId()), beans.get(i));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 310054:
                String cardCount = ByteUtils.bytesToString(content);
                try {
                    JSONObject object = new JSONObject(cardCount);
                    // The "CardCount" field is read as a string, converted to an int, and stored
                    // on User. After that, a CARD_NUMBER UserEvent with no payload tells listeners
                    // to refresh.
                    String status = object.getString("CardCount");
                    User.get().setCardCount(Integer.valueOf(status));
                    EventBus.getDefault().post(new UserEvent(UserEvent.CARD_NUMBER, null));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 310055:
                broadcast("com.belvitro.vtalk.offline.gift", JsonUtils.fromJsonList(ByteUtils.bytesToString(content), GiftDonateEntity[].class));
                break;
            case 310062:
                // The payload holds two longs, at offsets 0 and 8. The heartbeat reply echoes the
                // timestamp but sends session 0 unless the app is waiting for a result; for
                // example, session 77 goes out as 0 when getWaitingForResult() is false.
                long sessionId = ByteUtils.readLong(content, 0);
                long timestamp = ByteUtils.readLong(content, 8);
                callHeartbeat(!AppHolder.getInstance().getWaitingForResult() ? 0L : sessionId, timestamp);
                break;
            case 310073:
                // Only the first int of the payload is read and posted as the call session ID.
                int callSessionId = ByteUtils.readInt(content, 0);
                EventBus.getDefault().post(new VideoCallEvent(msgID, callSessionId));
                break;
            case 310068:
                uploadAgoraLog();
                break;
            case 310072:
                // Posted sticky, so a subscriber that registers after this message still receives
                // the most recent one.
                EventBus.getDefault().postSticky(new VideoCallEvent(msgID, new CallRequest(content)));
                break;
            case 310071:  //通知主播切换摄像头
                EventBus.getDefault().post(new VideoCallEvent(msgID, new ServerToggleCamera(content)));
                break;
            case 320001:
                PushVipEvent pushVipEvent = new PushVipEvent(content);
                // User card count, coins and VIP level are updated only when ret is 1. The event
                // itself is posted whatever ret is, so subscribers also see failures.
                if (pushVipEvent.getRet() == 1) {
                    User.get().setCardCount(pushVipEvent.getCardCount());
                    User.get().updateCash(pushVipEvent.getCoin());
                    User.get().updateVipType(pushVipEvent.getVipLevel());
                }
                EventBus.getDefault().post(pushVipEvent);
                break;
            case 310064:
                broadcast("com.belvitro.vtalk.lucky.win", new LuckyWin(content));
                break;
            case 310067: //礼物转盘中奖推送
                final String jsonWin = ByteUtils.bytesToString(content);
                BarrageGiftWin barrageWin = JsonUtils.fromJson(jsonWin, BarrageGiftWin.class);
                broadcastWithKey("com.belvitro.vtalk.barrage", Barrage.class.getSimpleName(), barrageWin);
                break;
            case 311000: //呼叫请求
                CallingActivity.skipCalling = false;
                // This mirrors 310020, but for the voice call actions; it resets the same
                // skipCalling flag.
                broadcast("com.belvitro.vtalk.calling.voice", new CallRequest(content));
                break;
            case 311001: //取消通话
                CallingActivity.skipCalling = true;
                broadcast("com.belvitro.vtalk.call.off.voice", new CallOff(content));
                break;
            case 310070: //主播大奖轰屏
                // The "content" string field of the JSON payload becomes the message of a new
                // LuckyWin. An empty value posts nothing.
                String giftName = new JsonParser().parse(ByteUtils.bytesToString(content)).getAsJsonObject().get("content").getAsString();
                if (!TextUtils.isEmpty(giftName)) {
                    LuckyWin win = new LuckyWin();
                    win.setWinMsg(giftName);
                    EventBus.getDefault().post(win);
                }
                break;
            case 311005:
                ChatMessageUtils.sendCustomerMessage(content, size);
                break;
            case 310074:
                TalkNoCashEvent event = new TalkNoCashEvent(content);//通话金币转换事件
                EventBus.getDefault().post(event);
                break;
            case 310057:
                ArrayList<VideoTalkBespeak.ListEntity> bespeakList = JsonUtils.fromJsonList(ByteUtils.bytesToString(content), VideoTalkBespeak.ListEntity[].class);
                // Posted sticky with HomeEvent type 3, so a screen created later can still pick up
                // the latest booking list.
                EventBus.getDefault().postSticky(new HomeEvent(3, bespeakList));
                break;
            case 310058:
                UnLockTime unLockTime = new UnLockTime(content);
                EventBus.getDefault().post(unLockTime);
                break;
            default:
                break;
        }
    }


    /*------------------------------------操作类--------------------------------*/

    /**
     * 上传 agora 日志
     */
    private void uploadAgoraLog() {
        // The log directory is the app's external files folder named "agora", and the file inside
        // it is agora-rtc.log. If the file does not exist, the method does nothing.
        final String path = AppHolder.getInstance().getExternalFilesDir("agora") + File.separator;
        final String fileName = "agora-rtc.log";
        File file = new File(path + fileName);
        if (file.exists()) {
            // The live log is renamed to "<user idx>_<current millis>.txt" before uploading, so
            // the upload works on a fixed file; for example, user 1001 gives a name like
            // 1001_123456.txt.
            final File backup = new File(path + User.getIdx() + "_" + System.currentTimeMillis() + ".txt");
            if (file.renameTo(backup)) {
                ApiRequests.reportLog2(backup).subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onSuccess(String s) {
                        // After a successful upload the renamed copy is deleted.
                        MediaUtils.deleteRecursively(backup);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // If the upload fails, the copy is renamed back to agora-rtc.log so that a
                        // later request can try again.
                        backup.renameTo(new File(path + fileName));
                    }
                });
            }
        }
    }

    private void broadcast(String action, Object data) {
        // An empty key makes broadcastWithKey use the data's class simple name as the extra key.
        broadcastWithKey(action, "", data);
    }

    private void broadcastWithKey(String action, String key,
                                  Object data) {
        Intent intent = new Intent();
        intent.setAction(action);

        if (data != null) {
            // An empty key is replaced by the data's class simple name. Only String, Parcelable
            // and ArrayList values are attached; data of any other type, or null, leaves the
            // intent without extras.
            key = TextUtils.isEmpty(key) ? data.getClass().getSimpleName() : key;
            if (data instanceof String) {
                intent.putExtra(key, (String) data);
            } else if (data instanceof Parcelable) {
                intent.putExtra(key, (Parcelable) data);
            } else if (data instanceof ArrayList) {
                intent.putExtra(key, (ArrayList) data);
            }
        }

        // The explicit component sends the intent to GlobalBroadcast in the app's own package, and
        // that receiver tells the cases apart by the action string.
        intent.setComponent(new ComponentName("com.belvitro.vtalk",
                GlobalBroadcast.class.getName()));
        AppHolder.getInstance().sendBroadcast(intent);
    }

    /**
     * 显示 Toast msgid = 310007
     */
    private void showToast(byte[] content, int size) {
        String dTxt = ByteUtils.bytesToString(content);

        // Empty text produces no toast.
        if (TextUtils.isEmpty(dTxt)) {
            return;
        }

        ToastUtil.showToast(dTxt);
    }

    /**
     * 私聊消息历史推送 msgid = 310001
     */
    private void handleOfflineMessages(byte[] content, int size) {
        // OfflineMsgList.fillBuffer splits the payload into JSON strings, and each string is
        // parsed and stored separately.
        for (String json : new OfflineMsgList().fillBuffer(content, size)) {
            DetailMessage message = gson.fromJson(json, DetailMessage.class);
            // A null or illegal message is skipped, and later messages are still saved.
            if (message == null || !message.detailIsLegal()) {
                continue;
            }
            // The message's time string is parsed into a timestamp. Customer details are masked
            // before the message is saved to the database.
            message.setTimeRubs(TimeUtils.parseDateTime(message.getTime()));
            ChatDetailInfo info = new ChatDetailInfo(message);
            ChatMessageUtils.maskCustomerInfo(info);
            ChatDbManager.getInstance().saveChatDetail(info);
        }
        // A single HomeEvent type 1 is posted after the loop, even when no message was saved.
        EventBus.getDefault().post(new HomeEvent(1, null));
    }

    /**
     * 私聊消息 msgid = 310003
     */
    private void handleChatMessage(byte[] content, int size) {
        // Only the first size bytes are decoded, so any bytes past the reported length are
        // ignored.
        String json = ByteUtils.bytesToString(content, 0, size);
        if (TextUtils.isEmpty(json)) {
            return;
        }
        Log.i("BaseSocket", "mesId=" + json);
        DetailMessage message = gson.fromJson(json, DetailMessage.class);
        message.setTimeRubs(TimeUtils.parseDateTime(message.getTime()));
        ChatDetailInfo info = new ChatDetailInfo(message);
        ChatMessageUtils.maskCustomerInfo(info);
        // The chat and home events are posted only when saveChatDetail returns true; otherwise the
        // message produces no UI events.
        if (ChatDbManager.getInstance().saveChatDetail(info)) {
            EventBus.getDefault().post(new ChatDetailEvent(1, info));
            EventBus.getDefault().post(new HomeEvent(1, null));
        }
    }

    /**
     * 显示 Toast msgid = 310019
     */
    private void showFlaggedToast(byte[] content) {
        // The payload starts with a 4-byte int flag, and the text is shown only when the flag is
        // 1. For example, a 20-byte payload gives 16 bytes of text.
        int isWin = ByteUtils.readInt(content, 0);
        if (isWin == 1) {
            byte[] text = new byte[content.length - 4];
            // If copyBytes reports failure, no toast is shown.
            if (!ByteUtils.copyBytes(content, 4, text, 0, text.length)) {
                return;
            }

            String dTxt = ByteUtils.bytesToString(text, 0, text.length);
            if (TextUtils.isEmpty(dTxt)) {
                return;
            }
            ToastUtil.showToast(dTxt);
        }
    }

    /**
     * 在本地插入一条聊天记录
     */
    private void handleCallRecord(byte[] content) {

        final CallRecord callRecord = new CallRecord(content);

        // The raw record is saved before its summary line is built, so it is stored even when the
        // state gets no summary text.
        ChatDbManager.getInstance().saveCallRecord(callRecord);

        // callName is always the other party: the callee's name if this user placed the call,
        // otherwise the caller's name.
        final String callName = callRecord.isCallFromMe() ? callRecord.getToName()
                : callRecord.getFromName();
        String chatListTip = "";
        boolean isMe = true;
        // isMe starts as true and keeps that value for state 1. States 0 and 2 take it from the
        // call direction, and unknown states set it to false while leaving the tip empty.
        switch (callRecord.getState()) {
            case 0://未通话
                isMe = callRecord.isCallFromMe();
                // For a missed call, the text depends on who dialed: the caller sees state1 text
                // and the callee sees state0 text, each followed by "：" and callName.
                int id = callRecord.isCallFromMe() ?
                        R.string.mycall_state1 : R.string.mycall_state0;
                chatListTip = AppHolder.getInstance().getString(id) + "：" + callName;
                break;
            case 1://已通话 有体验卡时长
                // A non-zero card time selects one of the three card-time strings. When cash is 0,
                // both roles get the same common string with duration and card time. When cash is
                // non-zero, the anchor-specific or user-specific string adds the cash amount.
                if (callRecord.getChatcardtime() != 0) {
                    if (User.get().isStar()) {
                        if (callRecord.getCash() == 0) {
                            chatListTip = AppHolder.getInstance().
                                    getString(R.string.mycall_income_common,
                                            callRecord.getDuration(), callRecord.getChatcardtime());
                        } else {
                            chatListTip = AppHolder.getInstance().
                                    getString(R.string.mycall_income_anchor_common,
                                            callRecord.getDuration(), callRecord.getCash(),
                                            callRecord.getChatcardtime());
                        }
                    } else {
                        if (callRecord.getCash() == 0) {
                            chatListTip = AppHolder.getInstance().
                                    getString(R.string.mycall_income_common,
                                            callRecord.getDuration(), callRecord.getChatcardtime());
                        } else {
                            chatListTip = AppHolder.getInstance().
                                    getString(R.string.mycall_income_user_common,
                                            callRecord.getDuration(), callRecord.getCash(),
                                            callRecord.getChatcardtime());
                        }
                    }
                } else {
                    // Without card time, the role picks the anchor or user income string, which is
                    // filled with duration and cash.
                    id = User.get().isStar() ? R.string.mycall_income_anchor :
                            R.string.mycall_income_user;
                    chatListTip = AppHolder.getInstance().getString(id,
                            callRecord.getDuration(), callRecord.getCash());
                }
                break;
            case 2://自己已拒绝
                chatListTip = AppHolder.getInstance().getString(R.string.mycall_state2) + "：" + callName;
                isMe = callRecord.isCallFromMe();
                break;
            default:
                isMe = false;
                break;
        }

        // A call-type list entry is added for every record, including unknown states, where the
        // text is empty and the flag is false.
        ChatDbManager.getInstance().addTypeMessageWithFlag(ChatListInfo.TYPE_CALL, chatListTip, isMe);
    }
}
