/*
 * Runs a one-to-one chat with a single peer chosen by intent extras. applyIntent resets all
 * per-peer state whenever the peer changes, then loads paged history from ChatDbManager into
 * messages. That list is newest-first, and the RecyclerView is reversed so index 0 sits at the
 * bottom. Outgoing text goes through BaseSocket, and incoming ChatDetailEvent messages for this
 * pair are inserted at index 0. Users without free sending get their input locked by UnLockTime
 * events, a per-message price and a recharge prompt from TalkNoCashEvent. Star users get a
 * block/unblock menu driven by the server's blacklist state.
 */
package com.zalveren.call.component.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindDrawable;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import com.belvitro.vtalk.R;
import com.zalveren.call.AppHolder;
import com.zalveren.call.component.adapter.ChatDetailAdapter;
import com.zalveren.call.component.df.AlertDF;
import com.zalveren.call.component.df.GiftPanelDF;
import com.zalveren.call.component.df.UserCardDF;
import com.zalveren.call.component.view.TouchRecyclerView;
import com.zalveren.call.db.ChatDbManager;
import com.zalveren.call.entity.Alert;
import com.zalveren.call.entity.ChatDetailInfo;
import com.zalveren.call.entity.ToUser;
import com.zalveren.call.entity.User;
import com.zalveren.call.entity.event.ChatDetailEvent;
import com.zalveren.call.entity.event.TalkNoCashEvent;
import com.zalveren.call.entity.event.UnLockTime;
import com.zalveren.call.http.ApiRequests;
import com.zalveren.call.http.BaseObserver;
import com.zalveren.call.socket.BaseSocket;
import com.zalveren.call.util.CallLauncher;
import com.zalveren.call.util.ClickThrottle;
import com.zalveren.call.util.CommonUtils;
import com.zalveren.call.util.KeyboardHeightWatcher;
import com.zalveren.call.util.KeyboardUtils;
import com.zalveren.call.util.NetworkUtil;
import com.zalveren.call.util.SpUtils;
import com.zalveren.call.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 会话详情
 */
public class ChatDetailActivity extends ToolBarActivity implements View.OnClickListener, ChatDetailAdapter.ChatActionListener {

    @BindView(R.id.iv_voice)
    ImageView ivVoice;
    @BindView(R.id.et_input)
    EditText etInput;
    @BindView(R.id.rc_chat_list)
    TouchRecyclerView mRecyclerView;
    @BindView(R.id.tv_send)
    TextView mTvSend;
    @BindView(R.id.iv_send_gift)
    ImageView mIvSendGift;

    /**
     * Shown at the start of the input box while sending is locked by a countdown.
     */
    @BindDrawable(R.drawable.private_message_enable)
    Drawable privateMessageEnableDrawable;
    @BindDrawable(R.drawable.lt_icon_caidan2)
    Drawable mDrawableMore;
    /**
     * Bound from resources, then reset by applyIntent and replaced by a price-bearing hint in
     * updateInputState when talkPrice is positive.
     */
    @BindString(R.string.chat_input_hint)
    String hintEnable;

    private Unbinder unbinder;
    private ChatDetailAdapter adapter;
    /**
     * Starts at 0, so a first intent without an "otherIdx" extra matches it and applyIntent loads
     * nothing.
     */
    private long otherIdx;
    private String otherName = "";
    private String otherHeadImage = "";
    /**
     * Next history page to request; incremented on each request and rolled back when a page comes
     * back empty.
     */
    private int pageIndex = 0;
    /**
     * Set by the first empty page and stops further history loads until the peer changes.
     */
    private boolean noMoreHistory;
    /**
     * Recomputed when scrolling stops; new messages auto-scroll into view only while it is true.
     */
    private boolean atBottom = true;
    private boolean isStarChat;
    /**
     * Tracks whether the gift button currently replaces the send button, so textChanged swaps them
     * only on a real change.
     */
    private boolean giftVisible = true;
    /**
     * True for star users, test-account users and service chats; everyone else is gated by unlock
     * time.
     */
    private boolean canSend = false;
    private boolean isServiceChat;
    private boolean isDefriended;
    /**
     * Price per message from UnLockTime; above zero it alters the hint and triggers the first-send
     * alert.
     */
    private long talkPrice;

    /**
     * Newest message at index 0; older pages are appended at the end.
     */
    private List<ChatDetailInfo> messages = new ArrayList<>();

