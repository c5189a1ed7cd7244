/* Stand-in for the Baidu map SDK (not obtainable here): only the members this app calls. */
package com.baidu.mapapi.map;

/**
 * Something drawn over the map: a marker or a polyline.
 */
public abstract class OverlayOptions {
}
