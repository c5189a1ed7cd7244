/* Stand-in for the AMap 3D map SDK (not obtainable here): only the members this app calls. */
package com.amap.api.maps;

import android.location.Location;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * The map of one MapView: markers, centre, own position. Changes redraw the view.
 */
public class AMap {

    /** Taps on a marker; false lets the map do its default (centre on the marker). */
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final MapView mMapView;
    private final UiSettings mUiSettings = new UiSettings();
    final List<Marker> markers = new ArrayList<Marker>();
    LatLng target;
    float zoom = 14;
    MyLocationStyle myLocationStyle = new MyLocationStyle();
    Location myLocation;
    OnMarkerClickListener markerClickListener;
    private LocationSource mLocationSource;
    private boolean mMyLocationEnabled;
    private int mMarkerCount;

    private final Runnable mRedraw = new Runnable() {
        @Override
        public void run() {
            mMapView.invalidate();
        }
    };

    private final LocationSource.OnLocationChangedListener mLocationListener =
            new LocationSource.OnLocationChangedListener() {
                @Override
                public void onLocationChanged(Location location) {
                    // a fix at 0,0 is the location client's "no position"
                    if (location != null && (location.getLatitude() != 0 || location.getLongitude() != 0)) {
                        myLocation = location;
                        if (target == null) {
                            target = new LatLng(location.getLatitude(), location.getLongitude());
                        }
                        mMapView.invalidate();
                    }
                }
            };

    AMap(MapView mapView) {
        mMapView = mapView;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void setLocationSource(LocationSource source) {
        mLocationSource = source;
    }

    /** Enabling asks the location source for positions; disabling releases it. */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == mMyLocationEnabled) {
            return;
        }
        mMyLocationEnabled = enabled;
        if (mLocationSource == null) {
            return;
        }
        if (enabled) {
            mLocationSource.activate(mLocationListener);
        } else {
            mLocationSource.deactivate();
            myLocation = null;
            mMapView.invalidate();
        }
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
        mMapView.invalidate();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker("Marker" + (++mMarkerCount), options, mRedraw);
        markers.add(marker);
        mMapView.invalidate();
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        target = update.target;
        mMapView.invalidate();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    void destroy() {
        setMyLocationEnabled(false);
    }
}
