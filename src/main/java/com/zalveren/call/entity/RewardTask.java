package com.zalveren.call.entity;

/**
 * Login extras (card and reward counts, new-user flag) sent as JSON after login; also the event
 * that reports a task's reward as collected (taskId).
 */
public class RewardTask {

    private int cardCount;
    private int rewardCount;
    private int isNewUser;
    private int taskId;

    public int getCardCount() {
        return cardCount;
    }

    public int getRewardCount() {
        return rewardCount;
    }

    public int getIsNewUser() {
        return isNewUser;
    }

    public int getTaskId() {
        return taskId;
    }
}
