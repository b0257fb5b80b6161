/*
 * Pairs an integer message id with an untyped payload object, both fixed at construction and
 * exposed only through getters.
 */
package com.zalveren.call.entity.event;

public class UserEvent {

    /**
     * Ids must stay distinct, or a receiver switching on msgId could not tell two events apart.
     */
    public static final int USER_FOLLOW_FANS = 1;

    public static final int CARD_NUMBER = 2;

    public static final int LOGIN_SUCCESS = 10000;

    public static final int LOGIN_FAIL = 10001;

    public static final int CHANGE_NICKNAME = 10003;

    public static final int HEADPIC = 10004;

    public static final int LOGOUT = 10012;

    public static final int DISTURB_MODE = 10014;

    public static final int ANCHOR_EXTRA_INFO = 10015;

    public static final int SERVICE_IDX = 10018;

    public static final int OTHER_LOGIN = 210021;

    public static final int CASH_UPDATE = 310023;

    public static final int USER_UPDATE_EXP = 310038;
    public static final int MFOOD_UPDATE =310039;


    private int msgId;
    /**
     * Typed as Object, so receivers must cast it; nothing here ties its type to msgId.
     */
    private Object mObject;

    public UserEvent(int msgId, Object o) {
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
