/*
 * Carries the settings of one dialog: resource ids for the title, the message and the two buttons,
 * or a literal message string, plus two dismiss flags that both start true. It implements
 * Parcelable so it can travel inside a Bundle or Intent, and writeToParcel and the Parcel
 * constructor must keep the same field order.
 */
package com.zalveren.call.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Alert implements Parcelable {

    private int titleId;//标题
    private int msgId;//内容
    private String msg;//内容
    private int cancelId;//取消按钮
    private int okId;//确定按钮
    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = true;//触摸外部是否消失

    /**
     * Ids not passed to a constructor stay 0, and msg stays null unless the String constructor is
     * used.
     */
    public Alert(int titleId, int msgId, int cancelId, int okId) {
        this.titleId = titleId;
        this.msgId = msgId;
        this.cancelId = cancelId;
        this.okId = okId;
    }

    public Alert(int titleId, int msgId) {
        this.titleId = titleId;
        this.msgId = msgId;
    }

    public Alert(String msg) {
        this.msg = msg;
    }

    public Alert(int msgId) {
        this.msgId = msgId;
    }

    public int getTitleId() {
        return titleId;
    }

    public int getMsgId() {
        return msgId;
    }

    public String getMsg() {
        return msg;
    }

    public void setCancelId(int cancelId) {
        this.cancelId = cancelId;
    }

    public void setOkId(int okId) {
        this.okId = okId;
    }

    public int getCancelId() {
        return cancelId;
    }

    public int getOkId() {
        return okId;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public boolean isCanceledOnTouchOutside() {
        return canceledOnTouchOutside;
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.titleId);
        dest.writeInt(this.msgId);
        dest.writeInt(this.cancelId);
        dest.writeInt(this.okId);
        dest.writeString(this.msg);
        // Booleans travel as a single byte, 1 for true and 0 for false.
        dest.writeByte(this.cancelable ? (byte) 1 : (byte) 0);
        dest.writeByte(this.canceledOnTouchOutside ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: four ints, the string, then
     * the two flag bytes; any nonzero byte read back counts as true.
     */
    protected Alert(Parcel in) {
        this.titleId = in.readInt();
        this.msgId = in.readInt();
        this.cancelId = in.readInt();
        this.okId = in.readInt();
        this.msg = in.readString();
        this.cancelable = in.readByte() != 0;
        this.canceledOnTouchOutside = in.readByte() != 0;
    }

    /**
     * Used by the platform to rebuild Alert objects and typed arrays from a Parcel.
     */
    public static final Creator<Alert> CREATOR = new Creator<Alert>() {
        @Override
        public Alert createFromParcel(Parcel source) {
            return new Alert(source);
        }

        @Override
        public Alert[] newArray(int size) {
            return new Alert[size];
        }
    };
}
