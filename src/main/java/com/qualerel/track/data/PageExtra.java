/*
 * Plain data holder with two public string fields, resourceId and rCity.
 */
package com.qualerel.track.data;

public class PageExtra {

    public String resourceId;

    public String rCity;
}
