package com.zalveren.call.component.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belvitro.vtalk.R;
import com.zalveren.call.component.df.NewUserRewardDf;
import com.zalveren.call.component.df.OfflineReservationDF;
import com.zalveren.call.component.df.ShareCardDF;
import com.zalveren.call.component.fragment.FollowFragment;
import com.zalveren.call.component.fragment.HomeFragment;
import com.zalveren.call.component.fragment.MeFragment;
import com.zalveren.call.component.fragment.MessageFragment;
import com.zalveren.call.component.service.AnchorService;
import com.zalveren.call.db.ChatDbManager;
import com.zalveren.call.entity.AnchorDetail;
import com.zalveren.call.entity.TalkInfo;
import com.zalveren.call.entity.User;
import com.zalveren.call.entity.VideoTalkBespeak;
import com.zalveren.call.entity.event.HomeEvent;
import com.zalveren.call.http.ApiRequests;
import com.zalveren.call.http.BaseObserver;
import com.zalveren.call.push.PushHelper;
import com.zalveren.call.util.SpUtils;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Main screen after login: four tabs (home, follow, messages, me) in one container, switched by
 * the bottom bar. Fragments are shown and hidden rather than replaced, so each keeps its state and
 * sees onHiddenChanged. It also opens what a push or the splash screen passed on, answers
 * HomeEvents, and goes back to login when started with "logout".
 */
public class HomeActivity extends MobileActivity {

    /**
     * The talk card the socket announced last (message 10020); null when there is none.
     */
    public static TalkInfo.ListBean talkCard;
    /**
     * All talk cards the user holds, by card id (message 10021). The socket fills it on its own
     * thread while screens read it.
     */
    public static Map<Integer, TalkInfo.ListBean> talkCards = new ConcurrentHashMap<>();

    private static final int TAB_HOME = 0;
    private static final int TAB_MESSAGE = 2;
    private static final String TAB_TAG = "home_tab_";

    private final Fragment[] tabs = new Fragment[4];
    private int currentTab = -1;
    private RadioGroup tabGroup;
    private TextView unreadView;
    private boolean shareCardShown;

    /**
     * Opens the home tab; types 2 and 4 also pick the home page's anchor list or discover page
     * (see HomeFragment.selectTab).
     */
    public static void start(Activity activity, int type) {
        Intent intent = new Intent(activity, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra("logout", false)) {
            backToLogin();
            return;
        }
        setContentView(R.layout.activity_home);
        tabGroup = findViewById(R.id.rg_tabs);
        unreadView = findViewById(R.id.tv_unread);

        // After a recreation the fragment manager still holds the tabs; they are picked up by tag.
        FragmentManager fm = getSupportFragmentManager();
        for (int i = 0; i < tabs.length; i++) {
            tabs[i] = fm.findFragmentByTag(TAB_TAG + i);
        }
        tabGroup.setOnCheckedChangeListener(this::onTabChecked);
        tabGroup.check(R.id.rb_home);

        registerEventBus();
        // While an anchor is logged in, its phone shows that it takes calls.
        if (User.get().isStar()) {
            startService(new Intent(this, AnchorService.class));
        }
        updateUnread();
        showNewUserReward();
        showShareCard();
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (intent.getBooleanExtra("logout", false)) {
            backToLogin();
            return;
        }
        handleIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A chat read on another screen (ChatDetailActivity marks it read) lowers the badge.
        if (unreadView != null) {
            updateUnread();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopService(new Intent(this, AnchorService.class));
    }

    private void backToLogin() {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    /**
     * A task result type selects a home page; anything else is a push or scheme the splash
     * screen passed on.
     */
    private void handleIntent(Intent intent) {
        int type = intent.getIntExtra("type", 0);
        if (type != 0) {
            tabGroup.check(R.id.rb_home);
            Fragment home = tabs[TAB_HOME];
            if (home instanceof HomeFragment && home.getView() != null) {
                ((HomeFragment) home).selectTab(type);
            }
            return;
        }
        PushHelper.handlePush(intent);
    }

    private void onTabChecked(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_home) {
            showTab(TAB_HOME);
        } else if (checkedId == R.id.rb_follow) {
            showTab(1);
        } else if (checkedId == R.id.rb_message) {
            showTab(TAB_MESSAGE);
        } else if (checkedId == R.id.rb_me) {
            showTab(3);
        }
    }

    private void showTab(int index) {
        if (index == currentTab) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < tabs.length; i++) {
            if (i != index && tabs[i] != null && !tabs[i].isHidden()) {
                transaction.hide(tabs[i]);
            }
        }
        if (tabs[index] == null) {
            tabs[index] = createTab(index);
            transaction.add(R.id.home_content, tabs[index], TAB_TAG + index);
        } else {
            transaction.show(tabs[index]);
        }
        transaction.commitAllowingStateLoss();
        currentTab = index;
    }

    private Fragment createTab(int index) {
        switch (index) {
            case TAB_HOME:
                return new HomeFragment();
            case 1:
                return new FollowFragment();
            case TAB_MESSAGE:
                return new MessageFragment();
            default:
                return new MeFragment();
        }
    }

    /**
     * The reward is offered once, on the first main screen after registering.
     */
    private void showNewUserReward() {
        String key = User.getIdx() + "_newUser";
        if (SpUtils.getBoolean2(key, false)) {
            SpUtils.putBoolean2(key, false);
            new NewUserRewardDf().showDialog(getSupportFragmentManager());
        }
    }

    /**
     * A card offered for a share (message 10020, talkCard): the anchor to share for it, once per
     * home screen; the dialog drops the offer when it closes.
     */
    private void showShareCard() {
        if (talkCard == null || shareCardShown) {
            return;
        }
        shareCardShown = true;
        ApiRequests.getHomeShareAnchorInfo().subscribe(new BaseObserver<AnchorDetail>() {
            @Override
            protected void onSuccess(AnchorDetail anchorDetail) {
                if (!isFinishing() && talkCard != null) {
                    ShareCardDF.newInstance(anchorDetail).showDialog(getSupportFragmentManager());
                }
            }
        });
    }

    private void updateUnread() {
        int unread = ChatDbManager.getInstance().getUnreadTotal();
        unreadView.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        unreadView.setText(unread > 99 ? "99+" : String.valueOf(unread));
    }

    /**
     * 1: messages changed, so the badge and an open message list reload. 2: a card offered for a
     * share. 3: reservations that came in while offline (sticky, so it also arrives when posted
     * before this screen existed).
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onHomeEvent(HomeEvent event) {
        switch (event.getType()) {
            case 1:
                updateUnread();
                if (tabs[TAB_MESSAGE] instanceof MessageFragment) {
                    ((MessageFragment) tabs[TAB_MESSAGE]).onHomeEvent(event);
                }
                break;
            case 2:
                showShareCard();
                break;
            case 3:
                EventBus.getDefault().removeStickyEvent(event);
                @SuppressWarnings("unchecked")
                ArrayList<VideoTalkBespeak.ListEntity> reservations =
                        (ArrayList<VideoTalkBespeak.ListEntity>) event.getData();
                if (reservations != null && !reservations.isEmpty()) {
                    OfflineReservationDF.newInstance(reservations).showDialog(getSupportFragmentManager());
                }
                break;
            default:
                break;
        }
    }
}
