/*
 * Stand-in for AndroidPicker's Area (cn.qqtheme.framework.entity), written from this app's
 * callers: a named place of the city.json list (JSON key "areaName").
 */
package cn.qqtheme.framework.entity;

public abstract class Area {

    private String areaName;

    public String getName() {
        return areaName;
    }
}
