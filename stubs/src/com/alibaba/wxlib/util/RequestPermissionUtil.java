/* Stand-in for the Alibaba OpenIM SDK (not obtainable here): only the members this app calls. */
package com.alibaba.wxlib.util;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

/**
 * Runtime permissions for the chat page: answers at once when granted, otherwise asks the user
 * through the fragment and answers from onRequestPermissionsResult (which the fragment hands on).
 */
public class RequestPermissionUtil {

    private static final int REQUEST_CAMERA = 0x5101;
    private static final int REQUEST_READ_SD_CARD = 0x5102;
    private static final int ERROR_DENIED = -1;

    private interface Pending {
        void granted();

        void denied();
    }

    private static final SparseArray<Pending> sPending = new SparseArray<>();

    public static void requestCameraPermission(Fragment fragment,
            final com.alibaba.mobileim.channel.event.IWxCallback callback) {
        request(fragment, Manifest.permission.CAMERA, REQUEST_CAMERA, new Pending() {
            @Override
            public void granted() {
                callback.onSuccess();
            }

            @Override
            public void denied() {
                callback.onError(ERROR_DENIED, "没有相机权限");
            }
        });
    }

    public static void requestReadSdCardPermission(Fragment fragment, final IWxCallback callback) {
        request(fragment, Manifest.permission.READ_EXTERNAL_STORAGE, REQUEST_READ_SD_CARD, new Pending() {
            @Override
            public void granted() {
                callback.onSuccess();
            }

            @Override
            public void denied() {
                callback.onError(ERROR_DENIED, "没有读取存储卡权限");
            }
        });
    }

    private static void request(Fragment fragment, String permission, int requestCode, Pending pending) {
        if (ContextCompat.checkSelfPermission(fragment.getContext(), permission) == PackageManager.PERMISSION_GRANTED) {
            pending.granted();
        } else {
            sPending.put(requestCode, pending);
            fragment.requestPermissions(new String[]{permission}, requestCode);
        }
    }

    /** To be called from the fragment's onRequestPermissionsResult. */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Pending pending = sPending.get(requestCode);
        if (pending == null) {
            return;
        }
        sPending.remove(requestCode);
        boolean granted = grantResults != null && grantResults.length > 0;
        if (grantResults != null) {
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
        }
        if (granted) {
            pending.granted();
        } else {
            pending.denied();
        }
    }
}
