/*
 * Hosts the user's own video list in one fragment, offers an upload menu item, and refreshes that
 * list when an event asks for it. onCreate registers for events and then places the fragment;
 * onEvent runs on the main thread and reloads only for type 1 events, and only once the fragment
 * exists.
 */
package com.zalveren.call.component.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;

import com.belvitro.vtalk.R;
import com.zalveren.call.component.fragment.VideoListFragment;
import com.zalveren.call.entity.event.MyVideoEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyVideoActivity extends ToolBarActivity {

    private VideoListFragment videoListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_video_activity);
        registerEventBus();
        setTitle(R.string.me_my_video);
        videoListFragment = VideoListFragment.newMyVideosInstance();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace puts the fragment into fl_content, removing any fragment already there.
        transaction.replace(R.id.fl_content, videoListFragment);
        transaction.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.upload, menu);
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MyVideoEvent event) {
        if (event.getType() == 1) {
            if (videoListFragment != null) {
                videoListFragment.reload();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.menu_upload:
                startActivity(new Intent(this, UploadVideoActivity.class));
                break;
        }
        // Returning true for every item, unknown ones included, marks each selection as handled.
        return true;
    }
}
