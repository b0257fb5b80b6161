/*
 * Shows one of two certification fragments: a start form or a reviewing notice. A positive "type"
 * extra picks the fragment directly, with 1 meaning the start form and any other positive value
 * the reviewing screen. A missing or zero type triggers a server query for the anchor review
 * state, mapped to a type before the same display path runs.
 */
package com.zalveren.call.component.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.belvitro.vtalk.R;
import com.zalveren.call.component.fragment.CertifiedIngFragment;
import com.zalveren.call.component.fragment.StartCertifiedFragment;
import com.zalveren.call.entity.AnchorToExamine;
import com.zalveren.call.http.ApiRequests;
import com.zalveren.call.http.BaseObserver;

/**
 * 认证
 */

public class CertifiedActivity extends ToolBarActivity {

    private StartCertifiedFragment startCertifiedFragment;
    private CertifiedIngFragment certifiedIngFragment;
    private FragmentManager fragmentManager;
    /**
     * 1 selects StartCertifiedFragment, any other positive value CertifiedIngFragment; 0 means the
     * state must first be fetched.
     */
    private int certifyType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certified);
        fragmentManager = getSupportFragmentManager();
        certifyType = getIntent().getIntExtra("type", 0);
        if (certifyType > 0) {
            showCertifyFragment();
        } else {
            fetchCertifyStatus();
        }
    }

    public static void start(Activity activity, int type) {
        Intent intent = new Intent(activity, CertifiedActivity.class);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    /**
     * Fragments are created lazily and reused; commitAllowingStateLoss lets this run from the
     * network callback even after the activity state was saved.
     */
    private void showCertifyFragment() {
        if (certifyType == 1) {
            setTitle(R.string.title_certified);
            if (null == startCertifiedFragment)
                startCertifiedFragment = new StartCertifiedFragment();
            fragmentManager.beginTransaction().replace(R.id.root, startCertifiedFragment, StartCertifiedFragment.class.getSimpleName()).commitAllowingStateLoss();
        } else {
            setTitle(R.string.reviewing);
            if (null == certifiedIngFragment)
                certifiedIngFragment = new CertifiedIngFragment();
            fragmentManager.beginTransaction().replace(R.id.root, certifiedIngFragment, CertifiedIngFragment.class.getSimpleName()).commitAllowingStateLoss();
        }
    }

    /**
     * 获取主播的认证状态
     */
    private void fetchCertifyStatus() {
        // The subscription is tied to the activity lifecycle; state 0 or 1 maps to type 2
        // (reviewing), so state 1 shows the reviewing screen, while state 2 maps to type 1 (start
        // form).
        ApiRequests.getAnchorInfoToExamine2().compose(bindToLifecycle()).subscribe(new BaseObserver<AnchorToExamine>() {
            @Override
            protected void onSuccess(AnchorToExamine data) {
                if (data.getState() == 0 || data.getState() == 1) {
                    certifyType = 2;
                } else {
                    certifyType = 1;
                }
                showCertifyFragment();
            }
        });
    }
}
