/*
 * Listener contract with two no-argument callbacks: onConfirm and onReject.
 */
package com.zalveren.call.component.callback;

public interface ConfirmListener {
    void onConfirm();

    void onReject();
}
