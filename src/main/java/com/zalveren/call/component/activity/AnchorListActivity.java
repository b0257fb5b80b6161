/*
 * Opens a titled screen listing anchors for one home tab. start() packs the tab and the HomeHot
 * data into the intent extras, and onCreate() reads them back, sets the title from the tab name
 * and adds an AnchorListFragment built from the tab's id, its ad flag and the HomeHot object.
 */
package com.zalveren.call.component.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.belvitro.vtalk.R;
import com.zalveren.call.component.fragment.AnchorListFragment;
import com.zalveren.call.entity.HomeHot;

public class AnchorListActivity extends ToolBarActivity {

    /**
     * The keys "HomeHot" and "homeTab" are the ones onCreate reads, so both places must stay in
     * sync.
     */
    public static void start(Context context, HomeHot.HomeTab homeTab, HomeHot hot) {
        Intent intent = new Intent(context, AnchorListActivity.class);
        Bundle data = new Bundle();
        data.putParcelable("HomeHot", hot);
        data.putParcelable("homeTab", homeTab);
        intent.putExtras(data);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.achor_list_activity);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            HomeHot.HomeTab homeTab = bundle.getParcelable("homeTab");
            HomeHot homeHot = bundle.getParcelable("HomeHot");
            // Without a tab the screen stays empty: no title is set and no fragment is added, even
            // if HomeHot was passed.
            if (homeTab != null) {
                setTitle(homeTab.getTabName());
                // On recreation the fragment manager restores the earlier fragment, so adding only
                // when savedInstanceState is null avoids a second list. commitAllowingStateLoss
                // does not throw if state was already saved.
                if (savedInstanceState == null) {
                    AnchorListFragment fm = AnchorListFragment.newInstance(homeTab.getTabId(), homeTab.isShowAdStatus(), homeHot);
                    getSupportFragmentManager().beginTransaction().add(R.id.fl_content, fm).commitAllowingStateLoss();
                }
            }
        }
    }
}
