/*
 * Keeps the signed-in user's profile, balance and anchor settings in one process-wide instance
 * reached through get(). Fields are filled from fixed-offset binary buffers through ByteUtils:
 * init loads the full profile, and the change, update and set methods overwrite single fields from
 * smaller buffers or plain values. Each cash change is also pushed to a MutableLiveData so
 * observers see the new balance. isLogin depends only on a nonzero userIdx, so it stays false
 * until init has run.
 */
package com.zalveren.call.entity;

import android.arch.lifecycle.MutableLiveData;
import android.util.Log;

import com.zalveren.agora.VideoConfiguration;
import com.zalveren.call.util.ByteUtils;
import com.zalveren.call.util.JsonUtils;

public class User {
    private int videoPrice;
    private long userIdx;
    private long food;
    private String nickname;
    private String head;
    private String sign;
    private int sex;
    private int isPush;
    private int imId;
    private int isStar;
    private int followNum;
    private int fansNum;
    private int starLevel;
    private int disturbMode;
    private int grade;
    private int isNewUser;
    private String token;
    private long cash;
    private int loginType;

    private long serviceIdx;
    private int miaoboUserIdx;// 妙播用户useridx

    private int cardCount;//会员卡
    private int isFree;//是否免弹窗
    private int rewardCount;//打赏任务

    private String phone;
    private int vipType;
    private VideoConfiguration mVideoConfiguration;
    private int starType;//0 视频 1 语音
    private String starCallAlbum;

    /**
     * Mirrors cash for observers. It holds no value until init or updateCash sets one.
     */
    private MutableLiveData<Long> mLiveCash = new MutableLiveData<>();

    /**
     * Created eagerly when the class loads. Together with the private constructor, this makes it
     * the only instance, so every caller shares the same fields.
     */
    private static User mUser = new User();

    public static User get() {
        return mUser;
    }

    private User() {

    }

    /**
     * Reads the login profile at absolute offsets, so the buffer needs at least 692 bytes, because
     * vipType is the last four bytes at 688. For example, nickname takes 64 bytes from offset 8,
     * so head starts at 72, and the 256-byte head ends at 328, where sign begins.
     */
    public synchronized void init(byte[] buffer) {
        userIdx = ByteUtils.readLong(buffer, 0);
        nickname = ByteUtils.bytesToString(buffer, 8, 64);
        head = ByteUtils.bytesToString(buffer, 72, 256);
        sign = ByteUtils.bytesToString(buffer, 328, 256);
        sex = ByteUtils.readInt(buffer, 584);
        isPush = ByteUtils.readInt(buffer, 588);
        imId = ByteUtils.readInt(buffer, 592);
        isStar = ByteUtils.readInt(buffer, 596);
        followNum = ByteUtils.readInt(buffer, 600);
        fansNum = ByteUtils.readInt(buffer, 604);
        starLevel = ByteUtils.readInt(buffer, 608);
        token = ByteUtils.bytesToString(buffer, 612, 32);

        // Bytes 644 to 647 are not read. They lie between the end of the 32-byte token at 612 and
        // disturbMode.
        disturbMode = ByteUtils.readInt(buffer, 648);
        cash = ByteUtils.readLong(buffer, 652);

        phone = ByteUtils.bytesToString(buffer, 660, 16);

        grade = ByteUtils.readInt(buffer, 676);
        miaoboUserIdx = ByteUtils.readInt(buffer, 680);
        isFree = ByteUtils.readInt(buffer, 684);
        vipType = ByteUtils.readInt(buffer, 688);

        Log.e("buffer", "buffer size:" + buffer.length);

        // setValue must run on the main thread, so init has to be called there. updateCash uses
        // postValue instead, which works from any thread.
        mLiveCash.setValue(cash);
    }

    /**
     * Like changeHeadPic and changeDisturbMode, this skips the first 8 bytes of its buffer and
     * reads its field from offset 8.
     */
    public synchronized void changeNickname(byte[] buffer) {
        this.nickname = ByteUtils.bytesToString(buffer, 8, 64);
    }

    public synchronized void changeHeadPic(byte[] buffer) {
        head = ByteUtils.bytesToString(buffer, 8, 256);
    }

    public synchronized void changeDisturbMode(byte[] buffer) {
        disturbMode = ByteUtils.readInt(buffer, 8);
    }

    public synchronized void gradeUpdate(byte[] buffer) {
        grade = ByteUtils.readInt(buffer, 0);
    }

    public synchronized void updateCash(byte[] buffer) {
        this.cash = ByteUtils.readLong(buffer, 0);
        // postValue delivers later on the main thread, so observers may see only the last of
        // several quick updates.
        mLiveCash.postValue(cash);
    }

    public synchronized void updateCash(long cash) {
        this.cash = cash;
        mLiveCash.postValue(cash);
    }

    public synchronized void updateVipType(int vipType) {
        this.vipType = vipType;
    }

    /**
     * Stores the long at offset 0 as food and returns the long at offset 8 without storing it, so
     * the buffer needs at least 16 bytes.
     */
    public synchronized long updateFood(byte[] buffer) {
        food = ByteUtils.readLong(buffer, 0);
        return ByteUtils.readLong(buffer, 8);
    }

