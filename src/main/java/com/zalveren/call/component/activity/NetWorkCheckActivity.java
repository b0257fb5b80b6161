/*
 * Runs a network diagnostic screen that writes an app and device header into a TextView, asks a
 * server for the public IP and its location, then pings ApiClient.proxyHost and the hosts of
 * ApiClient.apiBaseUrl and payBaseUrl one after another, appending each result. The ping chain is
 * driven by callbacks: each success or error advances currentIndex and calls pingNextHost again
 * until every host is done. The TextView, not logBuilder, holds the full log. The share menu
 * writes its current text to a file on an IO thread and hands that file to a share chooser, while
 * the retry menu reruns startCheck.
 */
package com.zalveren.call.component.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.belvitro.vtalk.R;
import com.zalveren.call.AppHolder;
import com.zalveren.call.entity.User;
import com.zalveren.call.http.ApiClient;
import com.zalveren.call.http.ApiRequests;
import com.zalveren.call.http.BaseObserver;
import com.zalveren.call.util.ChannelHelper;
import com.zalveren.call.util.IoUtils;
import com.zalveren.call.util.NetworkUtil;
import com.zalveren.call.util.PingHelper;
import com.zalveren.call.util.SpUtils;
import com.zalveren.call.util.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 网络检测页
 */
public class NetWorkCheckActivity extends ToolBarActivity {


    /**
     * Filled from the app_name string resource by the generated binding and printed as the first
     * header field.
     */
    @BindString(R.string.app_name)
    String appName;

    /**
     * Pinged in insertion order, picked by currentIndex.
     */
    private List<String> hosts = new ArrayList<>();

