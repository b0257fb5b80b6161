/*
 * Helps inject and mask customer-service chat entries. sendCustomerMessage turns raw bytes into a
 * stored incoming message from the fixed sender id 10000 and notifies the chat and home screens
 * through EventBus. maskCustomerInfo rewrites a stored message in place so that a test user
 * appears under that same id with the customer nickname.
 */
package com.zalveren.call.util;

import com.belvitro.vtalk.R;
import com.zalveren.call.AppHolder;
import com.zalveren.call.db.ChatDbManager;
import com.zalveren.call.entity.ChatDetailInfo;
import com.zalveren.call.entity.DetailMessage;
import com.zalveren.call.entity.User;
import com.zalveren.call.entity.event.ChatDetailEvent;
import com.zalveren.call.entity.event.HomeEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Helper for chat
 */
public class ChatMessageUtils {

    public static void sendCustomerMessage(byte[] bytes, int len) {
        // Only the first len bytes of the array are decoded.
        String content = ByteUtils.bytesToString(bytes, 0, len);
        DetailMessage detailMessage = new DetailMessage.Builder()
                .type(1)
                .contentType(4)
                .content(content)
                .fromIdx(10000L)
                .fromNickname(AppHolder.getInstance().getString(R.string.customer))
                .toIdx(User.getIdx())
                .toNickname(User.get().getNickname())
                .toPhoto(User.get().getHead())
                .timeRubs(System.currentTimeMillis())
                .build();
        ChatDetailInfo chatDetailInfo = new ChatDetailInfo(detailMessage);
        // Saved before the events are posted, so subscribers that reload from the database already
        // see the new message.
        ChatDbManager.getInstance().saveChatDetail(chatDetailInfo);
        EventBus.getDefault().post(new ChatDetailEvent(1, chatDetailInfo));
        EventBus.getDefault().post(new HomeEvent(1, null));
    }

    public static void maskCustomerInfo(ChatDetailInfo chatDetailInfo) {
        // The other party is the recipient when the current user sent the message, and the sender
        // otherwise; only that side is checked and replaced.
        if (chatDetailInfo.getFromIdx() == User.getIdx()) {
            if (AppHolder.getInstance().isTestUserId(chatDetailInfo.getToIdx())) {
                chatDetailInfo.setToIdx(10000L);
                chatDetailInfo.getToUserInfo().setNickname(AppHolder.getInstance().getString(R.string.customer));
            }
        } else {
            if (AppHolder.getInstance().isTestUserId(chatDetailInfo.getFromIdx())) {
                chatDetailInfo.setFromIdx(10000L);
                chatDetailInfo.getFromUserInfo().setNickname(AppHolder.getInstance().getString(R.string.customer));
            }
        }
    }
}
