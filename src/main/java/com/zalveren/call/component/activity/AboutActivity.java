/*
 * Shows the about screen: a version label plus a list of three items, each opening WebActivity
 * with its own key. Rapid taps on the version label open NetWorkCheckActivity. onCreate inflates
 * the layout, binds the views, fills items and then builds the list. openItem maps the tapped
 * item's type to a page key, and onViewClicked counts taps in clickCount against the window held
 * in lastClickTime.
 */
package com.zalveren.call.component.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belvitro.vtalk.R;
import com.zalveren.call.component.adapter.ItemAdapter;
import com.zalveren.call.component.view.ListDividerDecoration;
import com.zalveren.call.entity.Item;

import java.util.ArrayList;
import java.util.List;

public class AboutActivity extends ToolBarActivity {

    @BindView(R.id.rv_about)
    RecyclerView mRvAbout;
    /**
     * Filled once by loadItems; positions from adapter clicks are used to index it.
     */
    private List<Item> items = new ArrayList<>();
    @BindView(R.id.tv_version)
    TextView mTvVersion;

    private int clickCount = 0;
    /**
     * Start of the current tap window; it is set only on the tap that opens a window, so the two
     * seconds run from that first tap.
     */
    private long lastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setTitle(R.string.about);
        // Binding must follow setContentView so the views exist; loadItems runs before initViews
        // so the adapter receives the filled list.
        ButterKnife.bind(this);
        loadItems();
        initViews();
    }

    private void loadItems() {
        items.add(new Item(272, getString(R.string.user_agreement)));
        items.add(new Item(273, getString(R.string.anchor_standard)));
        items.add(new Item(274, getString(R.string.intimity_protected)));
    }

    private void initViews() {
        mTvVersion.setText(String.format("V%s", "1.5.2"));
        mRvAbout.setLayoutManager(new LinearLayoutManager(this));
        ItemAdapter adapter = new ItemAdapter(items);
        mRvAbout.addItemDecoration(new ListDividerDecoration(this));
        mRvAbout.setAdapter(adapter);
        adapter.setOnItemClickListener(this::onItemClick);
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        openItem(position);
    }

    private void openItem(int position) {
        // The item's type, not its position, picks the page key; an unmatched type falls to
        // default and opens nothing.
        switch (items.get(position).getType()) {
            case 272:
                Intent userIntet = WebActivity.createIntent(this, "web_user_agreement");
                startActivity(userIntet);
                break;
            case 273:
                Intent anchorIntent = WebActivity.createIntent(this, "web_anchor_standard");
                startActivity(anchorIntent);
                break;
            case 274:
                Intent intimacyIntent = WebActivity.createIntent(this, "web_intimity_protected");
                startActivity(intimacyIntent);
                break;
            default:
                break;
        }
    }

    // Six taps on the version within two seconds open the network check screen.
    @OnClick(R.id.tv_version)
    public void onViewClicked() {

        long now = System.currentTimeMillis();
        // Trace: tap 1 at t=0 resets the count to 0, and taps 2 to 6 within 2000 ms raise it to 5,
        // which passes the > 4 test; a tap after 2000 ms starts a new window.
        if (now - lastClickTime > 2000) {
            clickCount = 0;
            lastClickTime = System.currentTimeMillis();
        } else {
            clickCount++;
        }

        if (clickCount > 4) {
            clickCount = 0;
            Intent intent = new Intent(AboutActivity.this, NetWorkCheckActivity.class);
            startActivity(intent);
        }
    }
}
