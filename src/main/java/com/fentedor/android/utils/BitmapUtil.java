/*
 * Static holders for the start and end track icons as Baidu map bitmap descriptors; both stay null
 * until init loads them.
 */
package com.fentedor.android.utils;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.fentedor.android.R;

/**
 * 百度地图轨迹用的位置图标（起点、终点），使用前调用 init()
 */
public class BitmapUtil {

    public static BitmapDescriptor bmStart = null;
    public static BitmapDescriptor bmEnd = null;

    public static void init() {
        bmStart = BitmapDescriptorFactory.fromResource(R.drawable.icon_track_start);
        bmEnd = BitmapDescriptorFactory.fromResource(R.drawable.icon_track_end);
    }
}
