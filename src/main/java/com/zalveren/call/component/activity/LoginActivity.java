/*
 * Hosts the login flow in one container. A LoginFragment, found again by its "login" tag after
 * recreation, sits at the bottom, with the phone login and registration screens stacked above it
 * on the back stack. Activity results are passed on to that fragment, and login requests go to
 * LoginManager. onPrimary and onSecondary show and hide a single wait dialog.
 */
package com.zalveren.call.component.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.belvitro.vtalk.R;
import com.zalveren.call.component.callback.ActionListener;
import com.zalveren.call.component.df.WaitDialog;
import com.zalveren.call.component.fragment.LoginFragment;
import com.zalveren.call.component.fragment.LoginPhoneFragment;
import com.zalveren.call.component.fragment.RegisterFragment;
import com.zalveren.call.component.manager.LoginManager;

public class LoginActivity extends MobileActivity implements ActionListener {

    private LoginFragment loginFragment;
    private WaitDialog waitDialog;

    /**
     * Turns off the floating-window fragment that MobileActivity would otherwise add.
     */
    @Override
    protected boolean isFloatingEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Applied to the window before super.onCreate and setContentView run.
        applyWindowFlags(getWindow());

        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);

        // Only a fresh start adds the fragment; after recreation the fragment manager has already
        // restored it, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            loginFragment = new LoginFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, loginFragment, "login")
                    .commit();
        } else {
            loginFragment = (LoginFragment) getSupportFragmentManager().findFragmentByTag("login");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (loginFragment != null) {
            // Forwarded by hand, since the fragment otherwise gets no result for requests started
            // through the activity.
            loginFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * add rather than replace keeps the login fragment underneath, and Back pops the added screen.
     */
    public void showPhoneLogin() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.addToBackStack("");
        fragmentTransaction.add(R.id.container, new LoginPhoneFragment()).commit();
    }

    public void showRegister() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.addToBackStack("");
        fragmentTransaction.add(R.id.container, new RegisterFragment()).commit();
    }

    public void loginWith(String account, String pwd, int type) {

        LoginManager loginManager = LoginManager.getInstance();
        loginManager.login2(account, pwd, type);
    }

    @Override
    public void onPrimary() {

        // One wait dialog is created lazily and reused; the isAdded check keeps it from being
        // shown twice.
        if (waitDialog == null)
            waitDialog = new WaitDialog();
        if (waitDialog.isAdded()) return;
        waitDialog.showDialog(getSupportFragmentManager());
    }

    @Override
    public void onSecondary() {
        if (waitDialog != null && waitDialog.isAdded()) {
            waitDialog.dismiss();
        }
    }
}
