/*
 * Stand-in for AndroidPicker's City (cn.qqtheme.framework.entity), written from this app's
 * callers: a city of city.json with its counties (JSON key "counties").
 */
package cn.qqtheme.framework.entity;

import java.util.ArrayList;
import java.util.List;

public class City extends Area {

    private List<County> counties = new ArrayList<>();

    public List<County> getCounties() {
        return counties;
    }
}
