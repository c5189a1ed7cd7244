/*
 * Vertical letter index. Once letters are set, it draws them in rows on a translucent white
 * background. For each touch it converts the y position to a row and reports the letter under the
 * finger to a listener. Drawing and hit-testing share one row spacing, the first letter's measured
 * width plus 12dp, so touch targets line up with the drawn rows. Before letters are set nothing is
 * drawn and touches are not consumed.
 */
package com.fentedor.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.fentedor.android.R;
import com.fentedor.android.utils.DimenUtils;

import java.util.Map;

public class IndexBar extends View {

	private OnTouchingLetterChangedListener mLetterChangedListener;
	private String[] mIndexLetters;
	private Map<String, Integer> mLetterPositionMap;
	/* 画笔 */
	private Paint mPaint = new Paint();
	/**
	 * Index of the last reported letter, or -1 for none, so moving within the same row does not
	 * report again.
	 */
	private int mChoose = -1;
	private boolean mInitIndexLetters = false;

	public IndexBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVisibility(View.VISIBLE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		try {
			if (mInitIndexLetters) {
				canvas.drawColor(this.getResources().getColor(
						R.color.main_white_50));

				int height = getHeight() - getPaddingBottom() - getPaddingTop();
				int width = getWidth();

				int singleHeight = 0;

				for (int i = 0; i < mIndexLetters.length; i++) {
					String letter = mIndexLetters[i];

					mPaint.setColor(this.getResources().getColor(
							R.color.main_green));

					mPaint.setAntiAlias(true);
					mPaint.setTextSize(this.getResources().getDimension(
							R.dimen.text_size_xsmall));
					if (singleHeight == 0)
						singleHeight = (int) mPaint.measureText(letter);

					float xPos = width / 2 - mPaint.measureText(letter) / 2;
					// Example: a letter measuring 20px, with 12dp converting to 24px, puts the
					// baseline of letter i at paddingTop + 20 + 44 * i.
					float yPos = (float) (getPaddingTop() + singleHeight * (i + 1) + DimenUtils
							.dip2px(getContext(), 12) * i);
					Log.i("ypos===", yPos +"   value");
					canvas.drawText(letter, xPos, yPos, mPaint);

					// Reset clears color and size, which is why both are set again at the start of
					// each iteration.
					mPaint.reset();
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean handle = false;
		if (mInitIndexLetters) {
			final int action = event.getAction();
			final float y = event.getY();
			final int oldChoose = mChoose;
			// Rows are spaced as drawn in onDraw: the first letter's width plus 12dp per letter.
			mPaint.setTextSize(this.getResources().getDimension(
					R.dimen.text_size_xsmall));
			// With no letters the row height is 0 and i becomes -1, so nothing is reported.
			// Example: paddingTop 10, rowHeight 44 and y 100 give (100-10)/44 = 2, the third
			// letter.
			final float rowHeight = mIndexLetters.length == 0 ? 0 : (int) mPaint
					.measureText(mIndexLetters[0]) + DimenUtils.dip2px(getContext(), 12);
			mPaint.reset();
			final int i = rowHeight <= 0 ? -1 : (int) ((y - getPaddingTop()) / rowHeight);

			switch (action) {
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				if (mLetterChangedListener != null)
					mLetterChangedListener.onLetterPressedStateChanged(false);
				// Release or cancel clears the choice, so the next press reports its letter even if it is
				// the same one.
				mChoose = -1;
				break;

			case MotionEvent.ACTION_DOWN:
				if (mLetterChangedListener != null)
					mLetterChangedListener.onLetterPressedStateChanged(true);
				if (oldChoose != i) {
					// A row past the last letter is ignored and mChoose keeps its old value;
					// mChoose is only updated when a listener is set.
					if (mLetterChangedListener != null && i >= 0 && i < mIndexLetters.length) {
						mLetterChangedListener.onTouchingLetterChanged(mIndexLetters[i]);
						mChoose = i;
					}
				}
				break;

			case MotionEvent.ACTION_MOVE:
				if (oldChoose != i) {
					if (mLetterChangedListener != null && i >= 0 && i < mIndexLetters.length) {
						mLetterChangedListener.onTouchingLetterChanged(mIndexLetters[i]);
						mChoose = i;
					}
				}
				break;
			}
			// Returning true consumes every event while letters are set, so the bar receives the
			// whole gesture.
			handle = true;
		}

		return handle;
	}

	/**
	 * 
	 * <b>方法描述</b> 回调接口
	 */
	public interface OnTouchingLetterChangedListener {
		// 通知当前触摸的字母
		public void onTouchingLetterChanged(String s);

		// 触摸状态改变，返回当前是否被触摸
		public void onLetterPressedStateChanged(boolean isPressed);
	}

	public void setOnTouchingLetterChangedListener(
			OnTouchingLetterChangedListener listener) {
		this.mLetterChangedListener = listener;
	}

	public String[] getIndexLetters() {
		return mIndexLetters;
	}

	/**
	 * 
	 * <b>方法描述</b>初始化首字母
	 */
	public void setIndexLetters(String[] mIndexLetters) {
		this.mIndexLetters = mIndexLetters;
		// The flag turns on drawing and touch handling, and invalidate redraws the view with the
		// new letters.
		mInitIndexLetters = true;
		invalidate();
	}

	public Map<String, Integer> getLetterPositonMap() {
		return mLetterPositionMap;
	}

	public void setmLetterPositionMap(Map<String, Integer> map) {
		this.mLetterPositionMap = map;
	}

}
