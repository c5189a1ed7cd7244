/*
 * Static helpers that decode images from raw resources, files or views, pick a power-of-two sample
 * size, read EXIF orientation and GPS tags, rotate or scale bitmaps, overlay one bitmap on
 * another, and write bitmaps to files. File decoding takes two passes:
 * decodeFileOptionsInJustDecodeBounds fills in the image size, calculateInSampleSize turns it into
 * a divisor, and a second decode applies that divisor. The result can then be rotated by
 * adjustBitmapDegree, using the angle from readImageDegree. Rotating and scaling both go through
 * adjustBitmap, which recycles the source whenever a new bitmap is produced, so callers must
 * switch to the returned bitmap.
 */
package com.qualerel.utils.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;

public class BitmapUtils {

	public static Bitmap decodeBitmapFromStream(Context context, int resId) {
		return decodeBitmapFromStream(context, resId, Config.ARGB_8888);
	}

	public static Bitmap decodeBitmapFromStream(Context context, int resId, Bitmap.Config preferedConfig) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = preferedConfig;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		InputStream is = context.getResources().openRawResource(resId);
		try {
			return BitmapFactory.decodeStream(is, null, opt);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
	}

	public static Bitmap decodeBitmapFromView(View view, Config prefConfig) {
		if (view == null) {
			return null;
		}
		// The view must already be laid out, because createBitmap rejects a width or height of
		// zero.
		Bitmap bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), prefConfig);
		Canvas canvas = new Canvas(bmp);
		view.draw(canvas);
		return bmp;
	}

	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// The result is 1 when the image already fits. Example: a 4000x3000 image with a 1000x750
		// request gives halves of 2000x1500. A divisor of 1 keeps them at least the request, so it
		// becomes 2, then 4. At 4 the halves are 500x375, below the request, so the loop stops and
		// returns 4, which decodes to 1000x750.
		if (height > reqHeight || width > reqWidth) {

			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			// Calculate the largest inSampleSize value that is a power of 2 and keeps both
			// height and width larger than the requested height and width.
			while ((halfHeight / inSampleSize) >= reqHeight
					&& (halfWidth / inSampleSize) >= reqWidth) {
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}

	public static Options decodeFileOptionsInJustDecodeBounds(String filepath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, decodeFile allocates no pixels and only fills outWidth and
		// outHeight.
		BitmapFactory.decodeFile(filepath, options);
		return options;
	}

	public static int calculateFileInSampleSize(String filepath, int reqWidth, int reqHeight) {
		Options options = decodeFileOptionsInJustDecodeBounds(filepath);

		return calculateInSampleSize(options, reqWidth, reqHeight);
	}

	public static Bitmap decodeFileReferenceRequestSize(String path, int width, int height) {
		BitmapFactory.Options options = BitmapUtils.decodeFileOptionsInJustDecodeBounds(path);
		options.inSampleSize = calculateInSampleSize(options, width, height);
		// The flag must be cleared, or this second decode would also return no bitmap.
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	public static Bitmap decodeFileInSampleSize(String filepath, int sampleSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(filepath, options);
	}

	public static Bitmap decodeSampledBitmapFromResource(String path,
	                                                       int rotation, int reqWidth, int reqHeight) {
			// Sampling happens before rotation, so reqWidth and reqHeight apply to the image as
			// stored, not as rotated.
			Bitmap bitmap = decodeFileReferenceRequestSize(path, reqWidth, reqHeight);
			if (bitmap == null) {
				return null;
			}
			return adjustBitmapDegree(bitmap, rotation);
	}

	public static int readImageDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Normal, flipped, transposed and unknown orientations all fall through and return 0,
			// as does an unreadable file.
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
	 * 读取图片属性：图片的地理位置
	 *
	 * @param path 图片路径
	 * @return 图片的地理位置，数组大小：2，[0] - 经度， [1] - 纬度
	 */
	public static String[] readImagePOI(String path) {
		// Stays null if the EXIF data can't be read. Each element is null when its tag is absent,
		// and values are raw EXIF strings, not decimal degrees.
		String[] POS = null;
		try {
			ExifInterface exif = new ExifInterface(path);
			String LONGITUDE = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
			String LATITUDE = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
			POS = new String[] { LONGITUDE, LATITUDE };
		} catch (IOException e) {

		}
		return POS;
	}

	/**
	 * 调整图片的旋转角度
	 *
	 * @param src   图片
	 * @param angle 旋转的角度
	 * @return 从原图从指定度进行旋转，返回新的图片。 如果src图发生了旋转，则不修改原图，释放并返回新图
	 */
	public static Bitmap adjustBitmapDegree(Bitmap src, int angle) {
		// Any multiple of 360, including 0 and negative ones, returns src itself without recycling
		// it.
		if (angle % 360 == 0) {
			return src;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return adjustBitmap(src, matrix);
	}

	/**
	 * 将图片调整为指定尺寸
	 *
	 * @param src          图片
	 * @param targetWidth  宽度 px
	 * @param targetHeight 高度 px
	 * @return 如果调整了图片的尺寸，则Src图将被释放，并返回一张新的图片。否则直接返回Src图
	 */
	public static Bitmap adjustBitmapSize(Bitmap src, int targetWidth, int targetHeight) {
		if (src.getWidth() != targetWidth || src.getHeight() != targetHeight) {
			// Each factor is cut to four decimals, rounded down, e.g. 33 / 100 gives 0.3300.
			float scaleX = (new BigDecimal(targetWidth))
					.divide(new BigDecimal(src.getWidth()), 4, BigDecimal.ROUND_DOWN)
					.floatValue();
			float scaleY = (new BigDecimal(targetHeight))
					.divide(new BigDecimal(src.getHeight()), 4, BigDecimal.ROUND_DOWN)
					.floatValue();
			Matrix matrix = new Matrix();
			matrix.postScale(scaleX, scaleY);
			return adjustBitmap(src, matrix);
		} else {
			return src;
		}
	}

	private static Bitmap adjustBitmap(Bitmap src, Matrix matrix) {
		// createBitmap can return src itself, so recycling is skipped in that case to keep the
		// returned bitmap usable.
		Bitmap bitmap = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
		if (bitmap != src) {
			src.recycle();
		}
		return bitmap;
	}

	public static void saveBitmapAsFile(Bitmap src, CompressFormat format, String filepath) throws IOException {
		saveBitmapAsFile(src, format, new File(filepath));
	}

	public static void saveBitmapAsFile(Bitmap src, CompressFormat format, File file) throws IOException {
		saveBitmapAsFile(src, format, 100, file);
	}

	public static void saveBitmapAsFile(Bitmap src, CompressFormat format, int quality, File file) throws IOException {
		// Returns silently when there is nothing to write, including the null bitmap
		// decodeBitmapFromView gives for a null view.
		if (src == null || src.isRecycled() || file == null) {
			return;
		}
		File parent = file.getParentFile();
		// Creates any missing parent directories and fails with an IOException if that doesn't
		// succeed.
		if (parent != null && !parent.exists() && !parent.mkdirs()) {
			throw new IOException("Can not mkdirs: " + parent);
		}
		FileOutputStream fos = new FileOutputStream(file);
		try {
			src.compress(format, quality, fos);
			fos.flush();
		} finally {
			fos.close();
		}
	}

	public static void saveViewAsPngFile(View view, File file) throws IOException {
		saveBitmapAsFile(decodeBitmapFromView(view, Config.ARGB_8888), CompressFormat.PNG, file);
	}

	public static void saveViewAsJpegFile(View view, File file) throws IOException {
		// JPEG has no alpha channel, so the view is captured in RGB_565, which uses half the
		// memory of ARGB_8888.
		saveBitmapAsFile(decodeBitmapFromView(view, Config.RGB_565), CompressFormat.JPEG, file);
	}

	/**
	 * 合并图片
	 *
	 * @param bigBmp   背景
	 * @param smallBmp 盖在上面的图
	 * @return 合并生成的图片
	 */
	public static Bitmap mergeBitmap(Bitmap bigBmp, Bitmap smallBmp) {
		int bbw = bigBmp.getWidth();
		int bbh = bigBmp.getHeight();
		// create a bitmap that a canvas to draw
		Bitmap bmp = bigBmp.copy(Config.ARGB_8888, true);
		int sbw = smallBmp.getWidth();
		int sbh = smallBmp.getHeight();
		Canvas canvas = new Canvas(bmp);
		// Centered with integer division, e.g. 100 and 41 wide give an offset of 29; a larger
		// overlay gets negative offsets and is cropped.
		canvas.drawBitmap(smallBmp, (bbw - sbw) / 2, (bbh - sbh) / 2, null);
		return bmp;
	}
}
