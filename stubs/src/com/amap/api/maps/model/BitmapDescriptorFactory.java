/* Stand-in for the AMap 3D map SDK (not obtainable here): only the members this app calls. */
package com.amap.api.maps.model;

/**
 * Builds marker images.
 */
public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor(resId);
    }
}
