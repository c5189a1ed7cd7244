/* Stand-in for the AMap 3D map SDK (not obtainable here): only the members this app calls. */
package com.amap.api.maps;

import android.location.Location;

/**
 * Supplies the own position to the map once my-location is enabled.
 */
public interface LocationSource {
    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
