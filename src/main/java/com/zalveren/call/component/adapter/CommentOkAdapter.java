/*
 * Lists recommended anchors with photo and name, and reports taps on the video button and on the
 * photo to a CommentActionListener as action codes 1 and 2, together with the tapped item.
 */
package com.zalveren.call.component.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belvitro.vtalk.R;
import com.zalveren.call.entity.AnchorRecommend;

import java.util.List;

public class CommentOkAdapter extends BaseQuickAdapter {

    private CommentActionListener listener;

    public CommentOkAdapter(List<AnchorRecommend> datas, CommentActionListener listener) {
        super(R.layout.comment_ok_item, datas);
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder holder, Object o) {
        bindRecommend((ViewHolder) holder, (AnchorRecommend) o);
    }

    protected void bindRecommend(ViewHolder holder, AnchorRecommend anchorRecommend) {
        holder.setPhoto(R.id.iv_photo, anchorRecommend.getHead());
        holder.setText(R.id.tv_name, anchorRecommend.getName());
        // Listeners are set again on each bind so a recycled row reports its current item.
        holder.getView(R.id.btn_go_video).setOnClickListener(view -> onVideoClick(anchorRecommend, view));
        holder.getView(R.id.iv_photo).setOnClickListener(view -> onPhotoClick(anchorRecommend, view));
    }

    /**
     * Action 1 marks the video button; with a null listener the tap is dropped.
     */
    private void onVideoClick(AnchorRecommend ar, View view) {
        if (listener != null) {
            listener.onAction(view, 1, ar);
        }
    }

    /**
     * Action 2 marks the photo.
     */
    private void onPhotoClick(AnchorRecommend ar, View view) {
        if (listener != null) {
            listener.onAction(view, 2, ar);
        }
    }

    public interface CommentActionListener {
        void onAction(View view, int action, AnchorRecommend anchorRecommend);
    }

}