    public static void start(Activity activity, long otherIdx, String title, String headImage) {
        Intent intent = new Intent(activity, ChatDetailActivity.class);
        intent.putExtra("otherIdx", otherIdx);
        intent.putExtra("title", title);
        intent.putExtra("headImage", headImage);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_detail_activity);
        unbinder = ButterKnife.bind(this);
        // Registration precedes applyIntent, which may ask the socket for an unlock time whose
        // answer comes back as an UnLockTime event.
        registerEventBus();

        // Sets isStarChat, which the next check reads.
        applyIntent(getIntent());
        if (isStarChat) {
            toolbar.setOverflowIcon(mDrawableMore);
        }
        // When the keyboard appears, the list jumps to position 0, the newest message.
        new KeyboardHeightWatcher(this).setOnKeyboardHeightChangedListener(this::scrollToBottomIfNeeded);
        mRecyclerView.setOnTouchRecyclerViewListener(this::hideKeyboard);
        adapter = new ChatDetailAdapter(this, messages, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // With a reversed layout stacked from the end, position 0 is drawn at the bottom, so the
        // newest message sits above the input.
        linearLayoutManager.setStackFromEnd(true);
        linearLayoutManager.setReverseLayout(true);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        applyIntent(intent);
    }

    private void applyIntent(Intent intent) {
        if (null == intent) return;

        long newIdx = intent.getLongExtra("otherIdx", 0);
        // Same peer: the current list and state are kept, e.g. when the chat is reopened through
        // onNewIntent.
        if (otherIdx == newIdx) return;
        messages.clear();
        if(null != adapter) adapter.notifyDataSetChanged();
        otherIdx = newIdx;
        otherName = intent.getStringExtra("title");
        otherHeadImage = intent.getStringExtra("headImage");
        noMoreHistory = false;
        pageIndex = 0;
        talkPrice = 0;
        // Drops any price hint left by the previous peer.
        hintEnable = getString(R.string.chat_input_hint);

        // A test-account idx marks the customer service chat, which gets a fixed title and an
        // automatic socket request.
        isServiceChat = AppHolder.getInstance().isTestUserId(otherIdx);
        setTitle(isServiceChat ? getString(R.string.customer) : otherName);

        etInput.setText("");
        loadHistory(true);
        if (isServiceChat) BaseSocket.getInstance().sendAutoRequest(1, 0);
        isStarChat = User.get().isStar() && !isServiceChat;
        canSend = User.get().isStar() || AppHolder.getInstance().isTestUserId(User.getIdx()) || isServiceChat;
        if(isStarChat) loadDefriendStatus();
        // Free senders get an enabled input right away; others stay as they are until the
        // UnLockTime reply calls updateInputState.
        if (canSend) {
            updateInputState(0);
        } else {
            BaseSocket.getInstance().getUnLockTime(otherIdx);
        }
        // Voice calls are hidden for test-account peers.
        ivVoice.setVisibility(AppHolder.getInstance().isTestUserId(otherIdx) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();
        ChatDbManager.getInstance().markChatRead(otherIdx);
    }

    /**
     * Negative heights are ignored; on a visible keyboard the newest message is scrolled into
     * view.
     */
    private void scrollToBottomIfNeeded(boolean visible, int height) {
        if (height < 0)
            return;
        if (visible)
            mRecyclerView.scrollToPosition(0);
    }

    public void hideKeyboard() {
        KeyboardUtils.hideKeyboard(etInput);
    }

    private void loadHistory(boolean bottom) {
        if (noMoreHistory) return;
        // Post-increment requests the current page and advances the counter; if pages 0 and 1 hold
        // data and page 2 is empty, pageIndex ends at 2 with noMoreHistory set.
        ChatDbManager.getInstance().observeChatDetails(otherIdx, pageIndex++).subscribe(new BaseObserver<List<ChatDetailInfo>>() {
            @Override
            protected void onSuccess(List<ChatDetailInfo> data) {
                if (data.size() == 0) {
                    pageIndex--;
                    noMoreHistory = true;
                    return;
                }
                // Older messages go to the end of the list, which the reversed layout draws at the
                // top.
                messages.addAll(data);
                if (bottom) {
                    mRecyclerView.scrollToPosition(0);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void loadDefriendStatus(){
        ApiRequests.getIsBlack2(otherIdx).compose(bindToLifecycle()).subscribe(new BaseObserver<String>() {
            @Override
            protected void onSuccess(String data) {
                isDefriended = "1".equals(data);
                // The menu's Block / Unblock title follows the answer.
                invalidateOptionsMenu();
            }

            // Errors are swallowed, leaving isDefriended at its previous value.
            @Override
            public void showError(int errorCode, String msg) {

            }
        });
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // On idle, reaching the oldest item (last index, drawn at the top) loads the next
            // page; with 20 messages, fully showing position 19 triggers it.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastIndex = layoutManager.findLastCompletelyVisibleItemPosition();
                if (lastIndex == messages.size() - 1) {
                    loadHistory(false);
                }
                // Any of positions 0–2 fully visible counts as being at the bottom.
                atBottom = layoutManager.findFirstCompletelyVisibleItemPosition() < 3;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != unbinder)
            unbinder.unbind();
    }

    @Override
    @OnClick({R.id.iv_voice, R.id.tv_send, R.id.iv_send_gift})
    public void onClick(View v) {
        // Every button is blocked while offline, before any action runs.
        if (!NetworkUtil.isNetworkAvailable()) {
            ToastUtil.showToast(R.string.network_error);
            return;
        }
        switch (v.getId()) {
            case R.id.iv_voice:
                checkVoicePermission();
                break;
            case R.id.tv_send:
                sendMessage();
                break;
            case R.id.iv_send_gift:
                GiftPanelDF.newInstance(0, new ToUser(otherIdx, otherName, otherHeadImage)).showDialog(getSupportFragmentManager());
        }
    }

    private void checkVoicePermission() {
        if (ClickThrottle.isRepeatedClick()) return;
        // Repeated taps are throttled; startVoiceCall is passed as the callback for the camera and
        // audio permission request.
        requestPermissions(this::startVoiceCall, new String[]{Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO});
    }

    private void startVoiceCall() {
        MobclickAgent.onEvent(this, "message_chat_call");
        CallLauncher.startCall(this, otherIdx, otherName, otherHeadImage);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Star chats get the block menu, other non-service chats get the anchor menu, and service
        // chats get none.
        if (isStarChat) {
            getMenuInflater().inflate(R.menu.more, menu);
        } else if (!isServiceChat) {
            getMenuInflater().inflate(R.menu.anchor_more, menu);
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Assumes the block item is first in the star menu; its title reflects the last known
        // blacklist state.
        if (isStarChat) {
            if (isDefriended) {
                menu.getItem(0).setTitle(R.string.cancel_defriend);
            } else {
                menu.getItem(0).setTitle(R.string.defriend);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.anchor_detail:
                AnchorDetailActivity.start(this, otherIdx);
                break;
            // The missing break falls into the empty default branch, so it has no further effect;
            // every item returns true.
            case R.id.menu_defriend:
                defriend();
            default:
                break;
        }
        return true;
    }

    /**
     * Toggles the blacklist; on success the local chat is deleted and the screen closes, whether
     * blocking or unblocking.
     */
    private void defriend() {
        ApiRequests.setBlacklist2(otherIdx, !isDefriended).compose(bindToLifecycle()).subscribe(new BaseObserver<String>() {
            @Override
            protected void onSuccess(String data) {
                ChatDbManager.getInstance().deleteChat(otherIdx);
                finish();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChatDetailEvent event) {
        // Type 1 carries a single message, kept only if it runs between this user and the peer in
        // either direction.
        if (event.getType() == 1) {
            ChatDetailInfo msg = (ChatDetailInfo) event.getData();
            long selfIdx = User.getIdx();
            boolean fromOther = otherIdx == msg.getFromIdx() && selfIdx == msg.getToIdx();
            boolean toOther = otherIdx == msg.getToIdx() && selfIdx == msg.getFromIdx();
            if (fromOther || toOther) {
                messages.add(0, msg);
                if (null != adapter)
                    adapter.notifyItemRangeInserted(0, 1);
                // Skips scrolling while the user is reading older history.
                if (atBottom) mRecyclerView.smoothScrollToPosition(0);
            }
        }
    }

    @Override
    public void onLeftHeadClick(ChatDetailInfo message) {
        // The left head belongs to the peer: star users get a user card, others the anchor detail
        // page; onRightHeadClick mirrors this for the user's own head.
        if (User.get().isStar()) {
            UserCardDF.newInstance(message.getFromIdx(), false).showDialog(getSupportFragmentManager());
        } else {
            AnchorDetailActivity.start(this, message.getFromIdx());
        }
    }

    @Override
    public void onRightHeadClick() {
        if (User.get().isStar()) {
            AnchorDetailActivity.start(this, User.getIdx());
        } else {
            UserCardDF.newInstance(User.getIdx(), false).showDialog(getSupportFragmentManager());
        }
    }

    /**
     * A positive time disables input and shows a hint formatted with it (e.g. 30) plus a lock
     * drawable; 0 or less enables input with the normal or priced hint.
     */
    private void updateInputState(int time) {
        boolean enable = time <= 0;
        etInput.setEnabled(enable);
        if(talkPrice > 0) hintEnable = getString(R.string.chat_input_hint_price, talkPrice);
        etInput.setHint(enable ? hintEnable : getString(R.string.chat_input_hint_enable, time));
        etInput.setCompoundDrawablesWithIntrinsicBounds(enable ? null : privateMessageEnableDrawable, null, null, null);
        if (canSend) {
            mTvSend.setVisibility(View.VISIBLE);
            mIvSendGift.setVisibility(View.GONE);
        } else {
            mTvSend.setVisibility(View.GONE);
            mIvSendGift.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UnLockTime event) {
        // Events for other peers are ignored.
        if (event.getAnchorIdx() == otherIdx) {
            talkPrice = event.getTalkPrice();
            updateInputState(event.getTime());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TalkNoCashEvent event) {
        if (event.getAnchorIdx() == otherIdx) {
            String content = getString(R.string.chat_no_enough, event.getTalkPrice());
            Alert alert = new Alert(content);
            AlertDF alertDF = AlertDF.newInstance(alert);
            alertDF.setClickListener(this::onRechargeClicked);
            alertDF.showDialog(getSupportFragmentManager());
        }
    }

    private void onRechargeClicked(DialogInterface di, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) startActivity(WebActivity.createIntent(this, "web_recharge"));
    }

    @OnTextChanged(R.id.et_input)
    public void textChanged(CharSequence s) {
        // For users without free sending, typing swaps the gift button for the send button, and
        // clearing the text swaps it back.
        if (!canSend) {
            if (TextUtils.isEmpty(s)) {
                if (!giftVisible) {
                    mIvSendGift.setVisibility(View.VISIBLE);
                    mTvSend.setVisibility(View.GONE);
                    giftVisible = true;
                }
            } else {
                if (giftVisible) {
                    mTvSend.setVisibility(View.VISIBLE);
                    mIvSendGift.setVisibility(View.GONE);
                    giftVisible = false;
                }
            }
        }
    }

    private void sendMessage() {
        // The first priced send shows a one-time notice; confirming clears the flag and re-enters
        // this method, which then takes the send branch.
        if(talkPrice > 0 && SpUtils.getBoolean2("first_send_chat", true)) {
            Alert alert = new Alert(R.string.chat_hint_alert);
            alert.setCancelId(0);
            alert.setOkId(R.string.know);
            AlertDF alertDF = AlertDF.newInstance(alert);
            alertDF.setClickListener(this::onFirstSendConfirmed);
            alertDF.showDialog(getSupportFragmentManager());
        } else {
            String content = etInput.getText().toString();
            if (TextUtils.isEmpty(content.trim())) {
                ToastUtil.showToast(R.string.chat_message_null);
            } else if (content.getBytes().length >= 255) {
                ToastUtil.showToast(R.string.chat_message_long);
            } else if (!TextUtils.isEmpty(content)) {
                String newContent = CommonUtils.trimTrailingNewlines(content);
                if (TextUtils.isEmpty(newContent)) {
                    ToastUtil.showToast(R.string.chat_message_null);
                    return;
                }
                // Messages to a test-account peer are addressed to the user's service idx instead.
                long toIdx = AppHolder.getInstance().isTestUserId(otherIdx) ? User.get().getServiceIdx() : otherIdx;
                BaseSocket.getInstance().sendMessage(toIdx, otherName, otherHeadImage, newContent);
                etInput.setText("");
            }
        }
    }

    private void onFirstSendConfirmed(DialogInterface dialog, int which) {
        // Only the positive button records the flag and retries the send.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            SpUtils.putBoolean2("first_send_chat", false);
            sendMessage();
        }
    }
}
