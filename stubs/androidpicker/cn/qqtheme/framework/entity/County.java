/*
 * Stand-in for AndroidPicker's County (cn.qqtheme.framework.entity), written from this app's
 * callers: a county (district) of city.json.
 */
package cn.qqtheme.framework.entity;

public class County extends Area {
}
