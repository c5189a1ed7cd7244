/*
 * Small static helpers that find the running process's name by matching its pid against the
 * activity manager's process list, test a coordinate pair for the 0,0 point within a tolerance,
 * and read wall-clock time in whole seconds.
 */
package com.fentedor.android.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class CommonUtil {

    /**
     * 当前进程名，例如 "com.fentedor.android" 或 "com.baidu.track:remote"；取不到时返回 null
     */
    public static String getCurProcessName(Context context) {
        // The pid is compared with each running process entry, and the first match's name is
        // returned. A missing service or a missing list falls through to null.
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == pid) {
                    return process.processName;
                }
            }
        }
        return null;
    }

    /**
     * 经纬度是否为 0,0（定位无效点）
     */
    public static boolean isZeroPoint(double latitude, double longitude) {
        return isEqualToZero(latitude) && isEqualToZero(longitude);
    }

    private static boolean isEqualToZero(double value) {
        // A tolerance of 1e-8 degrees absorbs floating-point noise, so a value such as 1e-9 still
        // counts as zero.
        return Math.abs(value) < 0.00000001;
    }

    /**
     * 当前时间（秒），鹰眼轨迹查询的时间单位
     */
    public static long getCurrentTime() {
        // Integer division truncates, so 1999 ms becomes 1 second.
        return System.currentTimeMillis() / 1000;
    }
}
