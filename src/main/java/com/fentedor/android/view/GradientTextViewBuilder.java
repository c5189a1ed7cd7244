/*
 * Builds a TextView with a rounded, stroked background. Text settings go straight to the view, and
 * background settings go to an inner GradientDrawableBuilder. build() attaches that drawable as
 * the background. The constructor sets small text with 10dp horizontal and 5dp vertical padding,
 * and every build() call returns the same TextView.
 */
package com.fentedor.android.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.TextView;

import com.fentedor.android.R;
import com.fentedor.android.utils.DimenUtils;

/**
 * [动态生成带圆角描边背景的 TextView 的 Builder]
 */
public class GradientTextViewBuilder {
	private Context mContext;
	private TextView tv;
	private GradientDrawableBuilder drawableBuilder;

	public GradientTextViewBuilder(Context context) {
		mContext = context;
		tv = new TextView(context);
		drawableBuilder = new GradientDrawableBuilder(context);
		// getDimension already returns pixels, so COMPLEX_UNIT_PX keeps the size from being scaled
		// again.
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.text_size_small));
		tv.setPadding(DimenUtils.dip2px(context, 10), DimenUtils.dip2px(context, 5), DimenUtils.dip2px(context, 10),
				DimenUtils.dip2px(context, 5));
	}

	/**
	 * The int overload takes a dimension resource id: setTextSize(14) looks up resource 14, while
	 * setTextSize(14f) selects the float overload and sets 14px.
	 */
	public GradientTextViewBuilder setTextSize(int dimenId) {
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources()
				.getDimension(dimenId));
		return this;
	}

	public GradientTextViewBuilder setTextSize(float pxSize) {
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, pxSize);
		return this;
	}

	public GradientTextViewBuilder setStrokeColor(String strColor) {
		drawableBuilder.setStrokeColor(strColor);
		return this;
	}

	/**
	 * colorId is a color resource id, not an ARGB value; the same holds for setTextColor(int) and
	 * setBgColor(int).
	 */
	public GradientTextViewBuilder setStrokeColor(int colorId) {
		drawableBuilder.setStrokeColor(colorId);
		return this;
	}

	public GradientTextViewBuilder setStrokeWidth(int strokeWidth) {
		drawableBuilder.setStrokeWidth(strokeWidth);
		return this;
	}

	public GradientTextViewBuilder setStroke(int strokeWidth, String strColor) {
		drawableBuilder.setStroke(strokeWidth, strColor);
		return this;
	}

	public GradientTextViewBuilder setTextColor(int colorId) {
		tv.setTextColor(mContext.getResources().getColor(colorId));
		return this;
	}

	public GradientTextViewBuilder setTextColor(String strColor) {
		try {
			// Takes hex digits without "#", such as "333333"; an unparsable string leaves the text
			// color unchanged.
			int iColor = Color.parseColor("#" + strColor);
			tv.setTextColor(iColor);
		} catch (Exception e) {
		}
		return this;
	}

	public GradientTextViewBuilder setBgAlpha(int alpha) {
		drawableBuilder.setBgAlpha(alpha);
		return this;
	}

	public GradientTextViewBuilder setBgColor(int bgColor) {
		drawableBuilder.setBgColor(bgColor);
		return this;
	}

	public GradientTextViewBuilder setBgColor(String strBgColor) {
		drawableBuilder.setBgColor(strBgColor);
		return this;
	}

	public GradientTextViewBuilder setCornerRadius(float cornerRadius) {
		drawableBuilder.setCornerRadius(cornerRadius);
		return this;
	}

	public GradientTextViewBuilder setText(String text) {
		tv.setText(text);
		return this;
	}

	public TextView build() {
		// The background is attached only here; the inner builder keeps one drawable, so settings
		// made after build still change this background.
		tv.setBackgroundDrawable(drawableBuilder.build());
		return tv;
	}

}
