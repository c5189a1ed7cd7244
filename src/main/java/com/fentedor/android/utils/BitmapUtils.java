/*
 * Decodes, samples, rotates, scales, compresses and saves Android bitmaps. File decoding first
 * runs a bounds-only pass that fills outWidth and outHeight, then picks a sample size for the real
 * decode, either through calculateInSampleSize or through a ratio rule. adjustBitmapDegree and
 * adjustBitmapSize both go through adjustBitmap, which recycles the source whenever a new bitmap
 * is returned, so callers must not reuse the bitmap they passed in. Compression re-encodes to JPEG
 * in memory and lowers quality in steps until a size limit in kilobytes is met or the lowest step
 * is reached.
 */
package com.fentedor.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.view.View;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;

/**
 * 图片处理相关工具类
 *
 */
public class BitmapUtils {


    /**
     * Decodes a raw resource as ARGB_8888.
     */
    public static Bitmap decodeBitmapFromStream(Context context, int resid) {
        return decodeBitmapFromStream(context, resid, Bitmap.Config.ARGB_8888);
    }

    public static Bitmap decodeBitmapFromStream(Context context, int resid, Bitmap.Config config) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = config;

        // Purgeable and input-shareable options are kept together so the decoder may share the
        // input and drop pixel memory under pressure.
        opt.inPurgeable = true;
        opt.inInputShareable = true;

        InputStream is = context.getResources().openRawResource(resid);
        // The resource stream is closed in finally even when decoding throws; a close failure is
        // ignored.
        try {
            return BitmapFactory.decodeStream(is, null, opt);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * A null view yields null. A view that has not been laid out has zero width or height, and
     * Bitmap.createBitmap throws IllegalArgumentException for that.
     */
    public static Bitmap decodeBitmapFromView(View view, Bitmap.Config config) {
        if (view == null) {
            return null;
        }

        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(),
                view.getHeight(), config);
        Canvas canvas = new Canvas(returnedBitmap);
        view.draw(canvas);
        return returnedBitmap;
    }

