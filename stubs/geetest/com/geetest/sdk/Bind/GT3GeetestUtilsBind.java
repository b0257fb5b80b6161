// Stand-in for the Geetest GT3 SDK's GT3GeetestUtilsBind (com.geetest.sdk.Bind), which no
// registry serves. No captcha dialog is shown: getGeetest fetches the register API (API1, the
// app's server: JSON with "gt" and "challenge"), treats the captcha as solved and reports through
// gt3GetDialogResult(true, result) on the main thread a result a server can check:
//   geetest_challenge = the challenge,
//   geetest_validate  = lowercase hex MD5 of (gt + challenge),
//   geetest_seccode   = geetest_validate + "|jordan".
// A failed fetch is reported through gt3DialogOnError. The validate URL (API2) is not used.
package com.geetest.sdk.Bind;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

public class GT3GeetestUtilsBind {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int timeout = 10000;
    /** The check in progress; finishing, closing or cancelling drops its late answer. */
    private volatile GT3GeetestBindListener current;

    public GT3GeetestUtilsBind(Context context) {
    }

    /** There is no dialog to touch. */
    public void setDialogTouch(boolean touch) {
    }

    /** There is no loading dialog. */
    public void setIsLoad(boolean isLoad) {
    }

    /** Connect and read timeout of the register API call, in milliseconds. */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /** There is no web view. */
    public void setWebviewTimeout(int timeout) {
    }

    public void getGeetest(Context context, final String api1, String api2, String lang, final GT3GeetestBindListener listener) {
        current = listener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = null;
                String error = null;
                try {
                    JSONObject register = new JSONObject(fetch(api1));
                    String gt = register.optString("gt");
                    String challenge = register.optString("challenge");
                    if (challenge.isEmpty()) {
                        error = "no challenge from " + api1;
                    } else {
                        String validate = md5Hex(gt + challenge);
                        JSONObject json = new JSONObject();
                        json.put("geetest_challenge", challenge);
                        json.put("geetest_validate", validate);
                        json.put("geetest_seccode", validate + "|jordan");
                        result = json.toString();
                    }
                } catch (Exception e) {
                    error = String.valueOf(e);
                }
                final String finalResult = result;
                final String finalError = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (current != listener) {
                            return;
                        }
                        if (finalResult != null) {
                            listener.gt3GetDialogResult(true, finalResult);
                        } else {
                            current = null;
                            listener.gt3DialogOnError(finalError);
                        }
                    }
                });
            }
        }).start();
    }

    /** The check succeeded on the app's side. */
    public void gt3TestFinish() {
        current = null;
    }

    /** The check failed on the app's side. */
    public void gt3TestClose() {
        current = null;
    }

    /** There is no dialog to lay out again. */
    public void changeDialogLayout() {
    }

    public void cancelUtils() {
        current = null;
    }

    private String fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        try {
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException("register API answered " + code);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    private static String md5Hex(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
