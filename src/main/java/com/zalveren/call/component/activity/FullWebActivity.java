/*
 * Builds intents that open a web page full screen, passing the URL in the "web_url" extra. On
 * creation it hides the action bar and makes the status bar transparent, on top of WebActivity's
 * own setup.
 */
package com.zalveren.call.component.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zalveren.call.util.WebUrls;
import com.zalveren.call.util.WindowUtils;

/**
 * 打开网页的全屏页面。
 */

public class FullWebActivity extends WebActivity {

    /**
     * 创建打开指定网页 的{@link Intent}。
     */
    public static Intent createUrlIntent(Context context, String url) {
        // The URL is resolved here and then localized through createEncodedUrlIntent, so both
        // WebUrls steps apply.
        String resolveUrl = WebUrls.resolveWebUrl(url);
        return createEncodedUrlIntent(context, resolveUrl);
    }

    /**
     * 创建打开指定网页 的{@link Intent}，网址经过本地化处理。
     */
    public static Intent createEncodedUrlIntent(Context context, String url) {
        return createIntent(context, url, true);
    }

    public static Intent createIntent(Context context, String url, boolean localize) {
        Intent intent = new Intent(context, FullWebActivity.class);
        // When localize is false, the URL is stored unchanged.
        if (localize) {
            intent.putExtra("web_url", WebUrls.localizeUrl(url));
        } else {
            intent.putExtra("web_url", url);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs after super.onCreate, so the inherited setup is done before the bar is hidden.
        actionBar.hide();
        WindowUtils.setTransparentStatusBar(getWindow());
    }
}
