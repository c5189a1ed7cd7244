/*
 * Shows the drawable so that it covers a crop rectangle, and lets the user drag, pinch and
 * double-tap zoom without uncovering it. The displayed matrix is mPositionMatrix (the initial
 * cover fit) followed by mAdjustMatrix (accumulated gestures). Every change goes through
 * checkAndAdjustMatrix, which shifts the image back over the crop rect and pushes the product to
 * setImageMatrix. Each global layout resets all three matrices and re-fits, discarding earlier
 * zoom and pan. setCropRegionSize must be called before a layout with a drawable, because
 * configPosition and checkMatrixBounds dereference it.
 */
package com.fentedor.android.photoup.photopick.crop;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

/**
 * 裁剪图片，她会压缩裁剪区域大小，然后将图片和不规则蒙版相对应
 * 
 */
public class CropImageView extends ImageView implements View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {

	/**
	 * Zoom limits are measured on mAdjustMatrix alone, so 1 means the initial cover fit and 4
	 * means four times it.
	 */
	private static final float DEFAULT_MIN_SCALE = 1f;
	private static final float DEFAULT_MID_SCALE = 2f;
	private static final float DEFAULT_MAX_SCALE = 4f;

	private float mMinScale = DEFAULT_MIN_SCALE;
	private float mMidScale = DEFAULT_MID_SCALE;
	private float mMaxScale = DEFAULT_MAX_SCALE;

	/** 记录裁剪区域大小 */
	private Rect mCropRegionSize;

	/** 图片初始位置和缩放的 */
	private final Matrix mPositionMatrix = new Matrix();
	/** 图片显示或者拖动时候的缩放 */
	private final Matrix mDisplayMatrix = new Matrix();
	/** 让图片不跑出边界的 */
	private final Matrix mAdjustMatrix = new Matrix();

	/**
	 * Scratch storage reused by getScale and getDisplayRect, so those calls allocate nothing.
	 */
	private final float[] mMatrixValues = new float[9];
	private final RectF mDisplayRectF = new RectF();
	private MultiGestureDetector mMultiGestureDetector;

	// 缩放动画
	private AnimatedZoomRunnable mAnimatedZoomRunnable;

	public CropImageView(Context context) {
		this(context, null);
	}

	public CropImageView(Context context, AttributeSet attr) {
		this(context, attr, 0);
	}

	public CropImageView(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
		// MATRIX scale type makes the view draw with the matrix given to setImageMatrix.
		super.setScaleType(ScaleType.MATRIX);
		setOnTouchListener(this);
		// 需要两指缩放估计的
		mMultiGestureDetector = new MultiGestureDetector(context);
	}

	/**
	 * Takes an int, so only whole-number limits can be set through these setters.
	 */
	public void setMinScale(int mMinScale) {
		this.mMinScale = mMinScale;
	}

	public void setMidScale(int mMidScale) {
		this.mMidScale = mMidScale;
	}

	public void setMaxScale(int mMaxScale) {
		this.mMaxScale = mMaxScale;
	}

	/**
	 * 设置裁剪区域大小
	 * 
	 * @param rect
	 */
	public void setCropRegionSize(Rect rect) {
		// The Rect is kept by reference. requestLayout leads to a layout pass whose onGlobalLayout
		// re-fits the image to the new region.
		mCropRegionSize = rect;
		requestLayout();
		invalidate();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registered on attach and removed on detach, so the image is re-fitted after every layout
		// while the view is in a window.
		getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}

	@Override
	public void onGlobalLayout() {
		// configPosition uses postScale/postTranslate, which compound, so the matrices are reset
		// first; otherwise each layout would scale the image again.
		resetMatrix();
		configPosition();
	}

	/**
	 * @return 目前缩放了多少了
	 */
	public final float getScale() {
		// Valid because mAdjustMatrix only ever receives uniform scales and translations, so
		// MSCALE_X equals the accumulated zoom.
		mAdjustMatrix.getValues(mMatrixValues);
		return mMatrixValues[Matrix.MSCALE_X];
	}

