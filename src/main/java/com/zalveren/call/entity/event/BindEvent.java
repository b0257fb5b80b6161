package com.zalveren.call.entity.event;

/**
 * Posted when a phone number has been bound to the account.
 */
public class BindEvent {

    private String phoneNumber;

    public BindEvent(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
