/*
 * Connects DailySituationDetailActivity's view fields to the views in its layout, and clears them
 * again. bind finds each view by id through the finder, casts it to the field's type and stores it
 * on the target. It then gives the back button a click listener that forwards to target.onClick.
 * unbind nulls the same eleven fields, so bind must run after the layout has been set on the
 * source.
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
import com.fentedor.android.view.FlowLayout;
import com.fentedor.android.view.LoadErrLayout;
import com.fentedor.android.view.NoScrollGridView;

public class DailySituationDetailActivity$$ViewBinder<T extends DailySituationDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One scratch variable serves every lookup; each result is cast and assigned before the next
    // lookup overwrites it.
    View view;
    // findRequiredView throws with the quoted field name when the id is missing from the layout,
    // and castView throws when the view is not the field's type, so layout and field types must
    // stay in step.
    view = finder.findRequiredView(source, R.id.rb_daily_mark, "field 'mScoreDailyView'");
    target.mScoreDailyView = finder.castView(view, R.id.rb_daily_mark, "field 'mScoreDailyView'");
    view = finder.findRequiredView(source, R.id.tv_feedback_content, "field 'mFeedbackContentView'");
    target.mFeedbackContentView = finder.castView(view, R.id.tv_feedback_content, "field 'mFeedbackContentView'");
    view = finder.findRequiredView(source, R.id.nsgv_today_photo, "field 'mTodayPhotoScrollView'");
    target.mTodayPhotoScrollView = finder.castView(view, R.id.nsgv_today_photo, "field 'mTodayPhotoScrollView'");
    view = finder.findRequiredView(source, R.id.sv_content, "field 'mContentView'");
    target.mContentView = finder.castView(view, R.id.sv_content, "field 'mContentView'");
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
    view = finder.findRequiredView(source, R.id.tv_line_feedback, "field 'mFeedbackLine'");
    target.mFeedbackLine = finder.castView(view, R.id.tv_line_feedback, "field 'mFeedbackLine'");
    // The back button is found only to attach its click method; no field keeps it, so unbind has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    // DebouncingOnClickListener drops taps that arrive while an earlier tap is still being
    // handled, then passes the clicked view to doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Clears exactly the fields bind set, so the activity stops holding its views; the back button's
   * click listener stays on the view.
   */
  @Override
  public void unbind(T target) {
    target.mScoreDailyView = null;
    target.mFeedbackContentView = null;
    target.mTodayPhotoScrollView = null;
    target.mContentView = null;
    target.mLoadingLayout = null;
    target.mErrorLayout = null;
    target.mScoreTitleView = null;
    target.mFeedbackTitleView = null;
    target.mPhotoTitleView = null;
    target.mLabelLayout = null;
    target.mFeedbackLine = null;
  }
}
