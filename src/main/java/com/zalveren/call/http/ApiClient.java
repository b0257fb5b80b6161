/*
 * Builds the one OkHttp client and Retrofit API used for HTTP calls, and lets the API host be
 * switched at runtime. Retrofit always addresses the fixed baseUrl. An interceptor moves each such
 * request onto the current apiBaseUrl host with a language segment. It then adds device, channel,
 * foreground, version, language, timestamp and MD5 signature headers. switchApiName changes the
 * host-derived URLs and the socket host together, and the next intercepted request picks up the
 * change.
 */
package com.zalveren.call.http;

import android.net.Uri;
import android.text.TextUtils;

import com.zalveren.call.AppHolder;
import com.zalveren.call.entity.ApiName;
import com.zalveren.call.http.converter.GsonConverterFactory;
import com.zalveren.call.socket.BaseSocket;
import com.zalveren.call.util.ChannelHelper;
import com.zalveren.call.util.Md5Util;
import com.zalveren.call.util.WebUrls;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.Retrofit;

import java.io.IOException;
import java.net.URI;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ApiClient {

    public static String apiHost = "chatapp.example";

    public static String proxyHost = "proxy." + apiHost;
    /**
     * Set once from the initial apiHost and never updated. It keeps matching the URLs Retrofit
     * produces after switchApiName changes apiHost, and the interceptor relies on that match.
     */
    private static final String baseUrl = "https://catchatapi." + apiHost + "/";
    public static String apiBaseUrl = "https://catchatapi." + apiHost + "/";
    public static String payBaseUrl = "https://pay." + apiHost + "/";
    public static String promoBaseUrl = "https://promo." + apiHost + "/";
    private static OkHttpClient okHttpClient;
    private static RetrofitApi retrofitApi;

    /**
     * Declared above the static block, so it is set before the client is built, because static
     * initializers run in textual order.
     */
    private static SslHelper.SslSettings sslSettings = SslHelper.createDefault();


    static {
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .addInterceptor(ApiClient::interceptRequest)
                .sslSocketFactory(sslSettings.socketFactory, sslSettings.trustManager)
                .retryOnConnectionFailure(true)
                .build();

        retrofitApi = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.createDefault())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(okHttpClient)
                .build()
                .create(RetrofitApi.class);

    }

    private static Response interceptRequest(final Interceptor.Chain chain) throws IOException {
        final Request.Builder builder = chain.request().newBuilder();
        final Request request = chain.request();
        String url = request.url().toString();
        URI uri = request.url().uri();

        // Redirect to the current API host, with the language code as the first path segment
        if (uri.toString().contains(baseUrl)) {
            final String domain = uri.getHost() + "/";
            final String host = Uri.parse(apiBaseUrl).getHost() + "/";
            url = uri.toString().replace(domain, host + WebUrls.getLanguageCode() + "/");
        }

        builder.url(url);

        builder.addHeader("devicetype", "android");
        builder.addHeader("channelid", ChannelHelper.getChannelCode());
        // "0" while the app is in the foreground, "1" otherwise.
        builder.addHeader("maoliao", AppHolder.getInstance().getForeground() ? "0" : "1");
        builder.addHeader("packageid", "com.belvitro.vtalk");
        builder.addHeader("appversion", "1.5.2");
        builder.addHeader("lang", String.valueOf(AppHolder.getInstance().detectLanguage()));

        // One clock reading feeds both the timestamp header and the signature, so the two agree.
        long time = System.currentTimeMillis();
        builder.addHeader("timestamp", String.valueOf(time));

        // Request signature over the lower-cased path, the timestamp and a salt
        String[] split = url.split("\\?");
        // split[0] is the rewritten URL before any '?', scheme and host included, so query
        // parameters stay out of the hash.
        if (split.length != 0) {
            String raw = split[0].toLowerCase() + time + "com.belvitro.vtalk" + "USERKEY_SALT_PLACEHOLDER";
            String userKey = Md5Util.md5(raw);
            builder.addHeader("userkey", userKey);
        }

        return chain.proceed(builder.method(request.method(), request.body()).build());
    }

    public static RetrofitApi getApi() {
        return retrofitApi;
    }

    /**
     * Does nothing when the name equals the current host. Otherwise it updates the URLs and socket
     * host first and records apiHost last.
     */
    public static void switchApiName(ApiName apiName) {
        String api = apiName.getApiName();
        if (!TextUtils.equals(api, apiHost)) {
            updateHosts(api);
            BaseSocket.getInstance().setHost(api);
            apiHost = api;
        }
    }

    private static void updateHosts(String api) {
        proxyHost = "proxy." + api;
        apiBaseUrl = "https://catchatapi." + api + "/";
        payBaseUrl = "https://pay." + api + "/";
        promoBaseUrl = "https://promo." + api + "/";
    }
}
