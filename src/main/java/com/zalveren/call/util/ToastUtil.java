package com.zalveren.call.util;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.widget.Toast;

import com.zalveren.call.AppHolder;

/**
 * Short toasts from any thread: the socket thread and Rx io threads call these too, so the toast
 * is always shown on the main thread.
 */
public class ToastUtil {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void showToast(String msg) {
        // Nothing to show for an empty message.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(AppHolder.getInstance(), msg, Toast.LENGTH_SHORT).show();
        } else {
            mainHandler.post(() -> Toast.makeText(AppHolder.getInstance(), msg, Toast.LENGTH_SHORT).show());
        }
    }

    public static void showToast(@StringRes int resId) {
        showToast(AppHolder.getInstance().getString(resId));
    }
}