	/**
	 * 配置图片显示位置
	 */
	private void configPosition() {

		Drawable drawable = getDrawable();
		if (null != drawable) {
			int drawableWidth = drawable.getIntrinsicWidth();
			int drawableHeight = drawable.getIntrinsicHeight();

			float widthScale = (float) (mCropRegionSize.right - mCropRegionSize.left) / drawableWidth;
			float heightScale = (float) (mCropRegionSize.bottom - mCropRegionSize.top) / drawableHeight;
			// The larger factor makes the image cover the crop box. A 1000x500 drawable in a
			// 400x400 box gives 0.4 and 0.8; 0.8 yields an 800x400 image.
			float scale = Math.max(widthScale, heightScale);

			// 缩放处理
			mPositionMatrix.postScale(scale, scale);

			// 这个是裁剪区域的中心点啊
			float tx = ((mCropRegionSize.right + mCropRegionSize.left) - drawableWidth * scale) / 2;
			// Centres the scaled image on the crop box. With left 40 and right 440, tx = (480 -
			// 800) / 2 = -160, so the image spans -160..640 around the box centre 240.
			float ty = ((mCropRegionSize.bottom + mCropRegionSize.top) - drawableHeight * scale) / 2;
			// 移动处理
			mPositionMatrix.postTranslate(tx, ty);

			setDisplayMatrixAndDisplay();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Both branches return true, so the view consumes every touch event.
		if (mMultiGestureDetector.onTouchEvent(event)) {
			return true;
		}
		return true;
	}

	/**
	 * 重置图片调整矩阵
	 */
	private void resetMatrix() {
		mAdjustMatrix.reset();
		mPositionMatrix.reset();
		mDisplayMatrix.reset();
	}

	/**
	 * 设置图片显示矩阵
	 */
	private void setDisplayMatrixAndDisplay() {
		// Position first, then adjustment, so gesture translations and focal points are in view
		// pixels.
		mDisplayMatrix.set(mPositionMatrix);// 这个是图片要显示的矩阵
		mDisplayMatrix.postConcat(mAdjustMatrix);// 再加个调整后的矩阵
		/** 将矩阵交给图片显示 */
		setImageMatrix(mDisplayMatrix);
	}

	/**
	 * 检查调整的矩阵是否合法
	 */
	private void checkAndAdjustMatrix() {
		checkMatrixBounds();
		setDisplayMatrixAndDisplay();
	}

	/**
	 * 不超过裁剪边框
	 */
	private void checkMatrixBounds() {
		final RectF rectF = getDisplayRect();
		if (rectF != null) {

			// Computes the shift needed to close any gap between an image edge and the crop box,
			// and adds it to mAdjustMatrix so the correction persists into later gestures. For
			// example, image top 120 with box top 100 gives deltaY = -20.
			float deltaX = 0;
			float deltaY = 0;

			// 上下边界检查
			if (rectF.top > mCropRegionSize.top) {
				deltaY = mCropRegionSize.top - rectF.top;
			}
			// When the image is shorter than the box, both tests pass and this later assignment
			// wins, aligning the bottom edge; the right-edge test does the same horizontally.
			if (rectF.bottom < mCropRegionSize.bottom) {
				deltaY = mCropRegionSize.bottom - rectF.bottom;
			}

			// 左右边界检查
			if (rectF.left > mCropRegionSize.left) {
				deltaX = mCropRegionSize.left - rectF.left;
			}
			if (rectF.right < mCropRegionSize.right) {
				deltaX = mCropRegionSize.right - rectF.right;
			}

			// 调整后的矩阵
			mAdjustMatrix.postTranslate(deltaX, deltaY);
		}
	}

	/**
	 * @return 图片显示范围，用来检测图片边界是否越界
	 */
	private RectF getDisplayRect() {
		final Drawable d = getDrawable();
		if (d != null) {
			// The drawable bounds are mapped through the same position-then-adjust product to find
			// where the image sits in the view.
			mDisplayRectF.set(d.getBounds());
		}
		mDisplayMatrix.set(mPositionMatrix);
		mDisplayMatrix.postConcat(mAdjustMatrix);
		mDisplayMatrix.mapRect(mDisplayRectF);
		return mDisplayRectF;
	}

	private void postOnAnimation(View view, Runnable runnable) {
		// A 16 ms delay is roughly one frame at 60 Hz, which paces the zoom animation.
		view.postDelayed(runnable, 16);
	}

	/**
	 * 多手势检测，支持双指缩放，双指移动，双击
	 * 
	 */
	private class MultiGestureDetector extends GestureDetector.SimpleOnGestureListener implements ScaleGestureDetector.OnScaleGestureListener {

		private final ScaleGestureDetector scaleGestureDetector;
		private final GestureDetector gestureDetector;
		// 拖动相关
		private float lastTouchX;
		private float lastTouchY;
		private final float scaledTouchSlop;
		private boolean isDragging;
		/**
		 * Starts at 0, so the first event of a gesture always re-initialises the drag state.
		 */
		private float lastPointerCount;
		private VelocityTracker velocityTracker;

		/**
		 * This object is the listener for both detectors. The touch slop from the system config
		 * sets how far a finger must move before a drag starts.
		 */
		public MultiGestureDetector(Context context) {
			scaleGestureDetector = new ScaleGestureDetector(context, this);
			gestureDetector = new GestureDetector(context, this);
			gestureDetector.setOnDoubleTapListener(this);

			final ViewConfiguration configuration = ViewConfiguration.get(context);
			scaledTouchSlop = configuration.getScaledTouchSlop();
		}

		/** 双指缩放手势 **/
		@Override
		public boolean onScale(ScaleGestureDetector detector) {

			float scale = getScale();
			float scaleFactor = detector.getScaleFactor();

			if (getDrawable() != null) {
				// Scaling happens only while moving toward the allowed range. From 3.8 with factor
				// 1.1, the product 4.18 exceeds the max, so the factor becomes 4 / 3.8 ≈ 1.053 and
				// the zoom lands on exactly 4. The zoom pivots on the view centre, not the pinch
				// point.
				if (((scale < mMaxScale) && scaleFactor > 1.0f) || ((scale > mMinScale) && scaleFactor < 1.0f)) {
					// 最小缩放尺寸处理
					if (scaleFactor * scale < mMinScale) {
						scaleFactor = mMinScale / scale;
					}
					// 最大缩放尺寸处理
					if (scaleFactor * scale > mMaxScale) {
						scaleFactor = mMaxScale / scale;
					}
					// 进行缩放
					mAdjustMatrix.postScale(scaleFactor, scaleFactor, getWidth() / 2, getHeight() / 2);
					// 缩放后进行检查越界问题
					checkAndAdjustMatrix();
				}
			}
			return true;
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			// ignoring scale end
		}

		/** 拖动或者双指移动 **/
		public boolean onTouchEvent(MotionEvent event) {

			// 双击优先处理
			boolean isConsumeDoubleTap = gestureDetector.onTouchEvent(event);
			// 未被消费时处理缩放和拖动
			if (!isConsumeDoubleTap) {

				// The scale detector sees every event that was not consumed as part of a double
				// tap.
				scaleGestureDetector.onTouchEvent(event);
				float x, y;
				int pointCount = event.getPointerCount();

				x = 0;
				y = 0;
				for (int i = 0; i < pointCount; i++) {
					x += event.getX(i);
					y += event.getY(i);
				}
				// The centroid of all pointers is used, so a two-finger move pans by their
				// midpoint.
				x /= pointCount;
				y /= pointCount;

				// 切换手势时候的初始化
				if (pointCount != lastPointerCount) {
					isDragging = false;
					if (velocityTracker != null) {
						velocityTracker.clear();
					}
					// When the pointer count changes, the anchor jumps to the new centroid, so the
					// centroid shift is not taken as a drag.
					lastTouchX = x;
					lastTouchY = y;
				}
				lastPointerCount = pointCount;

				// getAction keeps pointer-index bits for secondary-pointer events, so those never
				// match these cases; finger changes are handled by the count check above.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (velocityTracker == null) {
						velocityTracker = VelocityTracker.obtain();
					} else {
						velocityTracker.clear();
					}
					velocityTracker.addMovement(event);

					lastTouchX = x;
					lastTouchY = y;
					isDragging = false;
					break;

				case MotionEvent.ACTION_MOVE:
					final float dx = x - lastTouchX, dy = y - lastTouchY;
					// The anchor is not moved until dragging starts, so small moves add up from
					// the down point. With a slop of 24, a move of (10, 10) gives 14.1 and does
					// not start a drag.
					if (!isDragging) {
						// 是否过了足够的滑动距离
						isDragging = Math.sqrt((dx * dx) + (dy * dy)) >= scaledTouchSlop;
					}
					// 过了足够的距离就可以进行移动了
					if (isDragging) {
						if (getDrawable() != null) {
							// The pan goes into the adjust matrix; the bounds check may then
							// cancel part of it at an edge.
							mAdjustMatrix.postTranslate(dx, dy);
							checkAndAdjustMatrix();
						}

						lastTouchX = x;
						lastTouchY = y;

						if (velocityTracker != null) {
							velocityTracker.addMovement(event);
						}
					}
					break;

				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					// Resetting the count makes the next gesture start fresh.
					lastPointerCount = 0;

					if (velocityTracker != null) {
						// The tracker is returned to its pool and nulled, so the next ACTION_DOWN
						// obtains a new one.
						velocityTracker.recycle();
						velocityTracker = null;
					}
					break;
				}
				return true;
			}
			return true;
		}

