/*
 * Reports connectivity and a local address. The first two public methods read the active network
 * from the ConnectivityManager of the application that AppHolder holds. getLocalIp walks the
 * device's network interfaces.
 */
package com.zalveren.call.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zalveren.call.AppHolder;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * The device's network state, read from ConnectivityManager.
 */
public class NetworkUtil {

    private static NetworkInfo activeNetwork() {
        ConnectivityManager manager = (ConnectivityManager) AppHolder.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service counts as no network, so callers see false or "none".
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    /**
     * "wifi", "mobile" or "none"; passed on to the socket as the current network.
     */
    public static String getNetType() {
        NetworkInfo info = activeNetwork();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Any connected type other than Wi-Fi is reported as "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    /**
     * The first non-loopback address of the device, IPv4 only when asked; "" when there is none.
     */
    public static String getLocalIp(boolean ipv4Only) {
        try {
            // Interfaces and addresses are taken in the order the system lists them, and the first
            // match wins. With ipv4Only false, that may be an IPv6 address.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address.isLoopbackAddress()) {
                        continue;
                    }
                    if (!ipv4Only || address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException | NullPointerException e) {
            // Either failure falls through to the empty string below.
            e.printStackTrace();
        }
        return "";
    }
}
