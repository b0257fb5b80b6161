/*
 * Formats and parses times with SimpleDateFormat in the default locale, builds relative labels
 * from resource strings, splits a timestamp into date and clock parts, and formats second counts
 * as clock text. Timestamps here use the pattern "yyyy-MM-dd HH:mm:ss". Parse failures are printed
 * and turned into 0, "其他" or null parts instead of exceptions. A new SimpleDateFormat is created
 * on each call.
 */
package com.zalveren.call.util;

import com.belvitro.vtalk.R;
import com.zalveren.call.AppHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    public static String formatCurrentTime(String format) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.getDefault());
        return simpleDateFormat.format(new Date());
    }

    public static long parseTimeMillis(String format, String time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.getDefault());
        // Stays 0 when parsing fails, so a result of 0 signals unparseable input.
        long timeMillis = 0;
        try {
            Date date = simpleDateFormat.parse(time);
            timeMillis = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeMillis;
    }

    public static long parseDateTime(String time) {
        return parseTimeMillis("yyyy-MM-dd HH:mm:ss", time);
    }

    public static String formatTime(long timeMillis, String format) {
        return new SimpleDateFormat(format, Locale.getDefault()).format(timeMillis);
    }

    /**
     * Despite the names, these hold 30 minutes, 60 minutes, 24 hours and 30 days in milliseconds,
     * and getRelativeTime uses them as band limits.
     */
    private static final long C_TIME_MINUTE = 1000 * 60 * 30;
    private static final long C_TIME_HOUR = C_TIME_MINUTE * 2;
    private static final long C_TIME_DAY = C_TIME_HOUR * 24;
    private static final long C_TIME_MONTH = C_TIME_DAY * 30;

    public static String getRelativeTime(String time, int status) {
        String result;
        try {
            // Status 1 or 4 skips parsing entirely and returns the status_1 string.
            if (status == 1 || status == 4) {
                result = AppHolder.getInstance().getString(R.string.status_1);
            } else {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                Date date = dateFormat.parse(time);
                long times = System.currentTimeMillis() - date.getTime();
                // Future times are clamped to 0 so that they fall into the first band.
                if (times < 0) {
                    times = 0;
                }
                if (times < C_TIME_MINUTE) {
                    // Below 30 minutes the argument is minutes rounded up, as a double: 10 min 1 s
                    // is 601000 ms, so ceil(10.02) gives 11.0. Between 30 and 60 minutes, time2
                    // takes no number.
                    result = AppHolder.getInstance().getString(R.string.time1, Math.ceil(times / (double) (1000 * 60)));
                } else if (times < C_TIME_HOUR) {
                    result = AppHolder.getInstance().getString(R.string.time2);
                } else if (times < C_TIME_DAY) {
                    // From 1 hour to under 24 hours the argument is hours rounded up, so 90
                    // minutes gives 2.0. From 1 day to under 30 days it is days rounded up, and 30
                    // days or more gives time5.
                    result = AppHolder.getInstance().getString(R.string.time3, Math.ceil(times / (double) (1000 * 60 * 60)));
                } else if (times < C_TIME_MONTH) {
                    result = AppHolder.getInstance().getString(R.string.time4, Math.ceil(times / (double) (1000 * 60 * 60 * 24)));
                } else {
                    result = AppHolder.getInstance().getString(R.string.time5);
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
            // Any unparseable time gives this fixed label.
            result = "其他";
        }
        return result;
    }

    public static String[] splitDateTime(String time) {
        // Index 0 holds the date and index 1 the HH:mm time; both stay null if parsing fails.
        String[] result = new String[2];
        SimpleDateFormat oldDfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        SimpleDateFormat yearDfs = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        SimpleDateFormat dayDfs = new SimpleDateFormat("MM-dd", Locale.getDefault());
        SimpleDateFormat temDfs = new SimpleDateFormat("HH:mm", Locale.getDefault());
        try {
            long timeMillis = oldDfs.parse(time).getTime();
            Calendar curCalendar = Calendar.getInstance();
            Calendar giftCalendar = Calendar.getInstance();
            curCalendar.setTimeInMillis(System.currentTimeMillis());
            giftCalendar.setTimeInMillis(timeMillis);
            // A time in the same calendar year as now shows as "MM-dd"; any other year shows as
            // "yyyy-MM-dd".
            if (curCalendar.get(Calendar.YEAR) == giftCalendar.get(Calendar.YEAR)) {
                result[0] = dayDfs.format(timeMillis);
            } else {
                result[0] = yearDfs.format(timeMillis);
            }
            result[1] = temDfs.format(timeMillis);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * duration is in seconds. Hours appear when forceHours is set or hours > 0, and each field is
     * zero-padded to two digits. For example, 3725 gives "01:02:05", 65 gives "01:05", and 65 with
     * forceHours gives "00:01:05". Hours of 100 or more print all their digits.
     */
    public static String formatDuration(long duration, boolean forceHours) {
        final long hours = duration / 3600;
        final long minutes = (duration / 60) % 60;
        final long seconds = duration % 60;
        StringBuilder builder = new StringBuilder();
        if (forceHours || hours > 0) {
            if (hours < 10) {
                builder.append("0");
            }
            builder.append(hours);
            builder.append(":");
        }
        if (minutes < 10) {
            builder.append("0");
        }
        builder.append(minutes);
        builder.append(":");
        if (seconds < 10) {
            builder.append("0");
        }
        builder.append(seconds);
        return builder.toString();
    }
}
