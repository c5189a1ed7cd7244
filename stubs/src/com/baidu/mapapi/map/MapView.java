/* Stand-in for the Baidu map SDK (not obtainable here): only the members this app calls. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

/**
 * A plain view standing for the map: no base tiles are served here, so it paints a blank ground
 * and draws the overlays (lines and markers) in Web-Mercator projection around the map's centre
 * at its zoom level. A tap reports the tapped coordinate to the map's click listener.
 */
public class MapView extends View {
    private final BaiduMap mMap = new BaiduMap(this);
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mDownX;
    private float mDownY;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaiduMap getMap() {
        return mMap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xFFEAE6DF);
        for (OverlayOptions overlay : mMap.overlays) {
            if (overlay instanceof PolylineOptions) {
                PolylineOptions line = (PolylineOptions) overlay;
                if (line.points.size() < 2) {
                    continue;
                }
                Path path = new Path();
                for (int i = 0; i < line.points.size(); i++) {
                    float[] p = toScreen(line.points.get(i));
                    if (i == 0) {
                        path.moveTo(p[0], p[1]);
                    } else {
                        path.lineTo(p[0], p[1]);
                    }
                }
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(line.width);
                mPaint.setColor(line.color);
                canvas.drawPath(path, mPaint);
            }
        }
        for (OverlayOptions overlay : mMap.overlays) {
            if (overlay instanceof MarkerOptions && ((MarkerOptions) overlay).position != null) {
                MarkerOptions marker = (MarkerOptions) overlay;
                float[] p = toScreen(marker.position);
                Drawable icon = marker.icon == null ? null
                        : getResources().getDrawable(marker.icon.resId, getContext().getTheme());
                if (icon != null) {
                    int w = Math.max(icon.getIntrinsicWidth(), 1);
                    int h = Math.max(icon.getIntrinsicHeight(), 1);
                    // the image's bottom centre sits on the position
                    icon.setBounds((int) p[0] - w / 2, (int) p[1] - h, (int) p[0] + w / 2, (int) p[1]);
                    icon.draw(canvas);
                } else {
                    mPaint.setStyle(Paint.Style.FILL);
                    mPaint.setColor(Color.RED);
                    canvas.drawCircle(p[0], p[1], 8 * getResources().getDisplayMetrics().density, mPaint);
                }
            }
        }
    }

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
                    if (mMap.clickListener != null) {
                        mMap.clickListener.onMapClick(fromScreen(event.getX(), event.getY()));
                    }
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

    private LatLng centre() {
        if (mMap.target != null) {
            return mMap.target;
        }
        for (OverlayOptions overlay : mMap.overlays) {
            if (overlay instanceof MarkerOptions && ((MarkerOptions) overlay).position != null) {
                return ((MarkerOptions) overlay).position;
            }
            if (overlay instanceof PolylineOptions && !((PolylineOptions) overlay).points.isEmpty()) {
                return ((PolylineOptions) overlay).points.get(0);
            }
        }
        return new LatLng(0, 0);
    }

    /** World width in pixels at the current zoom level. */
    private double worldSize() {
        return 256 * Math.pow(2, mMap.zoom) * getResources().getDisplayMetrics().density;
    }

    private static double mercatorX(double longitude) {
        return (longitude + 180) / 360;
    }

    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private float[] toScreen(LatLng latLng) {
        LatLng c = centre();
        double size = worldSize();
        float x = (float) ((mercatorX(latLng.longitude) - mercatorX(c.longitude)) * size + getWidth() / 2f);
        float y = (float) ((mercatorY(latLng.latitude) - mercatorY(c.latitude)) * size + getHeight() / 2f);
        return new float[]{x, y};
    }

    private LatLng fromScreen(float x, float y) {
        LatLng c = centre();
        double size = worldSize();
        double mx = mercatorX(c.longitude) + (x - getWidth() / 2f) / size;
        double my = mercatorY(c.latitude) + (y - getHeight() / 2f) / size;
        double longitude = mx * 360 - 180;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * my))));
        return new LatLng(latitude, longitude);
    }
}
