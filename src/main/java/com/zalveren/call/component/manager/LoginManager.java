/*
 * Drives the socket login and the app's reactions to account messages. login2 stores the
 * credentials and asks BaseSocket to log in. Server replies arrive as UserEvent messages on the
 * default EventBus, and onEvent sends each message id to the user model or to the success, failure
 * and logout handlers. Success saves the credentials, reports the sign-in and opens HomeActivity.
 * Clearing the login state sends a logged-in user back to HomeActivity with a "logout" extra.
 * onLoginResult separately reports the referrer of a newly registered user.
 */
package com.zalveren.call.component.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.fm.openinstall.OpenInstall;
import com.tencent.bugly.crashreport.CrashReport;
import com.belvitro.vtalk.R;
import com.zalveren.call.AppHolder;
import com.zalveren.call.component.activity.HomeActivity;
import com.zalveren.call.component.activity.LoginActivity;
import com.zalveren.call.component.activity.SplashActivity;
import com.zalveren.call.component.callback.ActionListener;
import com.zalveren.call.db.ChatDbManager;
import com.zalveren.call.entity.ChatListInfo;
import com.zalveren.call.entity.Login;
import com.zalveren.call.entity.User;
import com.zalveren.call.entity.event.UserEvent;
import com.zalveren.call.http.ApiRequests;
import com.zalveren.call.http.BaseObserver;
import com.zalveren.call.push.PushHelper;
import com.zalveren.call.socket.BaseSocket;
import com.zalveren.call.util.ByteUtils;
import com.zalveren.call.util.ChannelHelper;
import com.zalveren.call.util.SpUtils;
import com.zalveren.call.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginManager {

    private static LoginManager instance;

    /**
     * These are held from login2 until the asynchronous success reply, which writes them to
     * preferences.
     */
    private String account;
    private String password;
    private int loginType;

    private LoginManager() {
        // Creating the singleton is what subscribes onEvent, so getInstance must run before the
        // first UserEvent is posted or that event is not delivered here.
        EventBus.getDefault().register(this);
    }

    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    public void login2(String account, String password, int loginType) {
        this.account = account;
        this.password = password;
        this.loginType = loginType;

        BaseSocket.getInstance().login(account, password, 0, Build.MODEL + "_" + Build.VERSION.RELEASE,
                loginType, "1.5.2_" + ChannelHelper.getChannelCode());
        BaseSocket.getInstance().startServer();
    }

    public void onLoginResult(final Login login) {
        // Only result 1 is handled, and it sets the per-user "_newUser" flag. The default channel
        // uses a referrer id saved earlier in preferences. Other channels ask the install SDK for
        // its install data and use that data as the referrer id when it is non-empty.
        if (login.getResult() == 1) {
            SpUtils.putBoolean2(login.getIdx() + "_newUser", true);
            if (ChannelHelper.isStoredChannelDefault()) {
                String googleRefererIdx = SpUtils.getString2("google_referer_userIdx", "");
                if (!TextUtils.isEmpty(googleRefererIdx)) {
                    reportReferrer(googleRefererIdx, login.getIdx());
                }
            } else {
                OpenInstall.reportRegister();
                OpenInstall.getInstall(new com.fm.openinstall.listener.AppInstallAdapter() {
                    @Override
                    public void onInstall(com.fm.openinstall.model.AppData appData) {
                        if (TextUtils.isEmpty(appData.getData())) {
                            return;
                        }
                        reportReferrer(appData.getData(), login.getIdx());
                    }
                });
            }

        }
    }

    private void reportReferrer(String referrerIdx, String newUserIdx) {
        // Both callbacks are empty, so the outcome of the invite report is ignored, including any
        // error.
        ApiRequests.inviteUser2(referrerIdx, newUserIdx).subscribe(new BaseObserver<String>() {
            @Override
            public void showError(int code, String message) {

            }

            @Override
            protected void onSuccess(String s) {
            }
        });
    }

    /**
     * Priority 100 delivers UserEvents here before lower-priority main-thread subscribers. The
     * payload is cast to byte[] before the switch, so every UserEvent must carry a byte array or
     * null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 100)
    public void onEvent(UserEvent event) {
        byte[] bytes = (byte[]) event.getObject();
        switch (event.getMsgId()) {
            case 10000:
                handleLoginSuccess(bytes);
                break;
            case 10001:
                handleLoginFailure(bytes);
                break;
            case 10003:
                User.get().changeNickname(bytes);
                break;
            case 10004:
                User.get().changeHeadPic(bytes);
                break;
            case 10014:
                User.get().changeDisturbMode(bytes);
                break;
            case 10015:
                User.get().anchorExtraInfo(bytes);
                break;
            case 310023:
                User.get().updateCash(bytes);
                break;
            case 10012:
                clearLoginState();
                break;
            case 210021:
                // 您的账号已在其他设备登录
                ToastUtil.showToast(R.string.already_other_device_login);
                disconnect();
                break;
            // 310038 updates the grade and then falls through into 310039, so both ids run the
            // food update below.
            case 310038:
                User.get().gradeUpdate(bytes);
                //noinspection fallthrough
            case 310039: {
                User user = User.get();
                // The food update and its chat notice apply only to a logged-in star user. A
                // positive count adds a TYPE_FOOD message containing the count.
                if (user.isStar() && user.isLogin()) {
                    long count = user.updateFood(bytes);
                    if (count > 0) {
                        String notification = AppHolder.getInstance().getString(R.string.mycoin_param_1_anchor, count);
                        ChatDbManager.getInstance().addTypeMessage(ChatListInfo.TYPE_FOOD, notification);
                    }
                }
                break;
            }
            case 10018:
                User.get().setServiceIdx(bytes);
                break;
            default:
                break;
        }
    }

    private void handleLoginFailure(byte[] object) {
        String errorMessage = ByteUtils.bytesToString(object, 0, object.length);

        // The payload is the server's error text, matched exactly against "Login Timeout!" to log
        // timeouts separately.
        if (TextUtils.equals(errorMessage, "Login Timeout!")) {
            ApiRequests.logIpAddress("Socket登录超时");
        }

        ToastUtil.showToast(errorMessage);

        Activity loginActivity = AppHolder.getInstance().getActivity(LoginActivity.class);
        if (loginActivity instanceof ActionListener) {
            ((ActionListener) loginActivity).onSecondary();
        }

        Activity splashActivity = AppHolder.getInstance().getCurrentActivity();
        if (splashActivity instanceof SplashActivity) {
            Intent loginIntent = new Intent(splashActivity, LoginActivity.class);
            splashActivity.startActivity(loginIntent);
        }
    }

    private void handleLoginSuccess(byte[] object) {
        int appStatus = AppHolder.getInstance().isAppVisible() ? 1 : 0;
        BaseSocket.getInstance().setAppStatus(appStatus);

        // The logged-in flag is read before init overwrites the user. A repeated success while
        // already logged in therefore only refreshes the user data and skips the navigation below.
        boolean isHasLogin = User.get().isLogin();

        User.get().init(object);

        if (isHasLogin) return;

        ApiRequests.statistics2(2, User.getIdx()).subscribe();

        SpUtils.putString2("login_account", account);
        SpUtils.putString2("login_password", password);
        SpUtils.putInt2("login_type", loginType);
        User.get().setLoginType(loginType);

        reportLoginStats();

        Activity splashActivity = AppHolder.getInstance().getCurrentActivity();

        Intent mainIntent = new Intent(splashActivity, HomeActivity.class);
        // The splash intent's extras and data URI are copied, so whatever launched the app reaches
        // HomeActivity. From any other screen, HomeActivity opens without them.
        if (splashActivity instanceof SplashActivity) {
            Bundle bundle = splashActivity.getIntent().getExtras();
            if (bundle != null) {
                mainIntent.putExtras(bundle);
            }
            mainIntent.setData(splashActivity.getIntent().getData());
        }
        splashActivity.startActivity(mainIntent);

        Activity loginActivity = AppHolder.getInstance().getActivity(LoginActivity.class);
        if (loginActivity != null) {
            loginActivity.finish();
        }
    }

    private void reportLoginStats() {
        MobclickAgent.onProfileSignIn(User.get().getLoginType(), String.valueOf(User.getIdx()));
        PushHelper.bindAlias();

        // 异常上报统计 userIdx
        CrashReport.setUserId(User.getIdxToStr());
    }

    public void logout2() {
        // A logged-in user is logged out through the socket's exit request. Otherwise the socket
        // is simply closed and the local state cleared.
        if (User.get().isLogin()) {
            BaseSocket.getInstance().exitLogin();
        } else {
            disconnect();
        }
    }

    public void disconnect() {
        BaseSocket.getInstance().closeSocket();
        clearLoginState();
    }

    private void clearLoginState() {
        Activity activity = AppHolder.getInstance().getCurrentActivity();
        // When no user is logged in, the current screen is only notified through onSecondary.
        if (!User.get().isLogin()) {
            if (activity instanceof ActionListener) {
                ((ActionListener) activity).onSecondary();
            }
        } else {
            MobclickAgent.onProfileSignOff();
            SpUtils.removeLoginPassword();
            PushHelper.unbind();
            User.get().logout();
            HomeActivity.talkCard = null;
            HomeActivity.talkCards.clear();
            Intent intent = new Intent(activity, HomeActivity.class);
            // CLEAR_TOP removes the screens above an existing HomeActivity, so that it receives
            // the "logout" extra.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("logout", true);
            activity.startActivity(intent);
        }
    }
}
