/*
 * On each media-store change, the observer queries external images added within seconds of now
 * whose path contains a screenshot keyword, and takes the newest one. If that file is a real
 * image, it decodes a downsampled bitmap. One ShotScreenDialog is created on first use and updated
 * after that. The dialog is shown only when it is not already visible and the activity is not
 * finishing, and an analytics event is logged each time it is shown. The context must be an
 * Activity because of the cast.
 */
package com.fentedor.android.observer;

import android.app.Activity;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.fentedor.android.dialog.ShotScreenDialog;
import com.fentedor.android.talkingdata.TalkingDataClient;
import com.fentedor.android.utils.BitmapUtils;

public class ShotScreenObserver extends ContentObserver {
    // 截屏统计事件id
    public static final String UMENG_ID = "AQ_1014";
    private Context mContext = null;
    private ShotScreenDialog mDialog = null;

    public ShotScreenObserver(Context context, Handler handler) {
        super(handler);
        mContext = context;
    }

    public ShotScreenDialog getShareShotDialog() {
        return mDialog;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        Cursor cursor = null;
        try {
            // DATE_ADDED is stored in seconds, so the window is strictly between now-4 and now+4.
            // For example, now=1000 matches 997 to 1003.
            long tempDate = System.currentTimeMillis() / 1000;
            String where = MediaStore.Images.Media.DATE_ADDED + " > "
                    + (tempDate - 4) + " and " + MediaStore.Images.Media.DATE_ADDED
                    + " < " + (tempDate + 4)
                    + " and ( " + MediaStore.Images.Media.DATA + " like ? or " + MediaStore.Images.Media.DATA + " like ? or " + MediaStore.Images.Media.DATA + " like ? )";
            // Rows are sorted in ascending DATE_ADDED order, so moveToLast picks the newest match.
            cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, where, new String[]{"%Screenshot%", "%screenshot%", "%截屏%"}, MediaStore.Images.Media.DATE_ADDED);
            if (null != cursor && cursor.getCount() > 0) {
                cursor.moveToLast();
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                String mime_type = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE));
                long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE));
                //只处理大小大于1的图片
                if (size > 1 && !TextUtils.isEmpty(mime_type) && (mime_type.contains("image") || mime_type.contains("Image"))) {
                    // The sample size is computed from the file with a 960 target. The same value
                    // decodes the bitmap and is passed to the dialog.
                    int mTargetSize = BitmapUtils.computeSampleSize(path, 960);
                    Bitmap bitmap = BitmapUtils.decodeFileInSampleSize(path, mTargetSize);
                    if (bitmap != null) {
                        if (mDialog == null) {
                            mDialog = new ShotScreenDialog(mContext, bitmap, mTargetSize);
                        } else {
                            mDialog.updateBitmap(bitmap);
                        }
                        // 对话框未显示且页面未结束时才显示
                        if (!mDialog.isShowing() && !((Activity) mContext).isFinishing()) {
                            mDialog.show();
                            TalkingDataClient.getInstance().onEvent(mContext, UMENG_ID, "Screenshot_" + mContext.getClass().getSimpleName());
                        }
                    }
                }
            }
        } catch (Exception e) {
            if (e != null) {
                e.printStackTrace();
            }
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
    }
}
