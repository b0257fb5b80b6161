/*
 * Decodes a fixed-layout binary call request between a user and an anchor and passes it on as a
 * Parcelable. The byte constructor reads each field at an offset built from the struct sizes in
 * the class comment. writeToParcel and the Parcel constructor keep their own field-by-field order.
 * Two requests are equal when their from and to ids match, whatever their status, price or names,
 * and hashCode uses the same two ids.
 */
package com.zalveren.call.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalveren.call.util.ByteUtils;

/**
 * 通话请求
 * RequestChatInfo {
 * int64	user_id;						// 用户ID
 * char    user_name[64];					// 用户名
 * char    user_head[256];					// 用户头像
 * int64	anchor_id;						// 主播ID
 * char    anchor_anme[64];					// 主播名
 * char    anchor_head[256];				// 主播头像
 * int32   RequestStatus;                  // 请求状态 1 关闭 2 开启 3 在线 4 开始呼叫，5 未接听，6 忙,  7 免费接听10分钟，8：请求结束 9: 广播关闭
 * int32	AmountPerchargeTime;			// 音频金币设置
 * char	Call_Album[256];
 * int32	IsPay;                   // 0:checked    1:needpay
 * int32	VipType;	//1:for month, 2:for season, 3:for year	,    0:normal    u_userlevel
 * }
 */

public class CallRequest implements Parcelable {
    private long fromIdx;
    private String fromName;
    private String fromHead;

    private long toIdx;
    private String toName;
    private String toHead;

    private int status;//1 关闭 2 开启 3 在线 4 开始呼叫，5 未接听，6 忙,  7 免费接听10分钟，8：请求结束 9: 广播关闭
    private int price;
    private String callAlbum;
    private int isPay;//0:checked    1:needpay
    private int vipType;//0正常用户 1 vip

    /**
     * Offsets: fromIdx at 0, fromName 64 bytes at 8, fromHead 256 at 72, toIdx at 328, toName 64
     * at 336, toHead 256 at 400, status at 656, price at 660, callAlbum 256 at 664, isPay at 920
     * and vipType at 924, so the array must hold at least 928 bytes; status follows toHead
     * directly, with no skipped bytes.
     */
    public CallRequest(byte[] bytes) {
        this.fromIdx = ByteUtils.readLong(bytes, 0);
        this.fromName = ByteUtils.bytesToString(bytes, 8, 64);
        this.fromHead = ByteUtils.bytesToString(bytes, 8 + 64, 256);
        this.toIdx = ByteUtils.readLong(bytes, 8 + 64 + 256);
        this.toName = ByteUtils.bytesToString(bytes, 8 + 64 + 256 + 8, 64);
        this.toHead = ByteUtils.bytesToString(bytes, 8 + 64 + 256 + 8 + 64, 256);
        this.status = ByteUtils.readInt(bytes, 8 + 64 + 256 + 8 + 64 + 256);
        this.price = ByteUtils.readInt(bytes, 8 + 64 + 256 + 8 + 64 + 256 + 4);
        this.callAlbum = ByteUtils.bytesToString(bytes, 8 + 64 + 256 + 8 + 64 + 256 + 4 + 4, 256);
        this.isPay = ByteUtils.readInt(bytes, 8 + 64 + 256 + 8 + 64 + 256 + 4 + 4 + 256);
        this.vipType = ByteUtils.readInt(bytes, 8 + 64 + 256 + 8 + 64 + 256 + 4 + 4 + 256 + 4);
    }

    public long getFromIdx() {
        return fromIdx;
    }

    public String getFromName() {
        return fromName;
    }

    public String getFromHead() {
        return fromHead;
    }

    public long getToIdx() {
        return toIdx;
    }

    public String getToName() {
        return toName;
    }

    public String getToHead() {
        return toHead;
    }

    public int getStatus() {
        return status;
    }

    public int getPrice() {
        return price;
    }

    public String getCallAlbum() {
        return callAlbum;
    }

    /**
     * Only callAlbum has a setter, so it can be replaced after decoding while every other field
     * stays as read.
     */
    public void setCallAlbum(String callAlbum) {
        this.callAlbum = callAlbum;
    }



    /**
     * True only when isPay is 1, which the struct marks as needing payment; 0 or other values give
     * false.
     */
    public boolean isPay() {
        return this.isPay == 1;
    }

    /**
     * Any nonzero vipType counts as VIP, so codes 1, 2 and 3 from the struct comment all give
     * true.
     */
    public boolean isVipUser() {
        return this.vipType != 0;
    }

    /**
     * Uses instanceof, so a subclass instance with the same two ids also compares equal, and null
     * gives false.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof CallRequest) {
            CallRequest callRequest = (CallRequest) obj;
            return callRequest.getFromIdx() == getFromIdx()
                    && callRequest.getToIdx() == getToIdx();
        }
        return false;
    }

    /**
     * Combines the same two ids that equals compares, each folded to 32 bits by XOR of its halves,
     * so equal requests hash alike; e.g. fromIdx 1 and toIdx 2 give 31 * 1 + 2 = 33.
     */
    @Override
    public int hashCode() {
        int result = (int) (fromIdx ^ (fromIdx >>> 32));
        result = 31 * result + (int) (toIdx ^ (toIdx >>> 32));
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order must match the Parcel constructor exactly; strings go in as Java strings, not as
     * the fixed-width byte fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.fromIdx);
        dest.writeString(this.fromName);
        dest.writeString(this.fromHead);
        dest.writeLong(this.toIdx);
        dest.writeString(this.toName);
        dest.writeString(this.toHead);
        dest.writeInt(this.status);
        dest.writeInt(this.price);
        dest.writeString(this.callAlbum);
        dest.writeInt(this.isPay);
        dest.writeInt(this.vipType);
    }

    /**
     * Reads back in writeToParcel's order: long, two strings, long, two strings, two ints, string,
     * two ints.
     */
    protected CallRequest(Parcel in) {
        this.fromIdx = in.readLong();
        this.fromName = in.readString();
        this.fromHead = in.readString();
        this.toIdx = in.readLong();
        this.toName = in.readString();
        this.toHead = in.readString();
        this.status = in.readInt();
        this.price = in.readInt();
        this.callAlbum = in.readString();
        this.isPay = in.readInt();
        this.vipType = in.readInt();
    }

    public static final Creator<CallRequest> CREATOR = new Creator<CallRequest>() {
        @Override
        public CallRequest createFromParcel(Parcel source) {
            return new CallRequest(source);
        }

        @Override
        public CallRequest[] newArray(int size) {
            return new CallRequest[size];
        }
    };
}
