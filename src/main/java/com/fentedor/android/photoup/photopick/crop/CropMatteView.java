/*
 * Base overlay for the crop screen. On each onDraw it copies the crop Rect into mCropRectF and
 * rebuilds mMattePath from the subclass's shape contour plus a whole-view rectangle. It fills that
 * path with the matte paint, then lets the subclass stroke the border. The path and rect are
 * handed out by reference, so CropController sees whatever the most recent draw produced.
 * setCropRegionSize must be called before the first draw, because resolveCropRect reads the Rect.
 */
package com.fentedor.android.photoup.photopick.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 裁剪蒙版，提供各种绘制功能
 * 
 * 
 */
public abstract class CropMatteView extends View {

	/** 画裁剪区域边框的画笔 */
	private Paint mRegionPaint = new Paint();
	/** 画蒙版的画笔 */
	private Paint mMattePaint = new Paint();
	/** 蒙版路径，处理不规则图像裁剪时所需要 */
	private Path mMattePath;

	/** 裁剪区域picker的大小 */
	private Rect mCropRegionSize;
	private RectF mCropRectF;

	protected int width, height;

	public CropMatteView(Context context) {
		this(context, null);
	}

	public CropMatteView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CropMatteView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mRegionPaint.setAntiAlias(true);
		mRegionPaint.setStyle(Paint.Style.STROKE); // 裁剪区只需要一个边框
		mMattePaint.setAntiAlias(true);
		// With the default stroke width of 0, FILL_AND_STROKE behaves like a plain fill.
		mMattePaint.setStyle(Paint.Style.FILL_AND_STROKE);
		mMattePath = new Path();
		mCropRectF = new RectF();
	}

	/**
	 * 设置裁剪区域的边框宽度
	 * 
	 * @param borderWidth
	 *            目标边框宽度
	 */
	public void setCropRegionBorderWidth(float borderWidth) {
		mRegionPaint.setStrokeWidth(borderWidth);
		invalidate();
	}

	public float getCropRegionBorderWidth() {
		return mRegionPaint.getStrokeWidth();
	}

	/**
	 * 设置裁剪区域的边框颜色
	 * 
	 * @param borderColor
	 *            目标边框颜色
	 */
	public void setCropRegionBorderColor(int borderColor) {
		mRegionPaint.setColor(borderColor);
		invalidate();
	}

	public int getCropRegionBorderColor() {
		return mRegionPaint.getColor();
	}

	/**
	 * 设置蒙板颜色
	 * 
	 * @param matteColor
	 *            颜色，可以是带透明的
	 */
	public void setMatteColor(int matteColor) {
		mMattePaint.setColor(matteColor);
		invalidate();
	}

	public int getMatteColor() {
		return mMattePaint.getColor();
	}

	/**
	 * 设置裁剪大小
	 * 
	 * @param rect
	 */
	public void setCropRegionSize(Rect rect) {
		// The Rect is stored by reference, so later edits to it show up on the next draw.
		mCropRegionSize = rect;
		invalidate();
	}

	public Rect getCropRegionSize() {
		return mCropRegionSize;
	}

	public RectF getCropRegionRectF() {
		return mCropRectF;
	}

	public Path getMattePath() {
		return mMattePath;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		width = getWidth();
		height = getHeight();

		// 确定绘制高度和宽度
		resolveCropRect();

		// The path object is reused across draws; without the reset, contours from every frame
		// would pile up.
		mMattePath.reset();
		lockCropRegion(mMattePath, mCropRectF);
		// 锁定工作区为当前View大小
		mMattePath.moveTo(0, 0);
		mMattePath.lineTo(width, 0);
		mMattePath.lineTo(width, height);
		mMattePath.lineTo(0, height);

		canvas.drawPath(mMattePath, mMattePaint);

		// The border is drawn after the matte so that it stays visible on top of the tint.
		drawCropBorder(canvas, mRegionPaint, mCropRectF);

	}

	/**
	 * 实质上是提取mCropRegionSize
	 */
	private void resolveCropRect() {
		// Converts the int Rect to floats for the subclasses and for CropController.
		mCropRectF.set(mCropRegionSize);
	}

	/**
	 * 绘制裁剪框
	 * 
	 * @param canvas
	 * @param paint
	 * @param cropRectF
	 *            裁剪区
	 */
	protected abstract void drawCropBorder(Canvas canvas, Paint paint, RectF cropRectF);

	/**
	 * 锁定裁剪区
	 * 
	 * @param path
	 *            绘制锁定区路径
	 * @param cropRectF
	 *            裁剪区域
	 */
	abstract protected void lockCropRegion(Path path, RectF cropRectF);

}
