/*
 * Binds the anchor home list, which holds four item types: anchor cards, voice cards, and two
 * title rows that share one layout. Voice cards play the anchor's audio through the VoicePlayer
 * singleton. playingPosition records the adapter position that is playing, so a rebound row can
 * show or clear its wave animation, and stopVoice and the finish callback both reset it. Anchor
 * cards show price, status, star count and one or two album photos. The photo the user picks is
 * stored on the entity through setSelectPostion, so a rebind shows the same choice.
 */
package com.zalveren.call.component.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belvitro.vtalk.R;
import com.zalveren.call.component.manager.VoicePlayer;
import com.zalveren.call.util.CommonUtils;
import com.zalveren.call.util.DeviceUtils;
import com.zalveren.call.component.view.AnchorStatusView;
import com.zalveren.call.component.view.CircleImageView;
import com.zalveren.call.entity.AnchorInfo;

import java.util.List;

public class AnchorListAdapter extends BaseMultiItemQuickAdapter<AnchorInfo.ListEntity,BaseViewHolder> {

    private Context context;
    /**
     * The border width, 1dp converted to pixels, drawn around the selected album thumbnail.
     */
    private int borderWidth;
    /**
     * Adapter position of the voice row now playing, or -1 when none is.
     */
    private int playingPosition = -1;

    public AnchorListAdapter(Context context, List<AnchorInfo.ListEntity> data) {
        super(data);
        addItemType(0,R.layout.anchor_list_item);
        addItemType(1,R.layout.item_voice);
        // Types 10 and 11 share one layout and differ only in the title text and padding set in
        // bindItem.
        addItemType(10,R.layout.item_home_hot_voice);
        addItemType(11,R.layout.item_home_hot_voice);
        borderWidth = DeviceUtils.dpToPx(1.0F);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, AnchorInfo.ListEntity item) {
        bindItem((ViewHolder) holder, item);
    }

    protected void bindItem(ViewHolder helper, AnchorInfo.ListEntity item) {
        switch (item.getItemType()) {
            case 0:
                bindAnchorItem(helper, item);
                break;
            case 1:
                bindVoiceItem(helper, item);
                break;
            case 10:
                helper.setText(R.id.tv_title, Html.fromHtml(context.getString(R.string.voice_top)));
                break;
            case 11:
                // Holders are pooled by view type, so this padding stays on type 11 rows and does
                // not reach type 10 rows.
                helper.itemView.setPadding(0, DeviceUtils.dpToPx(5.0F), 0, DeviceUtils.dpToPx(10.0F));
                helper.setText(R.id.tv_title, Html.fromHtml(context.getString(R.string.voice_bottom)));
                break;
        }
    }

    private void bindVoiceItem(ViewHolder helper, AnchorInfo.ListEntity item) {
        if (item == null) return;
        // Captured at bind time and used by the click listener as the position to mark as playing.
        int layoutPos = helper.getAdapterPosition();
        helper.setPhoto(R.id.iv_head, item.getAlbum());
        helper.setText(R.id.tv_name, item.getMyname());
        helper.setText(R.id.tv_price, Html.fromHtml(context.getString(R.string.video_pic, item.getPrvideoCallPrice())));
        if (item.getAnchorAudio() != null) {
            // Seconds shown with a trailing double quote; for example 15 becomes 15''.
            helper.setText(R.id.tv_voice_time, item.getAnchorAudio().getTime() + "''");
        }
        helper.setText(R.id.tv_explain, item.getSignatures());
        AnchorStatusView anchorStatus = ((AnchorStatusView) helper.getView(R.id.iv_line));
        anchorStatus.setStatus(item.getOnlineState());
        ImageView ivVoiceAni = helper.getView(R.id.iv_voice_ani);
        // A recycled row plays the animation only if its position matches playingPosition, so rows
        // scrolled into view don't keep an animation from an earlier binding.
        if (playingPosition == layoutPos) {
            startVoiceAnimation(ivVoiceAni);
        } else {
            stopVoiceAnimation(ivVoiceAni);
        }
        helper.getView(R.id.tv_voice).setOnClickListener(v -> playVoice(item, layoutPos, ivVoiceAni,v));
    }

    private void playVoice(AnchorInfo.ListEntity item, int position, ImageView iv,View view) {
        // Stopping first means only one voice plays, and the previously playing row goes back to
        // its static icon.
        stopVoice();
        // With no audio, nothing new starts, but any earlier playback has already been stopped.
        if (item.getAnchorAudio() != null) {
            playingPosition = position;
            VoicePlayer.getInstance()
                    .playUrl(item.getAnchorAudio().getUrl(), finishedPosition -> onVoiceFinished(iv,finishedPosition));
            startVoiceAnimation(iv);
        }
    }

    /**
     * Runs when VoicePlayer reports the end of playback; it resets the ImageView captured at click
     * time and clears playingPosition.
     */
    private void onVoiceFinished(ImageView iv,int position) {
        stopVoiceAnimation(iv);
        playingPosition = -1;
    }

