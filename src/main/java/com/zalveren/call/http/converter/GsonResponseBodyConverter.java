/*
 * Unwraps the server's JSON envelope. It reads the whole body, checks the envelope's code, and
 * converts only the "data" field into the requested type. A non-OK code becomes an ApiException,
 * and unparseable JSON or missing data becomes an IOException. String targets instead get the raw
 * body or an empty string.
 */
package com.zalveren.call.http.converter;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.zalveren.call.entity.Code;
import com.zalveren.call.entity.Response;

import retrofit2.Converter;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final TypeAdapter<T> adapter;
    private Type type;

    GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter, Type type) {
        this.gson = gson;
        this.adapter = adapter;
        this.type = type;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        try {
            String json = value.string();
            Response response = gson.fromJson(json, Response.class);
            // For String targets, when Gson yields no envelope or isNull() reports true, the raw
            // body text is returned unchanged.
            if ((response == null || response.isNull()) && type == String.class) {
                return (T) json;
            }
            if (response == null) {
                throw new IOException("json empty");
            }
            if (response.getCode() != Code.OK) {
                value.close();
                throw new ApiException(response.getCode(), response.getMsg());
            }
            // optString returns the field as text, so an object or array in data comes back as its
            // JSON string and is parsed again below. A body that is not a JSON object throws
            // JSONException, which is rethrown as IOException.
            String data = new JSONObject(json).optString("data");
            // A missing or empty "data" field returns an empty string for String targets. Other
            // targets have no value for it (RxJava takes no null), so it surfaces as an IOException.
            if (TextUtils.isEmpty(data)) {
                if (type == String.class) {
                    return (T) "";
                }
                throw new IOException("json empty");
            }
            if(type == String.class){
                return (T) data;
            }
            // Integer.valueOf throws NumberFormatException for non-numeric data, and it propagates
            // to the caller. Boolean.valueOf gives true only for "true", ignoring case.
            if (type == Integer.class) {
                return (T) Integer.valueOf(data);
            }
            if (type == Boolean.class) {
                return (T) Boolean.valueOf(data);
            }
            InputStream in = new ByteArrayInputStream(data.getBytes());
            InputStreamReader reader = new InputStreamReader(in);
            JsonReader jsonReader = gson.newJsonReader(reader);
            return adapter.read(jsonReader);
        } catch (JSONException e) {
            throw new IOException("json empty");
        } finally {
            // Closes the body on every path, including early returns and thrown errors.
            value.close();
        }
    }
}
