/*
 * Input box whose right-side icon clears the text: the icon shows while the field is focused and
 * its text is longer than the threshold, and a tap on it, detected by the parent class, empties
 * the field.
 */
package com.fentedor.android.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

/**
 * <b>功能描述</b> 可一键清除内容的输入框 <p/>
 */
public class AutoClearEditText  extends AutoNotifyEditText {
	
	/**输入超过这个长度值，就显示清除按钮**/
	private int mThresholdLength;

	public AutoClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public AutoClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public AutoClearEditText(Context context) {
		super(context);
	}
	
	public void setThresholdLength(int threshold){
		this.mThresholdLength = threshold;
	}
	
	
	// action
	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		// Strictly greater: with threshold 3, "abcd" shows the icon and "abc" hides it; the
		// default threshold 0 shows it for any non-empty text.
		if(text.length() > mThresholdLength && this.isFocused()) {
			showIcon();
		} else {
			hideIcon();
		}
	}
	
	// Contract
	@Override
	protected boolean precondition() {
		return getText().length() > mThresholdLength;
	}

	@Override
	protected void notifyEvent() {
		// Clearing the text runs onTextChanged again with length 0, which hides the icon for any
		// threshold of 0 or more.
		setText(null);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		if(focused && getText().length() > mThresholdLength) {
			showIcon();
		} else {
			hideIcon();
		}
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
	}
}
