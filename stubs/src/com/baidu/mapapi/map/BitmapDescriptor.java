/* Stand-in for the Baidu map SDK (not obtainable here): only the members this app calls. */
package com.baidu.mapapi.map;

/**
 * A marker image, kept as a drawable resource id and drawn by MapView.
 */
public class BitmapDescriptor {
    final int resId;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }
}
