/*
 * EditText base that detects taps on the right compound icon and hands them to subclasses. On each
 * touch-down it records whether precondition() allows a tap and whether the point, shifted by the
 * scroll offset, falls inside the icon's padded hit rectangle. The later performClick then calls
 * the icon listener and notifyEvent() and resets the flag. The selection from before each touch is
 * saved so subclasses can restore the cursor. Debug mode logs hits and draws the hit rectangle and
 * the last tap point.
 */
package com.fentedor.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.fentedor.android.utils.LogCat;

/**
 * <b>功能描述</b> 自动监听Icon事件<p/>
 * 
 * 右边有ICON 点击事件监听
 */
public abstract class AutoNotifyEditText extends EditText{
	
	// debug
	private static final int CLICK_PADDING = 20;
	private boolean openDebugMode;
	private Rect mIconRect;
	private Point mClickPoint;
	/**
	 * 自定义点击范围：
	 * 点击范围在Icon区域四周各扩大的像素数
	 */
	private int mExpandAreaPadding = CLICK_PADDING;
	
	// drawable
	private Drawable mIconDrawable;
	private View.OnClickListener mIconClickListener;
	
	// attribute
	private int mPreSelectionStart;
	private int mPreSelectionEnd;
	private boolean isClickInIcon;
	
	/**
	 * 调试画笔
	 */
	private Paint mDebugPaint;
	

	// Constructor
	public AutoNotifyEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AutoNotifyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoNotifyEditText(Context context) {
		super(context);
	}
	
