/*
 * Listener contract with two no-argument callbacks: onPrimary and onSecondary.
 */
package com.zalveren.call.component.callback;

public interface ActionListener {
    void onPrimary();

    void onSecondary();
}
