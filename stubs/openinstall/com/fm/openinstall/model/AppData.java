// Stand-in for the OpenInstall SDK's AppData: the parameters an install was made with.
package com.fm.openinstall.model;

public class AppData {
    private final String data;

    public AppData(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
