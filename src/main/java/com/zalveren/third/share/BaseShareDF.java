package com.zalveren.third.share;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zalveren.call.component.base.BaseDialogFragment;
import com.zalveren.call.util.ToastUtil;
import com.zalveren.third.MetaDataUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the share dialogs: holds the ShareParams from the "share" argument and shares them as a
 * web link to WeChat (friend or moments) or Facebook. Each platform's answer comes back as a
 * ShareEvent; subclasses subscribe to it, act on it and call super.onEvent, which tells the
 * caller's ShareCallback and closes the dialog.
 */
public class BaseShareDF extends BaseDialogFragment {

    /**
     * Set by the subclasses' newInstance; the last dialog created decides the callback.
     */
    protected static ShareCallback shareCallback;

    /**
     * The callback this dialog took over from shareCallback; kept when the same dialog is shown
     * again.
     */
    private ShareCallback callback;

    protected ShareParams shareParams;
    private CallbackManager callbackManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The static field only hands the callback over, so it holds no caller after this.
        if (callback == null) {
            callback = shareCallback;
            shareCallback = null;
        }
        if (getArguments() != null) {
            shareParams = getArguments().getParcelable("share");
        }
        registerEventBus();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (isBottomDialog()) {
            showAtBottom();
        }
    }

    /**
     * Whether the dialog sits at the bottom as a share sheet (the default) or in the centre.
     */
    public boolean isBottomDialog() {
        return true;
    }

    /**
     * scene 0 a WeChat friend, 1 the moments.
     */
    protected void shareToWeChat(int scene) {
        IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), MetaDataUtils.getMetaData(getActivity(), "WEIXIN_ID"), false);
        if (!api.isWXAppInstalled()) {
            ToastUtil.showToast("WeChat is not installed");
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareParams.getUrl();
        WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = shareParams.getTitle();
        message.description = shareParams.getDescription();
        Bitmap bitmap = shareParams.getBitmap();
        if (bitmap != null) {
            message.setThumbImage(bitmap);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        req.scene = scene == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    protected void shareToFacebook() {
        // As the Facebook sign-in does: the SDK must be set up before its dialogs are made.
        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        ShareDialog dialog = new ShareDialog(this);
        dialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                EventBus.getDefault().post(new ShareEvent(ShareEvent.PLATFORM_FACEBOOK, ShareEvent.CODE_SUCCESS));
            }

            @Override
            public void onCancel() {
                EventBus.getDefault().post(new ShareEvent(ShareEvent.PLATFORM_FACEBOOK, ShareEvent.CODE_CANCEL));
            }

            @Override
            public void onError(FacebookException error) {
                EventBus.getDefault().post(new ShareEvent(ShareEvent.PLATFORM_FACEBOOK, ShareEvent.CODE_FAIL));
            }
        });
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(shareParams.getUrl()))
                .setQuote(shareParams.getTitle())
                .build();
        dialog.show(content);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Subclasses subscribe (@Subscribe) and call this last.
     */
    public void onEvent(ShareEvent event) {
        if (callback != null) {
            callback.onShareResult(event.getPlatform(), event.getCode());
        }
        dismissAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
