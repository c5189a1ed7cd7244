/*
 * Password field whose right icon toggles the text between masked and plain. Each state setter
 * swaps both the transformation method and the icon. A tap on the icon is always accepted; it
 * flips to the other state and puts the cursor back where it was before the tap.
 */
package com.fentedor.android.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;

/**
 * <b>功能描述</b> 密码输入框 <p/>
 * 
 * 右边有ICON 点击事件监听
 */
public class AutoPwdEditText extends AutoNotifyEditText{
	
	// drawable
	private Drawable mCipherIconDrawable;
	private Drawable mPlainIconDrawable;
	
	
	// Constructor
	public AutoPwdEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public AutoPwdEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public AutoPwdEditText(Context context) {
		super(context);
	}
	
	// method
	public void setCipherIcon(int cipher) {
		setCipherIcon(getResources().getDrawable(cipher));
	}
	
	public void setPlainIcon(int plain) {
		setPlainIcon(getResources().getDrawable(plain));
	}
	
	public void setCipherIcon(Drawable cipher) {
		mCipherIconDrawable = cipher;
		// Setting either icon also switches to that state at once, so whichever icon is set last
		// decides the starting state.
		setCipherState();
	}
	
	public void setPlainIcon(Drawable plain) {
		mPlainIconDrawable = plain;
		setPlainState();
	}
	
	public void setPlainState() {
		this.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		setIcon(mPlainIconDrawable);
		showIcon();
	}
	
	public void setCipherState() {
		this.setTransformationMethod(PasswordTransformationMethod.getInstance());
		setIcon(mCipherIconDrawable);
		showIcon();
	}
	
	// Contract method
	
	
	@Override
	protected boolean precondition() {
		return true;
	}
	
	@Override
	protected void notifyEvent() {
		TransformationMethod type = this.getTransformationMethod();
		
		// Compares against the shared singleton instances; type is read once before either branch,
		// so only one branch runs even though both are plain ifs.
		if (type == HideReturnsTransformationMethod.getInstance()) {
			setCipherState();
		}
		if (type == PasswordTransformationMethod.getInstance()) {
			setPlainState();
		}
		// Restores the cursor end saved at touch-down, before the tap could move it.
		this.setSelection(getPreSelectionEnd());
	}
}
