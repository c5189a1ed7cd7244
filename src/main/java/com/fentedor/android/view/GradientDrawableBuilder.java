/*
 * Builds a rounded, stroked GradientDrawable. The constructor sets defaults (white fill, 11dp
 * corners, a 1dp main_red stroke, alpha 128), and each setter changes the single drawable and
 * returns the builder for chaining. build() returns that same instance, so setter calls made later
 * still change a drawable already handed out.
 */
package com.fentedor.android.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import com.fentedor.android.R;
import com.fentedor.android.utils.DimenUtils;

public class GradientDrawableBuilder {
	private Context mContext;
	private   GradientDrawable drawable = null;
	private int strokeColor;
	private int strokeWidth;
	
	public GradientDrawableBuilder(Context context){
		mContext = context;
		drawable = new GradientDrawable();
		// DEFAULT_COLOR is a color resource id resolved to a color value here; DEFAULT_WIDTH is in
		// dp and converted to pixels.
		strokeColor = context.getResources().getColor(DEFAULT_COLOR);
		strokeWidth = DimenUtils.dip2px(context, DEFAULT_WIDTH);
		drawable.setColor(context.getResources().getColor(R.color.main_white));
		drawable.setCornerRadius(DimenUtils.dip2px(context,11));
		drawable.setStroke(strokeWidth, strokeColor);
		drawable.setAlpha(128);
	}
	
	public GradientDrawableBuilder setStrokeColor(String strColor){
		try{
			// "#" is prefixed, so callers pass hex digits only, such as "FF0000"; if parsing
			// throws, the exception is dropped and the old stroke stays.
			strokeColor = Color.parseColor("#"+strColor);
			// setStroke takes width and color together, so both current fields are reapplied
			// whenever either one changes.
			drawable.setStroke(strokeWidth, strokeColor);
		}catch (Exception e) {
		}
		return this;
	}
	
	public GradientDrawableBuilder setStrokeColor(int colorId){
		strokeColor = mContext.getResources().getColor(colorId);
		drawable.setStroke(strokeWidth, strokeColor);
		return this;
	}
	
	public GradientDrawableBuilder setStrokeWidth(int strokeWidth){
		// This width is used as pixels, unlike the default, which is converted from dp.
		this.strokeWidth = strokeWidth;
		drawable.setStroke(strokeWidth, strokeColor);
		return this;
	}
	
	public GradientDrawableBuilder setStroke(int strokeWidth, String strColor){
		try{
			strokeColor = Color.parseColor("#"+strColor);
		}catch (Exception e) {
		}
		// The width is applied even when the color string fails to parse, keeping the previous
		// color.
		this.strokeWidth = strokeWidth;
		drawable.setStroke(strokeWidth, strokeColor);
		return this;
	}
	
	public GradientDrawableBuilder setCornerRadius(float cornerRadius){
		drawable.setCornerRadius(cornerRadius);
		return this;
	}
	
	public GradientDrawableBuilder setBgAlpha(int alpha){
		drawable.setAlpha(alpha);
		return this;
	}
	
	public GradientDrawableBuilder setBgColor(int bgColor){
		drawable.setColor(mContext.getResources().getColor(bgColor));
		return this;
	}
	
	public GradientDrawableBuilder setBgColor(String strBgColor){
		try{
			int iBgColor = Color.parseColor("#"+strBgColor);
			drawable.setColor(iBgColor);
		}catch(Exception e){
		}
		return this;
	}
	
	public GradientDrawable build() {
		return drawable;
	}
	
	public static final int DEFAULT_COLOR = R.color.main_red;
	public static final int DEFAULT_WIDTH = 1;

}
