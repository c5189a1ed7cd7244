/*
 * Shared query constants for the external-storage image table: the content URI and the column list
 * used when loading single photos.
 */
package com.fentedor.android.photoup.photopick.mediastorecontrol;

import android.net.Uri;
import android.provider.MediaStore.Images.ImageColumns;
import android.provider.MediaStore.Images.Media;

/**
 * 系统相册（MediaStore 外部存储图片）查询用的地址和列
 */
public class MediaStoreCursorHelper {

    public static final Uri MEDIA_STORE_CONTENT_URI = Media.EXTERNAL_CONTENT_URI;

    /** _id 给 CursorAdapter 用，_data 是图片文件路径 */
    public static final String[] PHOTOS_PROJECTION = {ImageColumns._ID, ImageColumns.DATA,
            ImageColumns.BUCKET_ID, ImageColumns.BUCKET_DISPLAY_NAME};
}
