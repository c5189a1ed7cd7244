/*
 * Connects ArtStudentDetailInfoActivity's annotated fields to views in its inflated layout. bind
 * looks up each of ten views by id, casts it to the declared field type and assigns it. It then
 * attaches a debounced click handler to the back icon that forwards to the activity's onClick.
 * unbind nulls those ten fields so the activity stops holding the views, but it leaves the back
 * icon's listener in place. Every lookup is required, so a layout that lacks one of these ids
 * fails binding instead of leaving a null field.
 */
package com.fentedor.android.activity.teacher;

import android.view.View;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fentedor.android.R;
import com.fentedor.android.view.LoadErrLayout;
import com.fentedor.android.view.NoScrollGridView;

public class ArtStudentDetailInfoActivity$$ViewBinder<T extends ArtStudentDetailInfoActivity> implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// The description string passed with each lookup names the field, so a failed lookup or
		// cast reports which member could not be bound.
		view = (View) finder.findRequiredView(source, R.id.rb_daily_mark, "field 'mScoreDailyView'");
		target.mScoreDailyView = (RatingBar) finder.castView(view, R.id.rb_daily_mark, "field 'mScoreDailyView'");
		view = (View) finder.findRequiredView(source, R.id.tv_feedback_content, "field 'mFeedbackContentView'");
		target.mFeedbackContentView = (TextView) finder.castView(view, R.id.tv_feedback_content, "field 'mFeedbackContentView'");
		view = (View) finder.findRequiredView(source, R.id.nsgv_today_photo, "field 'mTodayPhotoScrollView'");
		target.mTodayPhotoScrollView = (NoScrollGridView) finder.castView(view, R.id.nsgv_today_photo, "field 'mTodayPhotoScrollView'");
		view = (View) finder.findRequiredView(source, R.id.sv_content, "field 'mContentView'");
		target.mContentView = (ScrollView) finder.castView(view, R.id.sv_content, "field 'mContentView'");
		view = (View) finder.findRequiredView(source, R.id.loading_progressbar, "field 'mLoadingLayout'");
		target.mLoadingLayout = (RelativeLayout) finder.castView(view, R.id.loading_progressbar, "field 'mLoadingLayout'");
		view = (View) finder.findRequiredView(source, R.id.rl_err, "field 'mErrorLayout'");
		target.mErrorLayout = (LoadErrLayout) finder.castView(view, R.id.rl_err, "field 'mErrorLayout'");
		view = (View) finder.findRequiredView(source, R.id.tv_score_title, "field 'mScoreTitleView'");
		target.mScoreTitleView = (TextView) finder.castView(view, R.id.tv_score_title, "field 'mScoreTitleView'");
		view = (View) finder.findRequiredView(source, R.id.tv_feedback_title, "field 'mFeedbackTitleView'");
		target.mFeedbackTitleView = (TextView) finder.castView(view, R.id.tv_feedback_title, "field 'mFeedbackTitleView'");
		view = (View) finder.findRequiredView(source, R.id.tv_photo_title, "field 'mPhotoTitleView'");
		target.mPhotoTitleView = (TextView) finder.castView(view, R.id.tv_photo_title, "field 'mPhotoTitleView'");
		view = (View) finder.findRequiredView(source, R.id.tv_line_feedback, "field 'tvLineFeedback'");
		target.tvLineFeedback = (TextView) finder.castView(view, R.id.tv_line_feedback, "field 'tvLineFeedback'");
		// This is the same required lookup, but it is used only to attach a listener; the found
		// view is not stored on the target.
		view = (View) finder.findRequiredView(source, R.id.iv_back, "method 'onClick'");
		// DebouncingOnClickListener drops clicks that arrive before it re-enables itself, so a
		// rapid double tap reaches onClick only once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.onClick(clicked);
			}
		});
	}

	@Override
	public void unbind(T target) {
		// Only the ten stored fields are cleared; after this call they must not be touched until
		// bind runs again.
		target.mScoreDailyView = null;
		target.mFeedbackContentView = null;
		target.mTodayPhotoScrollView = null;
		target.mContentView = null;
		target.mLoadingLayout = null;
		target.mErrorLayout = null;
		target.mScoreTitleView = null;
		target.mFeedbackTitleView = null;
		target.mPhotoTitleView = null;
		target.tvLineFeedback = null;
	}
}
