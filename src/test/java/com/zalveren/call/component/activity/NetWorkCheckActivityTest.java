package com.zalveren.call.component.activity;

import android.widget.TextView;

import com.belvitro.vtalk.R;
import com.zalveren.call.AppDriver;
import com.zalveren.call.http.ApiClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.regex.Pattern;

import static com.zalveren.call.AppDriver.await;
import static com.zalveren.call.AppDriver.awaitStarted;
import static com.zalveren.call.AppDriver.launch;
import static org.junit.Assert.assertTrue;

/**
 * The network check, opened by six taps on the login screen's logo: the device's facts, the
 * public address from the IP lookup (ipJson.jsp), and one ping result per host of the API. The
 * ping is the machine's own program, as on a phone: its answer, or the check's error line where
 * the machine has none.
 */
@RunWith(RobolectricTestRunner.class)
public class NetWorkCheckActivityTest {

    @Before @After
    public void reset() {
        AppDriver.reset();
    }

    @Test
    public void showsTheAddressAndAPingResultForEachHost() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launch()).setup().get();
        for (int i = 0; i < 6; i++) {
            login.findViewById(R.id.logo).performClick();
            ShadowLooper.idleMainLooper();
        }
        NetWorkCheckActivity check = Robolectric.buildActivity(NetWorkCheckActivity.class,
                awaitStarted(NetWorkCheckActivity.class)).setup().get();
        TextView info = check.findViewById(R.id.tv_info);
        await(() -> info.getText().toString().contains("-----------检测结束-----------")
                && info.getText().toString().contains("运营商:this machine"), "the pings and the IP lookup");

        String text = info.getText().toString();
        assertTrue(text, Pattern.compile("本机外网IP:127\\.\\d+\\.\\d+\\.\\d+\\n").matcher(text).find());
        String[] hosts = {ApiClient.proxyHost, "catchatapi." + ApiClient.apiHost, "pay." + ApiClient.apiHost};
        for (int i = 0; i < hosts.length; i++) {
            assertTrue(text, Pattern.compile((i + 1) + "/3-----------" + Pattern.quote(hosts[i]) + "\\n\\S").matcher(text).find());
        }
    }
}
