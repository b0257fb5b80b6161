/*
 * Settings screen with a list of rows and a logout button. Each row carries a type code: 256
 * clears the cache, 257 checks for updates, 258 opens About. handleItemClick switches on that
 * code. The update row is added only when ChannelHelper.isStoredChannelDefault() returns false.
 * Clearing the cache and logging out each ask for confirmation in a dialog first. The update check
 * calls the API bound to the activity's lifecycle and shows either an update dialog or a toast.
 */
package com.zalveren.call.component.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belvitro.vtalk.R;
import com.zalveren.call.AppHolder;
import com.zalveren.call.util.ToastUtil;
import com.zalveren.call.util.ChannelHelper;
import com.zalveren.call.util.MediaUtils;
import com.zalveren.call.component.adapter.ItemAdapter;
import com.zalveren.call.component.manager.LoginManager;
import com.zalveren.call.component.df.UpdateDF;
import com.zalveren.call.component.df.UpdateTipDF;
import com.zalveren.call.component.view.ListDividerDecoration;
import com.zalveren.call.entity.Item;
import com.zalveren.call.entity.Update;
import com.zalveren.call.http.ApiRequests;
import com.zalveren.call.http.BaseObserver;

import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends ToolBarActivity {

    @BindView(R.id.rv_setting)
    RecyclerView mRvSetting;

    /**
     * The adapter is built on this list, so adapter positions index it directly.
     */
    private List<Item> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);

        // The items must exist before initRecyclerView builds the adapter from them.
        loadItems();
        initRecyclerView();

        setTitle(R.string.setting);
    }

    @OnClick(R.id.btn_logout)
    public void onViewClicked() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.app_name)
                .setMessage(R.string.logout_message)
                .setPositiveButton(R.string.ok, (dialog, which) -> logout(dialog, which))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Static because it uses neither the dialog nor the activity; logout2 runs on the login
     * manager singleton.
     */
    private static void logout(DialogInterface dialog, int which) {
        LoginManager.getInstance().logout2();
    }

    private void initRecyclerView() {
        mRvSetting.setLayoutManager(new LinearLayoutManager(this));
        ItemAdapter adapter = new ItemAdapter(items);
        mRvSetting.addItemDecoration(new ListDividerDecoration(this));
        mRvSetting.setAdapter(adapter);
        adapter.setOnItemClickListener(this::onItemClicked);
    }

    private void onItemClicked(BaseQuickAdapter adapter, View view, int position) {
        handleItemClick(position);
    }

    private void handleItemClick(int position) {
        // Dispatch is by type, not position, because the update row may be absent; without it,
        // About sits at position 1 but still has type 258.
        switch (items.get(position).getType()) {
            // clear cache
            case 256:
                new AlertDialog.Builder(this)
                        .setTitle(R.string.app_name)
                        .setMessage(R.string.delete_cache)
                        .setPositiveButton(R.string.ok, (dialog, which) -> clearCache(dialog, which))
                        .setNegativeButton(R.string.cancel, null)
                        .show();
                break;
            // check for updates
            case 257:
                // bindToLifecycle ties the request to the activity's lifecycle, so a response
                // arriving after the screen closes is not delivered to this observer.
                ApiRequests.checkUpdate2()
                        .compose(bindToLifecycle())
                        .subscribe(new BaseObserver<Update>() {
                            @Override
                            protected void onSuccess(Update update) {
                                // The foreground flag is set from the response before branching,
                                // so it is updated whether or not an update exists.
                                AppHolder.getInstance().setForeground(update.isChecking());
                                if (update.hasUpdate()) {
                                    showUpdateDialog(update);
                                } else {
                                    ToastUtil.showToast(getString(R.string.already_latest_version));
                                }
                            }

                            @Override
                            public void showError(int errCode, String errMsg) {
                                // A failed check shows the error message (network_error when
                                // there is none).
                                super.showError(errCode, errMsg);
                            }
                        });
                break;
            // about
            case 258:
                startActivity(new Intent(activity, AboutActivity.class));
                break;
        }
    }

    private void clearCache(DialogInterface dialog, int which) {
        // The directory named "video-cache-delete" under the app's external files is deleted
        // recursively, and the success toast follows once the call returns.
        MediaUtils.deleteRecursively(MediaUtils.getExternalFile(this, "video-cache-delete"));
        ToastUtil.showToast(R.string.delete_cache_ok);
    }

    private void loadItems() {
        items.add(new Item(256, getString(R.string.clear_cache)));
        // The check-update row is skipped for the stored default channel, which shifts About up
        // one position.
        if(!ChannelHelper.isStoredChannelDefault()){
            items.add(new Item(257, getString(R.string.check_update)));
        }
        items.add(new Item(258, getString(R.string.about)));
    }

    private void showUpdateDialog(Update update) {
        UpdateDF dialog = UpdateDF.newInstance(update);
        // The dialog reports a boolean choice; only true shows the follow-up UpdateTipDF.
        dialog.setListener(this::onUpdateChecked);
        dialog.showDialog(getSupportFragmentManager());
    }

    private void onUpdateChecked(boolean isChecked) {
        if (isChecked) {
            new UpdateTipDF().showDialog(getSupportFragmentManager());
        }
    }

}
