/*
 * Rectangular matte: the border is stroked along the crop rect, and the path gets the same rect as
 * a counter-clockwise contour. Because that runs opposite to the base class's outer rectangle, the
 * rect is left clear.
 */
package com.fentedor.android.photoup.photopick.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * 矩形裁剪蒙版
 * 
 */
public class CropRectangleMatteView extends CropMatteView {

	public CropRectangleMatteView(Context context) {
		super(context);
	}

	public CropRectangleMatteView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CropRectangleMatteView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void drawCropBorder(Canvas canvas, Paint paint, RectF cropRectF) {
		canvas.drawRect(cropRectF, paint);
	}

	@Override
	protected void lockCropRegion(Path path, RectF cropRectF) {
		// CCW is what makes this contour oppose the clockwise view rectangle, so the crop rect
		// becomes the hole.
		path.addRect(cropRectF, Path.Direction.CCW);
	}

}
