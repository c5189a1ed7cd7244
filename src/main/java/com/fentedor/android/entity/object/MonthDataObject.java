/*
 * A day and week label pair that starts as day "1" and a fixed week label, never null.
 */
package com.fentedor.android.entity.object;

/**
 * 排课每个月向前向后多展示的日期
 */
public class MonthDataObject {

    public String day = "1";    //对应日
    public String week = "\u4e00";  //对应周

}
