/*
 * Decodes a fixed binary record into six values through ByteUtils at fixed offsets. No method
 * changes them afterwards, so each getter returns what the bytes held at construction.
 */
package com.zalveren.call.entity.event;

import com.zalveren.call.util.ByteUtils;

public class PushVipEvent {
    public static final int SUCCESS = 1;
    public static final int NO_COIN = -1;
    public static final int FAILED = 0;

    private long userIdx;
    private long coin;
    private int type;
    private int vipLevel;
    private int ret;
    private int cardCount;

    /**
     * Needs at least 32 bytes: two 8-byte longs at 0 and 8, then four 4-byte ints at 16, 20, 24
     * and 28.
     */
    public PushVipEvent(byte[] data) {
        this.userIdx = ByteUtils.readLong(data, 0);
        this.coin = ByteUtils.readLong(data, 8);
        this.type = ByteUtils.readInt(data, 16);
        this.vipLevel = ByteUtils.readInt(data, 20);
        this.ret = ByteUtils.readInt(data, 24);

        this.cardCount = ByteUtils.readInt(data, 28);
    }

    public long getUserIdx() {
        return userIdx;
    }

    public long getCoin() {
        return coin;
    }

    public int getType() {
        return type;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public int getRet() {
        return ret;
    }

    public int getCardCount() {
        return cardCount;
    }
}
