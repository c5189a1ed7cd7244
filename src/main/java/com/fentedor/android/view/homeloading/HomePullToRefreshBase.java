package com.fentedor.android.view.homeloading;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import com.fentedor.android.R;

/**
 * Vertical pull-to-refresh container. It stacks an optional header, the view from
 * createRefreshableView, and an optional footer. Negative padding hides the header and footer
 * until a pull scrolls them into view. Pulling down uses negative scrollY and pulling up uses
 * positive scrollY.
 */
public abstract class HomePullToRefreshBase<T extends View> extends LinearLayout {
	// ===========================================================
	// Constants
	// ===========================================================

	static final float FRICTION = 1.5f;
	/**
	 * Set only by setRefreshing(boolean), which overwrites the REFRESHING state that
	 * setRefreshingInternal leaves behind. isRefreshing treats both states alike.
	 */
	static final int MANUAL_REFRESHING = 3;
	/**
	 * State when view is pulled down and refresh has begun
	 */
	static final int REFRESHING = 2;
	static final int RELEASE_TO_REFRESH = 1;
	/**
	 * State when nothing is happening
	 */
	static final int PULL_TO_REFRESH = 0;

	// ===========================================================
	// Fields
	// ===========================================================

	private boolean isJump = false;
	/**
	 * Last Motion Y. Used in onInterceptTouchEvent
	 */
	private float lastMotionY;
	private float lastMotionX;
	/**
	 * Current mode of Pull-to-Refresh
	 */
	private int currentMode;
	private float initialMotionY;
	/**
	 * Y of a secondary pointer. Zero means none is down.
	 */
	private float anothorMotionY;
	private boolean isBeingDragged = false;
	private int state = PULL_TO_REFRESH;
	private int mode = MODE_PULL_DOWN_TO_REFRESH;
	private PullRefreshLoadingView headerLayout, footerLayout;

	private int headerHeight;
	private int footerHeight;

	private boolean disableScrollingWhileRefreshing = true;
	private boolean isPullToRefreshEnabled = true;
	
	protected T refreshableView;
	private OnRefreshListener onRefreshListener;
	private OnRefreshListener onJumpListener;
	private int touchSlop;

	/**
	 * Current Scrolling Runnable, is null when not being used
	 */
	private HomePullToRefreshBase<T>.SmoothScrollRunnable currentSmoothScrollRunnable;
	/**
	 * Zero means no limit. Otherwise pullEvent clamps scrollY to no less than this value.
	 */
	private int mLimitPullDownHeight = 0;
    private OnPullDistanceChangedListener mOnPullDistanceChangedListener;
    
	public static final int MODE_NONE = 0x0;
	public static final int MODE_PULL_DOWN_TO_REFRESH = 0x1;
	public static final int MODE_PULL_UP_TO_REFRESH = 0x2;
	public static final int MODE_BOTH = 0x3;
	public static final int MODE_AUTO_REFRESH = 0x4;

	// ===========================================================
	// Constructors
	// ===========================================================

	public HomePullToRefreshBase(Context context) {
		super(context);
		if (!isInEditMode()) {
			init(context, null);
		}	
	}
	
	/**
	 * The mode is stored before init because init decides from it which of the header and footer
	 * exist.
	 */
	public HomePullToRefreshBase(Context context,int mode) {
		super(context);
		if (!isInEditMode()) {
			this.mode=mode;
			init(context, null);
		}	
	}

