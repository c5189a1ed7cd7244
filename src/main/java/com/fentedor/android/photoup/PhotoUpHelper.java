/*
 * Static helpers that prepare picked or camera photos for upload. Each decode is limited to a
 * 1000x1000 request size. makeMaskFlow estimates upload size in kilobytes.
 * getImageBaseSixtyFourString produces the Base64 JPEG payload. getCameraPhotoFile names a new
 * file for camera output.
 */
package com.fentedor.android.photoup;

import android.graphics.Bitmap;
import android.os.Environment;

import com.fentedor.android.utils.Base64Encoder;
import com.fentedor.android.utils.BitmapUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class PhotoUpHelper {
    public static final int PHOTO_COMPRESS_QUARITY = 60;
    public static final int PHOTO_UPLOAD_REQ_WIDTH = 1000;
    public static final int PHOTO_UPLOAD_REQ_HEIGHT = 1000;

    /**
     * Decodes with rotation 0 and compresses as JPEG at quality 60, matching the upload quality.
     * It returns whole kilobytes, so 250,000 bytes gives 244. If decoding fails it returns 100.
     */
    public static int makeMaskFlow(String imgpath) {
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            Bitmap bitmap = BitmapUtils.decodeSampledBitmapFromResource(imgpath, 0, PHOTO_UPLOAD_REQ_WIDTH, PHOTO_UPLOAD_REQ_HEIGHT);
            if (bitmap == null) {
                return 100;
            } else {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);
                byte[] b = baos.toByteArray();
                return b.length / 1024;
            }
        } finally {
            // The finally block closes the stream on every return path, including the early return
            // of 100.
            if (null != baos)
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
    }

    ;

    public static File getCameraPhotoFile() {
        // The public Pictures directory is created if it is missing, so the returned path can be
        // written to.
        File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

        if (!path.exists()) {
            path.mkdirs();
        }
        // The millisecond timestamp in the name keeps successive captures from reusing a file
        // name.
        final String oututFile = "edu_photup_" + System.currentTimeMillis() + ".jpg";
        return new File(path, oututFile);
    }

    ;

    /**
     * The source's rotation degree is applied while decoding, so the encoded image is upright.
     */
    public static String getImageBaseSixtyFourString(String imgpath) {
        Bitmap bitmap = BitmapUtils.decodeSampledBitmapFromResource(imgpath, BitmapUtils.readImageDegree(imgpath), PHOTO_UPLOAD_REQ_WIDTH, PHOTO_UPLOAD_REQ_HEIGHT);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        if (null == bitmap) {
            // An empty string signals that the image could not be decoded.
            return "";
        } else {
            bitmap.compress(Bitmap.CompressFormat.JPEG, PHOTO_COMPRESS_QUARITY, baos);
            byte[] b = baos.toByteArray();
            return Base64Encoder.encode(b);
        }
    }
}
