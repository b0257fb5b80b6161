/*
 * Opens the configured game page in WebActivity, adding the user's account, login type, device
 * type, version and token as query parameters. Nothing opens while the game URL is null or empty.
 */
package com.zalveren.call.component.manager;

import android.content.Context;
import android.net.Uri;

import com.zalveren.call.component.activity.WebActivity;
import com.zalveren.call.entity.User;
import com.zalveren.call.util.CommonUtils;

public class WebLauncher {

    public static void open(Context context) {
        String gameUrl = ConfigManager.getInstance().getGameUrl();
        if (CommonUtils.isNotEmpty(gameUrl)) {
            Uri parse = Uri.parse(gameUrl);
            Uri.Builder uriBuilder = parse.buildUpon()
                    .appendQueryParameter("menuType", "0")
                    .appendQueryParameter("account", User.getIdxToStr())
                    .appendQueryParameter("logintype", String.valueOf(User.get().getIntLoginType()))
                    .appendQueryParameter("devtype", "android")
                    .appendQueryParameter("version", "1.5.2");

            // Each parameter is encoded and appended after any query the configured URL already
            // has.
            uriBuilder.appendQueryParameter("usertoken", User.get().getToken());
            context.startActivity(WebActivity.createIntent(context, uriBuilder.toString()));
        }
    }
}
