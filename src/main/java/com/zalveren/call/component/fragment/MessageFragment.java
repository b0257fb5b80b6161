/*
 * Shows the message list: a RecyclerView whose adapter is handed the fragment's own chatList,
 * refilled from ChatDbManager's observable when the fragment resumes, becomes visible again, or
 * gets a HomeEvent of type 1. A tap acts on the row type. A chat row opens a chat with that peer.
 * Other handled types start their screen and clear that type's unread count in the database. A
 * long press on a chat row opens a confirmation dialog whose listener deletes the row from the
 * database and the list, then posts a HomeEvent of type 1. loadChatList notifies the adapter,
 * which exists once onViewCreated has run.
 */
package com.zalveren.call.component.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belvitro.vtalk.R;
import com.zalveren.call.component.activity.ChatDetailActivity;
import com.zalveren.call.component.activity.EvaluationListActivity;
import com.zalveren.call.component.activity.MyCallActivity;
import com.zalveren.call.component.activity.MyCoinActivity;
import com.zalveren.call.component.activity.MyReservationActivity;
import com.zalveren.call.component.activity.TaskActivity;
import com.zalveren.call.component.adapter.MessageListAdapter;
import com.zalveren.call.component.base.BaseFragment;
import com.zalveren.call.component.df.MessageDeleteDF;
import com.zalveren.call.db.ChatDbManager;
import com.zalveren.call.entity.ChatListInfo;
import com.zalveren.call.entity.User;
import com.zalveren.call.entity.event.HomeEvent;
import com.zalveren.call.http.BaseObserver;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemLongClickListener {

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    private MessageListAdapter messageAdapter;
    /**
     * loadChatList and deleteChat change this list in place and then notify the adapter it was
     * handed to in onViewCreated, so the list object itself is never reassigned.
     */
    private List<ChatListInfo> chatList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs ChatDbManager's default chat-list setup once per fragment creation, before the
        // first loadChatList from onResume.
        ChatDbManager.getInstance().initDefaultChatLists();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup contentView = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        // The cast to ViewGroup relies on the base class returning the inflated layout root; the
        // app bar found in it goes to addStatusBarHeight from BaseFragment.
        addStatusBarHeight(contentView.findViewById(R.id.appBarLayout));
        return contentView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.message_fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        messageAdapter = new MessageListAdapter(chatList);
        mRecyclerView.setAdapter(messageAdapter);
        messageAdapter.setOnItemClickListener(this);
        messageAdapter.setOnItemLongClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from the database every time onResume runs, so unread counts changed elsewhere show up
        // again.
        loadChatList();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing or hiding a fragment inside the same activity does not call onResume, so
        // becoming visible again needs its own reload here.
        if (!hidden)
            loadChatList();
    }

    private void loadChatList() {
        // Each result replaces the whole list and redraws it with notifyDataSetChanged; an empty
        // result leaves an empty list on screen.
        ChatDbManager.getInstance().observeChatList()
                .subscribe(new BaseObserver<List<ChatListInfo>>() {
                    @Override
                    protected void onSuccess(List<ChatListInfo> chatListInfos) {
                        chatList.clear();
                        chatList.addAll(chatListInfos);
                        messageAdapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        ChatListInfo chatListInfo = (ChatListInfo) adapter.getItem(position);
        // A null item ends the click with no action.
        if (chatListInfo == null) return;
        // Chat rows pass the peer's id, title and photo to the chat screen and clear nothing here;
        // every other handled type opens its screen and then clears that type's unread count. A
        // type not listed falls through the switch with no effect.
        switch (chatListInfo.getType()) {
            case ChatListInfo.TYPE_NORMAL:
                ChatDetailActivity.start(getActivity(), chatListInfo.getOtherIdx(), chatListInfo.getTitle(), chatListInfo.getOtherPhoto());
                break;
            case ChatListInfo.TYPE_CALL:
                MobclickAgent.onEvent(getActivity(), "message_call");
                startActivity(new Intent(getActivity(), MyCallActivity.class));
                ChatDbManager.getInstance().clearUnreadByType(ChatListInfo.TYPE_CALL);
                break;
            case ChatListInfo.TYPE_FOOD:
                // TYPE_FOOD and TYPE_CASH both open MyCoinActivity and differ only by the boolean
                // passed: true here, false for TYPE_CASH.
                startActivity(MyCoinActivity.createIntent(getActivity(), true));
                ChatDbManager.getInstance().clearUnreadByType(ChatListInfo.TYPE_FOOD);
                break;
            case ChatListInfo.TYPE_CASH:
                MobclickAgent.onEvent(getActivity(), "message_coin");
                startActivity(MyCoinActivity.createIntent(getActivity(), false));
                ChatDbManager.getInstance().clearUnreadByType(ChatListInfo.TYPE_CASH);
                break;
            case ChatListInfo.TYPE_RESERVATION:
                MobclickAgent.onEvent(getActivity(), "message_reserve");
                startActivity(new Intent(getActivity(), MyReservationActivity.class));
                ChatDbManager.getInstance().clearUnreadByType(ChatListInfo.TYPE_RESERVATION);
                break;
            case ChatListInfo.TYPE_TASK:
                startActivity(new Intent(getActivity(), TaskActivity.class));
                ChatDbManager.getInstance().clearUnreadByType(ChatListInfo.TYPE_TASK);
                break;

            case ChatListInfo.TYPE_EVALUATION:
                // Opens the evaluation list for the logged-in user's own id from User.getIdx().
                EvaluationListActivity.start(getActivity(), User.getIdx());
                ChatDbManager.getInstance().clearUnreadByType(ChatListInfo.TYPE_EVALUATION);
                break;
        }
    }

    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        ChatListInfo chatListInfo = (ChatListInfo) adapter.getItem(position);
        if (chatListInfo == null) return false;
        // Only chat rows offer deletion; that long press is consumed, so lifting the finger
        // does not open the chat as well.
        if (chatListInfo.getType() == ChatListInfo.TYPE_NORMAL) {
            MessageDeleteDF messageDeleteDF = new MessageDeleteDF();
            Bundle bundle = new Bundle();
            // The dialog's only argument is the chat title under the key "title".
            bundle.putString("title", chatListInfo.getTitle());
            messageDeleteDF.setArguments(bundle);
            messageDeleteDF.showDialog(getChildFragmentManager());
            // The listener is set after showDialog and captures the row, its position at
            // long-press time, the adapter and the dialog, so deleteChat works on those values
            // when the user confirms.
            messageDeleteDF.setListener(() -> deleteChat(chatListInfo, position, adapter, messageDeleteDF));
            return true;
        }

        return false;
    }

    /**
     * Deletes by peer id in the database, then removes the row at the captured position from
     * chatList and notifies the removal plus a change starting there, with a count equal to the
     * new list size. For example, deleting position 2 of five rows leaves four and calls
     * notifyItemRangeChanged(2, 4). The HomeEvent of type 1 is the type onHomeEvent reloads on,
     * and the dialog is dismissed last.
     */
    private void deleteChat(ChatListInfo chatListInfo, int position, BaseQuickAdapter adapter, MessageDeleteDF messageDeleteDF) {
        ChatDbManager.getInstance().deleteChat(chatListInfo.getOtherIdx());
        chatList.remove(position);
        adapter.notifyItemRemoved(position);
        adapter.notifyItemRangeChanged(position, chatList.size());
        EventBus.getDefault().post(new HomeEvent(1, null));
        messageDeleteDF.dismiss();
    }

    /**
     * Reloads only for events of type 1, the same type deleteChat posts; other types are ignored.
     */
    public void onHomeEvent(HomeEvent event) {
        if (event.getType() == 1) {
            loadChatList();
        }
    }
}
