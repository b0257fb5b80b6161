/*
 * Static device helpers: an id string, dp/sp to pixel conversion, screen and status bar sizes,
 * storage and notification checks, opening the app's system settings page, and a dialing prefix
 * looked up from the SIM country. The pixel conversions use the application instance's display
 * metrics, while the size helpers use the context passed in.
 */
package com.zalveren.call.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.telephony.TelephonyManager;

import com.belvitro.vtalk.R;
import com.zalveren.call.AppHolder;

import java.lang.reflect.Field;

/**
 * 设备有关参数获取
 */

public class DeviceUtils {

    public static String getDeviceId(Context context) {
        try {
            // The id is Build.SERIAL followed by the ANDROID_ID value; any exception returns a
            // fixed string of fifteen zeros.
            String androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return Build.SERIAL + androidId;
        } catch (Exception e) {
            return "000000000000000";
        }
    }

    /**
     * dp转px
     */
    public static int dpToPx(float num) {
        float scale = AppHolder.getInstance().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive values. For
        // example, 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px, while 10 dp at density 2.5 gives
        // 25.5, which the cast truncates to 25.
        return (int) (num * scale + 0.5f);
    }

    /**
     * sp转px
     */
    public static int spToPx(float num) {
        // Uses scaledDensity, so the result also follows the user's font size setting.
        float scale = AppHolder.getInstance().getResources().getDisplayMetrics().scaledDensity;
        return (int) (num * scale + 0.5f);
    }

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 获取屏幕高度
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        try {
            // Reads the status_bar_height resource id by reflection from the internal dimen class;
            // any failure leaves the height at 0.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    /* 检测SD卡是否存在 */
    public static boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /* 通知权限是否已被授予 */
    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static void openAppSettings(Context context) {
        Intent localIntent = new Intent();
        localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Targets this app's own details page in system settings.
        localIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(localIntent);
    }

    public static String getCountryCode() {
        Context context = AppHolder.getInstance();
        // Returned when there is no TelephonyManager or when no entry matches.
        String countryCode = "+86";
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager == null) {
            return countryCode;
        }
        String simCountry = manager.getSimCountryIso().toUpperCase();
        String[] countryArr = context.getResources().getStringArray(R.array.country_codes);
        for (String country : countryArr) {
            // Each entry is split on commas. The second part is compared with the SIM's
            // upper-cased ISO country and the first part is returned, so an entry such as "+1,US"
            // with a SIM ISO of "us" gives "+1". The first match wins.
            String[] countryInfo = country.split(",");
            if (countryInfo[1].trim().equals(simCountry.trim())) {
                countryCode = countryInfo[0];
                break;
            }
        }
        return countryCode;
    }
}