	public HomePullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!isInEditMode()) {
			init(context, attrs);
		}	
	}

	// ===========================================================
	// Getter / Setter
	// ===========================================================

	@Deprecated
	public final T getAdapterView() {
		return refreshableView;
	}

	public T getRefreshableView() {
		return refreshableView;
	}

	/**
	 * Get whether refresh is currently enabled
	 *
	 * @return true - enabled, false - disabled
	 * @see setPullToRefreshEnabled(boolean)
	 */
	public final boolean isPullToRefreshEnabled() {
		return isPullToRefreshEnabled;
	}

	public final boolean isDisableScrollingWhileRefreshing() {
		return disableScrollingWhileRefreshing;
	}

	/**
	 * Returns whether the Refresh is currently refreshing or not.
	 *
	 * @return true if the Refresh is currently refreshing, false otherwise
	 */
	public final boolean isRefreshing() {
		// Both values count, so an external setRefreshing also blocks touches while
		// disableScrollingWhileRefreshing is set.
		return state == REFRESHING || state == MANUAL_REFRESHING;
	}

	/**
	 * By default the Pull-to-Refresh functionality is disabled while the Refresh
	 * is refreshing. If you'd like the Refresh to continue to work while
	 * refreshing, pass 'false' into this function.
	 *
	 * @param disableScrollingWhileRefreshing
	 */
	public final void setDisableScrollingWhileRefreshing(
			boolean disableScrollingWhileRefreshing) {
		this.disableScrollingWhileRefreshing = disableScrollingWhileRefreshing;
	}

	public void onRefreshComplete() {
		// This avoids re-running the reset scroll and the layout resets when no pull or refresh is
		// active.
		if (state != PULL_TO_REFRESH) {
			resetHeader();
		}
	}

	/**
	 * Set OnRefreshListener for the Refresh. Listener will be called when the
	 * Refresh is in a state which needs refreshing.
	 *
	 * @param listener - Listener to be used when the Refresh is in a state which needs refreshing
	 */
	public final void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}
	
	public OnRefreshListener getOnRefreshListener() {
		return onRefreshListener;
	}

	public final void setOnJumpListener(OnRefreshListener listener) {
		onJumpListener = listener;
	}
	
	/**
	 * A mutator to enable/disable Pull-to-Refresh for the current View
	 *
	 * @param enable Whether Pull-To-Refresh should be used
	 */
	public final void setPullToRefreshEnabled(boolean enable) {
		isPullToRefreshEnabled = enable;
	}

	public void setReleaseLabel(String releaseLabel) {
		if(getHeaderLayout() != null)
			getHeaderLayout().setReleaseLabel(releaseLabel);
		if(getFooterLayout() != null)
			getFooterLayout().setReleaseLabel(releaseLabel);
	}

	/**
	 * Set Text to show when the Refresh is being pulled, and is not ready to be
	 * refreshed.
	 *
	 * @param pullLabel - String to display
	 */
	public void setPullLabel(String pullLabel) {
		if(getHeaderLayout() != null) 
		getHeaderLayout().setPullLabel(pullLabel);
		if(getFooterLayout() != null)
		getFooterLayout().setPullLabel(pullLabel);
	}

	/**
	 * Set Text to show when the Refresh is refreshing
	 *
	 * @param refreshingLabel - String to display
	 */
	public void setRefreshingLabel(String refreshingLabel) {
		if(getHeaderLayout() != null) 
		getHeaderLayout().setRefreshingLabel(refreshingLabel);
		if(getFooterLayout() != null) 
		getFooterLayout().setRefreshingLabel(refreshingLabel);
	}

	/**
	 * Sets the Refresh to be in the refreshing state. The UI will be updated to
	 * show the 'Refreshing' view.
	 *
	 * Also see {@link #setRefreshing(boolean)}.
	 *
	 */
	public final void setRefreshing() {
		setRefreshing(true);
	}
	public final void setRefreshing(boolean doScroll) {
		// setRefreshingInternal sets REFRESHING, so the MANUAL_REFRESHING assignment must come
		// after it.
		if (!isRefreshing()) {
			setRefreshingInternal(doScroll);
			state = MANUAL_REFRESHING;
		}
	}

	/**
	 * Returns whether the current pull comes from the top, i.e. the mode is not
	 * auto refresh and the current pull is not a pull-up.
	 */
	public final boolean hasPullFromTop() {
		// In MODE_BOTH, currentMode stays 0 until the first drag picks a direction, so this counts
		// as from the top.
		return mode != MODE_AUTO_REFRESH && currentMode != MODE_PULL_UP_TO_REFRESH;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = false;
		
		if (isPullToRefreshEnabled) {
			if (isRefreshing() && disableScrollingWhileRefreshing) {
				handled = true;
			} else {
				// A down that starts on a screen edge is declined, so the rest of that gesture is
				// not handled here.
				if (event.getAction() == MotionEvent.ACTION_DOWN
						&& event.getEdgeFlags() != 0) {
					return false;
				}
				switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					if (isReadyForPull()) {
						lastMotionY = initialMotionY = event.getY();
						handled = true;
					}					
					break;
				case MotionEvent.ACTION_MOVE:
					if (isBeingDragged) {
						// The baseline moves to the current Y after each step. pullEvent then
						// applies only the movement since the last event, adding it to the
						// existing scroll.
						lastMotionY = event.getY();
						pullEvent();
						initialMotionY = lastMotionY;
						handled = true;
					}
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					// A second finger re-bases both Y values on the pointer that moves read, so the
					// scroll continues from there instead of jumping by the gap between the fingers.
					anothorMotionY = event.getY(event.getActionIndex());
					if (anothorMotionY != 0) {
						lastMotionY = initialMotionY = event.getY();
					}
					break;
				case MotionEvent.ACTION_POINTER_UP:
					anothorMotionY = 0;
					// When the finger that moves read lifts, the next one becomes pointer 0, so
					// both Y values re-base on it.
					if (event.getActionIndex() == 0 && event.getPointerCount() > 1) {
						lastMotionY = initialMotionY = event.getY(1);
					}
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					if (isBeingDragged) {
						isBeingDragged = false;
						// The jump threshold is checked before the refresh threshold, so a pull
						// past JUMP_HEIGHT jumps instead of refreshing, but only if a jump
						// listener is set.
						if (state == RELEASE_TO_REFRESH && isJump &&onJumpListener != null) {
							onJumpListener.onRefresh(currentMode);
							smoothScrollTo(0);
						} else if (state == RELEASE_TO_REFRESH&& onRefreshListener != null) {
							// The state becomes REFRESHING before the listener runs, so a listener
							// that calls onRefreshComplete at once can reset it.
							setRefreshingInternal(true);
							onRefreshListener.onRefresh(currentMode);
						} else {
							smoothScrollTo(0);
						}
						handled = true;
					}
					break;
				}
			}
		}
		return handled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean intercept = false;
		if (isPullToRefreshEnabled) {
			if (isRefreshing() && disableScrollingWhileRefreshing) {
				intercept = true;
			} else {
				int action = event.getAction();
				if (action == MotionEvent.ACTION_CANCEL
						|| action == MotionEvent.ACTION_UP) {
					// A gesture that ends before a drag starts is never intercepted, so taps reach
					// the child view.
					isBeingDragged = false;
					return false;
				}
				// Once a drag is recognised, every later event goes to onTouchEvent.
				if (action != MotionEvent.ACTION_DOWN && isBeingDragged) {
					return true;
				}
				switch (action) {
				case MotionEvent.ACTION_MOVE:
					if (isReadyForPull()) {
						float y = event.getY();
						float dy = y - lastMotionY;
						final float yDiff = Math.abs(dy);
						final float xDiff = Math.abs(event.getX() - lastMotionX);
						// A drag starts only past the touch slop and only when vertical motion
						// outweighs horizontal.
						if (yDiff > touchSlop && yDiff > xDiff) {
							// The pull-down branch is tested first, so in MODE_BOTH a near-zero dy
							// of at least 0.0001 counts as a pull down.
							if ((mode == MODE_PULL_DOWN_TO_REFRESH
									|| mode == MODE_BOTH || mode == 5)
									&& dy >= 0.0001f && isReadyForPullDown()) {
								lastMotionY = y;
								isBeingDragged = true;

								currentMode = MODE_PULL_DOWN_TO_REFRESH;
								
							} else if ((mode == MODE_PULL_UP_TO_REFRESH || mode == MODE_BOTH) && dy <= 0.0001f
									&& isReadyForPullUp()) {
								lastMotionY = y;
								isBeingDragged = true;
								currentMode = MODE_PULL_UP_TO_REFRESH;
							}							
						}
					}
					break;
				case MotionEvent.ACTION_DOWN:
					if (isReadyForPull()) {
						lastMotionY = initialMotionY = event.getY();
						// lastMotionX is set only on the down event, so xDiff is measured from
						// where the gesture started.
						lastMotionX = event.getX();
						isBeingDragged = false;
					}
					break;
				}
				intercept = isBeingDragged;
				
			}

		}
		return intercept;

	}
	

	// ===========================================================
	// Methods
	// ===========================================================
	
	protected void addRefreshableView(Context context, T refreshableView) {
		// Height 0 with weight 1 makes the refreshable view take whatever space is left between
		// the header and footer.
		this.addView(refreshableView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
	}

	protected final int getCurrentMode() {
		return currentMode;
	}

	public final PullRefreshLoadingView getFooterLayout() {
		return footerLayout;
	}

	public final PullRefreshLoadingView getHeaderLayout() {
		return headerLayout;
	}

	protected final int getHeaderHeight() {
		return headerHeight;
	}
	
	public final int getMode() {
		return mode;
	}
	
	public void setMode(int mode) {
		this.mode = mode;
	}
	
	protected void resetHeader() {
		// The state is cleared before scrolling back, so a release during the return scroll cannot
		// trigger another refresh.
		state = PULL_TO_REFRESH;
		isBeingDragged = false;

		smoothScrollTo(0);
		if(getHeaderLayout()!=null)
			getHeaderLayout().reset();
		if(getFooterLayout() != null)
			getFooterLayout().reset();
	}

	protected void setRefreshingInternal(boolean doScroll) {
		state = REFRESHING;
		if(getHeaderLayout() != null)
			getHeaderLayout().refreshing();
		if(getFooterLayout() != null)
			getFooterLayout().refreshing();
		if (doScroll) {
			// Pull-up scrolls to footerHeight to show the whole footer. Any other mode scrolls
			// to -headerHeight to show the whole header.
			smoothScrollTo(currentMode == MODE_PULL_UP_TO_REFRESH ? footerHeight
					: -headerHeight);
		}
	}
	
	protected final void setHeaderScroll(int y) {
		scrollTo(0, y);
	}
	
	protected final void smoothScrollTo(int y) {
		// The running animation is stopped first, so two runnables never drive scrollY at once.
		if (currentSmoothScrollRunnable != null) {
			currentSmoothScrollRunnable.stop();
		}

		// When the view is already at y, no runnable is started.
		if (this.getScrollY() != y) {
			currentSmoothScrollRunnable = new SmoothScrollRunnable(
					handler, getScrollY(), y);
			handler.post(currentSmoothScrollRunnable);
		}
	}
	
	protected abstract T createRefreshableView(Context context,
			AttributeSet attrs);
	protected abstract boolean isReadyForPullDown();
	protected abstract boolean isReadyForPullUp();

	@SuppressWarnings("deprecation")
	private void init(Context context, AttributeSet attrs) {
		setOrientation(LinearLayout.VERTICAL);

		touchSlop = ViewConfiguration.getTouchSlop();
		TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.PullToRefresh);
		// Styleables from XML

		// pull mode
		if (typedArray.hasValue(3)) {
			// The mode must be known before the header and footer below are built.
			mode = typedArray.getInteger(3,MODE_PULL_DOWN_TO_REFRESH);
		}

		refreshableView = createRefreshableView(context, attrs);
		addRefreshableView(context, refreshableView);

		// Loading View Strings
		String StrPullToUpRefresh = context.getString(R.string.pull_to_refresh_pull_up_label);
		String refreshingLabel = context.getString(R.string.pull_to_refresh_refreshing_label);
		String releaseLabel =context.getString(R.string.pull_to_refresh_release_label);
		String StrPullToDownRefresh = context.getString(R.string.pull_to_refresh_pull_down_label);
		String StrReleaseToRefresh = context.getString(R.string.pull_to_refresh_release_label);

		if (mode == MODE_PULL_DOWN_TO_REFRESH || mode == MODE_BOTH) {
			headerLayout = new LoadingLayout(context,
					MODE_PULL_DOWN_TO_REFRESH, StrReleaseToRefresh, StrPullToDownRefresh,
					refreshingLabel);
			// Index 0 puts the header above the refreshable view. The footer is appended after it.
			addView(getHeaderLayout(), 0, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			// The heights are measured now, before layout, because the padding below needs them.
			measureView(getHeaderLayout());
			headerHeight = getHeaderLayout().getMeasuredHeight();
		}

		if (mode == MODE_PULL_UP_TO_REFRESH || mode == MODE_BOTH) {
			setFooterLayout(new LoadingLayout(context,MODE_PULL_UP_TO_REFRESH, releaseLabel, StrPullToUpRefresh,refreshingLabel));
			addView(getFooterLayout(),new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
			measureView(getFooterLayout());
			footerHeight = getFooterLayout().getMeasuredHeight();
		}

		// Styleables from XML
		// header text color
		if (typedArray.hasValue(2)) {
			int color = typedArray.getColor(
					2, Color.BLACK);
			if(getHeaderLayout()!=null) 
			getHeaderLayout().setTextColor(color);
			if(getFooterLayout()!=null) 
			getFooterLayout().setTextColor(color);
		}

		// header background
		if (typedArray.hasValue(1)) {
			setBackgroundResource(typedArray.getResourceId(1,-1));
		}

		// content background
		if (typedArray.hasValue(0)) {
			refreshableView.setBackgroundResource(typedArray.getResourceId(0,-1));
		}
		// The TypedArray is recycled only after its last read.
		typedArray.recycle();

		 // Negative padding pushes the header and footer out of sight. A mode with no header or
		 // footer gets zero padding, because its height is still 0.
		 switch (mode) {
		 case MODE_PULL_UP_TO_REFRESH:
		 setPadding(0, 0, 0, -footerHeight);
		 break;
		 case MODE_BOTH:
		 setPadding(0, -headerHeight, 0, -footerHeight);
		 break;
		 case MODE_PULL_DOWN_TO_REFRESH:
		 default:
		 setPadding(0, -headerHeight, 0, 0);
		 break;
		 }
		
		 // In MODE_BOTH, the direction is chosen per drag in onInterceptTouchEvent.
		 if (mode != MODE_BOTH) {
		 currentMode = mode;
		 }
	}

	public void measureView(View child) {
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		if (lp == null) {
			lp = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, lp.width);
		int lpHeight = lp.height;
		int childHeightSpec;
		// A fixed positive height is honoured exactly. Otherwise the child is measured UNSPECIFIED
		// so it reports its natural height.
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	private final Handler handler = new Handler();	
	final class SmoothScrollRunnable implements Runnable {
		static final int ANIMATION_DURATION_MS = 190;
		/**
		 * This is the delay between frames in ms (1000 / 60 = 16), not a rate.
		 */
		static final int ANIMATION_FPS = 1000 / 60;

		private final Interpolator interpolator;
		private final int scrollToY;
		private final int scrollFromY;
		private final Handler handler;

		private boolean continueRunning = true;
		private long startTime = -1;
		private int currentY = -1;

		public SmoothScrollRunnable(Handler handler, int fromY, int toY) {
			this.handler = handler;

			this.scrollFromY = fromY;
			this.scrollToY = toY;
			this.interpolator = new AccelerateDecelerateInterpolator();
		}

		@Override
		public void run() {
			/**
			 * Only set startTime if this is the first time we're starting,
			 * else actually calculate the Y delta
			 */
			if (startTime == -1) {
				startTime = System.currentTimeMillis();
			} else {

				/**
				 * Elapsed time normalised to the range 0..1000
				 */
				long normalizedTime = (1000 * (System.currentTimeMillis() - startTime))
						/ ANIMATION_DURATION_MS;
				// For example, 95ms of 190 gives 500. The 0.5 interpolation point is halfway, and
				// the value is clamped at 1000 so the last frame lands on scrollToY exactly.
				normalizedTime = Math.max(Math.min(normalizedTime, 1000), 0);

				final int deltaY = Math
						.round((scrollFromY - scrollToY)
								* interpolator
										.getInterpolation(normalizedTime / 1000f));
				currentY = scrollFromY - deltaY;
				
				if(mOnPullDistanceChangedListener != null) {
					mOnPullDistanceChangedListener.onDistanceChanged(currentY);
				}
				
				setHeaderScroll(currentY);
			}

			// If we're not at the target Y, keep going...
			if (continueRunning && scrollToY != currentY) {				
				handler.postDelayed(this, ANIMATION_FPS);
			}
		}

		public void stop() {
			continueRunning = false;
			// Pending frames are removed so a stopped animation posts nothing more.
			handler.removeCallbacks(this);
		}
	}

	private boolean pullEvent() {
		boolean flag = true;
		int oldScrollY = getScrollY();
		// For example, an oldScrollY of -60 and a 30px downward move give -60 - 30/1.5 = -80.
		int newScrollY = Math
				.round(oldScrollY - (lastMotionY - initialMotionY) / FRICTION);
		
		if (currentMode == MODE_PULL_UP_TO_REFRESH  ) {
			// A pull-up may only scroll positive and a pull-down only negative, so reversing a
			// drag stops at 0.
			newScrollY = Math.max(newScrollY, 0);
		} else {
			newScrollY = Math.min(newScrollY, 0); 
			
			// Because newScrollY is at most 0 here, only a negative limit has an effect. For
			// example, -300 caps the pull at 300px.
			if (mLimitPullDownHeight != 0) {
				newScrollY = Math.max(newScrollY, mLimitPullDownHeight); 
			}
		}
		
		if(mOnPullDistanceChangedListener != null) {
			mOnPullDistanceChangedListener.onDistanceChanged(newScrollY);
		}
		setHeaderScroll(newScrollY);
		if (newScrollY != 0) {
			int tempScrollY = Math.abs(newScrollY);
			switch (currentMode) {
			case MODE_PULL_DOWN_TO_REFRESH:
				getHeaderLayout().refreshProgressBar(headerHeight,tempScrollY);
				break;
			case MODE_PULL_UP_TO_REFRESH:
				getFooterLayout().refreshProgressBar(footerHeight,tempScrollY);
				break;
			}		
			// A pull beyond JUMP_HEIGHT marks the release as a jump. Moving back under it clears
			// the mark.
			if (JUMP_HEIGHT < tempScrollY) {
				isJump = true;
			}else if(JUMP_HEIGHT >= tempScrollY){
				isJump = false;
			}
			// Passing the height of the pulled header or footer switches to release-to-refresh,
			// and going back under it reverts. The layout is told only on a change.
			int pulledHeight = currentMode == MODE_PULL_UP_TO_REFRESH ? footerHeight : headerHeight;
			if (state == PULL_TO_REFRESH && pulledHeight < tempScrollY) {
				state = RELEASE_TO_REFRESH;
				switch (currentMode) {
				case MODE_PULL_DOWN_TO_REFRESH:
					getHeaderLayout().releaseToRefresh();
					break;
				case MODE_PULL_UP_TO_REFRESH:
					getFooterLayout().releaseToRefresh();
					break;
				}
				return flag;
			} else if (state == RELEASE_TO_REFRESH && pulledHeight >= tempScrollY) {
				state = PULL_TO_REFRESH;
				switch (currentMode) {
				case MODE_PULL_DOWN_TO_REFRESH:
					getHeaderLayout().pullToRefresh();
					break;
				case MODE_PULL_UP_TO_REFRESH:
					getFooterLayout().pullToRefresh();
					break;
				}
				return flag;
			}
		}
		if (oldScrollY == newScrollY) {
			flag = false;
		}
		return flag;
	}

	private boolean isReadyForPull() {
		boolean result = false;
		// MODE_BOTH is ready when either end is reachable. The direction is decided later from dy.
		switch (mode) {
		case MODE_PULL_DOWN_TO_REFRESH:
		case 5:
			result = isReadyForPullDown();
			break;
		case MODE_PULL_UP_TO_REFRESH:
			getFooterLayout().reset();
			result = isReadyForPullUp();
			break;
		case MODE_BOTH:
			result = isReadyForPullUp() || isReadyForPullDown();
			break;
		default:
			break;
		}
		return result;
	}
	
	public void setLimitPullDownHeight(int limitPullDownHeight) {
		this.mLimitPullDownHeight = limitPullDownHeight;
	}
	
	/**
	 * This is compared with the absolute scroll distance, which is also well past headerHeight for
	 * the release state.
	 */
	public static final int JUMP_HEIGHT = 400; // 跳转的最小高度
	// ===========================================================
	// Inner, Anonymous Classes, and Enumerations
	// ===========================================================
	/**
	 * Interface that allows developers to get a callback when the user triggers a
	 * Pull-to-Refresh from one of the different Pull Modes.
	 *
	 */
	public static interface OnRefreshListener {

		/**
		 * Called when the user has initiated a Pull-to-Refresh.
		 * 
		 * @param refreshMode 1表示下拉，2表示上拉
		 */
		boolean onRefresh(int refreshMode);
	}
	
	/**
	 * Interface that allows developers to get a callback when the distance is
	 * changed during the pull action.
	 *
	 */
	public static interface OnPullDistanceChangedListener {

		/**
		 * Called with the new scroll position whenever it changes.
		 */
		public void onDistanceChanged(final int distance);
	}
	
	@Override
	public void setLongClickable(boolean longClickable) {
		// Long-click goes to the content view, not to this container.
		getRefreshableView().setLongClickable(longClickable);
	}
	
	public void setFooterLayout(PullRefreshLoadingView footerLayout) {
		this.footerLayout = footerLayout;
	}
	
	public void setHeaderLayout(PullRefreshLoadingView headerLayout) {
		// A null header is ignored and the current one is kept.
		if(headerLayout != null) {
			if(getHeaderLayout()!=null) {
				removeView(getHeaderLayout());
			}
			this.headerLayout = headerLayout;
			addView(getHeaderLayout(), 0, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			measureView(getHeaderLayout());
			headerHeight = getHeaderLayout().getMeasuredHeight();
			
			// reset padding
			switch (mode) {
			case MODE_PULL_UP_TO_REFRESH:
				setPadding(0, 0, 0, -footerHeight);
				break;
			case MODE_BOTH:
				setPadding(0, -headerHeight, 0, -footerHeight);
				break;
			case MODE_PULL_DOWN_TO_REFRESH:
			default:
				setPadding(0, -headerHeight, 0, 0);
				break;
			}
		}
	}
	
	public void setOnPullDistanceChangedListener(OnPullDistanceChangedListener l) {
		mOnPullDistanceChangedListener = l;
	}
}
