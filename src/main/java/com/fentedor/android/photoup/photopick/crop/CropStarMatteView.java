package com.fentedor.android.photoup.photopick.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * 星形裁剪器
 *
 */
public class CropStarMatteView extends CropMatteView {
    /**
     * Instantiates a new crop star matte view.
     *
     * @param context the context
     */
    public CropStarMatteView(Context context) {
        super(context);
    }

    /**
     * Instantiates a new crop star matte view.
     *
     * @param context the context
     * @param attrs the attrs
     */
    public CropStarMatteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Instantiates a new crop star matte view.
     *
     * @param context the context
     * @param attrs the attrs
     * @param defStyle the def style
     */
    public CropStarMatteView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void drawCropBorder(final Canvas canvas, final Paint paint, final RectF cropRect) {
        final Path path = new Path();
        lineStarPath(path, cropRect);
        canvas.drawPath(path, paint);
    }

    @Override
    protected void lockCropRegion(final Path path, final RectF cropRect) {
        lineStarPath(path, cropRect);
    }

    /**
     * Line star path.
     *
     * @param path the path
     * @param cropRect the crop rect
     */
    private Path lineStarPath(final Path path, final RectF cropRect) {
        final float sX = (cropRect.right + cropRect.left) / 2;
        final float sY = (cropRect.top + cropRect.bottom) / 2;// 圆心
        final float width = cropRect.right - cropRect.left;
        float high = cropRect.bottom - cropRect.top;
        // The shorter side keeps the star inside a non-square rect; e.g. 300x200 gives sR = 100.
        final float ovalWidth = Math.min(width, high);
        final float sR = ovalWidth / 2;// 最短半径
        final RectF mCropRect = new RectF(sX - sR, sY - sR, sX + sR, sY + sR);
        // 画第一条线
        path.moveTo(sX, mCropRect.top);
        // Screen y grows downward, so sY - temp is above the centre. With sR = 100: temp ≈ 30.9
        // and temp2 ≈ 22.5.
        double temp = sR * Math.sin(Math.PI / 10);
        double temp2 = temp * Math.tan(Math.PI / 5);
        path.lineTo(sX - (float) temp2, sY - (float) temp);
        
        double outerX = sR * Math.cos(Math.PI / 10);
        // This is the radius of the inner vertices, equal to sR*sin18°/cos36°; for sR = 100 it is
        // about 38.2.
        double oR = Math.sqrt(temp2 * temp2 + temp * temp);// 内接圆半径
        path.lineTo(sX - (float) outerX, sY - (float) temp);
        
        double temp3 = oR * Math.cos(-Math.PI / 10);
        // temp4 is negative, so sY - temp4 puts these inner vertices below the centre.
        double temp4 = oR * Math.sin(-Math.PI / 10);
        path.lineTo(sX - (float) temp3, sY - (float) temp4);
        
        double temp5 = sR * Math.sin(Math.PI / 5);
        double temp6 = -sR * Math.cos(Math.PI / 5);
        path.lineTo(sX - (float) temp5, sY - (float) temp6);
        path.lineTo(sX, sY + (float) oR);
        
        path.lineTo(sX + (float) temp5, sY - (float) temp6);
        path.lineTo(sX + (float) temp3, sY - (float) temp4);
        
        path.lineTo(sX + (float) outerX, sY - (float) temp);
        path.lineTo(sX + (float) temp2, sY - (float) temp);
        // Returns to the top point so the outline closes.
        path.lineTo(sX, mCropRect.top);
        return path;
    }
}
