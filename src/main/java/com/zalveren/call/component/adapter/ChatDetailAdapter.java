/*
 * Renders one chat conversation in a RecyclerView list. Each ChatDetailInfo becomes a row with an
 * optional time header, then either a centred tip or a left or right bubble, chosen by comparing
 * the sender with the logged-in user. Bubbles show text, an image, a voice clip or a phone-style
 * line depending on the content type. Incoming type-4 messages are parsed as JSON into text whose
 * marked phrases are tappable links that open screens, dialogs or a socket request. Voice playback
 * goes through the shared VoicePlayer and the playingVoiceView field, and head taps are forwarded
 * to a ChatActionListener supplied by the host.
 */
package com.zalveren.call.component.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belvitro.vtalk.R;
import com.zalveren.call.AppHolder;
import com.zalveren.call.component.callback.ConfirmListener;
import com.zalveren.call.component.manager.VoicePlayer;
import com.zalveren.call.component.activity.AnchorDetailActivity;
import com.zalveren.call.component.activity.BindPhoneActivity;
import com.zalveren.call.component.activity.ChatDetailActivity;
import com.zalveren.call.component.activity.CouponActivity;
import com.zalveren.call.component.activity.WebActivity;
import com.zalveren.call.component.df.UserCardDF;
import com.zalveren.call.component.view.VoiceLeftView;
import com.zalveren.call.db.ChatDbManager;
import com.zalveren.call.entity.ChatDetailInfo;
import com.zalveren.call.entity.SmallServiceMessage;
import com.zalveren.call.entity.User;
import com.zalveren.call.http.ApiClient;
import com.zalveren.call.socket.BaseSocket;
import com.zalveren.call.util.JsonUtils;
import com.zalveren.call.util.TimeUtils;

import java.util.List;

public class ChatDetailAdapter extends BaseQuickAdapter {

    /**
     * Sender id of the logged-in user, read once when the adapter is built; a message whose
     * fromIdx equals it is drawn on the right.
     */
    private final long currentUserIdx;

    /**
     * Avatar of the logged-in user captured at construction, so right-side heads keep this value
     * until a new adapter is created.
     */
    private final String currentUserHead;
    /**
     * Receives head taps; may be null, in which case taps are ignored.
     */
    private ChatActionListener listener;

    /**
     * Voice view that was last started and has not yet finished or been stopped; null when nothing
     * is marked as playing. It is shared by all rows so toggleVoice can reset the previous clip
     * before starting another.
     */
    private ConfirmListener playingVoiceView;

    /**
     * Host activity used to start screens and to show the user-card dialog from handleLinkAction.
     */
    private FragmentActivity activity;

    public ChatDetailAdapter(FragmentActivity activity, List<ChatDetailInfo> mMessageList, ChatActionListener listener) {
        super(R.layout.item_chat_detail, mMessageList);
        currentUserIdx = User.getIdx();
        currentUserHead = User.get().getHead();
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder holder, Object o) {
        // The adapter uses raw types, so the list must hold only ChatDetailInfo items or this cast
        // throws ClassCastException.
        bindMessage((ViewHolder) holder, (ChatDetailInfo) o);
    }

