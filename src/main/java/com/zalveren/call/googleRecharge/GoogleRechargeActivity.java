/*
 * Shows a screen with the video recharge title and places a new GoogleRechargeFragment in its
 * container.
 */
package com.zalveren.call.googleRecharge;

import android.os.Bundle;

import com.belvitro.vtalk.R;
import com.zalveren.call.component.activity.ToolBarActivity;

public class GoogleRechargeActivity extends ToolBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_recharge);

        setTitle(R.string.video_recharge);

        GoogleRechargeFragment googleRechargeFragment = new GoogleRechargeFragment();

        // replace removes any fragment already in cl_container, such as one restored by
        // super.onCreate, and commit applies the change asynchronously.
        getSupportFragmentManager().beginTransaction().replace(R.id.cl_container, googleRechargeFragment).commit();
    }
}
