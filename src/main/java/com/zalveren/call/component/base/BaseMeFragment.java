/*
 * Abstract base for a profile-style menu page. After the view is created, it builds an adapter
 * over a shared entity list and sets up the RecyclerView that subclasses supply. It then calls
 * refreshData and initData. Item clicks either open a destination chosen by the entity's page type
 * or flip the do-not-disturb switch through the socket. loadPages appends a default set of rows.
 * Subscribed EventBus events make subclasses reload through refreshData, and the invite row opens
 * one cached share dialog.
 */
package com.zalveren.call.component.base;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belvitro.vtalk.R;
import com.zalveren.call.component.activity.BeautyActivity;
import com.zalveren.call.component.activity.BlackListActivity;
import com.zalveren.call.component.activity.CertifiedActivity;
import com.zalveren.call.component.activity.ChatDetailActivity;
import com.zalveren.call.component.activity.CouponActivity;
import com.zalveren.call.component.activity.FansListActivity;
import com.zalveren.call.component.activity.FansSendMessageActivity;
import com.zalveren.call.component.activity.FullWebActivity;
import com.zalveren.call.component.activity.GiftBoxActivity;
import com.zalveren.call.component.activity.MyCollectionActivity;
import com.zalveren.call.component.activity.MyVideoActivity;
import com.zalveren.call.component.activity.SettingActivity;
import com.zalveren.call.component.activity.TaskActivity;
import com.zalveren.call.component.activity.WalletActivity;
import com.zalveren.call.component.activity.WebActivity;
import com.zalveren.call.component.adapter.MeAdapter;
import com.zalveren.call.component.df.ShareVideoDF;
import com.zalveren.call.component.manager.ConfigManager;
import com.zalveren.call.component.manager.WebLauncher;
import com.zalveren.call.component.view.ListDividerDecoration;
import com.zalveren.call.entity.MePageEntity;
import com.zalveren.call.entity.SwitchId;
import com.zalveren.call.entity.User;
import com.zalveren.call.entity.event.HomeEvent;
import com.zalveren.call.entity.event.PushVipEvent;
import com.zalveren.call.entity.event.UserEvent;
import com.zalveren.call.entity.event.VideoDetailEvent;
import com.zalveren.call.socket.BaseSocket;
import com.zalveren.call.util.ChannelHelper;
import com.zalveren.call.util.NetworkUtil;
import com.zalveren.call.util.SpUtils;
import com.zalveren.call.util.ClickThrottle;
import com.zalveren.call.util.ToastUtil;
import com.zalveren.third.share.ShareParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseMeFragment extends BaseFragment {

  /**
   * Wraps pageEntities itself, so a change to the list shows only after a notify call on this
   * adapter.
   */
  protected MeAdapter adapter;

  protected List<MePageEntity> pageEntities;

  protected RecyclerView recyclerView;

  protected abstract void refreshData();

  protected abstract void initData(Bundle savedInstanceState);

  protected abstract RecyclerView getRecyclerView();

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    // ButterKnife has already bound the view in onCreateView, so getRecyclerView() can return a
    // bound field here.
    super.onViewCreated(view, savedInstanceState);
    // The registration here pairs with the unregistration in onDestroyView().
    EventBus.getDefault().register(this);
    recyclerView = getRecyclerView();
    pageEntities = new ArrayList<>();
    // The list and adapter must exist before setupRecyclerView, which attaches the adapter, and
    // before refreshData, which may fill the list.
    adapter = new MeAdapter(pageEntities);
    setupRecyclerView();
    adapter.setOnItemClickListener(this::handleItemClick);
    // refreshData runs before initData, so state that initData sets is not there on this first
    // refresh.
    refreshData();
    initData(savedInstanceState);
  }

  private void handleItemClick(BaseQuickAdapter adapter, View view, int position) {
    // The position indexes pageEntities, which is the list the adapter shows, so both stay
    // aligned.
    MePageEntity pageEntity = pageEntities.get(position);
    switch (pageEntity.getItemType()) {
      case MePageEntity.TYPE_NORMAL:
        // A repeated click within ClickThrottle's window is dropped.
        if (ClickThrottle.isRepeatedClick()) return;
        onPageClick(pageEntity, position);
        break;
      case MePageEntity.TYPE_NOT_REMIND:
        // do-not-disturb switch
        if (getActivity() == null) return;
        if (!NetworkUtil.isNetworkAvailable()) {
          ToastUtil.showToast(R.string.network_error);
          return;
        }
        MobclickAgent.onEvent(getActivity(), "personal_disturb");
        // The new state is the inverse of the stored one: remind false gives isOpen true, which is
        // sent over the socket, stored on the entity, and shown on the switch. The switch is set
        // directly rather than through a row notify, and with no network nothing changes.
        boolean isOpen = !pageEntity.isRemind();
        BaseSocket.getInstance().turnOnDistribute(isOpen);
        // This is the same object as pageEntity, so the setChecked call below reads the value just
        // stored.
        pageEntities.get(position).setRemind(isOpen);
        ((SwitchCompat) view.findViewById(R.id.sw_remind)).setChecked(pageEntity.isRemind());
        break;
      default:
    }
  }

  /**
   * Maps the entity's page type to a screen or action; types not listed do nothing. Subclasses may
   * override this to add types.
   */
  protected void onPageClick(MePageEntity pageEntity, int position) {
    switch (pageEntity.getPageType()) {
      case MePageEntity.ME_COLLECTION:
        startActivity(new Intent(getActivity(), MyCollectionActivity.class));
        break;
      case MePageEntity.ME_SETTING:
        startActivity(new Intent(getActivity(), SettingActivity.class));
        break;
      case MePageEntity.ME_INTO:
        MobclickAgent.onEvent(getActivity(), "personal_bonus");
        startActivity(FullWebActivity.createUrlIntent(getActivity(), "web_plan"));
        break;
      case MePageEntity.ME_HELP:
        startActivity(WebActivity.createIntent(getActivity(), "web_help"));
        break;
      case MePageEntity.ME_CUSTOMER:
        MobclickAgent.onEvent(getActivity(), "personal_service");
        ChatDetailActivity.start(getActivity(), 10000L, getString(R.string.customer), "");
        break;
      case MePageEntity.ME_WALLET:
        startActivity(new Intent(getActivity(), WalletActivity.class));
        break;
      case MePageEntity.ME_INTIMATE:
        FansListActivity.start(getActivity(), User.getIdx());
        break;
      case MePageEntity.ME_MESSAGE:
        startActivity(new Intent(getActivity(), FansSendMessageActivity.class));
        break;
      case MePageEntity.ME_CARD:
        startActivity(new Intent(getActivity(), CouponActivity.class));
        break;
      case MePageEntity.ME_FACE:
        // Clearing the flag and redrawing this row lets the adapter show the row in its new state.
        // The beauty screen opens only after camera permission is granted.
        SpUtils.putBoolean2("first_face", false);
        EventBus.getDefault().post(new HomeEvent(1, null));
        adapter.notifyItemChanged(position);
        MobclickAgent.onEvent(getActivity(), "personal_beauty");
        openBeautyWithCamera();
        break;
      case MePageEntity.ME_VIDEO:
        startActivity(new Intent(getActivity(), MyVideoActivity.class));
        break;
      case MePageEntity.ME_AGENCY:
        startActivity(new Intent(getActivity(), CertifiedActivity.class));
        break;
      case MePageEntity.ME_PRICE:
        startActivity(WebActivity.createIntent(getActivity(), "web_time_value"));
        break;
      case MePageEntity.ME_TASK:
        startActivity(new Intent(getActivity(), TaskActivity.class));
        break;
      case MePageEntity.ME_GIFT_BOX:
        startActivity(new Intent(getActivity(), GiftBoxActivity.class));
        break;
      case MePageEntity.ME_GAME:
        WebLauncher.open(getActivity());
        break;
      case MePageEntity.ME_BLACKLIST:
        startActivity(new Intent(getActivity(), BlackListActivity.class));
        break;
      case MePageEntity.ME_INVITE:
        showShareAnchorDialog(User.get().getHead());
        break;
      default:
    }
  }

  private void setupRecyclerView() {
    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
    layoutManager.setSmoothScrollbarEnabled(true);
    // Auto-measure lets the list size itself when it sits inside a wrap-content parent.
    layoutManager.setAutoMeasureEnabled(true);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.addItemDecoration(new ListDividerDecoration(getActivity()));
    // setHasFixedSize tells the RecyclerView that adapter changes do not alter its own size.
    recyclerView.setHasFixedSize(true);
    recyclerView.setNestedScrollingEnabled(false);
    recyclerView.setAdapter(adapter);
  }

  /**
   * Appends without clearing, so a second call duplicates the rows. It adds six rows in order: a
   * default entity, the do-not-disturb row holding the user's current mode, face, customer
   * service, help and settings. On channel LM002 help is left out, giving five rows.
   */
  protected void loadPages() {
    pageEntities.add(new MePageEntity());
    pageEntities.add(new MePageEntity(R.drawable.ic_personal_remind, R.string.me_remind, User
        .get().getDisturbMode()));

    pageEntities.add(new MePageEntity(MePageEntity.ME_FACE));
    pageEntities.add(new MePageEntity(MePageEntity.ME_CUSTOMER));
    if (!ChannelHelper.isCurrentChannelIn("LM002")) pageEntities.add(new MePageEntity(MePageEntity.ME_HELP));
    pageEntities.add(new MePageEntity(MePageEntity.ME_SETTING));

    adapter.notifyDataSetChanged();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Runs after super.onDestroyView(), matching the registration in onViewCreated.
    EventBus.getDefault().unregister(this);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(UserEvent event) {
    // Each listed message id reloads through refreshData, 2 only redraws the current list, and
    // other ids are ignored.
    switch (event.getMsgId()) {
      case 1:
      case 10003:
      case 10004:
      case 10015:
      case 310038:
      case 310039:
        refreshData();
        break;
      case 310023:
        refreshData();
        break;
      case 2:
        adapter.notifyDataSetChanged();
        break;
      default:
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(PushVipEvent event) {
    // Only a ret of 1 reloads the page.
    if (event.getRet() == 1) {
      refreshData();
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(VideoDetailEvent event) {
    // Only type 2 reloads the page.
    if (event.getType() == 2) {
      refreshData();
    }
  }

  private void openBeautyWithCamera() {
    // Goes through BaseFragment.requestPermission, so the beauty screen starts only once CAMERA is
    // held and the fragment is still active.
    requestPermission(this::startBeautyActivity, Manifest.permission.CAMERA);
  }

  private void startBeautyActivity() {
    startActivity(BeautyActivity.createIntent(getActivity()));
  }

  /**
   * Created on the first invite click and reused afterwards, so the share URL, head image and
   * nickname captured then are not refreshed later.
   */
  private ShareVideoDF shareDialog;

  private void showShareAnchorDialog(String headUrl) {
    if (shareDialog == null) {
      String url = ConfigManager.getInstance().getSwitchValue(SwitchId.SHARE_ANCHOR);

      ShareParams.ShareParamsBuilder builder = new ShareParams.ShareParamsBuilder();
      builder
          .setType(1)
          .setUrl(url)
          .setImageUrl(headUrl)
          .setDescription(getString(R.string.shart_anchor_tip))
          .setTitle(getString(R.string.share_invite_video, User.get().getNickname()))
          .setUserIdx(User.getIdx());

      shareDialog = ShareVideoDF.newInstance(
          builder.build(),
          false,
          BaseMeFragment::onShareResult
      );
    }

    // isAdded guards against adding the same fragment instance twice, which FragmentManager
    // rejects with an exception.
    if (shareDialog != null && !shareDialog.isAdded()) {
      shareDialog.show(getChildFragmentManager(), ShareVideoDF.class.getSimpleName());
    }
  }

  /**
   * Being static, this callback holds no reference to the fragment. Only result 1 shows a toast,
   * and every other result is silent.
   */
  private static void onShareResult(int platform, int result) {
    if (result == 1) {
      ToastUtil.showToast(R.string.share_ok);
    }
  }
}
