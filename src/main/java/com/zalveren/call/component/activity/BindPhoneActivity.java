package com.zalveren.call.component.activity;

import android.os.Bundle;

import com.belvitro.vtalk.R;
import com.zalveren.call.component.fragment.BindPhoneFragment;

/**
 * Hosts a BindPhoneFragment in cl_container under the bind-phone title. The fragment is added on
 * the first onCreate; a recreated activity keeps the one the fragment manager restores.
 */
public class BindPhoneActivity extends ToolBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bind_phone_activity);
        setTitle(getString(R.string.bing_phone));
        if (savedInstanceState == null) {
            BindPhoneFragment fragment = new BindPhoneFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.cl_container, fragment).commit();
        }
    }
}
