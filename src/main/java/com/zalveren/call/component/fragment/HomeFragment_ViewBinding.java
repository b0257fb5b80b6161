/*
 * Wires a HomeFragment to its view. It finds the tab strip, pager, recharge button, float ad
 * frame, ad image and close button by id, and attaches click listeners that call recharge,
 * onClickAD, closeAD and search. The clickable views are also kept here, so unbind can detach
 * their listeners after clearing the fragment's fields. Each lookup throws if its view is missing
 * or has the wrong type. unbind works only once: the target is nulled first, so a second call
 * throws.
 */
package com.zalveren.call.component.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.belvitro.vtalk.R;
import com.zalveren.call.component.view.PhotoView;

public class HomeFragment_ViewBinding implements Unbinder {
    private HomeFragment target;
    /**
     * These four views are kept only so unbind can remove their click listeners.
     */
    private View rechargeView;
    private View floatImgView;
    private View closeAdView;
    private View searchView;

    public HomeFragment_ViewBinding(HomeFragment homeFragment, View view) {
        this.target = homeFragment;
        homeFragment.mSlidingTabLayout = Utils.findRequiredViewAsType(view, R.id.stl_home, "field 'mSlidingTabLayout'", SlidingTabLayout.class);
        homeFragment.mViewPager = Utils.findRequiredViewAsType(view, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
        // One lookup serves both the ivRecharge field and the click target, so the error
        // description names both.
        View viewRecharge = Utils.findRequiredView(view, R.id.iv_recharge, "field 'ivRecharge' and method 'recharge'");
        homeFragment.ivRecharge = Utils.castView(viewRecharge, R.id.iv_recharge, "field 'ivRecharge'", ImageView.class);
        rechargeView = viewRecharge;
        // DebouncingOnClickListener ignores further clicks until the current one has been handled,
        // so a quick double tap calls recharge only once.
        viewRecharge.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                homeFragment.recharge();
            }
        });
        homeFragment.floatView = Utils.findRequiredViewAsType(view, R.id.fl_float_view, "field 'floatView'", FrameLayout.class);
        View viewFloatImg = Utils.findRequiredView(view, R.id.iv_float_img, "field 'floatImg' and method 'onClickAD'");
        homeFragment.floatImg = Utils.castView(viewFloatImg, R.id.iv_float_img, "field 'floatImg'", PhotoView.class);
        floatImgView = viewFloatImg;
        viewFloatImg.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                homeFragment.onClickAD();
            }
        });
        View viewFloatClose = Utils.findRequiredView(view, R.id.iv_float_close, "field 'ivFloatClose' and method 'closeAD'");
        homeFragment.ivFloatClose = Utils.castView(viewFloatClose, R.id.iv_float_close, "field 'ivFloatClose'", ImageView.class);
        closeAdView = viewFloatClose;
        viewFloatClose.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                homeFragment.closeAD();
            }
        });
        // Search has no field on the fragment, only a click handler, so this lookup is untyped and
        // searchView is its only reference.
        View viewSearch = Utils.findRequiredView(view, R.id.iv_search, "method 'search'");
        searchView = viewSearch;
        viewSearch.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                homeFragment.search();
            }
        });
    }

    @Override
    public void unbind() {
        HomeFragment homeFragment = target;
        if (homeFragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        homeFragment.mSlidingTabLayout = null;
        homeFragment.mViewPager = null;
        homeFragment.ivRecharge = null;
        homeFragment.floatView = null;
        homeFragment.floatImg = null;
        homeFragment.ivFloatClose = null;
        // Clearing the listeners drops the anonymous classes that capture the fragment, so the
        // views no longer hold it.
        rechargeView.setOnClickListener(null);
        rechargeView = null;
        floatImgView.setOnClickListener(null);
        floatImgView = null;
        closeAdView.setOnClickListener(null);
        closeAdView = null;
        searchView.setOnClickListener(null);
        searchView = null;
    }
}
