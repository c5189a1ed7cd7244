/*
 * Wires ChildrenDailyActivity's layout to the activity. bind finds each view by id in the source,
 * casts it to the field's declared type and stores it on the target. The three date views, the two
 * bottom-bar buttons and the back button also get a listener that forwards clicks to
 * target.onClick. unbind sets the same eighteen fields back to null. The target's fields and
 * onClick must stay non-private and keep these names, because this binder assigns and calls them
 * directly.
 */
package com.fentedor.android.activity.parents;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fentedor.android.R;
import com.fentedor.android.view.FlowLayout;
import com.fentedor.android.view.LoadErrLayout;
import com.fentedor.android.view.NoScrollGridView;

/**
 * The generic bound lets this binder also serve subclasses of the activity.
 */
public class ChildrenDailyActivity$$ViewBinder<T extends ChildrenDailyActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws when an id is missing from the layout. castView throws when the view
   * does not match the field's type. The quoted description string is only used in those error
   * messages, so a layout mismatch fails here at bind time rather than later as a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_previous_day, "field 'mPreviousDayView' and method 'onClick'");
    target.mPreviousDayView = finder.castView(view, R.id.tv_previous_day, "field 'mPreviousDayView'");
    // DebouncingOnClickListener is a ButterKnife class that drops repeated clicks arriving in
    // quick succession, so a fast double tap on a date button triggers one onClick instead of two
    // requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_cur_date, "field 'mCurrentDayView' and method 'onClick'");
    target.mCurrentDayView = finder.castView(view, R.id.tv_cur_date, "field 'mCurrentDayView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_later_day, "field 'mLaterDayView' and method 'onClick'");
    target.mLaterDayView = finder.castView(view, R.id.tv_later_day, "field 'mLaterDayView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views bound from here through tvLineFeedback are display-only and get no click listener.
    view = finder.findRequiredView(source, R.id.rl_calendar, "field 'mCalendarLayout'");
    target.mCalendarLayout = finder.castView(view, R.id.rl_calendar, "field 'mCalendarLayout'");
    view = finder.findRequiredView(source, R.id.rb_daily_mark, "field 'mScoreDailyView'");
    target.mScoreDailyView = finder.castView(view, R.id.rb_daily_mark, "field 'mScoreDailyView'");
    view = finder.findRequiredView(source, R.id.tv_feedback_content, "field 'mFeedbackContentView'");
    target.mFeedbackContentView = finder.castView(view, R.id.tv_feedback_content, "field 'mFeedbackContentView'");
    view = finder.findRequiredView(source, R.id.nsgv_today_photo, "field 'mTodayPhotoScrollView'");
    target.mTodayPhotoScrollView = finder.castView(view, R.id.nsgv_today_photo, "field 'mTodayPhotoScrollView'");
    view = finder.findRequiredView(source, R.id.sv_content, "field 'mContentView'");
    target.mContentView = finder.castView(view, R.id.sv_content, "field 'mContentView'");
    view = finder.findRequiredView(source, R.id.tv_bottom_left, "field 'mBottomLeft' and method 'onClick'");
    target.mBottomLeft = finder.castView(view, R.id.tv_bottom_left, "field 'mBottomLeft'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_bottom_right, "field 'mBottomRight' and method 'onClick'");
    target.mBottomRight = finder.castView(view, R.id.tv_bottom_right, "field 'mBottomRight'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.loading_progressbar, "field 'mLoadingLayout'");
    target.mLoadingLayout = finder.castView(view, R.id.loading_progressbar, "field 'mLoadingLayout'");
    view = finder.findRequiredView(source, R.id.rl_err, "field 'mErrorLayout'");
    target.mErrorLayout = finder.castView(view, R.id.rl_err, "field 'mErrorLayout'");
    view = finder.findRequiredView(source, R.id.tv_score_title, "field 'mScoreTitleView'");
    target.mScoreTitleView = finder.castView(view, R.id.tv_score_title, "field 'mScoreTitleView'");
    view = finder.findRequiredView(source, R.id.tv_feedback_title, "field 'mFeedbackTitleView'");
    target.mFeedbackTitleView = finder.castView(view, R.id.tv_feedback_title, "field 'mFeedbackTitleView'");
    view = finder.findRequiredView(source, R.id.tv_photo_title, "field 'mPhotoTitleView'");
    target.mPhotoTitleView = finder.castView(view, R.id.tv_photo_title, "field 'mPhotoTitleView'");
    view = finder.findRequiredView(source, R.id.v_tab, "field 'mLabelLayout'");
    target.mLabelLayout = finder.castView(view, R.id.v_tab, "field 'mLabelLayout'");
    view = finder.findRequiredView(source, R.id.bottom_bar, "field 'mBottomLayout'");
    target.mBottomLayout = finder.castView(view, R.id.bottom_bar, "field 'mBottomLayout'");
    view = finder.findRequiredView(source, R.id.tv_line_feedback, "field 'tvLineFeedback'");
    target.tvLineFeedback = finder.castView(view, R.id.tv_line_feedback, "field 'tvLineFeedback'");
    // The back button has no field, so only its listener is set. The activity later installs its
    // own listener on the same view, which replaces this debouncing one.
    view = finder.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the field references are cleared; listeners already set on the views remain attached to
   * them.
   */
  @Override public void unbind(T target) {
    target.mPreviousDayView = null;
    target.mCurrentDayView = null;
    target.mLaterDayView = null;
    target.mCalendarLayout = null;
    target.mScoreDailyView = null;
    target.mFeedbackContentView = null;
    target.mTodayPhotoScrollView = null;
    target.mContentView = null;
    target.mBottomLeft = null;
    target.mBottomRight = null;
    target.mLoadingLayout = null;
    target.mErrorLayout = null;
    target.mScoreTitleView = null;
    target.mFeedbackTitleView = null;
    target.mPhotoTitleView = null;
    target.mLabelLayout = null;
    target.mBottomLayout = null;
    target.tvLineFeedback = null;
  }
}
