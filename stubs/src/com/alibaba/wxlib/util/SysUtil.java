/* Stand-in for the Alibaba OpenIM SDK (not obtainable here): only the members this app calls. */
package com.alibaba.wxlib.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import java.util.List;

/**
 * The application and which of its processes this is (main, or the ":TcmsService" push process).
 */
public class SysUtil {

    private static final String TCMS_PROCESS_SUFFIX = ":TcmsService";

    private static Application sApplication;

    public static void setApplication(Application application) {
        sApplication = application;
    }

    public static Application getApplication() {
        return sApplication;
    }

    public static boolean isTCMSServiceProcess(Context context) {
        String name = getProcessName(context);
        return name != null && name.endsWith(TCMS_PROCESS_SUFFIX);
    }

    /** true when this is the process named like the package (or its name cannot be told). */
    public static boolean isMainProcess() {
        String name = getProcessName(sApplication);
        return name == null || name.equals(sApplication.getPackageName());
    }

    private static String getProcessName(Context context) {
        if (Build.VERSION.SDK_INT >= 28) {
            String name = Application.getProcessName();
            if (name != null && name.length() > 0) {
                return name;
            }
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }
}
