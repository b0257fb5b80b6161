package com.zalveren.call.component.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belvitro.vtalk.R;
import com.zalveren.call.AppHolder;
import com.zalveren.call.entity.ChatListInfo;
import com.zalveren.call.entity.User;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * Binds ChatListInfo rows. Type 0 is a conversation; types 11 to 16 are fixed entry rows, each
 * with its own icon and title.
 */
public class MessageListAdapter extends BaseQuickAdapter {


    public MessageListAdapter(List data) {
        super(R.layout.item_list_message, data);

    }


    @Override
    protected void convert(BaseViewHolder holder, Object dataItem) {
        bindMessageInfo((ViewHolder) holder, (ChatListInfo) dataItem);
    }

    protected void bindMessageInfo(ViewHolder holder, ChatListInfo info) {

        holder.setText(R.id.tv_content, info.getContent());
        // The badge shows only when unread is above zero, and its text is capped: 100 unread reads
        // "99+".
        final int unread = (int) info.getUnread();
        holder.setGone(R.id.message_count, unread > 0);
        holder.setText(R.id.message_count, unread > 99 ? "99+" : String.valueOf(info.getUnread()));
        // Each branch sets all three optional views because holders are reused. An unknown type
        // leaves visibility, photo and title as the previous row set them.
        switch (info.getType()) {
            case ChatListInfo.TYPE_NORMAL:
                holder.setGone(R.id.view_lin, false);
                holder.setGone(R.id.tv_time, true);
                holder.setGone(R.id.iv_right_icn, false);
                // When isTestUserId accepts the other party's id, the row gets the fixed customer
                // icon and title instead of that user's photo and title.
                if (AppHolder.getInstance().isTestUserId(info.getOtherIdx())) {
                    holder.setImageResource(R.id.iv_photo, R.drawable.personal_icon_kefu);
                    holder.setText(R.id.tv_title, R.string.customer);
                } else {
                    holder.setPhoto(R.id.iv_photo, info.getOtherPhoto());
                    holder.setText(R.id.tv_title, info.getTitle());
                }
                holder.setText(R.id.tv_time, formatTime(info.getTime()));
                break;
            case ChatListInfo.TYPE_CALL:
                holder.setGone(R.id.view_lin, false);
                holder.setGone(R.id.tv_time, false);
                holder.setGone(R.id.iv_right_icn, true);
                holder.setImageResource(R.id.iv_photo, R.drawable.personal_icon_tonghua);
                holder.setText(R.id.tv_title, R.string.my_telphone);
                break;
            case ChatListInfo.TYPE_FOOD:
                holder.setGone(R.id.view_lin, false);
                holder.setGone(R.id.tv_time, false);
                holder.setGone(R.id.iv_right_icn, true);
                holder.setImageResource(R.id.iv_photo, R.drawable.personal_icon_maoliang);
                holder.setText(R.id.tv_title, R.string.my_coin_anchor);
                break;
            case ChatListInfo.TYPE_CASH:
                holder.setGone(R.id.view_lin, false);
                holder.setGone(R.id.tv_time, false);
                holder.setGone(R.id.iv_right_icn, true);
                holder.setImageResource(R.id.iv_photo, R.drawable.personal_icon_maobi);
                holder.setText(R.id.tv_title, R.string.my_coin_user);
                break;
            case ChatListInfo.TYPE_RESERVATION:
                // In types 14 and 15, view_lin shows only for star users; type 16 always shows it.
                holder.setGone(R.id.view_lin, !User.get().isStar());
                holder.setGone(R.id.tv_time, false);
                holder.setGone(R.id.iv_right_icn, true);
                holder.setImageResource(R.id.iv_photo, R.drawable.personal_icon_yuyue);
                holder.setText(R.id.tv_title, R.string.my_agree);
                break;
            case ChatListInfo.TYPE_TASK:
                holder.setGone(R.id.view_lin, !User.get().isStar());
                holder.setGone(R.id.tv_time, false);
                holder.setGone(R.id.iv_right_icn, true);
                holder.setImageResource(R.id.iv_photo, R.drawable.personal_icon_task);
                holder.setText(R.id.tv_title, R.string.title_task);
                break;
            case ChatListInfo.TYPE_EVALUATION:
                holder.setGone(R.id.view_lin, true);
                holder.setGone(R.id.tv_time, false);
                holder.setGone(R.id.iv_right_icn, true);
                holder.setImageResource(R.id.iv_photo, R.drawable.personal_icon_pingjia);
                holder.setText(R.id.tv_title, R.string.title_anchor_evaluate);
                break;
            default:
                break;
        }
    }


    /**
     * Returns "HH:mm" when timeMills falls on today's local date, else "MM-dd HH:mm". A time on a
     * later day also gets the date form.
     */
    private String formatTime(long timeMills) {
        long time = System.currentTimeMillis();
        int zoneOffset = Calendar.getInstance().getTimeZone().getRawOffset();//获取本地时区偏移

        // Adding the raw offset before dividing by 86,400,000 gives a local day number. At UTC+7
        // (25,200,000 ms), 23:30 and 00:10 local fall on different days. The raw offset leaves out
        // daylight saving.
        long nowDay = (time + zoneOffset) / (1000 * 60 * 60 * 24);//加上时区偏移，按本地日期比较
        long timeDay = (timeMills + zoneOffset) / (1000 * 60 * 60 * 24);
        if (nowDay - timeDay == 0) {
            return new SimpleDateFormat("HH:mm").format(timeMills);
        } else {
            return new SimpleDateFormat("MM-dd HH:mm").format(timeMills);
        }
    }

}
