/*
 * Hosts a web page in a WebView and connects the page to native screens in both directions.
 * onCreate configures the view, loads the "web_url" extra and registers JsBridge under the name
 * "android", which lets scripts open activities, dialogs, payments, sharing and image saving.
 * ChromeClient keeps the toolbar title in step with the page and runs the image picker, whose
 * result returns through onActivityResult with request code 10000. EventBus subscribers react to
 * phone binding, payment and VIP results, and the VIP result is passed back to the page by loading
 * a javascript: URL. menuFlag, set by the web view client, decides whether the share menu appears.
 */
package com.zalveren.call.component.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.belvitro.vtalk.R;
import com.zalveren.call.component.df.PermissionsSettingDF;
import com.zalveren.call.component.df.RechargeSuccessDF;
import com.zalveren.call.component.df.ShareVideoDF;
import com.zalveren.call.component.df.UserCardDF;
import com.zalveren.call.entity.event.BindEvent;
import com.zalveren.call.entity.event.PushVipEvent;
import com.zalveren.call.googleRecharge.GoogleRechargeActivity;
import com.zalveren.call.socket.BaseSocket;
import com.zalveren.call.util.ApkDownloader;
import com.zalveren.call.util.ChannelHelper;
import com.zalveren.call.util.CommonUtils;
import com.zalveren.call.util.CustomWebViewClient;
import com.zalveren.call.util.MediaUtils;
import com.zalveren.call.util.MiniProgramLauncher;
import com.zalveren.call.util.ToastUtil;
import com.zalveren.call.util.WebUrls;
import com.zalveren.third.WxPayHelper;
import com.zalveren.third.pay.EventPay;
import com.zalveren.third.share.ShareParams;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class WebActivity extends ToolBarActivity implements DownloadListener {

    private WebView webView;
    private String pageTitle;
    private ChromeClient chromeClient;

    /**
     * Holds the last menu type reported by the web view client; only the value "1" shows the share
     * menu.
     */
    private String menuFlag = "";

    /**
     * The two recharge keys go to the native Google recharge screen when the stored channel is the
     * default one. Every other value is resolved to a full URL and then localized.
     */
    public static Intent createIntent(Context context, String url) {
        if ((TextUtils.equals(url, "web_recharge") || TextUtils.equals(url, "web_shortcut_recharge"))
                && ChannelHelper.isStoredChannelDefault()) {
            return new Intent(context, GoogleRechargeActivity.class);
        }

        return createUrlIntent(context, WebUrls.localizeUrl(WebUrls.resolveWebUrl(url)));
    }

    public static Intent createUrlIntent(Context context, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("web_url", url);
        return intent;
    }

    /**
     * A non-empty title opens this activity with a localized URL, while an empty or missing title
     * hands the raw URL to FullWebActivity instead.
     */
    public static Intent createIntentForUrl(Context context, String url, String title) {
        if (CommonUtils.isNotEmpty(title)) {
            return createUrlIntent(context, WebUrls.localizeUrl(url));
        }
        return FullWebActivity.createEncodedUrlIntent(context, url);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The event bus is registered before any page loads, so the subscribers below can receive
        // events while the page is open.
        this.registerEventBus();
        this.setContentView(R.layout.web_activity);
        String url = getIntent().getStringExtra("web_url");
        webView = findViewById(R.id.web_view);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // 开启本地DOM存储
        webSettings.setDomStorageEnabled(true);
        // 将图片调整到适合webView的大小
        webSettings.setUseWideViewPort(true);
        // setLoadWithOverviewMode(boolean overview) ： 是否使用概览模式加载页面。当使用 WebView 加载一个网页的时候，
        // 可能某个页面大小大于 WebView
        // 的宽度，如果你设置此属性为 true，那么这个页面将被缩小到适合 WebView 的大小显示（ 如果页面的viewport 设置了其自身的属性，
        // 那么该属性设置将被忽略）。如果设置此属性为 false， 那么页面将以100%大小显示，页面可能扩展超出其屏幕。 默认值是 false。
        webSettings.setLoadWithOverviewMode(true);
        // setCacheMode(int mode) ；覆盖默认的缓存模式。 如果要全局性的设置 WebView 的缓存模式
        // ，可使用WebSettings#setCacheMode(int)
        // WebSettings.LOAD_DEFAULT：默认缓存使用模式，在网页后退时不重新载入。
        // WebSettings.LOAD_CACHE_ELSE_NETWORK：使用缓存，不管缓存是否有效。
        // WebSettings.LOAD_NO_CACHE：从不使用缓存，只从网络加载。
        // WebSettings.LOAD_CACHE_ONLY：只使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Mixed content mode only exists from Lollipop on, so older devices keep their default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging of web contents follows the app's debuggable flag, so it is on for
            // debuggable builds and off otherwise.
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }

        // The user agent is built from the engine's default string, so it keeps that string as its
        // base.
        webView.getSettings().setUserAgentString(WebUrls.buildUserAgent(webSettings.getUserAgentString()));

        webView.addJavascriptInterface(new JsBridge(), "android");
        webView.setWebChromeClient(chromeClient = new ChromeClient());
        webView.setWebViewClient(new CustomWebViewClient(this) {
            @Override
            public void onMenuType(String menuType) {
                // The menu is rebuilt only when the reported type actually changes, so repeated
                // reports of the same type cost nothing.
                if (!TextUtils.equals(menuFlag, menuType)) {
                    menuFlag = menuType;
                    invalidateOptionsMenu();
                }
            }
        });

        webView.setDownloadListener(this);

        webView.loadUrl(url);

        // Landscape and fullscreen are both opt-in extras that default to false. Fullscreen also
        // hides the action bar.
        if (getIntent().getBooleanExtra("web_orientation", false)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        if (getIntent().getBooleanExtra("web_full", false)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            actionBar.hide();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if ("1".equals(menuFlag)) {
            getMenuInflater().inflate(R.menu.share, menu);
            return true;
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // True is returned for every item, so each one counts as handled; only the home button has
        // an effect here.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    public void onDownloadStart(final String url, String userAgent, String contentDisposition, String mimetype,
            long contentLength) {
        // Each download the page starts must be confirmed in a dialog first; choosing cancel does
        // nothing.
        new android.support.v7.app.AlertDialog.Builder(this)
                .setTitle(R.string.tip)
                .setMessage(getString(R.string.ask_download))
                .setPositiveButton(R.string.ok, (di, i) -> downloadFile(url, di, i))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @SuppressLint("CheckResult")
    private void downloadFile(String url, DialogInterface di, int i) {
        ApkDownloader apkDownloader = new ApkDownloader();
        // Every download is passed the same fixed folder label and file name, whatever the URL.
        apkDownloader.startDownload(this, url, "Third", "third" + ".apk");
        ToastUtil.showToast(R.string.download_tip);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10000 is the request code used by ChromeClient.openFileChooser, so only the image-picker
        // result is forwarded.
        if (requestCode == 10000 && chromeClient != null) {
            chromeClient.onFileChosen(resultCode, data);
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void bindPhoneSuccess(BindEvent event) {
        // A reload lets the page show its state after the phone number has been bound.
        webView.reload();
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The cash balance is refreshed over the socket each time this screen is destroyed.
        BaseSocket.getInstance().updateCash();
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaySuccess(EventPay event) {
        if (event.isSuccess()) {
            // Amount 0 is passed here, while the page's own rechargeSuccess call passes its price.
            RechargeSuccessDF.newInstance(0).showDialog(getSupportFragmentManager());
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PushVipEvent event) {
        // The result is wrapped in single quotes as a string argument, so a result of 1 loads
        // javascript:pushVipCallBack('1').
        String callback = "javascript:pushVipCallBack(" + "'" + event.getRet() + "'" + ")";
        webView.loadUrl(callback);
    }

    /**
     * Each annotated method here can be called by page scripts through window.android, with
     * arguments converted from JavaScript values.
     */
    public class JsBridge {
        @JavascriptInterface
        public void openPhoneBind() {
            startActivity(new Intent(activity, BindPhoneActivity.class));
        }

        @JavascriptInterface
        public void openMyWallet() {
            startActivity(new Intent(activity, WalletActivity.class));
        }

        @JavascriptInterface
        public void onBack(int type) {
            // Scripts call in on the bridge's own thread; the WebView answers only on its UI thread.
            runOnUiThread(() -> {
                // Type 1 steps back through the page history while there is any. Any other type,
                // or type 1 with no history left, closes the screen.
                if (type == 1 && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            });
        }

        @JavascriptInterface
        public void openOtherQues() {
            Intent intent = new Intent(activity, FeedbackActivity.class);
            startActivity(intent);
        }

        @JavascriptInterface
        public void openAppPower() {
            new PermissionsSettingDF().show(getSupportFragmentManager(), PermissionsSettingDF.class.getSimpleName());
        }

        @JavascriptInterface
        public void showShareView(String json) {
            // The JSON must be an object with the string keys title, url, depict and photo. A
            // missing key makes get return null, and the call then throws.
            JsonObject jsonObject = new JsonParser().parse(json).getAsJsonObject();
            String title = jsonObject.get("title").getAsString();
            String url = jsonObject.get("url").getAsString();
            String depict = jsonObject.get("depict").getAsString();
            String photo = jsonObject.get("photo").getAsString();
            ShareParams shareParams = new ShareParams.
                    ShareParamsBuilder().
                    setType(1).
                    setTitle(title).
                    setDescription(depict).
                    setUrl(url).
                    setImageUrl(photo).
                    build();
            ShareVideoDF.newInstance(shareParams, false, (flag, status) -> showShareResult(flag, status))
                    .show(getSupportFragmentManager(), ShareVideoDF.class.getSimpleName());
        }

        private void showShareResult(int type, int result) {
            // Only result 1 shows a toast; any other result is ignored without a message.
            if (result == 1) {
                ToastUtil.showToast(R.string.share_ok);
            }
        }

        @JavascriptInterface
        public void showUser(long id, int type) {

            // Both the id and the type must be positive. Type 1 opens the anchor detail screen,
            // type 2 shows a user card dialog, and any other type does nothing.
            if (id > 0 && type > 0) {
                if (type == 1) {
                    AnchorDetailActivity.start(activity, id);
                } else if (type == 2) {
                    UserCardDF.newInstance(id, false).show(getSupportFragmentManager(), UserCardDF.class.getSimpleName());
                }
            }
        }

        @JavascriptInterface
        public void customerService() {
            // Opens a chat with the fixed id 10000 and the localized customer service name.
            ChatDetailActivity.start(activity, 10000L, getString(R.string.customer), "");
        }

        @JavascriptInterface
        public void wxPay(String json) {
            try {
                // Malformed JSON only prints a stack trace, and no payment is started.
                JSONObject jsonObject = new JSONObject(json);
                WxPayHelper.pay(activity, jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void onPay(String payType, String payInfo) {
            // The pay type and payload strings are forwarded unchanged.
            MiniProgramLauncher.dispatchPayload(payType, payInfo);
        }

        @JavascriptInterface
        public void rechargeSuccess(final int price) {
            RechargeSuccessDF.newInstance(price).showDialog(WebActivity.this.getSupportFragmentManager());
        }

        @JavascriptInterface
        public void savePic(final String base64) {
            try {
                // Saving waits until the storage write permission is granted. An exception thrown
                // while asking for it is shown as a toast.
                requestPermissions(() -> saveImage(base64),
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
            } catch (Exception e) {
                ToastUtil.showToast(e.getMessage());
            }
        }

        @SuppressLint("CheckResult")
        private void saveImage(String base64) {
            // Expects a data URL such as "data:image/png;base64,AAAA": the part after the first
            // comma ("AAAA") is the Base64 payload. Input with no comma fails at this index.
            String photo = base64.split(",")[1];
            byte[] decode = Base64.decode(photo, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
            // Bytes that do not decode to an image give a null bitmap, and nothing is saved or
            // shown.
            if (bitmap != null) {
                String saveDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
                // Every save writes the same file name in the public Pictures folder, so each new
                // save overwrites the previous one.
                String filePath = saveDir + "/vtalk.png";
                if (MediaUtils.saveBitmap(bitmap, filePath)) {
                    ToastUtil.showToast(R.string.pic_save_successed);
                }
            }
        }

        @JavascriptInterface
        public void purChaseVIP(int getWay, int vipType) {
            // Both arguments are forwarded unchanged to the socket.
            BaseSocket.getInstance().purChaseVIP(getWay, vipType);
        }

        @JavascriptInterface
        public void goCharge() {
            // Goes through createIntent, so the default channel lands on the native Google
            // recharge screen instead of a web page.
            startActivity(WebActivity.createIntent(activity, "web_recharge"));
        }
    }

    public class ChromeClient extends WebChromeClient {

        /**
         * Holds the page's pending upload callback between openFileChooser and onFileChosen.
         */
        private ValueCallback<Uri> filePathCallback;

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // An empty title keeps the previous one, so a page without a title still shows the
            // last known title.
            if (!TextUtils.isEmpty(title)) {
                pageTitle = title;
            }
            setTitle(pageTitle);
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            this.filePathCallback = uploadMsg;
            Intent i = new Intent(Intent.ACTION_PICK);
            i.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // The result comes back through onActivityResult, which forwards it to onFileChosen.
            startActivityForResult(i, 10000);
        }

        public void onFileChosen(int resultCode, Intent intent) {
            if (filePathCallback != null) {
                // A cancelled pick or missing data counts as no result.
                Uri result = intent != null && resultCode == Activity.RESULT_OK ? intent.getData() : null;

                // A null value is passed to the page in every failure case, whether the pick was
                // cancelled or the path could not be resolved. This answers its pending file
                // request.
                if (result != null) {
                    Uri uri = null;
                    String path = MediaUtils.getRealPathFromUri(getApplication(), result);
                    if (path != null) {
                        // The content URI is converted to a file URI through its resolved path.
                        uri = Uri.fromFile(new File(path));
                    }

                    filePathCallback.onReceiveValue(uri);
                } else {
                    filePathCallback.onReceiveValue(null);
                }
            }
        }
    }
}
