/*
 * Shows a dialog where the user picks a gift and a quantity during a video session and sends it to
 * a target user. Gifts come from GiftCache, grouped by tab. Each tab gets an inner ViewPager of
 * 4-column grids with up to 8 gifts per page, the outer mViewPager switches tabs, and a row of
 * radio-button dots follows the inner page. A tap on a grid item goes through onItemClick to
 * selectGift, which finds the gift from currentTabIndex and currentPageIndex (both kept by the
 * pager listeners), enlarges its icon and cycles the quantity on repeat taps. The send button
 * passes selectedGift and giftCount to BaseSocket, and dismissing the dialog hands the same
 * selection to a host implementing OnGiftSendListener.
 */
package com.zalveren.call.component.df;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.example.album.ImageLoader2;
import com.example.album.OnItemClickListener;
import com.flyco.tablayout.SlidingTabLayout;
import com.humrousz.sequence.view.AnimatedImageView;
import com.belvitro.vtalk.R;
import com.zalveren.call.AppHolder;
import com.zalveren.call.util.CommonUtils;
import com.zalveren.call.util.DeviceUtils;
import com.zalveren.call.component.adapter.GiftGridAdapter;
import com.zalveren.call.component.adapter.TabPagerAdapter;
import com.zalveren.call.component.base.BaseDialogFragment;
import com.zalveren.call.component.manager.ConfigManager;
import com.zalveren.call.component.manager.GiftCache;
import com.zalveren.call.component.view.SwitchUserLayout;
import com.zalveren.call.entity.GiftData;
import com.zalveren.call.entity.GiftEntity;
import com.zalveren.call.entity.GiftSendInfo;
import com.zalveren.call.entity.SwitchId;
import com.zalveren.call.entity.ToUser;
import com.zalveren.call.entity.User;
import com.zalveren.call.socket.BaseSocket;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * @describe 礼物面板
 */
public class GiftPanelDF extends BaseDialogFragment implements OnItemClickListener {

    /**
     * 礼物选中大小
     */
    public static final int LARGE_ICON_SIZE = DeviceUtils.dpToPx(70.0F);

    /**
     * 礼物未选中大小
     */
    public static final int SMALL_ICON_SIZE = DeviceUtils.dpToPx(55.0F);

    /*
     礼物类型标签
     */
    private List<GiftData.Tab> tabs;
    /*
    根据标签分类的礼物
     */
    private LinkedHashMap<GiftData.Tab, List<GiftEntity>> giftsByTab;

    /**
     * 当前礼物数量选项的序号
     */
    private static int giftCountIndex = 0;
    /**
     * 所选礼物对应的 view
     */
    private View selectedView;
    /**
     * 所选礼物
     */
    private GiftEntity selectedGift;
    /**
     * 所选礼物 id
     */
    private static int selectedGiftId = -1;
    /**
     * 充值 Dialog
     */
    private ShortcutRechargeDF rechargeDialog;


    /**
     * videoId and oppIdx stay as the arguments set them, while toUser starts from the arguments
     * and is replaced by setCurrentUser after a switch, so after a switch the two can name
     * different users in the send call and in onDismiss.
     */
    private int videoId;
    private ToUser toUser;
    private long oppIdx;

    /**
     * 当前礼物标签页
     */
    private int currentTabIndex;

    /**
     * 当前选中礼物页
     */
    private int currentPageIndex = 0;

    /**
     * Quantity picked by the latest selectGift call and sent along with the gift; it is 0 until a
     * gift has been selected.
     */
    private int giftCount;
    private Unbinder unbinder;


    @BindView(R.id.tv_gift_desc)
    TextView mTvGiftDesc;

    @BindView(R.id.viewPager)
    ViewPager mViewPager;
    @BindView(R.id.rg_dot)
    RadioGroup mRgDot;
    @BindView(R.id.tv_coin_count)
    TextView mTvCoinCount;
    @BindView(R.id.fl_to_name)
    SwitchUserLayout mSwitchUserLayout;
    @BindView(R.id.tabLayout)
    SlidingTabLayout mTabLayout;

