/*
 * Hosts a ranking web page in a WebView and lets that page open native screens. onCreate builds
 * the page URL. onViewCreated configures the WebView, then installs a JavaScript bridge named
 * "android", a chrome client for image picking and a download listener, and loads the URL. Image
 * picking is a round trip: the chrome client stores the page's callback and starts a picker with
 * request code 10000, and onActivityResult routes the matching result back to that client. A
 * download offered by the page starts only after the user confirms it in a dialog.
 */
package com.zalveren.call.component.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.JavascriptInterface;

import butterknife.BindView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.belvitro.vtalk.R;
import com.zalveren.call.component.activity.AnchorDetailActivity;
import com.zalveren.call.component.activity.BindPhoneActivity;
import com.zalveren.call.component.activity.ChatDetailActivity;
import com.zalveren.call.component.activity.FeedbackActivity;
import com.zalveren.call.component.activity.WalletActivity;
import com.zalveren.call.component.base.BaseFragment;
import com.zalveren.call.component.df.PermissionsSettingDF;
import com.zalveren.call.component.df.ShareVideoDF;
import com.zalveren.call.component.df.UserCardDF;
import com.zalveren.call.http.ApiClient;
import com.zalveren.call.util.ApkDownloader;
import com.zalveren.call.util.CustomWebViewClient;
import com.zalveren.call.util.MediaUtils;
import com.zalveren.call.util.ToastUtil;
import com.zalveren.call.util.WebUrls;
import com.zalveren.third.WxPayHelper;
import com.zalveren.third.share.ShareParams;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftRankingFragment extends BaseFragment implements DownloadListener {
    /**
     * Kept so onActivityResult can give picker results to the same client that stored the page
     * callback. It stays null until the view is created.
     */
    private GiftRankingFragment.FileChooserChromeClient chromeClient;
    @BindView(R.id.web_view)
    WebView mWebView;
    private String url;

    public class FileChooserChromeClient extends WebChromeClient {
        /**
         * Set by openFileChooser and answered by onFileChosen. Only one request is tracked, so a
         * newer request replaces an older one.
         */
        private ValueCallback<Uri> fileCallback;

        public FileChooserChromeClient() {
        }

        @Override
        public void onReceivedTitle(WebView webView, String title) {
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            this.fileCallback = valueCallback;
            // The picker always shows images from external storage; acceptType and capture are not
            // consulted.
            Intent intent = new Intent("android.intent.action.PICK");
            intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            GiftRankingFragment.this.startActivityForResult(intent, 10000);
        }

        // Passes the picked image (or null when cancelled) back to the page.
        public void onFileChosen(int resultCode, Intent intent) {
            if (this.fileCallback != null) {
                Uri uri = null;
                // A cancelled pick, or a missing result intent, gives null data, and the page is
                // then answered with null.
                Uri data = (intent == null || resultCode != Activity.RESULT_OK) ? null : intent.getData();
                if (data != null) {
                    // The content URI is resolved to a file path and wrapped again as a file URI.
                    // If no path resolves, the page still gets an answer, but it is null.
                    String realPathFromUri = MediaUtils.getRealPathFromUri(GiftRankingFragment.this.getActivity().getApplication(), data);
                    if (realPathFromUri != null) {
                        uri = Uri.fromFile(new File(realPathFromUri));
                    }
                    this.fileCallback.onReceiveValue(uri);
                    return;
                }
                this.fileCallback.onReceiveValue(null);
            }
        }
    }

    public class JsBridge {
        public JsBridge() {
        }

        @JavascriptInterface
        public void openPhoneBind() {
            GiftRankingFragment.this.startActivity(new Intent(GiftRankingFragment.this.getActivity(), BindPhoneActivity.class));
        }

        @JavascriptInterface
        public void openMyWallet() {
            GiftRankingFragment.this.startActivity(new Intent(GiftRankingFragment.this.getActivity(), WalletActivity.class));
        }

        @JavascriptInterface
        public void openOtherQues() {
            startActivity(new Intent(getActivity(), FeedbackActivity.class));
        }

        @JavascriptInterface
        public void openAppPower() {
            new PermissionsSettingDF().show(GiftRankingFragment.this.getChildFragmentManager(), PermissionsSettingDF.class.getSimpleName());
        }

        @JavascriptInterface
        public void showShareView(String shareJson) {
            // The page must send title, url and depict as string members; if one is missing, get
            // returns null and the getAsString call after it throws.
            JsonObject json = new JsonParser().parse(shareJson).getAsJsonObject();
            String title = json.get("title").getAsString();
            String shareUrl = json.get("url").getAsString();
            String depict = json.get("depict").getAsString();
            // The callback shows a success toast only when the result is 1.
            ShareVideoDF.newInstance(new ShareParams.ShareParamsBuilder().setType(1).setTitle(title).setDescription(depict).setUrl(shareUrl).build(), false, (platform, result) -> {
                if (result == 1) {
                    ToastUtil.showToast(R.string.share_ok);
                }
            }).show(getChildFragmentManager(), ShareVideoDF.class.getSimpleName());
        }

        @JavascriptInterface
        public void showUser(long idx, int userType) {
            // An id or type of zero or less is ignored. Type 1 opens the anchor detail screen,
            // type 2 shows a user card dialog, and any other type does nothing. For example,
            // showUser(42, 2) shows the card for user 42.
            if (idx > 0 && userType > 0) {
                if (userType == 1) {
                    AnchorDetailActivity.start(getActivity(), idx);
                } else if (userType == 2) {
                    UserCardDF.newInstance(idx, false).show(getChildFragmentManager(), UserCardDF.class.getSimpleName());
                }
            }
        }

        @JavascriptInterface
        public void customerService() {
            ChatDetailActivity.start(getActivity(), 10000L, getString(R.string.customer), "");
        }

        @JavascriptInterface
        public void wxPay(String payJson) {
            try {
                // Malformed payment JSON is only logged, and nothing is reported back to the page.
                WxPayHelper.pay(getActivity(), new JSONObject(payJson));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The API base URL plus the rank page path is passed through WebUrls.localizeUrl once per
        // instance. onViewCreated loads the result.
        this.url = WebUrls.localizeUrl(ApiClient.apiBaseUrl + "H5/Rank/Rank?isClose=1");
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        WebSettings settings = this.mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // The cache is bypassed, so each load fetches the page afresh.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Mixed-content mode exists only from API 21 and the content-debugging switch only from
        // API 19, which is why these version checks are needed.
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        if (Build.VERSION.SDK_INT >= 19) {
            // Remote inspection of page content follows the app's debuggable flag.
            WebView.setWebContentsDebuggingEnabled((view.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        this.mWebView.getSettings().setUserAgentString(WebUrls.buildUserAgent(settings.getUserAgentString()));
        this.mWebView.addJavascriptInterface(new GiftRankingFragment.JsBridge(), "android");
        this.chromeClient = new GiftRankingFragment.FileChooserChromeClient();
        this.mWebView.setWebChromeClient(this.chromeClient);
        this.mWebView.setWebViewClient(new CustomWebViewClient(getActivity()) {
            @Override
            public void onMenuType(String menuType) {
            }
        });
        this.mWebView.setDownloadListener(this);
        this.mWebView.loadUrl(this.url);
    }

    @Override
    public void onDownloadStart(final String downloadUrl, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        // Nothing is downloaded until the user confirms, and cancel only closes the dialog. The
        // MIME type, size and user agent are not used.
        new AlertDialog.Builder(getActivity()).setTitle(R.string.tip).setMessage(getString(R.string.ask_download)).setPositiveButton(R.string.ok, (dialog, which) -> downloadApk(downloadUrl, dialog, which)).setNegativeButton(R.string.cancel, null).show();
    }

    private void downloadApk(String downloadUrl, DialogInterface dialog, int which) {
        // Each confirmed download is saved under the fixed names given here, whatever the URL
        // points to. The toast appears at once, not when the download finishes.
        new ApkDownloader().startDownload(getActivity(), downloadUrl, "Third", "third.apk");
        ToastUtil.showToast(R.string.download_tip);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only results for request 10000 from openFileChooser are routed. The null check covers a
        // result that arrives before the client was set up.
        if (requestCode == 10000) {
            if (this.chromeClient != null) {
                this.chromeClient.onFileChosen(resultCode, intent);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.gift_ranking_fragment;
    }
}
