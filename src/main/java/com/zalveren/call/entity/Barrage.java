/*
 * A common view of a barrage message as an int id plus its text, implemented by the three barrage
 * classes here.
 */
package com.zalveren.call.entity;

public interface Barrage {
    int getId();
    String getContent();
}
