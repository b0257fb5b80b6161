package com.zalveren.third.pay;

/**
 * Posted on EventBus when a WeChat Pay payment has finished.
 */
public class EventPay {

    private final boolean success;

    public EventPay(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
