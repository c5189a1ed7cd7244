/* Stand-in for the AMap 3D map SDK (not obtainable here): only the members this app calls. */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

/**
 * A plain view standing for the map, with the map's lifecycle methods. No base tiles are served
 * here: it paints a blank ground and draws the markers and the own position in Web-Mercator
 * projection around the map's centre. Tapping a marker reports it to the marker click listener.
 */
public class MapView extends PlainMapView {
    private static final String KEY_LAT = "amap.target.lat";
    private static final String KEY_LNG = "amap.target.lng";

    private final AMap mMap = new AMap(this);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AMap getMap() {
        return mMap;
    }

    /** Restores the centre kept by onSaveInstanceState. */
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_LAT)) {
            mMap.target = new LatLng(savedInstanceState.getDouble(KEY_LAT), savedInstanceState.getDouble(KEY_LNG));
        }
    }

    /** Nothing is loaded in the background here, so there is nothing to resume or pause. */
    public void onResume() {
    }

    public void onPause() {
    }

    /** Releases the location source. */
    public void onDestroy() {
        // Only the location source is released here, while the real AMap MapView.onDestroy
        // destroys the whole map and frees its resources.
        mMap.destroy();
    }

    public void onSaveInstanceState(Bundle outState) {
        if (mMap.target != null) {
            outState.putDouble(KEY_LAT, mMap.target.latitude);
            outState.putDouble(KEY_LNG, mMap.target.longitude);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xFFEAE6DF);
        if (mMap.myLocation != null) {
            float[] p = toScreen(new LatLng(mMap.myLocation.getLatitude(), mMap.myLocation.getLongitude()));
            if (mMap.myLocation.hasAccuracy()) {
                float radius = (float) (mMap.myLocation.getAccuracy() / metresPerPixel());
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(mMap.myLocationStyle.getRadiusFillColor());
                canvas.drawCircle(p[0], p[1], radius, mPaint);
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(2);
                mPaint.setColor(mMap.myLocationStyle.getStrokeColor());
                canvas.drawCircle(p[0], p[1], radius, mPaint);
            }
            Drawable icon = drawableOf(mMap.myLocationStyle.getMyLocationIcon());
            if (icon != null) {
                int w = Math.max(icon.getIntrinsicWidth(), 1);
                int h = Math.max(icon.getIntrinsicHeight(), 1);
                icon.setBounds((int) p[0] - w / 2, (int) p[1] - h / 2, (int) p[0] + w / 2, (int) p[1] + h / 2);
                icon.draw(canvas);
            } else {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(Color.BLUE);
                canvas.drawCircle(p[0], p[1], dotRadius(), mPaint);
            }
        }
        for (Marker marker : mMap.markers) {
            drawMarker(canvas, toScreen(marker.getPosition()), drawableOf(marker.getIcon()));
        }
    }

    @Override
    protected void onTap(float x, float y) {
        Marker marker = markerAt(x, y);
        if (marker != null) {
            boolean handled = mMap.markerClickListener != null
                    && mMap.markerClickListener.onMarkerClick(marker);
            if (!handled) {
                mMap.moveCamera(CameraUpdateFactory.changeLatLng(marker.getPosition()));
            }
        }
    }

    /** The topmost marker whose image (or dot) covers the point. */
    private Marker markerAt(float x, float y) {
        for (int i = mMap.markers.size() - 1; i >= 0; i--) {
            Marker marker = mMap.markers.get(i);
            float[] p = toScreen(marker.getPosition());
            Drawable icon = drawableOf(marker.getIcon());
            float halfW = icon != null ? icon.getIntrinsicWidth() / 2f : dotRadius();
            float top = icon != null ? p[1] - icon.getIntrinsicHeight() : p[1] - dotRadius();
            float bottom = icon != null ? p[1] : p[1] + dotRadius();
            if (x >= p[0] - halfW && x <= p[0] + halfW && y >= top && y <= bottom) {
                return marker;
            }
        }
        return null;
    }

    private Drawable drawableOf(BitmapDescriptor descriptor) {
        if (descriptor == null) {
            return null;
        }
        return getResources().getDrawable(descriptor.getResId(), getContext().getTheme());
    }

    private LatLng centre() {
        if (mMap.target != null) {
            return mMap.target;
        }
        if (!mMap.markers.isEmpty()) {
            return mMap.markers.get(0).getPosition();
        }
        return new LatLng(0, 0);
    }

    private double metresPerPixel() {
        return 40075016.686 * Math.cos(Math.toRadians(centre().latitude)) / worldSize(mMap.zoom);
    }

    private float[] toScreen(LatLng latLng) {
        LatLng c = centre();
        return toScreen(latLng.latitude, latLng.longitude, c.latitude, c.longitude, mMap.zoom);
    }
}
