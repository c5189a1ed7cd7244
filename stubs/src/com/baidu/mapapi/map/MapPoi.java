/* Stand-in for the Baidu map SDK (not obtainable here): only the members this app calls. */
package com.baidu.mapapi.map;

/**
 * A point of interest of the base map; the stand-in draws no base map, so none is ever tapped.
 */
public class MapPoi {
}
