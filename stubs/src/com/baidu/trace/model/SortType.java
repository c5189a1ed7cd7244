/* Stand-in for the Baidu trace SDK (not obtainable here): only the members this app calls. */
package com.baidu.trace.model;

/**
 * Order of the points of a track.
 */
public enum SortType {
    asc,
    desc
}
