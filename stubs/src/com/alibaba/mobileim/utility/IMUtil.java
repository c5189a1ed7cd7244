/* Stand-in for the Alibaba OpenIM SDK (not obtainable here): only the members this app calls. */
package com.alibaba.mobileim.utility;

import android.os.Environment;
import android.os.StatFs;

/**
 * Storage checks of the IM screens.
 */
public class IMUtil {

    /** Free space of the external storage in MB, or -1 when it is not mounted. */
    public static long getSDFreeSize() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return -1L;
        }
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return statFs.getAvailableBytes() / (1024L * 1024L);
    }
}
