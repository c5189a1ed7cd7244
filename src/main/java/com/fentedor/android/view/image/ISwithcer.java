/*
 * Adapts any item type T into title, subtitle and URL strings.
 */
package com.fentedor.android.view.image;

public interface ISwithcer<T> {

    String getSubTitle(T t);

    String getUrlString(T t);

    String getTitle(T t);

}
