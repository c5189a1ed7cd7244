/*
 * Builds cropped bitmaps from a CropImageView, using the crop rectangle and matte path of a
 * CropMatteView. Both methods read getCropRegionRectF(), which the matte view fills only in its
 * onDraw, so the matte must have been drawn before a crop is requested. rectCrop decodes the image
 * view through BitmapUtils and cuts out the rectangle. realCrop renders the view into a fresh
 * bitmap, erases everything under the matte path and then cuts. Either method resizes the result
 * when both target dimensions are given.
 */
package com.fentedor.android.photoup.photopick.crop;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.widget.ImageView;

import com.fentedor.android.utils.BitmapUtils;

/**
 * 裁剪控制器<br/>
 * 
 */
public class CropController {

	private ImageView mImageView;
	private CropMatteView mMatteView;

	public CropController(CropImageView imageView, CropMatteView matteView) {
		this.mImageView = imageView;
		this.mMatteView = matteView;
	}

	/**
	 * 矩形裁剪，速度快但是截取不够精确
	 * 
	 * @param config
	 *            decode出来的位图的色彩精度
	 * @return 裁剪后图片
	 * @see #rectCrop(Bitmap.Config , int , int)
	 */
	public Bitmap rectCrop(Bitmap.Config config) {
		// -1 for both sizes is the value that makes the three-argument overload skip the final
		// resize.
		return rectCrop(config, -1, -1);
	}

	/**
	 * 矩形裁剪，它不会管你蒙版外面什么样，只要是矩形就截取。速度快
	 * 
	 * @param config
	 *            decode出来的位图的色彩精度
	 * @param finalWidth
	 *            裁剪后最终图片宽度
	 * @param finalHeight
	 *            裁剪后最终图片高度
	 * @return 裁剪后的图
	 */
	public Bitmap rectCrop(Bitmap.Config config, int finalWidth, int finalHeight) {
		Bitmap bitmap = BitmapUtils.decodeBitmapFromView(mImageView, config);

		// TODO: 需要将不规则裁剪区域的逻辑放进去

		RectF cropRegionRectF = mMatteView.getCropRegionRectF();
		// The float rectangle is truncated to ints, so left 10.7 and right 110.4 give x = 10 and
		// width (int) 99.7 = 99. It is used as pixel coordinates of the image view with no offset,
		// so it assumes the two views overlap exactly.
		bitmap = Bitmap.createBitmap(bitmap, (int) cropRegionRectF.left, (int) cropRegionRectF.top,
				(int) (cropRegionRectF.right - cropRegionRectF.left), (int) (cropRegionRectF.bottom - cropRegionRectF.top));

		// The result is resized only when both values differ from -1; giving just one of them
		// leaves the cut size as is.
		if (finalWidth != -1 && finalHeight != -1) {
			bitmap = BitmapUtils.adjustBitmapSize(bitmap, finalWidth, finalHeight);
		}

		return bitmap;
	}

	/**
	 * 真实裁剪，他会根据不同的蒙版裁剪出用户想要的地方
	 * 
	 * @param config
	 *            decode出来的位图的色彩精度
	 * @return 裁剪后图片 <br/>
	 *         需要注意的点：不能使用PixelFormat.RGB4444和PixelFormat.RGB565
	 *         不能使用前者是色彩几乎失真，根本没法看。后者是因为他虽不不会失真，但是
	 *         他反正会把需要裁剪的地方变成一块黑漆漆的东西
	 * @see #rectCrop(Bitmap.Config)
	 */
	public Bitmap realCrop(Bitmap.Config config) {
		return realCrop(config, -1, -1);
	}

	/**
	 * 真实裁剪，按照不同蒙版形状裁剪图片
	 * 
	 * @param config
	 *            decode出来的位图的色彩精度
	 * @param finalWidth
	 *            裁剪后最终图片宽度
	 * @param finalHeight
	 *            裁剪后最终图片高度
	 * @return 裁剪后的图
	 */
	public Bitmap realCrop(Bitmap.Config config, int finalWidth, int finalHeight) {
		//新建一个和imageview一样大小的bitmap
		Bitmap bitmap = Bitmap.createBitmap(mImageView.getWidth(), mImageView.getHeight(), config);
		// The bitmap has the view's size, not the drawable's, so the image is captured as
		// currently placed by the view's matrix.
		Canvas canvas = new Canvas(bitmap);
		
		//把imageview搞到这个上面
		mImageView.draw(canvas);
		
		/** 创建画笔 */
		Paint paint = new Paint();
		paint.setAntiAlias(true);// 抗锯齿
		paint.setFilterBitmap(true);// 对Bitmap进行滤波处理
		paint.setDither(true);// 防止抖动
		// In CLEAR mode the pixels under the path become transparent. The matte path holds the
		// shape plus the whole view rectangle wound the other way, so the cleared area is the
		// surroundings and the shape's inside survives.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		canvas.drawPath(mMatteView.getMattePath(), paint);
		
		
		RectF cropRegionRectF = mMatteView.getCropRegionRectF();
		bitmap = Bitmap.createBitmap(bitmap, (int) cropRegionRectF.left, (int) cropRegionRectF.top,
				(int) (cropRegionRectF.right - cropRegionRectF.left), (int) (cropRegionRectF.bottom - cropRegionRectF.top));
		
		if (finalWidth != -1 && finalHeight != -1) {
			bitmap = BitmapUtils.adjustBitmapSize(bitmap, finalWidth, finalHeight);
		}

		return bitmap;
	}
	
}
