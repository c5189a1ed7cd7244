/*
 * Circular matte centred on the crop Rect, with a radius of half its shorter side. The border and
 * the path use the same circle, added counter-clockwise so it forms the clear hole inside the base
 * class's outer rectangle. Both overrides read getCropRegionSize() rather than the float rect they
 * are given.
 */
package com.fentedor.android.photoup.photopick.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * 圆形裁剪蒙版
 * 
 */
public class CropRoundMatteView extends CropMatteView {

	public CropRoundMatteView(Context context) {
		super(context);
	}

	public CropRoundMatteView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CropRoundMatteView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void drawCropBorder(Canvas canvas, Paint paint, RectF cropRectF) {
		Rect rect = getCropRegionSize();
		// Integer division truncates the centre: left 0 and right 301 give 150, not 150.5.
		canvas.drawCircle((rect.left + rect.right) / 2, (rect.top + rect.bottom) / 2, radius(), paint);
	}

	@Override
	protected void lockCropRegion(Path path, RectF cropRectF) {
		Rect rect = getCropRegionSize();
		path.addCircle((rect.left + rect.right) / 2, (rect.top + rect.bottom) / 2, radius(), Path.Direction.CCW);
	}

	/**
	 * @return 裁剪框最小边长的半径
	 */
	private float radius() {
		Rect rect = getCropRegionSize();
		int length = Math.min(rect.right - rect.left, rect.bottom - rect.top);
		// Int division again, so a shorter side of 301 gives a radius of 150.
		return length / 2;
	}

}
