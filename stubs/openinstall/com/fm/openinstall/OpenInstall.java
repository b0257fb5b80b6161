// Stand-in for the OpenInstall SDK (com.fm.openinstall), which no registry serves. There is no
// install-attribution service here: a registration is not reported anywhere, and the install
// parameters come back empty.
package com.fm.openinstall;

import android.os.Handler;
import android.os.Looper;

import com.fm.openinstall.listener.AppInstallAdapter;
import com.fm.openinstall.model.AppData;

public class OpenInstall {

    public static void reportRegister() {
    }

    /** Answers on the main thread, as the SDK does, with empty install data. */
    public static void getInstall(final AppInstallAdapter listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInstall(new AppData(""));
            }
        });
    }
}
