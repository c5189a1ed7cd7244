/* Not part of any SDK: what the AMap and the Baidu MapView stand-ins share (projection, markers, taps). */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A plain view standing for a map: Web-Mercator projection around a centre at a zoom level,
 * markers drawn with the image's bottom centre on the position (a red dot without image), and
 * taps (not drags) handed to onTap after performClick.
 */
public abstract class PlainMapView extends View {
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mDownX;
    private float mDownY;

    public PlainMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected abstract void onTap(float x, float y);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float slop = 10 * getResources().getDisplayMetrics().density;
                if (Math.abs(event.getX() - mDownX) < slop && Math.abs(event.getY() - mDownY) < slop) {
                    performClick();
                    onTap(event.getX(), event.getY());
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    protected void drawMarker(Canvas canvas, float[] p, Drawable icon) {
        if (icon != null) {
            int w = Math.max(icon.getIntrinsicWidth(), 1);
            int h = Math.max(icon.getIntrinsicHeight(), 1);
            // the image's bottom centre sits on the position
            icon.setBounds((int) p[0] - w / 2, (int) p[1] - h, (int) p[0] + w / 2, (int) p[1]);
            icon.draw(canvas);
        } else {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.RED);
            canvas.drawCircle(p[0], p[1], dotRadius(), mPaint);
        }
    }

    protected float dotRadius() {
        return 8 * getResources().getDisplayMetrics().density;
    }

    /** World width in pixels at the zoom level. */
    protected double worldSize(float zoom) {
        return 256 * Math.pow(2, zoom) * getResources().getDisplayMetrics().density;
    }

    protected static double mercatorX(double longitude) {
        return (longitude + 180) / 360;
    }

    protected static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    /** Where latitude, longitude lie on the view when the centre is in its middle. */
    protected float[] toScreen(double latitude, double longitude, double centreLatitude, double centreLongitude, float zoom) {
        double size = worldSize(zoom);
        float x = (float) ((mercatorX(longitude) - mercatorX(centreLongitude)) * size + getWidth() / 2f);
        float y = (float) ((mercatorY(latitude) - mercatorY(centreLatitude)) * size + getHeight() / 2f);
        return new float[]{x, y};
    }
}
