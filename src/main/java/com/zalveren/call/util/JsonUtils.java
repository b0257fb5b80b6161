/*
 * Gson wrappers that swallow parse errors: fromJson returns null and fromJsonList returns an empty
 * list.
 */
package com.zalveren.call.util;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;

@SuppressWarnings("unchecked")
public class JsonUtils {

    public static <T> T fromJson(String json, Class<T> clazz) {
        T t = null;
        try {
            t = new Gson().fromJson(json, clazz);
        } catch (Exception e) {

        }
        return t;
    }

    /**
     * 将json解析成集合列表
     */
    public static <T> ArrayList<T> fromJsonList(String json, Class<T[]> clazz) {
        // The JSON is parsed as an array and then copied into a new ArrayList. A parse failure or
        // a null result (Arrays.asList throws on a null array) leaves the list empty.
        ArrayList<T> objList = new ArrayList<>();
        try {
            Gson gson = new Gson();
            T[] printing = gson.fromJson(json, clazz);
            objList.addAll(Arrays.asList(printing));
        } catch (Exception e) {
        }
        return objList;
    }
}