		/** 双击的时候进行图片缩放大小的处理 **/
		@Override
		public boolean onDoubleTap(MotionEvent event) {
			try {
				float scale = getScale();
				float x = getWidth() / 2;
				float y = getHeight() / 2;
				// Any running zoom animation is cancelled so that two animations do not compound
				// on the same matrix.
				if (mAnimatedZoomRunnable != null) {
					removeCallbacks(mAnimatedZoomRunnable);
				}
				// Double tap cycles the zoom: below mid goes to mid (2), from mid up to max goes
				// to max (4), and at max or above goes back to min (1).
				if (scale < mMidScale) {// 小于中等就放大到中等
					mAnimatedZoomRunnable = new AnimatedZoomRunnable(scale, mMidScale, x, y);
				} else if (scale >= mMidScale && scale < mMaxScale) {// 中等和最大之间就处理到最大
					mAnimatedZoomRunnable = new AnimatedZoomRunnable(scale, mMaxScale, x, y);
				} else { // 大于等于最大 就处理到最小
					mAnimatedZoomRunnable = new AnimatedZoomRunnable(scale, mMinScale, x, y);
				}
				post(mAnimatedZoomRunnable);
			} catch (Exception e) {
			}
			return true;
		}

	}

	/**
	 * 缩放动画Runnable
	 * 
	 */
	private class AnimatedZoomRunnable implements Runnable {
		// These are 'postScale' values, means they're compounded each
		// iteration:
		static final float ANIMATION_SCALE_PER_ITERATION_IN = 1.07f;
		/**
		 * Each frame multiplies the zoom by 1.07 or 0.93. Going from 1 to 2 takes 11 frames
		 * (1.07^10 ≈ 1.967, 1.07^11 ≈ 2.105), about 176 ms at 16 ms per frame.
		 */
		static final float ANIMATION_SCALE_PER_ITERATION_OUT = 0.93f;

		private final float targetZoom, focalX, focalY, deltaScale;

		public AnimatedZoomRunnable(float currentScale, float newScale, float focalX, float focalY) {
			this.targetZoom = newScale;
			this.focalX = focalX;
			this.focalY = focalY;
			// Equal current and target scales pick the zoom-out step; the first frame then finds
			// it has passed the target and corrects back.
			if (currentScale < newScale) {
				deltaScale = ANIMATION_SCALE_PER_ITERATION_IN;
			} else {
				deltaScale = ANIMATION_SCALE_PER_ITERATION_OUT;
			}
		}

		@Override
		public void run() {
			// 进行缩放
			mAdjustMatrix.postScale(deltaScale, deltaScale, focalX, focalY);
			// Each frame re-runs the bounds check, so the crop box stays covered during the
			// animation.
			checkAndAdjustMatrix();

			final float currentScale = getScale();
			if ((deltaScale > 1f && currentScale < targetZoom) || (deltaScale < 1f && targetZoom < currentScale)) {
				// 不断调用，实现动画播放
				postOnAnimation(CropImageView.this, this);
			} else {
				// Undoes the overshoot of the last step. For 2.105 against a target of 2, the
				// delta is ≈ 0.95, so the zoom ends exactly on the target.
				final float delta = targetZoom / currentScale;
				// 后处理
				mAdjustMatrix.postScale(delta, delta, focalX, focalY);
				checkAndAdjustMatrix();
			}
		}
	}
}