    protected void bindMessage(ViewHolder holder, ChatDetailInfo msg) {
        // A tabTime of 1 shows the time header; in these calls setGone with true shows a view and
        // false hides it. Today's messages show hour:minute only and older ones add month-day in
        // front, so a message sent today at 09:30 shows 09:30 while one from an earlier day shows
        // its month-day before 09:30.
        if (msg.getTabTime() == 1) {
            holder.setGone(R.id.tv_time, true);
            String curTime = TimeUtils.formatCurrentTime("yyyy-MM-dd");
            if (curTime.equals(TimeUtils.formatTime(msg.getTimeRubs(), "yyyy-MM-dd"))) {
                holder.setText(R.id.tv_time, TimeUtils.formatTime(msg.getTimeRubs(), "HH:mm"));
            } else {
                holder.setText(R.id.tv_time, TimeUtils.formatTime(msg.getTimeRubs(), "MM-dd HH:mm"));
            }
        } else {
            holder.setGone(R.id.tv_time, false);
        }

        int msgType;

        // 99: tip message shown in the middle, without sender bubbles
        if (msg.getContentType() == 99) {
            holder.setGone(R.id.tv_message_tip, true);
            holder.setText(R.id.tv_message_tip, msg.getContent());
            holder.setGone(R.id.rl_left, false);
            holder.setGone(R.id.rl_right, false);
            // Returning here skips bindVoiceClicks, so tip rows get no voice listeners.
            return;
        } else {
            holder.setGone(R.id.tv_message_tip, false);
            msgType = (int) msg.getContentType();
            if (msg.getFromIdx() == currentUserIdx) {
                holder.setGone(R.id.rl_right, true);
                holder.setGone(R.id.rl_left, false);
                // Uses the avatar captured in the constructor, while the VIP border is read live
                // from User on every bind.
                holder.setPhoto(R.id.sd_right_head, currentUserHead);
                holder.setVisible(R.id.iv_right_user_head_border, User.get().isVipUser());
                holder.getView(R.id.sd_right_head).setOnClickListener(view -> onRightHeadClick(view));
                // Each case shows exactly one of the four content children and hides the other
                // three, which is needed because a recycled holder keeps the visibility of the row
                // it last showed; a type with no case leaves all four as they were. Type 4 has no
                // right-side case.
                switch (msgType) {
                    case 1:
                        holder.setGone(R.id.sd_right_image, false);
                        holder.setGone(R.id.voice_right_view, false);
                        holder.setGone(R.id.tv_right_content, true);
                        holder.setGone(R.id.tv_right_telephone, false);
                        holder.setText(R.id.tv_right_content, msg.getContent());
                        break;
                    case 2:
                        holder.setGone(R.id.tv_right_content, false);
                        holder.setGone(R.id.voice_right_view, false);
                        holder.setGone(R.id.sd_right_image, true);
                        holder.setGone(R.id.tv_right_telephone, false);
                        // For images the content field holds the picture source handed to
                        // setPhoto.
                        holder.setPhoto(R.id.sd_right_image, msg.getContent());
                        break;
                    case 3:
                        holder.setGone(R.id.tv_right_content, false);
                        holder.setGone(R.id.sd_right_image, false);
                        holder.setGone(R.id.voice_right_view, true);
                        holder.setGone(R.id.tv_right_telephone, false);
                        // The boolean tells setVoiceInfo which side the bubble is on: false here,
                        // true for incoming clips.
                        holder.setVoiceInfo(R.id.voice_right_view, msg, false);
                        break;
                    case 97:
                    case 98:
                        holder.setGone(R.id.sd_right_image, false);
                        holder.setGone(R.id.voice_right_view, false);
                        holder.setGone(R.id.tv_right_content, false);
                        holder.setGone(R.id.tv_right_telephone, true);
                        holder.setText(R.id.tv_right_telephone, msg.getContent());
                        break;
                }
            } else {
                holder.setGone(R.id.rl_right, false);
                holder.setGone(R.id.rl_left, true);
                //客服消息
                if (AppHolder.getInstance().isTestUserId(msg.getFromIdx())) {
                    holder.setImageResource(R.id.sd_left_head, R.drawable.personal_icon_kefu);
                } else {
                    holder.setPhoto(R.id.sd_left_head, msg.getFromUserInfo().getPhoto());
                }
                // The listener is attached for every sender, but onLeftHeadClick drops taps on ids
                // that isTestUserId matches.
                holder.getView(R.id.sd_left_head).setOnClickListener(view -> onLeftHeadClick(msg, view));
                switch (msgType) {
                    case 1:
                        holder.setGone(R.id.sd_left_image, false);
                        holder.setGone(R.id.voice_left_view, false);
                        holder.setGone(R.id.tv_left_content, true);
                        holder.setGone(R.id.tv_left_telephone, false);
                        holder.setText(R.id.tv_left_content, msg.getContent());
                        break;
                    case 2:
                        holder.setGone(R.id.sd_left_image, true);
                        holder.setGone(R.id.voice_left_view, false);
                        holder.setGone(R.id.tv_left_content, false);
                        holder.setGone(R.id.tv_left_telephone, false);
                        holder.setPhoto(R.id.sd_left_image, msg.getContent());
                        break;
                    case 3:
                        holder.setGone(R.id.sd_left_image, false);
                        holder.setGone(R.id.voice_left_view, true);
                        holder.setGone(R.id.tv_left_content, false);
                        holder.setGone(R.id.tv_left_telephone, false);
                        holder.setVoiceInfo(R.id.voice_left_view, msg, true);
                        break;
                    // Type 4 exists only for incoming messages and fills tv_left_content with a
                    // parsed service message that may carry links.
                    case 4:
                        holder.setGone(R.id.sd_left_image, false);
                        holder.setGone(R.id.voice_left_view, false);
                        holder.setGone(R.id.tv_left_content, true);
                        holder.setGone(R.id.tv_left_telephone, false);
                        bindServiceMessage(holder, msg);
                        break;
                    case 97:
                    case 98:
                        holder.setGone(R.id.sd_left_image, false);
                        holder.setGone(R.id.voice_left_view, false);
                        holder.setGone(R.id.tv_left_content, false);
                        holder.setGone(R.id.tv_left_telephone, true);
                        holder.setText(R.id.tv_left_telephone, msg.getContent());
                        break;
                }
            }
        }
        // Both voice views get listeners on every bind, even when hidden, so a recycled holder
        // always refers to the current msg.
        bindVoiceClicks(holder, msg);
    }

