package com.zalveren.call.util;

import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.zalveren.call.AppHolder;

import java.util.List;

import io.reactivex.disposables.Disposable;

/**
 * Small checks on strings and lists used all over the app.
 */
public class CommonUtils {

    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !TextUtils.isEmpty(text);
    }

    /**
     * Null, empty or only whitespace.
     */
    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    /**
     * Set and not "0" (the server sends "0" for an unset phone number).
     */
    public static boolean isNonZero(String text) {
        return isNotEmpty(text) && !"0".equals(text);
    }

    public static boolean isEmptyList(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isNotEmptyList(List<?> list) {
        return list != null && !list.isEmpty();
    }

    /**
     * Appends the items of source that target does not hold yet (by equals).
     */
    public static <T> void addAllUnique(List<T> target, List<? extends T> source) {
        if (target == null || source == null) {
            return;
        }
        for (T item : source) {
            if (!target.contains(item)) {
                target.add(item);
            }
        }
    }

    /**
     * Drops the line breaks at the end of a chat text.
     */
    public static String trimTrailingNewlines(String text) {
        if (text == null) {
            return null;
        }
        int end = text.length();
        while (end > 0 && (text.charAt(end - 1) == '\n' || text.charAt(end - 1) == '\r')) {
            end--;
        }
        return text.substring(0, end);
    }

    /**
     * Disposes each subscription that is set and still running.
     */
    public static void disposeAll(Disposable... disposables) {
        if (disposables == null) {
            return;
        }
        for (Disposable disposable : disposables) {
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
        }
    }

    /**
     * Sends an error text to the analytics error log.
     */
    public static void reportErrorMessage(String message) {
        MobclickAgent.reportError(AppHolder.getInstance(), message);
    }
}
