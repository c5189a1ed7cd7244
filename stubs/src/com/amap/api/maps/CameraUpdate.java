/* Stand-in for the AMap 3D map SDK (not obtainable here): only the members this app calls. */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

/**
 * A move of the map's centre.
 */
public class CameraUpdate {
    final LatLng target;

    CameraUpdate(LatLng target) {
        this.target = target;
    }
}
