/*
 * Looks up each required view of a StudentArtFeedbackActivity by resource id, casts it to the type
 * of the matching field and stores it on the target. The clickable views are also wired to the
 * target's onClick through debouncing listeners. The activity calls bind right after setting its
 * content view, so every id must already be in the inflated layout. unbind clears the same fields
 * that bind filled, so the activity stops holding on to its views.
 */
package com.fentedor.android.activity.parents;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fentedor.android.R;

/**
 * T is the activity type being bound; the fields it sets are package-private in the activity, so
 * this binder must stay in the same package.
 */
public class StudentArtFeedbackActivity$$ViewBinder<T extends com.fentedor.android.activity.parents.StudentArtFeedbackActivity>
		implements
		ButterKnife.ViewBinder<T> {
	/**
	 * Runs top to bottom, and each lookup fails at once if its id is absent, so a layout missing
	 * any of these views stops binding at that view.
	 */
	@Override
	public void bind(final ButterKnife.Finder finder,
			final T target, Object source) {
		// Reused for every lookup; each block reads it straight after assigning it, so no lookup
		// depends on an earlier one.
		View view;
		// The description string names both the field and the onClick method, so a failure message
		// shows what depended on the missing view.
		view = finder.findRequiredView(source, R.id.tv_previous_day,
				"field 'mPreviousDayView' and method 'onClick'");
		target.mPreviousDayView = finder
				.castView(view, R.id.tv_previous_day,
						"field 'mPreviousDayView'");
		// Every clickable view gets its own DebouncingOnClickListener forwarding to the single
		// target.onClick, which tells the views apart by id; the debouncing drops rapid repeated
		// clicks.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});

		view = finder.findRequiredView(source, R.id.tv_cur_date,
				"field 'mCurrentDayView' and method 'onClick'");
		target.mCurrentDayView = finder.castView(view, R.id.tv_cur_date,
				"field 'mCurrentDayView'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});

		view = finder.findRequiredView(source, R.id.tv_later_day,
				"field 'mLaterDayView' and method 'onClick'");
		target.mLaterDayView = finder.castView(view, R.id.tv_later_day,
				"field 'mLaterDayView'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});

		// This view and the ones after it up to iv_back are bound as fields only and get no click
		// listener.
		view = finder.findRequiredView(source, R.id.rl_calendar,
				"field 'mCalendarLayout'");
		target.mCalendarLayout = finder.castView(view, R.id.rl_calendar,
				"field 'mCalendarLayout'");

		view = finder.findRequiredView(source, R.id.rb_daily_mark,
				"field 'mScoreDailyView'");
		target.mScoreDailyView = finder.castView(view, R.id.rb_daily_mark,
				"field 'mScoreDailyView'");

		view = finder.findRequiredView(source, R.id.tv_feedback_content,
				"field 'mFeedbackContentView'");
		target.mFeedbackContentView = finder.castView(view,
				R.id.tv_feedback_content, "field 'mFeedbackContentView'");

		view = finder.findRequiredView(source, R.id.nsgv_today_photo,
				"field 'mTodayPhotoScrollView'");
		target.mTodayPhotoScrollView = finder.castView(view,
				R.id.nsgv_today_photo, "field 'mTodayPhotoScrollView'");

		view = finder.findRequiredView(source, R.id.sv_content,
				"field 'mContentView'");
		target.mContentView = finder.castView(view, R.id.sv_content,
				"field 'mContentView'");

		view = finder.findRequiredView(source, R.id.tv_bottom_left,
				"field 'mBottomLeft' and method 'onClick'");
		target.mBottomLeft = finder
				.castView(view, R.id.tv_bottom_left, "field 'mBottomLeft'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});

		view = finder.findRequiredView(source, R.id.tv_bottom_right,
				"field 'mBottomRight' and method 'onClick'");
		target.mBottomRight = finder.castView(view,
				R.id.tv_bottom_right, "field 'mBottomRight'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});

		view = finder.findRequiredView(source,
				R.id.loading_progressbar, "field 'mLoadingLayout'");
		target.mLoadingLayout = finder.castView(view,
				R.id.loading_progressbar, "field 'mLoadingLayout'");

		view = finder.findRequiredView(source, R.id.rl_err,
				"field 'mErrorLayout'");
		target.mErrorLayout = finder.castView(view, R.id.rl_err,
				"field 'mErrorLayout'");

		view = finder.findRequiredView(source,
				R.id.tv_score_title, "field 'mScoreTitleView'");
		target.mScoreTitleView = finder.castView(view,
				R.id.tv_score_title, "field 'mScoreTitleView'");

		view = finder.findRequiredView(source,
				R.id.tv_feedback_title, "field 'mFeedbackTitleView'");
		target.mFeedbackTitleView = finder.castView(view,
				R.id.tv_feedback_title, "field 'mFeedbackTitleView'");

		view = finder.findRequiredView(source,
				R.id.tv_photo_title, "field 'mPhotoTitleView'");
		target.mPhotoTitleView = finder.castView(view,
				R.id.tv_photo_title, "field 'mPhotoTitleView'");

		view = finder.findRequiredView(source, R.id.bottom_bar,
				"field 'mBottomLayout'");
		target.mBottomLayout = finder.castView(view, R.id.bottom_bar,
				"field 'mBottomLayout'");

		view = finder.findRequiredView(source,
				R.id.tv_line_feedback, "field 'tvLineFeedback'");
		target.tvLineFeedback = finder.castView(view,
				R.id.tv_line_feedback, "field 'tvLineFeedback'");

		view = finder.findRequiredView(source,
				R.id.tv_course_title, "field 'mTvCourseTitle'");
		target.mTvCourseTitle = finder.castView(view,
				R.id.tv_course_title, "field 'mTvCourseTitle'");

		view = finder.findRequiredView(source,
				R.id.tv_course_target_title, "field 'mTvCourseTargetTitle'");
		target.mTvCourseTargetTitle = finder.castView(view,
				R.id.tv_course_target_title,
				"field 'mTvCourseTargetTitle'");

		view = finder.findRequiredView(source,
				R.id.tv_course_target, "field 'mTvCourseTarget'");
		target.mTvCourseTarget = finder.castView(view,
				R.id.tv_course_target, "field 'mTvCourseTarget'");

		view = finder.findRequiredView(source, R.id.tv_line,
				"field 'mTvCourseLine'");
		target.mTvCourseLine = finder.castView(view, R.id.tv_line,
				"field 'mTvCourseLine'");

		view = finder.findRequiredView(source,
				R.id.tv_course_content_title, "field 'mTvCourseContentTitle'");
		target.mTvCourseContentTitle = finder.castView(view,
				R.id.tv_course_content_title,
				"field 'mTvCourseContentTitle'");

		view = finder.findRequiredView(source,
				R.id.tv_course_content, "field 'mTvCourseContent'");
		target.mTvCourseContent = finder.castView(view,
				R.id.tv_course_content, "field 'mTvCourseContent'");

		view = finder.findRequiredView(source, R.id.ll_course_info,
				"field 'mCourseInfoLayout'");
		target.mCourseInfoLayout = finder.castView(view,
				R.id.ll_course_info, "field 'mCourseInfoLayout'");

		view = finder.findRequiredView(source, R.id.rl_line,
				"field 'mLineLayout'");
		target.mLineLayout = finder.castView(view, R.id.rl_line,
				"field 'mLineLayout'");

		// iv_back is only wired to onClick and is never stored in a field, which is why unbind has
		// nothing to clear for it.
		view = finder.findRequiredView(source, R.id.iv_back,
				"method 'onClick'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
	}

	/**
	 * Nulls exactly the 25 fields that bind set, in the same order; the click listeners installed
	 * on the views are left in place.
	 */
	@Override
	public void unbind(T target) {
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
		target.mBottomLayout = null;
		target.tvLineFeedback = null;
		target.mTvCourseTitle = null;
		target.mTvCourseTargetTitle = null;
		target.mTvCourseTarget = null;
		target.mTvCourseLine = null;
		target.mTvCourseContentTitle = null;
		target.mTvCourseContent = null;
		target.mCourseInfoLayout = null;
		target.mLineLayout = null;
	}
}
