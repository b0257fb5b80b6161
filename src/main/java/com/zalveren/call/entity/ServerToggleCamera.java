/*
 * Records a user's camera status, either decoded from a 12-byte body (an 8-byte user idx, then a
 * 4-byte status) or set through the two-argument constructor. There are no setters, so the fields
 * do not change after construction.
 */
package com.zalveren.call.entity;

import com.zalveren.call.util.ByteUtils;

public class ServerToggleCamera {
    private long userIdx;
    private int status;

    public ServerToggleCamera(byte[] body) {
        userIdx = ByteUtils.readLong(body, 0);
        status = ByteUtils.readInt(body, 8);
    }

    /**
     * Leaves both fields at zero.
     */
    public ServerToggleCamera() {
    }

    public ServerToggleCamera(long userIdx, int status) {
        this.userIdx = userIdx;
        this.status = status;
    }

    public long getUserIdx() {
        return userIdx;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "ServerToggleCamera{" +
                "userIdx=" + userIdx +
                ", status=" + status +
                '}';
    }
}
