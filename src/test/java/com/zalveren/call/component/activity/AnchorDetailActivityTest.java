package com.zalveren.call.component.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belvitro.vtalk.R;
import com.zalveren.call.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.zalveren.call.AppDriver.await;
import static com.zalveren.call.AppDriver.awaitStarted;
import static com.zalveren.call.AppDriver.loginAs;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AnchorDetailActivityTest {
    private static final long LILY = 200001L;

    @Before @After
    public void reset() {
        AppDriver.reset();
    }

    @Test
    public void profileShowsTheAnchor() {
        HomeActivity home = loginAs("13800000001", "123456");
        AnchorDetailActivity.start(home, LILY);
        Intent intent = awaitStarted(AnchorDetailActivity.class);
        AnchorDetailActivity detail = Robolectric.buildActivity(AnchorDetailActivity.class, intent).setup().get();
        TextView name = detail.findViewById(R.id.tv_name);
        await(() -> "Lily".equals(name.getText().toString()), "name");
        await(() -> false, "forever");
    }
}
