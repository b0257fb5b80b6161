/*
 * Answers questions about the app's distribution channel code and persists that code through
 * SpUtils under the key "Channel". Every check goes through getChannelCode, which returns the
 * fixed code "ML109", so the results here are constant for a given build.
 */
package com.zalveren.call.util;

import android.text.TextUtils;

/**
 * 渠道相关
 */

public class ChannelHelper {

    public static boolean isDefaultChannel() {
        return isCurrentChannelIn("M00001");
    }

    public static boolean isStoredChannelDefault() {
        // A missing stored value defaults to "M00001", so having nothing saved counts as the
        // default channel.
        return TextUtils.equals("M00001", SpUtils.getString2("Channel", "M00001"));
    }

    public static void saveChannel() {
        // Only a non-default code is written. With the fixed "ML109" this stores "ML109".
        if (!isDefaultChannel()) {
            SpUtils.putString2("Channel", getChannelCode());
        }
    }

    /**
     * Does an exact, case-sensitive match against any of the listed codes; null or empty varargs
     * give false.
     */
    public static boolean isCurrentChannelIn(String... channels) {
        if (channels == null || channels.length == 0) {
            return false;
        }
        String currentChannel = getChannelCode();
        for (String chan : channels) {
            if (currentChannel.equals(chan)) {
                return true;
            }
        }
        return false;
    }


    /**
     * 根据渠道号取码率
     */
    public static int getBitrateByChannel() {
        String channel = getChannelCode();
        int bitrate;
        // "LM" anywhere in the code selects the first table. For example, "ML109" has no "LM" and
        // matches no case in the second table, so it falls to the default of 100.
        if (channel.contains("LM")) {
            switch (channel) {
                case "LM001":
                    bitrate = 210;
                    break;
                case "LM002":
                    bitrate = 500;
                    break;
                case "LM004":
                    bitrate = 240;
                    break;
                default:
                    bitrate = 200;
            }
        } else {
            switch (channel) {
                case "ML001":
                    bitrate = 120;
                    break;
                case "ML002":
                    bitrate = 130;
                    break;
                case "ML017":
                    bitrate = 140;
                    break;
                case "ML018":
                    bitrate = 150;
                    break;
                case "ML004":
                    bitrate = 110;
                    break;
                default:
                    bitrate = 100;
            }
        }
        return bitrate;
    }

    public static String getChannelCode() {
        return "ML109";
    }
}
