/*
 * Decodes three values from a binary record via ByteUtils.
 */
package com.zalveren.call.entity.event;

import com.zalveren.call.util.ByteUtils;

public class UnLockTime {


    private long anchorIdx;
    private int time;
    private long talkPrice;

    /**
     * Skips the first 8 bytes: long at 8, int at 16, long at 20, so at least 28 bytes are needed.
     */
    public UnLockTime(byte[] data) {
        anchorIdx = ByteUtils.readLong(data, 8);
        time = ByteUtils.readInt(data, 16);
        talkPrice = ByteUtils.readLong(data, 20);
    }


    public int getTime() {
        return time;
    }

    public long getAnchorIdx() {
        return anchorIdx;
    }

    public long getTalkPrice() {
        return talkPrice;
    }
}
