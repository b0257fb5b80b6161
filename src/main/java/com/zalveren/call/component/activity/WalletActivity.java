/*
 * Shows the wallet screen: a header with the user's balances and a list of wallet actions whose
 * taps open other screens. onCreate reads the user's star flag, then sets up the toolbar and the
 * list. buildEntries inflates the anchor or user header stub, fills the entries list the adapter
 * reads directly, and onItemClick dispatches on each entry's page type to web pages or
 * WalletListActivity.
 */
package com.zalveren.call.component.activity;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belvitro.vtalk.R;
import com.zalveren.call.component.adapter.ViewHolder;
import com.zalveren.call.component.view.ListDividerDecoration;
import com.zalveren.call.entity.MePageEntity;
import com.zalveren.call.entity.User;
import com.zalveren.call.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class WalletActivity extends MobileActivity {

  @BindView(R.id.appbar)
  AppBarLayout mAppbar;
  @BindView(R.id.rv)
  RecyclerView mRv;
  @BindView(R.id.toolbar)
  Toolbar mToolbar;
  @BindView(R.id.user_wallet)
  ViewStub mUserWallet;
  @BindView(R.id.anchor_wallet)
  ViewStub mAnchorWallet;
  private WalletAdapter adapter;
  private boolean isAnchor;
  /**
   * This one list instance is shared with the adapter, so adding to it and notifying the adapter
   * updates the screen.
   */
  private List<MePageEntity> entries = new ArrayList<>();


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_base_wallet);
    // isAnchor must be set before initWalletList, because buildEntries reads it to choose the
    // header and the entries.
    isAnchor = User.get().isStar();
    // Binding has to follow setContentView so the toolbar, list and stubs exist.
    ButterKnife.bind(this);
    initToolbar();
    initWalletList();
  }

  private void initToolbar() {
    setSupportActionBar(mToolbar);
    initAppBarPadding();
    android.support.v7.app.ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
    }
    mToolbar.setNavigationOnClickListener(this::onBackClicked);
  }

  private void onBackClicked(View v) {
    finish();
  }

  private void initWalletList() {
    adapter = new WalletAdapter(entries);
    LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
    layoutManager.setSmoothScrollbarEnabled(true);
    mRv.setLayoutManager(layoutManager);
    mRv.addItemDecoration(new ListDividerDecoration(activity));
    mRv.setAdapter(adapter);

    // Entries are built after the adapter is attached; since it holds the same list, the notify at
    // the end of buildEntries shows them.
    buildEntries();
    adapter.setOnItemClickListener(this::onItemClick);
  }

  private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    // The tapped position indexes entries directly. Page type 24 opens recharge, 22 opens
    // WalletListActivity with 1, 25 opens exchange, 32 opens WalletListActivity with 0, 21 opens
    // withdraw, and any other type does nothing.
    switch (entries.get(position).getPageType()) {
      case 24:
        startActivity(WebActivity.createIntent(this, "web_recharge"));
        break;
      case 22:
        WalletListActivity.start(activity, 1);
        break;
      case 25:
        startActivity(FullWebActivity.createUrlIntent(this, "web_exchange"));
        break;
      case 32:
        WalletListActivity.start(activity, 0);
        break;
      case 21:
        startActivity(FullWebActivity.createUrlIntent(activity, "web_withdraw"));
        break;

      default:
        break;
    }
  }

  private void buildEntries() {
    // Anchors see both cash and balance in the header and get the recharge and income entries, so
    // their list is [24, 22].
    if (isAnchor) {
      AnchorWalletViewSub viewSub = new AnchorWalletViewSub(mAnchorWallet);
      viewSub.mTvCash.setText(String.valueOf(User.get().getCash()));
      viewSub.mTvBalance.setText(String.valueOf(User.get().getFood()));

      entries.add(new MePageEntity(24, R.drawable.wallet_recharge,
          R.string.wallet_1));
      entries.add(new MePageEntity(22, R.drawable.wallet_income,
          R.string.wallet_4));
    } else {
      UserWalletViwSub viwSub = new UserWalletViwSub(mUserWallet);
      viwSub.mTvCash.setText(String.valueOf(User.get().getCash()));

      entries.add(new MePageEntity(24, R.drawable.wallet_recharge,
          R.string.wallet_1));
      // A regular user's list is [24, 32], or [24, 25, 32] when isMiaoboUser is true.
      if (User.get().isMiaoboUser()) {
        entries.add(new MePageEntity(25, R.drawable.ic_wallet_exchange,
            R.string.wallet_2));
      }
      entries.add(new MePageEntity(32, R.drawable.wallet_expenditure,
          R.string.wallet_3));
    }
    adapter.notifyDataSetChanged();
  }


  public class WalletAdapter extends BaseQuickAdapter<MePageEntity, ViewHolder> {

    WalletAdapter(List<MePageEntity> entries) {
      super(R.layout.item_me_normal, entries);
    }

    @Override
    protected void convert(ViewHolder holder, MePageEntity item) {
      bindEntry(holder, item);
    }

    protected void bindEntry(ViewHolder holder, MePageEntity entry) {
      // Only item type 1 gets its title and icon set; other types keep what the item layout shows.
      if (entry.getItemType() == 1) {
        holder.setText(R.id.tv_title, entry.getTitleResId());
        holder.setImageResource(R.id.iv_icon, entry.getIconResId());
      }
    }
  }

  class UserWalletViwSub {

    /**
     * Inflating replaces the stub with its layout, and a stub inflates only once, so each header
     * holder may be created at most once.
     */
    UserWalletViwSub(ViewStub viewStub) {
      View root = viewStub.inflate();
      ButterKnife.bind(this, root);
    }

    @BindView(R.id.tv_cash)
    TextView mTvCash;
  }


  /**
   * Inherits the cash field, so one bind on the inflated root fills both tv_cash and tv_balance.
   */
  class AnchorWalletViewSub extends UserWalletViwSub {

    AnchorWalletViewSub(ViewStub viewStub) {
      super(viewStub);
    }

    @BindView(R.id.tv_balance)
    TextView mTvBalance;
  }

  private void initAppBarPadding() {
    applyWindowFlags(getWindow());
    // Pads the app bar by the status bar height so its content starts below the status bar.
    mAppbar.setPadding(0, DeviceUtils.getStatusBarHeight(this), 0, 0);
  }
}