    private void bindAnchorItem(ViewHolder helper, AnchorInfo.ListEntity item) {
        int videoPrice = item.getVideocallprice();
        int prvideoPrice = item.getPrvideoCallPrice();
        //是否免费试聊
        boolean showFree = videoPrice - prvideoPrice < 0;
        // tv_free_time is shown when the video price is below prvideoPrice; for example 20 and 30
        // give -10, so it shows.
        helper.setGone(R.id.tv_free_time, showFree);
        //设置价格
        helper.setText(R.id.tv_price, Html.fromHtml(context.getString(R.string.video_pic, videoPrice)));
        //是否新人
        helper.setGone(R.id.tv_free_card, item.isAnchorNew());
        //设置昵称
        helper.setText(R.id.tv_name, item.getMyname());
        //设置话语
        helper.setText(R.id.tv_explain, item.getSignatures());
        //设置文字和在线状态
        AnchorStatusView anchorStatus = (AnchorStatusView) helper.getView(R.id.iv_line);
        // Passes the online state, label type, experience text and its colour together so the
        // status view can draw them as one.
        anchorStatus.updateStatus(item.getOnlineState(),
                item.getLabelType(),
                item.getVideoTalkExp(),
                item.getVideoTalkExpColor());
        //设置等级
        RatingBar bar = (RatingBar) helper.getView(R.id.iv_grade);
        // setNumStars sets how many stars the bar draws; here that is the star level.
        bar.setNumStars(item.getStarLevel());
        //设置头像，根据当前选择的 Position 决定显示第几个头像
        List<AnchorInfo.ListEntity.AlbumListEntity> albumList = item.getAlbumList();
        //判空
        if (CommonUtils.isEmptyList(albumList))return;

        // With one photo, the main image and iv_small2 both show it and iv_small1 is hidden. The
        // no-op listener replaces any listener a recycled two-photo row left on iv_small2.
        if (albumList.size() == 1) {
            helper.setPhoto(R.id.iv_image, item.getAlbumList().get(0).getImgUrl());
            helper.setPhoto(R.id.iv_small2, item.getAlbumList().get(0).getImgUrl());
            helper.setGone(R.id.iv_small1, false);
            helper.setGone(R.id.iv_small2, true);
            ((CircleImageView)helper.getView(R.id.iv_small2)).setBorderWidth(borderWidth);
            helper.getView(R.id.iv_small2).setOnClickListener(AnchorListAdapter::ignoreClick);
        } else if (albumList.size() > 1) {
            // Applies the index stored on the entity first, so the border and main image match it
            // after a rebind; that index must be valid for albumList.
            selectAlbum(helper,item.getSelectPostion(),item);
            helper.setPhoto(R.id.iv_small1, item.getAlbumList().get(0).getImgUrl());
            helper.setPhoto(R.id.iv_small2, item.getAlbumList().get(1).getImgUrl());
            helper.setGone(R.id.iv_small1, true);
            helper.setGone(R.id.iv_small2, true);

            // Each thumbnail click writes its index back to the entity through selectAlbum.
            helper.getView(R.id.iv_small1).setOnClickListener(v -> selectFirstAlbum(helper,item,v));
            helper.getView(R.id.iv_small2).setOnClickListener(v -> selectSecondAlbum(helper,item,v));
        }
    }

    private void selectFirstAlbum(ViewHolder holder,AnchorInfo.ListEntity entity,View view) {
        selectAlbum(holder,0,entity);
    }

    private void selectSecondAlbum(ViewHolder holder,AnchorInfo.ListEntity entity,View view) {
        selectAlbum(holder,1,entity);
    }

    /**
     * Example: index 1 gives small1 a 0 border and small2 borderWidth, then loads album 1 into
     * iv_image. An index past the end of the list throws IndexOutOfBoundsException.
     */
    private void selectAlbum(ViewHolder holder, int selectPostion,AnchorInfo.ListEntity entity) {
        entity.setSelectPostion(selectPostion);
        CircleImageView small1 = (CircleImageView)holder.getView(R.id.iv_small1);
        CircleImageView small2 = (CircleImageView)holder.getView(R.id.iv_small2);
        boolean selectFirst = selectPostion == 0;
        small1.setBorderWidth(selectFirst?borderWidth:0);
        small2.setBorderWidth(selectFirst?0:borderWidth);
        holder.setPhoto(R.id.iv_image, entity.getAlbumList().get(selectPostion).getImgUrl());
    }

    private static void ignoreClick(View view) {
    }

    private void startVoiceAnimation(ImageView iv) {
        // The background is set before the cast because getBackground must return this
        // AnimationDrawable for start to work.
        iv.setBackgroundResource(R.drawable.animation_play_audio_list);
        ((AnimationDrawable) iv.getBackground()).start();
    }

    private void stopVoiceAnimation(ImageView iv) {
        // Replacing the background with the static frame removes the running animation from view.
        iv.setBackgroundResource(R.drawable.audio_3_list);
    }

    public void stopVoice() {
        // Does nothing when the player is idle; after a natural finish, onVoiceFinished has
        // already reset playingPosition.
        if (VoicePlayer.getInstance().isPlaying()) {
            VoicePlayer.getInstance().stop();
            // getViewByPosition returns null when the row is off screen, and then only the playing
            // state is cleared.
            ImageView iv = (ImageView) getViewByPosition(playingPosition, R.id.iv_voice_ani);
            if (iv != null) stopVoiceAnimation(iv);
            playingPosition = -1;
        }
    }
}
