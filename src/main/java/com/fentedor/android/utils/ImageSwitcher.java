/*
 * Reads an image URL, title, subtitle and time text from one item of type T.
 */
package com.fentedor.android.utils;

public interface ImageSwitcher<T>
{
	String getUrlString(T data);

	String getTitle(T data);

	String getSubTitle(T data);

	String getTime(T data);
}
