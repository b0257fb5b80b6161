/*
 * Binds a GiftRankingFragment's WebView by id and nulls the field on unbind. The lookup throws if
 * the view is missing or is not a WebView, and a second unbind throws because the target is
 * already cleared.
 */
package com.zalveren.call.component.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.smtt.sdk.WebView;
import com.belvitro.vtalk.R;

public class GiftRankingFragment_ViewBinding implements Unbinder {
    private GiftRankingFragment target;

    public GiftRankingFragment_ViewBinding(GiftRankingFragment giftRankingFragment, View view) {
        this.target = giftRankingFragment;
        giftRankingFragment.mWebView = Utils.findRequiredViewAsType(view, R.id.web_view, "field 'mWebView'", WebView.class);
    }

    @Override
    public void unbind() {
        GiftRankingFragment giftRankingFragment = this.target;
        if (giftRankingFragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        giftRankingFragment.mWebView = null;
    }
}
