/*
 * Stand-in for AndroidPicker's Province (cn.qqtheme.framework.entity), written from this app's
 * callers: a province of city.json with its cities (JSON key "cities").
 */
package cn.qqtheme.framework.entity;

import java.util.ArrayList;
import java.util.List;

public class Province extends Area {

    private List<City> cities = new ArrayList<>();

    public List<City> getCities() {
        return cities;
    }
}
