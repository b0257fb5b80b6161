/*
 * Insertion-ordered string map of request parameters; its helpers store int and long values as
 * decimal text.
 */
package com.zalveren.call.http;

import java.util.LinkedHashMap;

public class RequestParams extends LinkedHashMap<String, String> {

    public String putInt(String key, int value) {
        return put(key, String.valueOf(value));
    }

    public String putLong(String key, long value) {
        return put(key, String.valueOf(value));
    }
}
