/* Stand-in for the Alibaba OpenIM SDK (not obtainable here): only the members this app calls. */
package com.alibaba.mobileim.utility;

import java.io.File;
import java.io.IOException;

/**
 * Files of the IM screens.
 */
public class IMFileTools {

    /** A new empty .jpg file in dir (made if missing), or null when it cannot be made. */
    public static File createImageFile(String dir) {
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            return null;
        }
        File file = new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg");
        try {
            if (file.exists() || file.createNewFile()) {
                return file;
            }
        } catch (IOException e) {
            return null;
        }
        return null;
    }
}