    /**
     * Holds only the header built by startCheck; ping results and the public IP are written
     * straight to mTvInfo afterwards.
     */
    private StringBuilder logBuilder = new StringBuilder();
    /**
     * Index of the host to ping next; both ping callbacks advance it, and it goes back to 0 once
     * the last host is done so a retry starts at the first host.
     */
    private int currentIndex;
    @BindView(R.id.tv_info)
    TextView mTvInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_net_work_check);
        ButterKnife.bind(this);
        hosts.add(ApiClient.proxyHost);
        // Only the host part of each base URL is pinged, without scheme, port or path.
        hosts.add(android.net.Uri.parse(ApiClient.apiBaseUrl).getHost());
        hosts.add(android.net.Uri.parse(ApiClient.payBaseUrl).getHost());
        setTitle("网络检测");
        startCheck();

    }

    private void startCheck() {
        // Emptied first so a retry rebuilds the header instead of appending a second copy.
        logBuilder.setLength(0);
        logBuilder.append("-----------开始检测-----------\n");
        appendDeviceInfo();
        // Its reply arrives later and patches the blank public IP and carrier labels in whatever
        // text mTvInfo shows then, so those labels must already be on screen when it lands.
        fetchPublicIp();
        mTvInfo.setText(logBuilder.toString());
        pingNextHost();
    }

    private void pingNextHost() {
        if (currentIndex < hosts.size()) {
            String host = hosts.get(currentIndex);
            // Progress marker such as "2/3" for the second of three hosts, followed by the host
            // name.
            mTvInfo.append("\n" + (currentIndex + 1) + "/" + hosts.size());
            mTvInfo.append("-----------" + host);
            // Each callback advances currentIndex and re-enters this method, so only one ping is
            // outstanding at a time and a failing host does not stop the chain.
            PingHelper.pingAsync(host)
                    .compose(bindToLifecycle())
                    .subscribe(this::onPingSuccess, t -> onPingError(host, t))
                    .isDisposed();

        } else {
            currentIndex = 0;
            mTvInfo.append("\n-----------检测结束-----------");
        }
    }

    private void onPingSuccess(String s) throws Exception {
        mTvInfo.append("\n" + s);
        currentIndex++;
        pingNextHost();
    }

    private void onPingError(String host, Throwable t) throws Exception {
        mTvInfo.append("\n" + "ping " + host + " 异常");
        currentIndex++;
        pingNextHost();
    }

    /**
     * The public IP and carrier labels are left blank here; fetchPublicIp fills them by text
     * replacement, so their wording must match the strings it searches for.
     */
    private void appendDeviceInfo() {

        // SpUtils falls back to "M00001", an empty string and -1 when the stored channel, account
        // or login type is absent.
        logBuilder.append("\n应用名称:").append(appName).append(" ").append("com.belvitro.vtalk")
                .append("\n应用版本:").append("1.5.2").append("(").append(152).append(")")
                .append("\n渠道版本:").append(ChannelHelper.getChannelCode())
                .append("\n原始渠道:").append(SpUtils.getString2("Channel", "M00001"))
                .append("\n构建时间:").append("2019-07-19 10:52")
                .append("\n用户IDX:").append(User.getIdx())
                .append("\nSP_IDX:").append(SpUtils.getString2("login_account", ""))
                .append("\nSP_登录类型:").append(SpUtils.getInt2("login_type", -1))
                .append("\n设备型号:").append(Build.BRAND).append(" ").append(Build.MODEL)
                .append("\n系统版本:").append(Build.VERSION.SDK_INT).append("(").append(Build.VERSION.RELEASE).append(")")
                .append("\n网络类型:").append(NetworkUtil.getNetType())
                .append("\n本机IP1:").append(NetworkUtil.getLocalIp(true))
                .append("\n本机外网IP:")
                .append("\n运营商:")
                .append("\n");

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.network, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every branch reaches the return true below, including ids handed to the superclass.
        switch (item.getItemId()) {
            case R.id.menu_share:
                shareLog();
                break;
            case R.id.menu_retry:
                startCheck();
                break;
            default:
                super.onOptionsItemSelected(item);
                break;
        }

        return true;
    }


    private void shareLog() {
        // Shares exactly what is on screen, so a share made before the pings finish holds a
        // partial log.
        prepareLogFile(mTvInfo.getText().toString())
                .compose(bindToLifecycle())
                .subscribe(this::startShareIntent, NetWorkCheckActivity::onShareError)
                .isDisposed();

    }

    private void startShareIntent(File file) throws Exception {
        if (file != null) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            Intent chooseIntent = Intent.createChooser(shareIntent, "反馈日志");
            // From Android N a file URI given to another app throws FileUriExposedException, so a
            // FileProvider content URI is used there; its authority string must match the provider
            // declared for the app.
            shareIntent.putExtra(Intent.EXTRA_STREAM, Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                    FileProvider.getUriForFile(activity, "com.belvitro.vtalk.FileProvider", file)
                    : Uri.fromFile(file)
            );
            // A wildcard type lets any app that accepts a stream appear in the chooser.
            shareIntent.setType("*/*");
            startActivity(chooseIntent);
        }
    }

    private static void onShareError(Throwable throwable) throws Exception {
        ToastUtil.showToast("分享异常，请重试" + throwable.getMessage());
    }

    private void fetchPublicIp() {
        ApiRequests.getIp2()
                .compose(bindToLifecycle())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onSuccess(String body) {

                        // Expects a JSON object with string fields ip and addr; if either is
                        // missing, get returns null and getAsString throws.
                        JsonObject jsonObject = new JsonParser().parse(body).getAsJsonObject();
                        String ip = jsonObject.get("ip").getAsString();
                        String addr = jsonObject.get("addr").getAsString();
                        String replace = mTvInfo.getText().toString()
                                .replace("本机外网IP:", "本机外网IP:" + ip)
                                .replace("运营商:", "运营商:" + addr);
                        mTvInfo.setText(replace);
                    }
                });
    }

    private Observable<File> prepareLogFile(String log) {
        // The file is written on the IO scheduler and delivered on the main thread, where
        // startShareIntent can launch the chooser and onShareError can show a toast.
        return Observable.create((ObservableOnSubscribe<File>) emitter -> writeLogFile(log, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private static void writeLogFile(String logInfo, ObservableEmitter<File> emitter) throws Exception {
        // A millisecond timestamp in the name gives each share its own file rather than
        // overwriting the previous one.
        String filename = "maoliao_LOG_" + System.currentTimeMillis() + ".log";
        File file = new File(AppHolder.getInstance().getExternalCacheDir(), filename);
        FileOutputStream fileOutputStream = new FileOutputStream(file);
        fileOutputStream.write(logInfo.getBytes());
        IoUtils.closeQuietly(fileOutputStream);
        // Only onNext is emitted; an exception thrown while writing escapes the create lambda and
        // reaches onShareError as an error.
        emitter.onNext(file);
    }

}
