/*
 * Draws and masks a heart shape that is laid out from the crop rectangle's width, sampling x in
 * 1-pixel steps from -width/2 to width/2 around the rectangle's horizontal centre. Both overrides
 * use the same two curves: two bumps of radius width/4 above a baseline, and a point reaching
 * 3*width/4 below it. The border is stroked as short line segments. The path runs along the lower
 * curve left to right and then back along the upper curve right to left, which closes the outline
 * in the direction opposite to the base class's outer rectangle.
 */
package com.fentedor.android.photoup.photopick.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * 心形裁剪蒙版
 * 
 */
public class CropHeartMatteView extends CropMatteView {

	public CropHeartMatteView(Context context) {
		super(context);
	}

	public CropHeartMatteView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CropHeartMatteView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void drawCropBorder(Canvas canvas, Paint paint, RectF cropRectF) {
		float mid_x = (cropRectF.right + cropRectF.left) / 2;
		// The baseline sits a quarter of the way down the rectangle. For a 200x200 rect at top 0,
		// mid_y = 50, the bumps reach y = 0 and the point reaches y = 200, so a square rect is
		// filled exactly.
		float mid_y = 3 * cropRectF.top / 4 + cropRectF.bottom / 4;
		float line_tmp_x = 0, line_tmp_y = 0, line_x = 0, line_y = 0;
		float width = cropRectF.right - cropRectF.left;
		for (float i = -width / 2; i <= width / 2; i += 1) {
			line_x = i;
			// Upper curve: zero at x = 0 and x = ±width/2, peaking at -width/4 (above the
			// baseline) when |x| = width/4.
			line_y = (float) (-width / 4 * Math.sqrt(1.0f - (Math.abs(4 * line_x / width) - 1) * (Math.abs(4 * line_x / width) - 1)));
			// The first sample only places a point; each later sample is joined to the previous
			// one kept in line_tmp_x/line_tmp_y.
			if (i == -width / 2)
				canvas.drawPoint(mid_x + line_x, mid_y + line_y, paint);
			else
				canvas.drawLine(mid_x + line_tmp_x, mid_y + line_tmp_y, mid_x + line_x, mid_y + line_y, paint);
			line_tmp_x = line_x;
			line_tmp_y = line_y;
		}

		for (float i = -width / 2; i <= width / 2; i += 1) {
			line_x = i;
			// Lower curve: 3*width/4 below the baseline at x = 0, falling to 0 at x = ±width/2,
			// where it meets the ends of the upper curve.
			line_y = (float) (3 * width / 4 * Math.sqrt(1.0f - Math.sqrt(Math.abs(4 * line_x / width) / 2)));
			if (i == -width / 2)
				canvas.drawPoint(mid_x + line_x, mid_y + line_y, paint);
			else
				canvas.drawLine(mid_x + line_tmp_x, mid_y + line_tmp_y, mid_x + line_x, mid_y + line_y, paint);
			line_tmp_x = line_x;
			line_tmp_y = line_y;
		}

	}

	@Override
	protected void lockCropRegion(Path path, RectF cropRectF) {
		float mid_x = (cropRectF.right + cropRectF.left) / 2;
		float mid_y = 3 * cropRectF.top / 4 + cropRectF.bottom / 4;
		float line_x = 0, line_y = 0;
		float width = cropRectF.right - cropRectF.left;
		for (float i = -width / 2; i <= width / 2; i += 1) {
			line_x = i;
			line_y = (float) (3 * width / 4 * Math.sqrt(1.0f - Math.sqrt(Math.abs(4 * line_x / width) / 2)));
			// moveTo followed by lineTo to the same point adds a zero-length first segment; the
			// contour is then extended point by point.
			if (i == -width / 2)
				path.moveTo(mid_x + line_x, mid_y + line_y);

			path.lineTo(mid_x + line_x, mid_y + line_y);

		}
		// Walking the upper curve backwards, from right to left, continues the same contour back
		// to the start.
		for (float i = width / 2; i >= -width / 2; i -= 1) {
			line_x = i;
			line_y = (float) (-width / 4 * Math.sqrt(1.0f - (Math.abs(4 * line_x / width) - 1) * (Math.abs(4 * line_x / width) - 1)));
			path.lineTo(mid_x + line_x, mid_y + line_y);

		}
	}

}