    /**
     * Reads after an 8-byte prefix: videoPrice at 8, food at 12, starType at 20 and a 256-byte
     * album string at 24. The buffer therefore needs at least 280 bytes.
     */
    public synchronized void anchorExtraInfo(byte[] buffer) {
        this.videoPrice = ByteUtils.readInt(buffer, 8);
        this.food = ByteUtils.readLong(buffer, 12);
        this.starType = ByteUtils.readInt(buffer, 20);
        this.starCallAlbum = ByteUtils.bytesToString(buffer, 24, 256);
    }

    public long getUserIdx() {
        return userIdx;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHead() {
        return head;
    }

    public String getSign() {
        return sign;
    }

    public boolean isMale() {
        return sex == 1;
    }

    public int getIsPush() {
        return isPush;
    }

    public int getImId() {
        return imId;
    }

    public boolean isStar() {
        return isStar == 1;
    }

    public int getFollowNum() {
        // Negative counts read as 0. For example, a followNum of 0 that addFollowNum lowers to -1
        // returns 0 here.
        return followNum < 0 ? 0 : followNum;
    }

    public int getFansNum() {
        return fansNum < 0 ? 0 : fansNum;
    }

    public int getStarLevel() {
        return starLevel;
    }

    public String getToken() {
        return token;
    }

    public boolean getDisturbMode() {
        return disturbMode == 1;
    }

    public long getCash() {
        return cash;
    }

    public MutableLiveData<Long> getLiveCash() {
        return mLiveCash;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * logout only zeroes userIdx, so this turns false while every other field keeps its last value
     * until the next init.
     */
    public boolean isLogin() {
        return userIdx != 0;
    }

    public void logout() {
        this.userIdx = 0;
    }

    public static long getIdx() {
        return User.get().getUserIdx();
    }

    public static String getIdxToStr() {
        return String.valueOf(getIdx());
    }

    public int getVideoPrice() {
        return videoPrice;
    }

    public long getFood() {
        return food;
    }

    public int getGrade() {
        return grade;
    }

    /**
     * true adds one and false subtracts one. The stored count can go below zero, which
     * getFollowNum hides.
     */
    public void addFollowNum(boolean unLike) {
        this.followNum += unLike ? 1 : -1;
    }

    public void setFollowNum(int followNum) {
        this.followNum = followNum;
    }

    public void setFansNum(int fansNum) {
        this.fansNum = fansNum;
    }

    public long getServiceIdx() {
        // Falls back to 10000 when no positive value is stored, for example before setServiceIdx
        // runs or when it reads 0.
        return serviceIdx <= 0 ? 10000 : serviceIdx;
    }

    public synchronized void setServiceIdx(byte[] buffer) {
        serviceIdx = ByteUtils.readLong(buffer, 0);
    }

    public void setCardCount(int cardCount) {
        this.cardCount = cardCount;
    }

    public void setRewardCount(int rewardCount) {
        this.rewardCount = rewardCount;
    }

    // 登录返回会员卡信息和打赏信息
    public void setLoginExpand(byte[] buffer) {
        // Expects the buffer to hold JSON that parses to a RewardTask. The three counts it carries
        // replace the current ones together.
        String str = ByteUtils.bytesToString(buffer);
        RewardTask rewardTask = JsonUtils.fromJson(str, RewardTask.class);
        cardCount = rewardTask.getCardCount();
        rewardCount = rewardTask.getRewardCount();
        isNewUser = rewardTask.getIsNewUser();
    }

    public String getLoginType() {
        String loginTypeStr;
        // Codes 1 to 3 map to named strings. Code 0, which is the default before setLoginType, and
        // any other code map to PHONE.
        switch (loginType) {
            case 1:
                loginTypeStr = "WX";
                break;
            case 2:
                loginTypeStr = "FB";
                break;
            case 3:
                loginTypeStr = "Google";
                break;
            default:
                loginTypeStr = "PHONE";
        }
        return loginTypeStr;
    }

    public int getIntLoginType() {
        return loginType;
    }

    public synchronized void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public boolean isMiaoboUser() {
        return miaoboUserIdx > 0;
    }

    public int getCardCount() {
        return cardCount;
    }

    /**
     * starType defaults to 0, so this reports video until anchorExtraInfo reads another value.
     */
    public boolean isVideo() {
        return starType == 0;
    }

    public String getStarCallAlbum() {
        return starCallAlbum;
    }

    public boolean getIsNewUser() {
        return isNewUser == 1;
    }

    /**
     * Builds a new VideoConfiguration from four consecutive ints at offsets 0, 4, 8 and 12, so
     * data needs 16 bytes.
     */
    public void initVideo(byte[] data) {
        int videoWidth = ByteUtils.readInt(data, 0);
        int videoHeight = ByteUtils.readInt(data, 4);
        int videoFps = ByteUtils.readInt(data, 8);
        int videoBitrate = ByteUtils.readInt(data, 12);
        mVideoConfiguration = new VideoConfiguration(videoWidth, videoHeight, videoFps, videoBitrate);
    }

    public VideoConfiguration getVideoConfiguration() {
        return mVideoConfiguration;
    }

    public boolean isVipUser() {
        return vipType != 0;
    }
}
