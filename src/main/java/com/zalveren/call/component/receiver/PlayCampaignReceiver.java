/*
 * Reads the referrer extra of an install-referral broadcast, extracts the utm_source value and
 * stores it in preferences under google_referer_userIdx.
 */
package com.zalveren.call.component.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalveren.call.util.SpUtils;

public class PlayCampaignReceiver extends BroadcastReceiver {
    private static final String TAG = "PlayCampaignReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            String referrer = extras.getString("referrer");
            String userIdx = null;
            try {
                if (!TextUtils.isEmpty(referrer)) {
                    // Example: "utm_source=abc&utm_medium=x" splits on "&" into two parameters;
                    // the first contains utm_source, and splitting it on "utm_source=" yields
                    // "abc".
                    if (referrer.contains("&")) {
                        String[] split = referrer.split("&");
                        for (String param : split) {
                            if (param.contains("utm_source")) {
                                // Takes everything after "utm_source=". A parameter that contains
                                // utm_source without "=" after it yields a one-element array, so
                                // [1] throws, and the catch below swallows the exception.
                                userIdx = param.split("utm_source=")[1];
                                break;
                            }
                        }
                    } else if (referrer.contains("utm_source")) {
                        userIdx = referrer.split("utm_source=")[1];
                    }
                }
                // Only a non-empty value is written, so an earlier stored value survives a
                // referrer without utm_source.
                if (!TextUtils.isEmpty(userIdx)) {
                    SpUtils.putString2("google_referer_userIdx", userIdx);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
