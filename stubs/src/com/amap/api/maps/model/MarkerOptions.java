/* Stand-in for the AMap 3D map SDK (not obtainable here): only the members this app calls. */
package com.amap.api.maps.model;

/**
 * What a new marker looks like and where it stands; without an icon a dot is drawn.
 */
public class MarkerOptions {
    private LatLng mPosition;
    private BitmapDescriptor mIcon;

    public MarkerOptions position(LatLng position) {
        mPosition = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        mIcon = icon;
        return this;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public BitmapDescriptor getIcon() {
        return mIcon;
    }
}