	// protected EditText method
	@Override
	public boolean performClick() {
		// performClick comes after the touch is released, so the result stored on ACTION_DOWN
		// decides whether this click is an icon tap; the listener runs before notifyEvent.
		if(isClickInIcon) {
			if(mIconClickListener != null) {
				mIconClickListener.onClick(this);
			}
			notifyEvent();
		}
		boolean handled = super.performClick();
		// Reset after the parent click handling so a later click that did not start on the icon is
		// not treated as one.
		isClickInIcon = false;
		return handled;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Saved before super.onTouchEvent moves the cursor, so getPreSelectionEnd still reports
		// where the cursor was before the tap.
		mPreSelectionEnd = getSelectionEnd();
		mPreSelectionStart = getSelectionStart();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				// precondition() is checked first, so the hit rectangle is only computed when the
				// subclass accepts icon taps; adding the scroll offset matches the coordinates
				// updateRect uses.
				isClickInIcon = (precondition() && clickInIcon((int)event.getX() + getScrollX(), (int)event.getY() + getScrollY()));
				//debug
				if(isClickInIcon) {
					mClickPoint = new Point();
					mClickPoint.x = (int) event.getX() + getScrollX();
					mClickPoint.y = (int)event.getY() + getScrollY();
				}
				break;
			}
		default :
			break;
		}
		return super.onTouchEvent(event);
	}
	
	
	// private method
	/**
	 * 
	 * <b>方法描述</b> return whether clicked position in Icon 若未设置ICON，直接返回false<p/>
	 *
	 * @param x 点击位置的x坐标（含水平滚动偏移）
	 * 
	 * @param y 点击位置的y坐标（含垂直滚动偏移）
	 * @return 
	 * 是否在ICON范围内
	 */
	private boolean clickInIcon(int x, int y) {
		if(mIconDrawable == null) {
			return false;
		}
		
		updateRect();
		// debug
		if(openDebugMode) {
			LogCat.e("test", "click in (" + x + "," + y + "), rect is [" + mIconRect.left + "," + mIconRect.right + "] & [" + mIconRect.top + "," + mIconRect.bottom + "]");
		}
		return mIconRect.contains(x, y);
	}
	
	private void updateRect() {
		// debug
		if(mIconRect == null) {
			mIconRect = new Rect();
		}
		
		// Height between the compound paddings, used to center the icon vertically.
		final int vspace = getBottom() - getTop() - getCompoundPaddingBottom() - getCompoundPaddingTop();
		final int hLeft;
		final int vTop;
		
		final Rect bounds = new Rect();
		mIconDrawable.copyBounds(bounds);
		
		// compute hLeft
		hLeft = getScrollX() + getRight() - getLeft() - getPaddingRight() - bounds.width();
		
		// compute vTop
		vTop = getScrollY() + getCompoundPaddingTop() + ((vspace - bounds.height()) / 2);
		
		// Example: width 300, right padding 10, a 40x40 icon, padding 20 and no scroll give left
		// 230 and right 310; height 100 with compound paddings of 10 gives vspace 80, vTop 30, top
		// 10 and bottom 90.
		mIconRect.left = hLeft - mExpandAreaPadding;
		mIconRect.right = hLeft + mIconDrawable.getIntrinsicWidth() + mExpandAreaPadding;
		mIconRect.top = vTop - mExpandAreaPadding;
		mIconRect.bottom = vTop + mIconDrawable.getIntrinsicHeight() + mExpandAreaPadding;
	}
	
	// debug method
	@Override
	protected void onDraw(Canvas canvas) {
		if(openDebugMode) {
			if(mDebugPaint == null) {
				mDebugPaint = new Paint();
				mDebugPaint.setColor(Color.GREEN);
				mDebugPaint.setStrokeWidth(1);
				mDebugPaint.setStyle(Paint.Style.STROKE);
			}
			if(mClickPoint != null) {
				canvas.drawPoint(mClickPoint.x, mClickPoint.y, mDebugPaint);
				mClickPoint = null;
			}
			updateRect();
			canvas.drawRect(mIconRect, mDebugPaint);
		}
		super.onDraw(canvas);
	}
	
	// public method
	public void setIcon(int icon) {
		setIcon(getResources().getDrawable(icon));
	}
	
	public void setIcon(Drawable icon) {
		mIconDrawable = icon;
		// Bounds are set to the intrinsic size so the width and height updateRect reads from them
		// match the drawn icon.
		mIconDrawable.setBounds(0, 0, mIconDrawable.getIntrinsicWidth(), mIconDrawable.getIntrinsicHeight());
	}
	
	public void showIcon() {
		Drawable[] b = getCompoundDrawables();
		// Index 2 is the right slot of getCompoundDrawables (left, top, right, bottom); the other
		// three drawables are kept.
		b[2] = mIconDrawable;
		setCompoundDrawablesWithIntrinsicBounds(b[0], b[1], b[2], b[3]);
	}
	
	public void hideIcon() {
		Drawable[] b = getCompoundDrawables();
		b[2] = null;
		setCompoundDrawablesWithIntrinsicBounds(b[0], b[1], b[2], b[3]);
	}
	
	public void setIconClickListener(View.OnClickListener listener) {
		mIconClickListener = listener;
	}
	
	// protected method
	/**
	 * 
	 * <b>方法描述</b> 什么情形下才响应ICON点击
	 */
	protected abstract boolean precondition();
	
	/**
	 * 
	 * <b>方法描述</b> 触发ICON监听事件
	 */
	protected abstract void notifyEvent();		// 触发事件
	
	protected boolean clickInIcon() {
		return isClickInIcon;
	}
	protected int getPreSelectionEnd() {
		return mPreSelectionEnd;
	}
	protected int getPreSelectionStart() {
		return mPreSelectionStart;
	}
	
	// debug public method
/**
 * 
 * <b>方法描述</b> Icon点击区域范围设置
 *
 * @param expandAreaPadding
 */
	public void setExpandAreaPadding(int expandAreaPadding) {
		// Pixels added on every side of the icon's area; the default is CLICK_PADDING.
		this.mExpandAreaPadding = expandAreaPadding;
	}
	
	/**
	 * 
	 * <b>方法描述</b> 打开调试模式，绘制点击位置和Icon点击区域
	 */
	public void openDebugMode() {
		openDebugMode = true;
	}
	
}
