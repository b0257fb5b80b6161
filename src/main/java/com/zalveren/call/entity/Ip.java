package com.zalveren.call.entity;

/**
 * A socket proxy entry: port, and an optional host address.
 */
public class Ip {

    private String ip;
    private int port;

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }
}
