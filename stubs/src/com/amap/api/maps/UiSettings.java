/* Stand-in for the AMap 3D map SDK (not obtainable here): only the members this app calls. */
package com.amap.api.maps;

/**
 * On-map controls. The stand-in map draws neither zoom nor my-location buttons, so these only
 * keep the wish.
 */
public class UiSettings {
    private boolean mZoomControlsEnabled = true;
    private boolean mMyLocationButtonEnabled;

    public void setZoomControlsEnabled(boolean enabled) {
        mZoomControlsEnabled = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        mMyLocationButtonEnabled = enabled;
    }
}
