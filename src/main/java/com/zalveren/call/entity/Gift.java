/*
 * Read-only gift contract: id, name, icons, price, tab, unit, description and type.
 */
package com.zalveren.call.entity;

public interface Gift {

    int getId();

    String getName();

    String getIcon();

    String getWebpIcon();

    int getPrice();

    int getTabId();

    String getUnit();

    String getDesc();

    int getType();
}
