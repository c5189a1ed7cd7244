/*
 * Index-based source of map markers: item count, each item, its marker options and its
 * selected-state icon.
 */
package com.fentedor.android.map.adapter;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.MarkerOptions;

public interface MarkerOverlayAdapter {
    public int getCount();

    public Object getItem(int index);

    public MarkerOptions getMarkerOptions(int index);

    public BitmapDescriptor getMarkerSelectedRes(int index);
}
