// Stand-in for Tencent Bugly's CrashReport (com.tencent.bugly.crashreport), which no registry
// serves. No crash reports are sent, so the user id has nowhere to go.
package com.tencent.bugly.crashreport;

public class CrashReport {

    public static void setUserId(String userId) {
    }
}
