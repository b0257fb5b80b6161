package com.zalveren.agora.faceunity;

import android.os.Bundle;

/**
 * The call's camera picture with beauty, for trying the beauty settings: the same capture and
 * drawing as VideoCallFragment, but no channel is joined, so nothing is sent.
 */
public class BeautyPreviewFragment extends VideoCallFragment {

    public static BeautyPreviewFragment newInstance(String channelId, int uid) {
        BeautyPreviewFragment fragment = new BeautyPreviewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("channelId", channelId);
        bundle.putInt("uid", uid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void joinChannel() {
        // Preview only.
    }

    @Override
    protected void leaveChannel() {
        // Nothing was joined.
    }
}