    /**
     * Holds one inner ViewPager per tab, in tab order, built by addGiftPage; setupTabs gives this
     * list to the outer pager, whose listener casts each entry back to ViewPager.
     */
    private List<ViewGroup> pages = new ArrayList<>();
    /**
     * -1 means no target has been recorded yet. onCreate() fills it from the arguments only in that case,
     * and setCurrentUser overwrites it after a switch.
     */
    private long lastUserIdx = -1;
    /**
     * Set only when the hosting context implements the interface, and cleared in onDetach, so
     * onDismiss reports nothing for other hosts.
     */
    private OnGiftSendListener giftSendListener;
    /**
     * Context from onAttach, used to build the pagers, grids and dots in code.
     */
    private Context context;
    /**
     * Read once when the instance is created; selectGift parses the entry picked by giftCountIndex
     * with Integer.valueOf, so each comma-separated entry must be a plain integer.
     */
    private String[] giftCountOptions = ConfigManager.getInstance().getSwitchValue(SwitchId.GIFT_COUNT).split(",");

    public static GiftPanelDF newInstance(int videoId, ToUser toUser) {
        GiftPanelDF fragment = new GiftPanelDF();
        Bundle bundle = new Bundle();
        // The key is the runtime class's simple name, but onCreate() reads it back with ToUser's simple
        // name. Only a plain ToUser, not a subclass, is found again.
        bundle.putParcelable(toUser.getClass().getSimpleName(), toUser);
        // The "videoId" key must match the one onCreate reads back.
        bundle.putInt("videoId", videoId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        if (context instanceof OnGiftSendListener) {
            // The listener is taken from the host context, not from a target or parent fragment.
            giftSendListener = (OnGiftSendListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // The arguments must carry a ToUser under its simple-name key, because getIdx is
            // called on the result with no null check.
            videoId = arguments.getInt("videoId");
            toUser = arguments.getParcelable(ToUser.class.getSimpleName());
            oppIdx = toUser.getIdx();
            if (lastUserIdx == -1) {
                lastUserIdx = toUser.getIdx();
            }

            // tabs and the map both come from the cache at creation, and initPages expects
            // tabs.get(i) to be a key of the map for each i below the map's size.
            tabs = GiftCache.getInstance().getTabs();
            giftsByTab = GiftCache.getInstance().getTabGiftMap();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gift_panel_df, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The target from the arguments and the logged-in user are the two choices the layout
        // offers.
        mSwitchUserLayout.bindUsers(toUser, new ToUser(User.get()));

        // Switches are tracked only while AppHolder reports it is waiting for a result; the
        // listener records each new target through setCurrentUser, and when lastUserIdx already
        // differs from the argument target, a click on the layout is performed.
        if (AppHolder.getInstance().getWaitingForResult()) {
            mSwitchUserLayout.setOnSwitchSuccessListener(GiftPanelDF.this::setCurrentUser);
            if (lastUserIdx != toUser.getIdx()) {
                mSwitchUserLayout.performClick();
            }
        }

        initPages();
        // The fragment is the lifecycle owner, so balance updates reach updateCoinCount only while
        // it is active, and the observer is removed when it is destroyed.
        User.get().getLiveCash().observe(this, this::updateCoinCount);
    }

    private void setCurrentUser(ToUser toUser) {
        lastUserIdx = toUser.getIdx();
        this.toUser = toUser;
    }

    private void updateCoinCount(Long balance) {
        // A null balance is shown as "0".
        String coin = (balance == null) ? "0" : String.valueOf(balance);
        mTvCoinCount.setText(coin);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        if (window != null) {
            // A dim amount of 0 leaves the screen behind the dialog undimmed.
            window.setDimAmount(0);
        }
        return dialog;
    }


    private void initPages() {
        // Cleared so that a rebuilt view does not append new tab pagers after those of an earlier
        // view.
        pages.clear();

        if (CommonUtils.isNotEmptyList(tabs)) {
            // The dots start for tab 0, page 0, matching the starting items of the outer and inner
            // pagers.
            updateDots(giftsByTab.get(tabs.get(0)), 0);

            //加载礼物页
            for (int i = 0; i < giftsByTab.size(); i++) {
                List<GiftEntity> gifts = giftsByTab.get(tabs.get(i));
                if (i == 0) {
                    // Only the first gift of the first tab is flagged for auto-selection; that
                    // list must be non-null and non-empty here.
                    gifts.get(0).setAutoSelect(true);
                }

                addGiftPage(gifts);
            }
            // setupTabs runs only after every tab pager exists, because its adapter takes the full
            // pages list.
            setupTabs();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        showAtBottom();
    }


    private void addGiftPage(List<GiftEntity> gifts) {
        if (gifts == null) {
            return;
        }
        ViewPager viewPager = new ViewPager(context);
        List<ViewGroup> gridViewList = new ArrayList<>();
        // The page count is the ceiling of size / 8: 17 gifts give 17 / 8 = 2 with remainder 1, so
        // 3 pages, the last holding one gift.
        int sum = gifts.size() / 8;
        if (gifts.size() % 8 != 0) {
            sum += 1;
        }

        for (int i = 0; i < sum; i++) {
            gridViewList.add(createGiftGrid(i, gifts));
        }

        TabPagerAdapter adapter = new TabPagerAdapter(gridViewList, null);
        // A limit equal to the page count keeps every grid page of the tab attached instead of
        // letting the pager destroy far pages.
        viewPager.setOffscreenPageLimit(sum);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The new page's dot is widened to 10dp and the previous one, found through
                // currentPageIndex, is shrunk to 5dp; currentPageIndex is assigned last so it
                // still names the old page while that dot is looked up. The margin of 10 is raw
                // pixels.
                RadioButton currentDot = (RadioButton) mRgDot.getChildAt(position);
                LinearLayout.LayoutParams currentLayoutParams = (LinearLayout.LayoutParams) currentDot.getLayoutParams();
                currentLayoutParams.width = DeviceUtils.dpToPx(10.0F);
                currentLayoutParams.leftMargin = 10;
                currentDot.setLayoutParams(currentLayoutParams);
                RadioButton preDot = (RadioButton) mRgDot.getChildAt(currentPageIndex);
                LinearLayout.LayoutParams preLayoutParams = (LinearLayout.LayoutParams) preDot.getLayoutParams();
                preLayoutParams.width = DeviceUtils.dpToPx(5.0F);
                preLayoutParams.leftMargin = 10;
                preDot.setLayoutParams(preLayoutParams);
                currentDot.setChecked(true);
                currentPageIndex = position;
            }
        });
        pages.add(viewPager);
    }

    private RecyclerView createGiftGrid(int pageNum, List<GiftEntity> gifts) {
        RecyclerView gridView = new RecyclerView(context);
        gridView.setLayoutManager(new GridLayoutManager(context, 4));
        gridView.setVerticalScrollBarEnabled(false);
        // The adapter gets the tab's whole list plus the page number; selectGift later maps a
        // tapped position back with currentPageIndex * 8 + position.
        GiftGridAdapter gridAdapter = new GiftGridAdapter(context, gifts, pageNum);
        gridView.setAdapter(gridAdapter);
        gridAdapter.setOnItemClickListener(this);
        return gridView;
    }

    private void setupTabs() {
        TabPagerAdapter adapter = new TabPagerAdapter(pages, tabs);
        mViewPager.setAdapter(adapter);
        mViewPager.setOffscreenPageLimit(tabs.size());
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Each tab's pager keeps its own current page, so on a tab change the page index
                // is read from that pager, and both indexes change here so that selectGift looks
                // in the new tab.
                ViewPager giftViewPager = (ViewPager) pages.get(position);
                currentPageIndex = giftViewPager.getCurrentItem();
                updateDots(giftsByTab.get(tabs.get(position)), currentPageIndex);
                currentTabIndex = position;
            }

        });

        mTabLayout.setViewPager(mViewPager);
    }

    private void updateDots(List<GiftEntity> list, int position) {
        if (list == null || list.size() == 0) {
            return;
        }

        // The dot count uses the same ceiling as addGiftPage: 9 gifts give 2 dots.
        int size = list.size() / 8;
        if (list.size() % 8 != 0) {
            size += 1;
        }

        int childCount = mRgDot.getChildCount();
        // removeViewAt(size) removes whatever child now sits at index size, so the loop drops
        // childCount - size dots from the tail: with 5 dots and size 2, index 2 is removed three
        // times.
        if (childCount > size) {
            for (int i = size; i < childCount; i++) {
                mRgDot.removeViewAt(size);
            }
        } else if (childCount < size) {
            for (int i = childCount; i < size; i++) {
                RadioButton radioButton = new AppCompatRadioButton(context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DeviceUtils.dpToPx(10.0F), LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.leftMargin = 10;
                radioButton.setLayoutParams(layoutParams);
                radioButton.setButtonDrawable(R.drawable.selector_gift_radiobutton);
                mRgDot.addView(radioButton, i);
            }
        }

        for (int i = 0; i < mRgDot.getChildCount(); i++) {
            RadioButton radioButton = (RadioButton) mRgDot.getChildAt(i);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) radioButton.getLayoutParams();
            // Only the dot at position is 10dp wide and all others are 5dp, the same widths the
            // inner pager listener uses.
            if (position == i) {
                layoutParams.width = DeviceUtils.dpToPx(10.0F);
            } else {
                layoutParams.width = DeviceUtils.dpToPx(5.0F);
            }
            layoutParams.leftMargin = 10;
            radioButton.setLayoutParams(layoutParams);
        }

        // position must be below the dot count. Checking a RadioButton inside a RadioGroup
        // unchecks the group's other buttons.
        RadioButton radioButton = (RadioButton) mRgDot.getChildAt(position);
        radioButton.setChecked(true);

    }


    @Override
    public void onDestroyView() {
        // Disposing the download here stops showGifFile from being called with a view from a
        // destroyed layout.
        unbinder.unbind();
        dispose(iconLoadSubscription);
        super.onDestroyView();
    }

    private void setSquareSize(View view, int size) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = size;
        layoutParams.height = size;
        view.setLayoutParams(layoutParams);
    }

    private Disposable iconLoadSubscription;

    private void loadGiftIcon(String url, AnimatedImageView iconView) {
        // The earlier download is disposed before the early returns, so only the latest
        // selection's icon can be applied.
        dispose(iconLoadSubscription);
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (iconView == null) {
            return;
        }

        // Glide's download returns a Future for the cached file, fromFuture waits on it on an io
        // thread, and the result is handled on the main thread. Integer.MIN_VALUE for both sizes
        // is Glide's SIZE_ORIGINAL, asking for the file without resizing.
        iconLoadSubscription = io.reactivex.Flowable.fromFuture(com.bumptech.glide.Glide.with(this).download(url).submit(Integer.MIN_VALUE, Integer.MIN_VALUE))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(file -> showGifFile(iconView, file), throwable -> {
                    // The icon is left as it is when the download fails.
                });
    }

    private static void showGifFile(AnimatedImageView iconView, File file) throws Exception {
        iconView.setLoopInf();
        // The downloaded file is shown through a file: URI built from its absolute path.
        iconView.setImageURI(Uri.parse("file:" + file.getAbsolutePath()));
    }

    @OnClick({R.id.tv_recharge, R.id.gift_send})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.gift_send:
                // The event is logged before the null check, so it is counted even when nothing is
                // sent.
                MobclickAgent.onEvent(getContext(), "send_gift");

                GiftEntity gift = selectedGift;
                ToUser toUser = this.toUser;

                if (gift == null || toUser == null) {
                    return;
                }

                // The gift goes to the current toUser, which may have been switched, while oppIdx
                // from the arguments is passed as the last value.
                BaseSocket.getInstance().sendGift(videoId, toUser.getIdx(), toUser.getName(), toUser.getHead(),
                        gift.getId(), giftCount, gift.getName(), gift.getIcon(), gift.isLuckGift(), oppIdx);
                break;
            case R.id.tv_recharge:
                showRecharge();
                break;
        }
    }

    private void showRecharge() {
        // One recharge dialog is created lazily and reused on later taps, shown through the child
        // fragment manager.
        if (rechargeDialog == null) {
            rechargeDialog = ShortcutRechargeDF.newInstance();
        }
        rechargeDialog.showDialog(getChildFragmentManager());
    }


    @Override
    public void onItemClick(ViewGroup parent, View view, Object o, final int position) {
        // The item object is cast to GiftEntity but selectGift looks the gift up itself from the
        // tab and page indexes.
        selectGift(parent, view, (GiftEntity) o, position);
    }

    public void selectGift(ViewGroup parent, View view, GiftEntity gift, int position) {
        // When a different item is tapped, the previous one loses its count, mark and name, its
        // icon shrinks back to SMALL_ICON_SIZE and the static icon of the old selectedGift is
        // reloaded; resetting giftCountIndex to 0 makes the new item start at the first count
        // option.
        if (selectedView != null && selectedView != view) {
            selectedView.findViewById(R.id.tv_giftNum).setVisibility(View.INVISIBLE);
            selectedView.findViewById(R.id.iv_select).setVisibility(View.INVISIBLE);
            selectedView.findViewById(R.id.tv_gift_name).setVisibility(View.GONE);
            giftCountIndex = 0;
            ImageView img = (ImageView) selectedView.findViewById(R.id.grid_item_img);
            setSquareSize(img, SMALL_ICON_SIZE);
            ImageLoader2.load(selectedGift.getIcon(), img);
        }

        TextView numTv = (TextView) view.findViewById(R.id.tv_giftNum);
        final ImageView selectView = (ImageView) view.findViewById(R.id.iv_select);
        selectView.setVisibility(View.VISIBLE);

        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.scale_big);
        selectView.startAnimation(animation);

        // Each grid page holds 8 gifts, so position 3 on page 2 is 2 * 8 + 3 = 19 in the current
        // tab's list.
        GiftEntity selectGift = giftsByTab.get(tabs.get(currentTabIndex)).get(currentPageIndex * 8 + position);
        // The icon is swapped only when the gift changes; another tap on the same gift keeps the
        // animated icon and only advances the count.
        if (selectedGift != selectGift) {
            selectedGift = selectGift;
            view.findViewById(R.id.tv_gift_name).setVisibility(View.VISIBLE);
            AnimatedImageView imageView = (AnimatedImageView) view.findViewById(R.id.grid_item_img);
            loadGiftIcon(selectedGift.getWebpIcon(), imageView);
            setSquareSize(imageView, LARGE_ICON_SIZE);

        }

        int count;
        // giftCountIndex is 1-based and cycles from 1 to the option count, so with three options,
        // taps give 1, 2, 3, 1 and read entries 0, 1, 2, 0. It is static, so the position carries
        // over to later panel instances.
        if ((++giftCountIndex) > giftCountOptions.length) {
            giftCountIndex = 1;
        }

        /*
         * Cocos 礼物的数量固定为 1
         */
        if (selectGift.isCocosGift()) {
            // The count cycle above still advances for these gifts, although the count shown and
            // sent stays 1.
            count = 1;
        } else {
            count = Integer.valueOf(giftCountOptions[giftCountIndex - 1]);
        }

        numTv.setVisibility(View.VISIBLE);
        String num = String.format(Locale.getDefault(), "X%d", count);
        numTv.setText(num);

        giftCount = count;
        selectedGiftId = selectGift.getId();

        mTvGiftDesc.setVisibility(View.VISIBLE);
        mTvGiftDesc.setText(selectGift.getDesc());

        // Kept so that the next call can restore this item when another one is tapped.
        selectedView = view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        giftSendListener = null;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Any dismissal with a selection reports it to the host, whether or not the send button
        // was pressed; with no listener, target or selection, nothing is reported.
        if (giftSendListener != null && toUser != null && selectedGift != null) {
            GiftSendInfo giftInfo = new GiftSendInfo(toUser, selectedGift);
            giftInfo.setVideoId(videoId);
            giftInfo.setGiftCount(giftCount);
            giftInfo.setOppIdx(oppIdx);
            giftSendListener.onGiftSend(giftInfo);
        }
    }

    /**
     * Implemented by the hosting Activity or other context, since onAttach only checks the context
     * passed to it.
     */
    public interface OnGiftSendListener {
        void onGiftSend(GiftSendInfo sendInfo);
    }

}
