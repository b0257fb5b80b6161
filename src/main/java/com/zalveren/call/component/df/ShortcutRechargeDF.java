/*
 * Shows a quick top-up sheet whose content depends on the stored channel. On the default channel,
 * a GoogleRechargeFragment is placed into the layout's webView container. Otherwise the WebView
 * loads the recharge page resolved in newInstance. The page can resize the sheet through a bridge
 * exposed to JavaScript as "android". A link it follows either launches an external app or opens
 * WebActivity and closes the sheet.
 */
package com.zalveren.call.component.df;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.belvitro.vtalk.R;
import com.zalveren.call.component.activity.WebActivity;
import com.zalveren.call.component.base.BaseDialogFragment;
import com.zalveren.call.googleRecharge.GoogleRechargeFragment;
import com.zalveren.call.util.ChannelHelper;
import com.zalveren.call.util.DeviceUtils;
import com.zalveren.call.util.WebUrls;

public class ShortcutRechargeDF extends BaseDialogFragment {


    /**
     * Set only on the WebView path; it stays null when the Google fragment is shown.
     */
    private WebView webView;
    private String url;

    public static ShortcutRechargeDF newInstance() {
        Bundle args = new Bundle();
        args.putString("url", WebUrls.resolveWebUrl("web_shortcut_recharge"));

        ShortcutRechargeDF fragment = new ShortcutRechargeDF();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the arguments that newInstance always sets; a fragment built another way has
        // none.
        url = getArguments().getString("url");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.shortcut_recharge_df, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (ChannelHelper.isStoredChannelDefault()) {

            GoogleRechargeFragment rechargeFragment = new GoogleRechargeFragment();
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(R.id.webView, rechargeFragment, GoogleRechargeFragment.TAG)
                    .commit();
        } else {
            webView = view.findViewById(R.id.webView);

            // Page scripts call this bridge as android.aspectRatio(value) to change the sheet's
            // height.
            webView.addJavascriptInterface(new JsBridge(), "android");

            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            // Caching is off, so each opening fetches the page fresh.
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                    // Non-web schemes are handed to the system. If no app can handle one, the tap
                    // is still consumed and nothing happens.
                    if (!url.startsWith("http")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        ComponentName resolveActivity = intent.resolveActivity(getActivity().getPackageManager());
                        if (resolveActivity != null) startActivity(intent);
                        return true;
                    }
                    // http and https links open in WebActivity, and dismiss() is then called.
                    getActivity().startActivity(WebActivity.createUrlIntent(getActivity(), url));
                    dismiss();
                    return true;
                }
            });

            webView.loadUrl(url);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null) return;
        Window window = dialog.getWindow();
        if (window == null) return;
        WindowManager.LayoutParams params = window.getAttributes();
        // The sheet is pinned to the bottom at full width, and its height follows the content,
        // which the bridge can change.
        params.gravity = Gravity.BOTTOM;
        params.windowAnimations = R.style.PopupWindowAnimStyle;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    public class JsBridge {

        @JavascriptInterface
        public void aspectRatio(float aspectRatio) {
            // Returns quietly once the fragment has left its activity. Bridge calls arrive off the
            // main thread, so the resize is posted to the UI thread.
            Activity activity = getActivity();
            if (activity == null) return;
            activity.runOnUiThread(() -> {
                ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
                int screenWidth = DeviceUtils.getScreenWidth(activity);
                // The height is the screen width divided by the ratio; for example, a screen 1080
                // px wide at ratio 1.5 gives 720 px.
                layoutParams.height = (int) (screenWidth / aspectRatio);
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                webView.setLayoutParams(layoutParams);
            });
        }
    }
}
