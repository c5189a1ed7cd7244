/* Stand-in for the Baidu map SDK (not obtainable here): only the members this app calls. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * The map of one MapView: its overlays, centre and zoom level. Changes redraw the view.
 */
public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;

    /** Taps on the map. */
    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        boolean onMapPoiClick(MapPoi mapPoi);
    }

    private final MapView mMapView;
    final List<OverlayOptions> overlays = new ArrayList<OverlayOptions>();
    int mapType = MAP_TYPE_NORMAL;
    /** Centre; null until a status sets one (then the first overlay point is the centre). */
    LatLng target;
    float zoom = 12;
    OnMapClickListener clickListener;

    BaiduMap(MapView mapView) {
        mMapView = mapView;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
        mMapView.invalidate();
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    public void addOverlay(OverlayOptions options) {
        overlays.add(options);
        mMapView.invalidate();
    }

    public void clear() {
        overlays.clear();
        mMapView.invalidate();
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update.target != null) {
            target = update.target;
        }
        if (!Float.isNaN(update.zoom)) {
            zoom = update.zoom;
        }
        mMapView.invalidate();
    }
}
