/*
 * Decodes three values from a binary record via ByteUtils.
 */
package com.zalveren.call.entity.event;

import com.zalveren.call.util.ByteUtils;

public class TalkNoCashEvent {

    private long anchorIdx;
    private long talkPrice;
    private long myCoin;


    public TalkNoCashEvent(byte[] data) {

        anchorIdx = ByteUtils.readLong(data, 0);
        talkPrice = ByteUtils.readLong(data, 8);
        // Read as a 4-byte int at offset 16 and widened to long, so the record needs 20 bytes, not
        // 24.
        myCoin = ByteUtils.readInt(data, 16);

    }

    public long getTalkPrice() {
        return talkPrice;
    }

    public long getMyCoin() {
        return myCoin;
    }

    public long getAnchorIdx() {
        return anchorIdx;
    }
}
