/*
 * Pairs a user index with a follow flag in public, non-final fields.
 */
package com.zalveren.call.entity.event;

/**
 * 刷新关注
 */

public class UpdateFollowEvent {

    public long userIdx;
    public boolean isFollow;

    public UpdateFollowEvent(long userIdx, boolean isFollow) {
        this.userIdx = userIdx;
        this.isFollow = isFollow;
    }
}
