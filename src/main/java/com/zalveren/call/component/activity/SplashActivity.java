/*
 * Runs the cold-start chain for a logged-out launch. It resolves which API name to use, reports
 * startup, loads gifts and feature tags, checks for an update, registers socket servers, and then
 * logs in with saved credentials or opens the login screen. Each step starts the next one from its
 * callbacks, and every failure branch still moves the chain forward, so one failed request does
 * not stall startup. The update dialog is a side branch: declining it goes straight to config and
 * login.
 */
package com.zalveren.call.component.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalveren.call.AppHolder;
import com.zalveren.call.component.df.UpdateDF;
import com.zalveren.call.component.df.UpdateTipDF;
import com.zalveren.call.component.manager.ConfigManager;
import com.zalveren.call.component.manager.FeatureTagManager;
import com.zalveren.call.component.manager.GiftCache;
import com.zalveren.call.component.manager.LoginManager;
import com.zalveren.call.entity.ApiName;
import com.zalveren.call.entity.Ip;
import com.zalveren.call.entity.Update;
import com.zalveren.call.entity.User;
import com.zalveren.call.http.ApiClient;
import com.zalveren.call.http.ApiRequests;
import com.zalveren.call.http.BaseObserver;
import com.zalveren.call.push.PushHelper;
import com.zalveren.call.socket.BaseSocket;
import com.zalveren.call.util.ChannelHelper;
import com.zalveren.call.util.SpUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class SplashActivity extends MobileActivity {


    /**
     * Returns false so the floating behaviour that this hook switches stays off on this screen.
     */
    @Override
    protected boolean isFloatingEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Startup work runs only when this activity is the root of its task. Otherwise the app
        // already runs: a tapped push or a vtalk:// link opens its screen over it, and no request
        // or login is started.
        if (!isTaskRoot()) {
            if (User.get().isLogin()) {
                PushHelper.handlePush(getIntent());
            }
            finish();
            return;
        }
        // The app still runs logged in (back closed its last screen): its icon opens the home screen.
        if (User.get().isLogin()) {
            startActivity(new Intent(this, HomeActivity.class));
            finish();
            return;
        }

        // The saved channel is read back later in loadUserAndUpdate through
        // isStoredChannelDefault, which decides whether the update dialog is shown.
        ChannelHelper.saveChannel();
        MobclickAgent.onEvent(this, "startup_times");

        // The socket gets the detected system language before loadServerPorts adds any server
        // address.
        BaseSocket.getInstance().setSystemLang(AppHolder.getInstance().detectLanguage());
        fetchApiName();
    }

    /**
     * Runs after the update check, whether that check succeeded or failed, and both of its own
     * outcomes hand on to loadConfigAndLogin.
     */
    private void loadServerPorts() {
        ApiRequests.getServerProxyPorts().compose(bindToLifecycle()).subscribe(new BaseObserver<List<Ip>>() {
            @Override
            protected void onSuccess(List<Ip> ips) {
                // Register the servers in random order
                while (ips.size() > 0) {
                    Ip ip = ips.remove((int) (Math.random() * ips.size()));
                    BaseSocket.getInstance().addIP(ip.getPort());
                    if (!TextUtils.isEmpty(ip.getIp())) {
                        BaseSocket.getInstance().addAliyunIP(ip.getIp());
                    }
                }

                loadConfigAndLogin();
            }

            @Override
            public void showError(int code, String message) {
                // A failed port request still continues, and this request adds no addresses to the
                // socket.
                loadConfigAndLogin();
            }
        });
    }

    /**
     * Reached either from the port step or from a declined update dialog.
     */
    private void loadConfigAndLogin() {
        ConfigManager.getInstance().loadConfig();

        /* Try login */
        int loginType = SpUtils.getInt2("login_type", -1);
        String loginAccount = SpUtils.getString2("login_account", "");
        String loginPassword = SpUtils.getString2("login_password", "");
        if (!TextUtils.isEmpty(loginAccount) && !TextUtils.isEmpty(loginPassword) && loginType != -1) {
            LoginManager.getInstance().login2(loginAccount, loginPassword, loginType);
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }
    }

    /**
     * The dialog reports the user's choice back through onUpdateChecked.
     */
    private void showUpdate(Update update) {
        UpdateDF df = UpdateDF.newInstance(update);
        df.setListener(this::onUpdateChecked);
        df.showDialog(getSupportFragmentManager());
    }

    /**
     * A true choice shows the update tip dialog and stops the chain there. False carries on to
     * config and login without going through loadServerPorts.
     */
    private void onUpdateChecked(boolean update) {
        if (update) {
            new UpdateTipDF().showDialog(getSupportFragmentManager());
        } else {
            loadConfigAndLogin();
        }
    }

    /**
     * First step of the chain, started from onCreate.
     */
    private void fetchApiName() {
        ApiRequests.fetchApiName1().compose(bindToLifecycle()).subscribe(new BaseObserver<ApiName>() {
            @Override
            protected void onSuccess(ApiName apiName) {
                ApiClient.switchApiName(apiName);
                loadUserAndUpdate();
            }

            @Override
            public void showError(int code, String message) {
                // Fall back to the secondary API name source
                ApiRequests.fetchApiName2().compose(bindToLifecycle()).doFinally(this::retry).subscribe(new BaseObserver<ApiName>() {
                    @Override
                    protected void onSuccess(ApiName apiName) {
                        ApiClient.switchApiName(apiName);
                    }

                    @Override
                    public void showError(int code, String message) {

                    }
                });
            }

            private void retry() throws Exception {
                loadUserAndUpdate();
            }
        });
    }

    private void loadUserAndUpdate() {
        // The statistics call is subscribed without bindToLifecycle, so it is not tied to this
        // activity's lifecycle, and its result is ignored.
        ApiRequests.statistics2(1, User.getIdx()).subscribe();

        GiftCache.getInstance().loadGifts();
        FeatureTagManager.getInstance().loadFeatureTags();
        ApiRequests.checkUpdate2().compose(bindToLifecycle()).subscribe(new BaseObserver<Update>() {
            @Override
            protected void onSuccess(Update update) {
                // The update's checking flag goes to setForeground before the dialog decision is
                // made.
                boolean force = update.isChecking();
                AppHolder.getInstance().setForeground(force);

                // The dialog appears only when an update exists and the stored channel is not the
                // default one. Otherwise the chain goes on to the server ports, as it also does on
                // error.
                if (update.hasUpdate() && !ChannelHelper.isStoredChannelDefault()) {
                    showUpdate(update);
                } else {
                    loadServerPorts();
                }
            }

            @Override
            public void showError(int code, String message) {
                loadServerPorts();
            }
        });
    }
}
