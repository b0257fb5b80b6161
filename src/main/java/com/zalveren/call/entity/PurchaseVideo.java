/*
 * Decodes a 20-byte body: two 8-byte ids at offsets 0 and 8, then an int at 16.
 */
package com.zalveren.call.entity;

import com.zalveren.call.util.ByteUtils;

public class PurchaseVideo {
    public long useridx;
    public long targetidx;
    public int vid;
    public PurchaseVideo(byte[] i){
        useridx= ByteUtils.readLong(i,0);
        targetidx=ByteUtils.readLong(i,8);
        vid=ByteUtils.readInt(i,16);
    }

}