    /**
     * Returns a power of two, and 1 when the image already fits or when the bounds pass failed
     * (outWidth and outHeight are then -1). Both requested sizes must be positive, because a zero
     * request keeps the loop condition true until the doubling overflows. Example: 4000x3000 with
     * a 1000x1000 request gives halves 2000x1500; size 2 still leaves 750 and 1000 with width at
     * least 1000, so it doubles to 4 and stops at 375 and 500.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // The loop keeps doubling while either half-dimension still reaches its requested
            // size, so it stops only once both are below the request.
            while ((halfHeight / inSampleSize) >= reqHeight || (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Only the size fields of the returned options are filled; no pixels are allocated, and
     * inJustDecodeBounds stays true until the caller resets it.
     */
    public static BitmapFactory.Options decodeFileOptionsInJustDecodeBounds(String pathName) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(pathName, options);
        return options;
    }

    public static int calculateFileInSampleSize(String pathName, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = decodeFileOptionsInJustDecodeBounds(pathName);
        return calculateInSampleSize(options, reqWidth, reqHeight);
    }

    public static Bitmap decodeFileReferenceRequestSize(String pathName, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = decodeFileOptionsInJustDecodeBounds(pathName);

        // inJustDecodeBounds must be cleared after the sample size is set, or the second decode
        // would again return no bitmap.
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(pathName, options);
    }

    /**
     * The sample size is passed straight to the decoder with no bounds pass.
     */
    public static Bitmap decodeFileInSampleSize(String pathName, int sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;

        options.inSampleSize = sampleSize;

        return BitmapFactory.decodeFile(pathName, options);
    }

    /**
     * Maps only the three pure rotation tags to degrees. Flipped or transposed orientations, a
     * missing tag and an IOException all give 0.
     */
    public static int readImageDegree(String pathName) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(pathName);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }

        } catch (IOException e) {
        }

        return degree;
    }

    /**
     * Returns {longitude, latitude} in that order, as the raw EXIF strings. Either entry is null
     * when its tag is missing, and the whole result is null on IOException.
     */
    public static String[] readImagePOI(String pathName) {
        String[] poi = null;
        try {
            ExifInterface exifInterface = new ExifInterface(pathName);
            String longitude = exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
            String latitude = exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
            poi = new String[]{longitude, latitude};
        } catch (IOException e) {
        }
        return poi;
    }

    public static Bitmap adjustBitmapDegree(Bitmap src, int rotateDegree) {
        Bitmap tmpBmp = src;
        // Any multiple of 360, including 0 and -360, returns src unchanged. Other values are
        // passed as given, so 450 rotates like 90.
        if (rotateDegree % 360 != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotateDegree);
            tmpBmp = adjustBitmap(src, matrix);
        }
        return tmpBmp;
    }

    public static Bitmap adjustBitmapSize(Bitmap src, int newWidth, int newHeight) {
        Bitmap tmpBmp = src;
        if (src.getWidth() != newWidth || src.getHeight() != newHeight) {
            // Ratios are cut to four decimals, rounding down; 200 over 300 gives 0.6666, not
            // 0.6667.
            float scaleWidth = new BigDecimal(newWidth).divide(new BigDecimal(src.getWidth()), 4, BigDecimal.ROUND_DOWN).floatValue();
            float scaleHeight = new BigDecimal(newHeight).divide(new BigDecimal(src.getHeight()), 4, BigDecimal.ROUND_DOWN).floatValue();
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            tmpBmp = adjustBitmap(src, matrix);
        }
        return tmpBmp;
    }

    /**
     * createBitmap may return src itself, for example with an identity matrix. The source is
     * recycled only when a distinct bitmap comes back.
     */
    private static Bitmap adjustBitmap(Bitmap src, Matrix matrix) {
        Bitmap target = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
        if (target != src) {
            src.recycle();
        }
        return target;
    }

    public static void saveBitmapAsFile(Bitmap bitmap, Bitmap.CompressFormat format, String filePath) throws IOException {
        saveBitmapAsFile(bitmap, format, new File(filePath));
    }

    public static void saveBitmapAsFile(Bitmap bitmap, Bitmap.CompressFormat format, File file) throws IOException {
        saveBitmapAsFile(bitmap, format, 100, file);
    }

    /**
     * Does nothing for a null or recycled bitmap or a null file. A bare name has no parent
     * directory to create.
     */
    public static void saveBitmapAsFile(Bitmap bitmap, Bitmap.CompressFormat format, int quality, File file) throws IOException {
        if (bitmap != null && !bitmap.isRecycled() && file != null) {
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                if (!dir.mkdirs()) {
                    throw new IOException("Can not mkdirs: " + dir);
                }
            }
            FileOutputStream os = new FileOutputStream(file);
            try {
                // The stream is closed in finally even if compress throws.
                bitmap.compress(format, quality, os);
                os.flush();
            } finally {
                os.close();
            }
        }
    }

    /**
     * A null view gives a null bitmap, which the save step skips without writing a file.
     */
    public static void saveViewAsPngFile(View v, File file) throws IOException {
        Bitmap bitmap = decodeBitmapFromView(v, Bitmap.Config.ARGB_8888);
        saveBitmapAsFile(bitmap, Bitmap.CompressFormat.PNG, file);
    }

    /**
     * RGB_565 drops alpha, which JPEG cannot store anyway.
     */
    public static void saveViewAsJpegFile(View v, File file) throws IOException {
        Bitmap bitmap = decodeBitmapFromView(v, Bitmap.Config.RGB_565);
        saveBitmapAsFile(bitmap, Bitmap.CompressFormat.JPEG, file);
    }

    /**
     * Draws shadow centred on a mutable ARGB_8888 copy of main, leaving main untouched. Offsets
     * use integer division, and a shadow larger than main gets negative offsets, so it is clipped
     * on all sides.
     */
    public static Bitmap mergeBitmap(Bitmap main, Bitmap shadow) {
        int width = main.getWidth();
        int height = main.getHeight();
        Bitmap output = main.copy(Bitmap.Config.ARGB_8888, true);
        int twidth = shadow.getWidth();
        int theight = shadow.getHeight();
        Canvas canvas = new Canvas(output);
        canvas.drawBitmap(shadow, (width - twidth) / 2, (height - theight) / 2, null);
        return output;
    }



    /**
     * Despite its name, this reads a file path. It returns null when decoding fails, and rotation
     * recycles the decoded bitmap when a new one is made.
     */
    public static Bitmap decodeSampledBitmapFromResource(final String pathName, final int realDegree, final int reqWidth, final int reqHeight) {
        Bitmap bitmap = decodeFileReferenceRequestSize(pathName, reqWidth, reqHeight);
        return bitmap == null ? null : adjustBitmapDegree(bitmap, realDegree);
    }

    /**
     * Runs JPEG encode, subsample decode, size-limited encode, decode. The input bitmap is neither
     * recycled nor changed. A null input returns null.
     */
    public static Bitmap compressBitmap(Bitmap bitmap, float imgSize, float square) {
        Bitmap resultBitmap = null;
        if (bitmap == null) {
            return resultBitmap;
        }

        // The first encode is capped at 1024 KB, the limit getByteArrayOutputStream enforces.
        ByteArrayOutputStream outputStream = getByteArrayOutputStream(bitmap, 1024f);
        ByteArrayInputStream inBm = new ByteArrayInputStream(outputStream.toByteArray());

        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(inBm, null, newOpts);
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;

        int be = 1;
        if (square > 0) {
            // The sample factor is roughly sqrt(w*h)/square. For 4000x3000 and square 1000,
            // 12,000,000/1,000,000 = 12, whose square root 3.46 truncates to 3. The decoder may
            // round that down to a power of two. square at or below 0, or a result below 1, leaves
            // the factor at 1.
            be = (int) Math.sqrt(w * h / (square * square));
        }
        if (be <= 0) {
            be = 1;
        }

        newOpts.inSampleSize = be;
        // A fresh stream is needed because the bounds pass consumed the previous one.
        inBm = new ByteArrayInputStream(outputStream.toByteArray());
        bitmap = BitmapFactory.decodeStream(inBm, null, newOpts);
        outputStream = getByteArrayOutputStream(bitmap, imgSize);
        inBm = new ByteArrayInputStream(outputStream.toByteArray());
        newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = false;
        resultBitmap = BitmapFactory.decodeStream(inBm, null, newOpts);
        return resultBitmap;
    }

    /**
     * imgSize is a limit in whole kilobytes, clamped to 1024 when it is at or below 0 or above
     * 1024. After a first encode at quality 100, a result over the limit is re-encoded at 70, then
     * at 50 if still too big. Quality drops to 30 and the loop ends, so the returned stream can
     * still exceed the limit.
     */
    public static ByteArrayOutputStream getByteArrayOutputStream(Bitmap bitmap, float imgSize) {
        if (bitmap == null) {
            return null;
        }

        if (imgSize <= 0 || imgSize > 1024) {
            imgSize = 1024;
        }

        Bitmap.CompressFormat bcf = Bitmap.CompressFormat.JPEG;
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        bitmap.compress(bcf, 100, os);
        if (bcf != Bitmap.CompressFormat.PNG) {
            int quality = 70;
            // Integer division by 1024 means anything under the next whole kilobyte counts as the
            // lower value; 1023 bytes count as 0 KB.
            int size = os.toByteArray().length / 1024;
            if (size > imgSize) {
                while (size > imgSize && quality >= 50) {
                    os.reset();
                    bitmap.compress(bcf, quality, os);
                    size = os.toByteArray().length / 1024;
                    quality = quality - 20;
                }

            }
        }
        return os;
    }











    /**
     * Same bounds-then-sample decode as decodeFileReferenceRequestSize, but the angle arrives as a
     * decimal string.
     */
    public static Bitmap decodeSampledBitmapFromRes(String pathName, String realDegree, int reqWidth, int reqHeight) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);

        // Calculate inSampleSize
        options.inSampleSize = BitmapUtils.calculateInSampleSize(options, reqWidth, reqHeight);
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        Bitmap b = BitmapFactory.decodeFile(pathName, options);
        if (b == null) {
            return null;
        }
        // Matrix对象，旋转的时候必须使用的对象
        Matrix matrix = new Matrix();
        // 使用Matrix按给定角度对图片进行旋转
        matrix.postRotate(Integer.valueOf(realDegree));
        // 使用Bitmap.createBitmap创建一个新的对象"b_r"，即旋转后的图片
        Bitmap b_r = null;
        try {
            b_r = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
            if (b != b_r) {
                b.recycle();
            }
        } catch (Exception e) {
            // If creating the rotated bitmap throws an Exception, the file is decoded again with
            // the same sample size and returned unrotated.
            b_r = BitmapFactory.decodeFile(pathName, options);
            e.printStackTrace();
        }
        return b_r;
    }

    /**
     * Divides the longer side by a target length (200 when length is 0 or less) and rounds. Unlike
     * calculateInSampleSize, the result need not be a power of two. For 4000x3000 with length
     * 1000, the width branch gives round(4.0) = 4.
     */
    public static int computeSampleSize(String path, float length) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int w = options.outWidth;
        int h = options.outHeight;
        float hh = 200f;
        float ww = 200f;

        if (length > 0) {
            hh = ww = length;
        }

        int be = 1;
        // When width equals height, neither branch runs and the result stays 1, whatever the size.
        if (w > h && w > ww) {
            be = Math.round(options.outWidth / ww);
        } else if (w < h && h > hh) {
            be = Math.round(options.outHeight / hh);
        }
        if (be <= 0) {
            be = 1;
        }
        return be;
    }
}
