/* Stand-in for the Baidu map SDK (not obtainable here): only the members this app calls. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.amap.api.maps.PlainMapView;
import com.baidu.mapapi.model.LatLng;

/**
 * A plain view standing for the map: no base tiles are served here, so it paints a blank ground
 * and draws the overlays (lines and markers) in Web-Mercator projection around the map's centre
 * at its zoom level. A tap reports the tapped coordinate to the map's click listener.
 */
public class MapView extends PlainMapView {
    private final BaiduMap mMap = new BaiduMap(this);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return mMap;
    }

    /** Nothing is loaded in the background here, so there is nothing to resume or pause. */
    public void onResume() {
    }

    public void onPause() {
    }

    /** Releases the overlays. */
    public void onDestroy() {
        mMap.clear();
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
                drawMarker(canvas, toScreen(marker.position), marker.icon == null ? null
                        : getResources().getDrawable(marker.icon.resId, getContext().getTheme()));
            }
        }
    }

    @Override
    protected void onTap(float x, float y) {
        if (mMap.clickListener != null) {
            mMap.clickListener.onMapClick(fromScreen(x, y));
        }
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

    private float[] toScreen(LatLng latLng) {
        LatLng c = centre();
        return toScreen(latLng.latitude, latLng.longitude, c.latitude, c.longitude, mMap.zoom);
    }

    private LatLng fromScreen(float x, float y) {
        LatLng c = centre();
        double size = worldSize(mMap.zoom);
        double mx = mercatorX(c.longitude) + (x - getWidth() / 2f) / size;
        double my = mercatorY(c.latitude) + (y - getHeight() / 2f) / size;
        double longitude = mx * 360 - 180;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * my))));
        return new LatLng(latitude, longitude);
    }
}
