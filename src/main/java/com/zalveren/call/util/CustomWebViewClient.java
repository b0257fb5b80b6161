/*
 * Routes links opened inside a WebView. http(s) links marked isopennew=1 open in a new
 * WebActivity, and other http(s) links load in place. Non-http schemes go to any app that handles
 * them, with a web fallback for three prefixes. Each started page reports its menuType query value
 * to onMenuType, which subclasses can override.
 */
package com.zalveren.call.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.zalveren.call.component.activity.WebActivity;

public class CustomWebViewClient extends WebViewClient {
    private Context context;

    public CustomWebViewClient(Context context) {
        this.context = context;
    }


    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        if (TextUtils.isEmpty(url)) {
            return super.shouldOverrideUrlLoading(webView, url);
        }
        // Returning true stops the WebView from loading the URL itself; here only isopennew=1 does
        // so, and other http(s) links reach the super call at the end.
        if (url.startsWith("http")) {
            Uri uri = Uri.parse(url);
            String isopenNew = uri.getQueryParameter("isopennew");
            if (TextUtils.equals("1", isopenNew)) {
                String notShowTitle = uri.getQueryParameter("ishavemenu");
                // ishavemenu=1 keeps the title bar, so web_full is its negation; screenmode=2 sets
                // web_orientation, e.g. ?isopennew=1&screenmode=2 opens full-screen with
                // web_orientation true.
                boolean isShowTitle = TextUtils.equals("1", notShowTitle);
                boolean isVertical = TextUtils.equals("2", uri.getQueryParameter("screenmode"));
                Intent intent = new Intent();
                intent.setClass(context, WebActivity.class);
                intent.putExtra("web_url", url);
                intent.putExtra("web_orientation", isVertical);
                intent.putExtra("web_full", !isShowTitle);
                context.startActivity(intent);
                return true;
            }
        } else {
            // Non-http URLs are consumed whether an app, the fallback or nothing handles them, so
            // the WebView never tries to load such schemes.
            Intent dispatchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (dispatchIntent.resolveActivity(context.getPackageManager()) == null) {
                handleSpecialScheme(url);
            } else {
                context.startActivity(dispatchIntent);
            }
            return true;
        }
        return super.shouldOverrideUrlLoading(webView, url);
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);

        String menuType = "";
        if (url.startsWith("http")) {
            Uri uri = Uri.parse(url);
            // getQueryParameter returns null when the key is absent, so onMenuType may get null,
            // or an empty string for non-http URLs.
            menuType = uri.getQueryParameter("menuType");
        }
        onMenuType(menuType);
    }

    private void handleSpecialScheme(String url) {
        String newUrl = "";
        Intent dispatchIntent = new Intent(Intent.ACTION_VIEW);

        // Any other scheme leaves newUrl empty and the method returns without starting anything.
        if (url.startsWith("taobao://store.m.shop.example")) {
            newUrl = "https://store.shop.example";
        } else if (url.startsWith("weixin://")) {
            newUrl = "https://weixin.qq.com";
        } else if (url.startsWith("mqqwpa://")) {
            newUrl = "https://im.qq.com";
        }

        if (TextUtils.isEmpty(newUrl)) {
            return;
        }

        dispatchIntent.setData(Uri.parse(newUrl));
        context.startActivity(dispatchIntent);
    }

    // Receives the menuType query parameter of each started page; does nothing by default.
    public void onMenuType(String menuType) {

    }
}
