/*
 * Pairs a call-related integer message id with an untyped payload, both fixed at construction and
 * read back through getters.
 */
package com.zalveren.call.entity.event;

public class VideoCallEvent {

    /**
     * 主播接听
     */
    public static final int CALL_RES = 310072;

    /**
     * 主播取消
     */
    public static final int CALL_RESPONSE = 310025;

    /**
     * 用户取消通话
     */
    public static final int CALL_OFF = 310021;

    /**
     * 用户视频币不足
     */
    public static final int COIN_NO_ENOUGH_5M = 310073;

    /**
     * 转动镜头
     */
    public static final int TOGGLE_CAMERA = 310071;

    /**
     * 用户奖励返回
     */
    public static final int REWARD_REDPAK = 310032;



    /**
     * The two voice ids use the 311000 range, apart from the 310000-range ids above.
     */
    public static final int CALL_RESPONSE_VOICE = 311002;
    /**
     * 用户取消通话
     */
    public static final int CALL_OFF_VOICE = 311001;

    private int msgId;
    /**
     * Typed as Object, so receivers cast it themselves.
     */
    private Object mObject;

    public VideoCallEvent(int msgId, Object o) {
        this.msgId = msgId;
        this.mObject = o;
    }

    public int getMsgId() {
        return msgId;
    }

    public Object getObject() {
        return mObject;
    }


}
