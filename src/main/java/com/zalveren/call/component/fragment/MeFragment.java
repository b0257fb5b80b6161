/*
 * Fills its root container with the profile screen for the current user: AnchorMeFragment when
 * User.get().isStar() is true, UserMeFragment otherwise, chosen again each time the view is
 * created.
 */
package com.zalveren.call.component.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.belvitro.vtalk.R;
import com.zalveren.call.component.base.BaseFragment;
import com.zalveren.call.component.base.BaseMeFragment;
import com.zalveren.call.entity.User;

public class MeFragment extends BaseFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentManager fm = getChildFragmentManager();
        BaseMeFragment fragment = User.get().isStar() ? new AnchorMeFragment() : new UserMeFragment();

        // replace removes any child already in the root container, so a recreated view still holds
        // a single profile fragment tagged with BaseMeFragment's simple name.
        fm.beginTransaction()
                .replace(R.id.root, fragment, BaseMeFragment.class.getSimpleName())
                .commit();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.me_fragment;
    }
}
