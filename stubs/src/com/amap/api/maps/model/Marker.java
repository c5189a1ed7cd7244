/* Stand-in for the AMap 3D map SDK (not obtainable here): only the members this app calls. */
package com.amap.api.maps.model;

/**
 * A marker on the map; changing its icon redraws the map.
 */
public class Marker {
    private final String mId;
    private final LatLng mPosition;
    private BitmapDescriptor mIcon;
    private final Runnable mRedraw;

    public Marker(String id, MarkerOptions options, Runnable redraw) {
        mId = id;
        mPosition = options.getPosition();
        mIcon = options.getIcon();
        mRedraw = redraw;
    }

    public String getId() {
        return mId;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public BitmapDescriptor getIcon() {
        return mIcon;
    }

    public void setIcon(BitmapDescriptor icon) {
        mIcon = icon;
        mRedraw.run();
    }
}
