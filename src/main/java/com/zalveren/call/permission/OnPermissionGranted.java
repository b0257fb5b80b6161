package com.zalveren.call.permission;

/**
 * Runs once all requested runtime permissions are granted.
 */
public interface OnPermissionGranted {
    void onGranted();
}
