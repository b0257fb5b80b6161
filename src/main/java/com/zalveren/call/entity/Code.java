/*
 * Integer result codes; success is OK = 100 rather than 0, so a check against 0 does not detect
 * success.
 */
package com.zalveren.call.entity;

public class Code {

    public static final int OK = 100;                 // 执行成功
    public static final int PARAMERROR = 1;           // 参数有错
    public static final int HTTPERROR = 4;            // http请求出错
    public static final int NODATA = 99;              //没有数据可操作
    public static final int NO_UPDATE = 110;          //没有最新版本可更新，已经是最新版本不用更新
    public static final int ADD_PRAISE = 101;

}
