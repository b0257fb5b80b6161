// Stand-in for the OpenInstall SDK (com.fm.openinstall), which no registry serves. OpenInstall's
// attribution service is played by the backend's stand-in (standin.server.WebArea), reached at
// https://localhost/openinstall/ (the JVM hosts file points localhost at it): it gives an install
// the parameters of the invitation link opened before it (a JSON object of string values), or
// empty ones. A registration is not reported anywhere.
package com.fm.openinstall;

import android.os.Handler;
import android.os.Looper;

import com.fm.openinstall.listener.AppInstallAdapter;
import com.fm.openinstall.model.AppData;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class OpenInstall {

    private static final String SERVICE = "https://localhost/openinstall/getinstall";

    public static void reportRegister() {
    }

    /** Asks the service on a thread of its own and answers on the main thread, as the SDK does. */
    public static void getInstall(final AppInstallAdapter listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String data = fetchInstallData();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onInstall(new AppData(data));
                    }
                });
            }
        }, "OpenInstall").start();
    }

    private static String fetchInstallData() {
        try (InputStream in = new URL(SERVICE).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8))
                    .getJSONObject("data").optString("data");
        } catch (Exception e) {
            // No service: no install parameters.
            return "";
        }
    }
}