    private void onRightHeadClick(View view) {
        if (listener != null) {
            listener.onRightHeadClick();
        }
    }

    /**
     * Forwards the tapped message unless its sender matches isTestUserId, so those rows never
     * reach the host's handler.
     */
    private void onLeftHeadClick(ChatDetailInfo msg, View view) {
        if (listener != null && !AppHolder.getInstance().isTestUserId(msg.getFromIdx())) {
            listener.onLeftHeadClick(msg);
        }
    }

    /**
     * Turns a JSON service message into text with tappable phrases: the context text becomes the
     * body, and each array entry names a phrase to colour and link to an action.
     */
    private void bindServiceMessage(ViewHolder holder, ChatDetailInfo msg) {
        try {
            TextView textView = (TextView) holder.getView(R.id.tv_left_content);
            // A null parse result falls back to showing the raw content.
            SmallServiceMessage bean = JsonUtils.fromJson(msg.getContent(), SmallServiceMessage.class);
            if (bean == null) {
                // replace turns the two-character sequence backslash-n into a real line break.
                textView.setText(msg.getContent().replace("\\n", "\n"));
            } else {
                String info = bean.getContext() == null ? "" : bean.getContext().replace("\\n", "\n");
                // An empty context sets an empty string and adds no links.
                if (TextUtils.isEmpty(info)) {
                    textView.setText(info);
                    return;
                }

                final List<SmallServiceMessage.ArrayEntity> linkList = bean.getArray();
                if (linkList == null || linkList.size() == 0) {
                    textView.setText(info);
                    return;
                }

                SpannableStringBuilder spannableString = new SpannableStringBuilder(info);
                // LinkMovementMethod lets ClickableSpan.onClick receive taps; without it the
                // phrases would only be coloured.
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                for (int i = 0; i < linkList.size(); i++) {
                    // The loop counter is copied to a final local so the anonymous span captures
                    // which entry it opens.
                    final int index = i;
                    String rangeString = linkList.get(i).getRangeString();
                    // Only the first occurrence of each phrase is linked, and a null or absent
                    // phrase is skipped. For the text "Tap Recharge now" and the phrase
                    // "Recharge", startIndex is 4 and both spans cover 4 to 12.
                    final int startIndex = rangeString == null ? -1 : info.indexOf(rangeString);
                    if (startIndex < 0) {
                        continue;
                    }

                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF7756"))
                            , startIndex, startIndex + rangeString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    spannableString.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            handleLinkAction(linkList.get(index));
                        }
                    }, startIndex, startIndex + rangeString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                textView.setText(spannableString);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches a tapped link by its type code: 1 opens a web page, 2 an anchor detail screen, 3
     * a user-card dialog, 4 a chat with the linked user, 5 the recharge web page, 6 phone binding,
     * 7 the coupon screen, and 8 sends an auto request over the socket; any other code does
     * nothing.
     */
    private void handleLinkAction(SmallServiceMessage.ArrayEntity entity) {
        Intent intent;
        switch (entity.getType()) {
            case 1:
                String url = entity.getLink().getUrl();
                // getHost returns null for a URL with no host part, which skips the query suffix.
                String host = Uri.parse(url).getHost();
                // The account and its token go only to the app's own pages.
                if (host != null && (host.equals(ApiClient.apiHost) || host.endsWith("." + ApiClient.apiHost))) {
                    // The match needs the host to equal apiHost or end with a dot plus apiHost, so
                    // a host that only ends with the same characters without the dot is not
                    // matched.
                    url += "?useridx=" + User.getIdx() + "&usertoken=" + User.get().getToken();
                }
                intent = WebActivity.createUrlIntent(activity, url);
                activity.startActivity(intent);
                break;
            case 2:
                AnchorDetailActivity.start(activity, entity.getLink().getUseridx());
                break;
            case 3:
                UserCardDF.newInstance(entity.getLink().getUseridx(), false).showDialog(activity.getSupportFragmentManager());
                break;
            case 4:
                ChatDetailActivity.start(activity, entity.getLink().getUseridx(), entity.getLink().getUsername(), entity.getLink().getAvator());
                break;
            case 5:
                activity.startActivity(WebActivity.createIntent(activity, "web_recharge"));
                break;
            case 6:
                activity.startActivity(new Intent(activity, BindPhoneActivity.class));
                break;
            case 7:
                // The coupon screen opens only when isStar is false; otherwise the tap does
                // nothing.
                if (!User.get().isStar()) {
                    activity.startActivity(new Intent(activity, CouponActivity.class));
                }
                break;
            case 8:
                // Sends request kind 2 with the linked question id through the shared socket.
                BaseSocket.getInstance().sendAutoRequest(2, entity.getLink().getQuestionid());
                break;
        }
    }

    private void bindVoiceClicks(ViewHolder holder, ChatDetailInfo msg) {
        holder.getView(R.id.voice_right_view).setOnClickListener(view -> onRightVoiceClick(holder, msg, view));
        holder.getView(R.id.voice_left_view).setOnClickListener(view -> onLeftVoiceClick(holder, msg, view));
    }

    private void onRightVoiceClick(ViewHolder holder, ChatDetailInfo msg, View view) {
        // The view is cast to ConfirmListener, so both voice views must implement it.
        toggleVoice((ConfirmListener) holder.getView(R.id.voice_right_view), msg.getContent());
    }

    private void onLeftVoiceClick(ViewHolder holder, ChatDetailInfo msg, View view) {
        toggleVoice((ConfirmListener) holder.getView(R.id.voice_left_view), msg.getContent());
        // Only incoming clips track read state. The first play sets read to 1, saves it through
        // ChatDbManager and hides the unread dot; later plays skip this.
        if (msg.getRead() == 0) {
            msg.setRead(1);
            ChatDbManager.getInstance().updateChatDetail(msg);
            ((VoiceLeftView) holder.getView(R.id.voice_left_view)).hideRedDot();
        }
    }

    /**
     * Keeps at most one view in the playing state. Any previously started view is reset with
     * onReject and the player's state listener is detached. Tapping that same view while
     * VoicePlayer is playing stops playback and clears the field. Otherwise voiceUrl starts, the
     * clicked view gets onConfirm and is recorded. For example, tapping A then B resets A and
     * plays B, and tapping B again stops it.
     */
    private void toggleVoice(ConfirmListener clickedVoiceView, String voiceUrl) {
        if (playingVoiceView != null) {
            playingVoiceView.onReject();
            VoicePlayer.getInstance().setVoiceStateListener(null);
            if (playingVoiceView == clickedVoiceView && VoicePlayer.getInstance().isPlaying()) {
                VoicePlayer.getInstance().stop();
                playingVoiceView = null;
                return;
            }
        }
        playingVoiceView = clickedVoiceView;
        // The completion callback resets the view that was clicked, not whatever playingVoiceView
        // holds by then.
        VoicePlayer.getInstance().playUrl(voiceUrl, position -> onVoiceFinished(clickedVoiceView, position));
        clickedVoiceView.onConfirm();
    }

    /**
     * Runs through the callback passed to playUrl; it resets the view's playing state and clears
     * the shared field, and position is not read.
     */
    private void onVoiceFinished(ConfirmListener clickedVoiceView, int position) {
        clickedVoiceView.onReject();
        playingVoiceView = null;
    }

    /**
     * Implemented by the host: onLeftHeadClick receives the tapped incoming message, and
     * onRightHeadClick takes no argument because the right side is always the current user.
     */
    public interface ChatActionListener {
        void onLeftHeadClick(ChatDetailInfo msg);

        void onRightHeadClick();
    }
}
