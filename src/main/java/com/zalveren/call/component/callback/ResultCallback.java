/*
 * Single-method callback that hands a String path to onResult.
 */
package com.zalveren.call.component.callback;

public interface ResultCallback {
    void onResult(String path);
}
