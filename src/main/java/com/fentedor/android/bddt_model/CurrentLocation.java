package com.fentedor.android.bddt_model;

/**
 * 当前位置
 */
public class CurrentLocation {

    /**
     * 经度
     */
    public static double longitude = 0;
    /**
     * 纬度
     */
    public static double latitude = 0;
    /**
     * 位置获取时间
     */
    public static long locTime;

}
