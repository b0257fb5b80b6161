/*
 * Decodes a fixed-layout binary message that ends a call and can pass the result on as a
 * Parcelable. The byte constructor reads at fixed offsets that follow the struct in the class's
 * block comment. writeToParcel and the Parcel constructor use their own field order. There is no
 * no-arg constructor, so an instance comes either from raw bytes or from a Parcel.
 */
package com.zalveren.call.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalveren.call.util.ByteUtils;

/**
 * 解除语音通话
 */
public class CallOff implements Parcelable {

    /**
     * struct	AudioChatFinish
     * {
     * int64 AnchorIdx;         //主播index
     * int64 UserIdx;           //用户index
     * int32 AddCash;           //用户加收的金额
     * int32   time;            //语音通话时长 用户TAV
     * int32 Ret;//解除理由 1：用户主动；2：余额不足；  3：主播退出语音接口 ；4：服务器关闭 ；   5：长连接出现断开现象；-- "用户啊,系统繁忙,网络堵车,请稍后联系主播"
     * int32         OrderId;//订单ID
     * int32 IsShowPay;//是否显示充值窗口（显示支付窗口调充值 1 、5）
     * char Tip[64]; //msg 提示语
     * }
     */

    private long anchorIdx;
    private long userIdx;
    private int addCash;
    private int time;
    /**
     * Holds the end-reason code listed in the struct comment, passed through unchanged.
     */
    private int ret;
    private int orderId;
    private int isShowPay;
    private String tip;

    /**
     * Reads two 8-byte longs at 0 and 8, five 4-byte ints at 16, 20, 24, 28 and 32, then a 64-byte
     * text field at 36, so the array must hold at least 100 bytes.
     */
    public CallOff(byte[] bytes) {
        this.anchorIdx = ByteUtils.readLong(bytes, 0);
        this.userIdx = ByteUtils.readLong(bytes, 8);
        this.addCash = ByteUtils.readInt(bytes, 16);
        this.time = ByteUtils.readInt(bytes, 20);
        this.ret = ByteUtils.readInt(bytes, 24);
        this.orderId = ByteUtils.readInt(bytes, 28);
        this.isShowPay = ByteUtils.readInt(bytes, 32);
        this.tip = ByteUtils.bytesToString(bytes, 36, 64);
    }

    public long getAnchorIdx() {
        return anchorIdx;
    }

    public long getUserIdx() {
        return userIdx;
    }

    public int getAddCash() {
        return addCash;
    }

    public int getTime() {
        return time;
    }

    public int getRet() {
        return ret;
    }

    public int getOrderId() {
        return orderId;
    }

    /**
     * True only for exactly 1; any other value gives false.
     */
    public boolean isShowPay() {
        return isShowPay == 1;
    }

    public String getTip() {
        return tip;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcel order is the field order, not the byte offsets, and the Parcel constructor must
     * read it back the same way; tip goes in as a String, not as a 64-byte block.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.anchorIdx);
        dest.writeLong(this.userIdx);
        dest.writeInt(this.addCash);
        dest.writeInt(this.time);
        dest.writeInt(this.ret);
        dest.writeInt(this.orderId);
        dest.writeInt(this.isShowPay);
        dest.writeString(this.tip);
    }

    /**
     * Mirrors writeToParcel: two longs, five ints, then the tip string.
     */
    protected CallOff(Parcel in) {
        this.anchorIdx = in.readLong();
        this.userIdx = in.readLong();
        this.addCash = in.readInt();
        this.time = in.readInt();
        this.ret = in.readInt();
        this.orderId = in.readInt();
        this.isShowPay = in.readInt();
        this.tip = in.readString();
    }

    public static final Parcelable.Creator<CallOff> CREATOR = new Parcelable.Creator<CallOff>() {
        @Override
        public CallOff createFromParcel(Parcel source) {
            return new CallOff(source);
        }

        @Override
        public CallOff[] newArray(int size) {
            return new CallOff[size];
        }
    };
}
