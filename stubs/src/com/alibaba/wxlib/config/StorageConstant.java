/* Stand-in for the Alibaba OpenIM SDK (not obtainable here): only the members this app calls. */
package com.alibaba.wxlib.config;

import android.app.Application;

import com.alibaba.wxlib.util.SysUtil;

import java.io.File;

/**
 * Where the IM screens keep their files (pictures taken in the chat).
 */
public class StorageConstant {

    public static String getFilePath() {
        Application application = SysUtil.getApplication();
        File dir = application.getExternalFilesDir("ywim");
        if (dir == null) {
            dir = new File(application.getFilesDir(), "ywim");
        }
        return dir.getAbsolutePath();
    }
}
