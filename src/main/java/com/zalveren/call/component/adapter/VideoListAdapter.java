/*
 * Binds video list rows: a cover sized to a fixed 120 x 210 dp, the uploader's avatar, name and
 * description, a formatted play count, and flags for review, background and unlock state.
 * Encrypted videos get a blurred cover loaded through a bitmap target, while other covers load
 * directly into the PhotoView.
 */
package com.zalveren.call.component.adapter;

import android.graphics.Bitmap;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.album.ImageLoader2;
import com.belvitro.vtalk.R;
import com.zalveren.call.util.BitmapUtil;
import com.zalveren.call.util.CommonUtils;
import com.zalveren.call.util.CountFormatter;
import com.zalveren.call.util.DeviceUtils;
import com.zalveren.call.component.view.PhotoView;
import com.zalveren.call.entity.VideoInfo;

import java.util.List;

public class VideoListAdapter extends BaseQuickAdapter {

    private int sourceType;
    private int sourceId;
    private int coverWidth;
    private int coverHeight;
    private int blurSize;

    public VideoListAdapter(int sourceType, int sourceId, List<VideoInfo.VideoListBean> mDatas) {
        super(R.layout.video_list_item, mDatas);
        this.sourceType = sourceType;
        this.sourceId = sourceId;
        // The sizes are converted to pixels once per adapter instead of on every bind.
        coverWidth = DeviceUtils.dpToPx(120.0F);
        coverHeight = DeviceUtils.dpToPx(210.0F);
        blurSize = DeviceUtils.dpToPx(30.0F);
    }

    @Override
    protected void convert(BaseViewHolder holder, Object dataItem) {
        convertVideo((ViewHolder) holder, (VideoInfo.VideoListBean) dataItem);
    }

    protected void convertVideo(ViewHolder holder, VideoInfo.VideoListBean data) {
        final PhotoView cover = (PhotoView) holder.getView(R.id.iv_logo);
        // Tags the view with its current item so an async load can tell whether the row was
        // rebound in the meantime.
        cover.setTag(R.id.iv_logo, data);
        if (data.isEncryVideo()) {
            // encrypted videos show a shrunk, blurred cover
            ImageLoader2.loadBitmap(mContext, data.getVideoCoverURL(), new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    // The row now shows another video, so this bitmap is dropped.
                    if (cover.getTag(R.id.iv_logo) != data) {
                        return;
                    }
                    // The cover is first shrunk to a blurSize square (30 dp) and then blurred with
                    // radius 10, so the blur runs on a small bitmap.
                    Bitmap blurBitmap = net.qiujuer.genius.blur.StackBlur.blurNatively(BitmapUtil.resizeBitmap(resource, blurSize, blurSize), 10, true);
                    cover.setImageBitmap(blurBitmap);
                }
            }, coverWidth, coverHeight);
        } else {
            cover.setImageSized(data.getVideoCoverURL(), coverWidth, coverHeight);
        }
        holder.setPhoto(R.id.iv_headImage, data.getAvatar());
        holder.setText(R.id.tv_information, data.getDescriptions());
        holder.setText(R.id.tv_name, data.getMyName());
        holder.setText(R.id.tv_watch, CountFormatter.formatCount(data.getPlayNum()));
        // A false videostatus passes true to both setGone calls for the review layout and its
        // background; the unlock flag is true only for paid videos not yet bought.
        boolean check = data.isVideostatus();
        holder.setGone(R.id.ll_under_review, !check);
        holder.setGone(R.id.iv_logobg, !check);
        holder.setGone(R.id.iv_unlock, data.isPay() && !data.isBought());
    }

}
