/*
 * Builds a rectangle GradientDrawable filled with a left-to-right linear gradient; callers chain
 * setColors and setCorners, and build() returns the same drawable.
 */
package com.fentedor.android.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;

public class GradientShapeBuild {
	
	
	private GradientDrawable mDrawable = new GradientDrawable();
	
	@SuppressLint("NewApi")
	public GradientShapeBuild(Context context) {

		mDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
		mDrawable.setShape(GradientDrawable.RECTANGLE);
		// 填充类型为线性
		mDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
	}

	public GradientDrawable build() {

		return mDrawable;

	}
	
	@SuppressLint("NewApi")
	public GradientShapeBuild setColors(int[] colors) {

		mDrawable.setColors(colors);
		return this;

	}
	
	public GradientShapeBuild setCorners(float[] corners) {

		// GradientDrawable expects eight values here, a radius pair for each corner, starting
		// top-left and going clockwise.
		mDrawable.setCornerRadii(corners);
		return this;

	}
}
