/*
 * Adds chaining helpers to the library's row holder for the app's own PhotoView and voice views;
 * each looks up a child view by id and hands it data.
 */
package com.zalveren.call.component.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zalveren.call.component.view.PhotoView;
import com.zalveren.call.component.view.VoiceLeftView;
import com.zalveren.call.component.view.VoiceRightView;
import com.zalveren.call.entity.ChatDetailInfo;

public class ViewHolder extends BaseViewHolder {

    public ViewHolder(View view) {
        super(view);
    }

    public ViewHolder setPhoto(int idView, String url) {
        PhotoView photoView = getView(idView);
        photoView.setImage(url);
        return this;
    }

    /**
     * isLeft picks which voice view class the looked-up view is assigned to, so the view at idView
     * must be of that type or a ClassCastException follows.
     */
    public ViewHolder setVoiceInfo(int idView, ChatDetailInfo info, boolean isLeft) {
        if (isLeft) {
            VoiceLeftView voiceLeftView = getView(idView);
            voiceLeftView.bindInfo(info);
        } else {
            VoiceRightView voiceRightView = getView(idView);
            voiceRightView.bindInfo(info);
        }

        return this;
    }
}
