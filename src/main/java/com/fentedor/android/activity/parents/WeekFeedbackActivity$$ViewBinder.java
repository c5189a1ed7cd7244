/*
 * Binds the week-feedback activity's views to its fields and routes their clicks to its onClick
 * method. bind looks up 21 views by resource id in source, casts each one to its field's type and
 * stores it on the target. Six of these views (the two week arrows, the date text, the back icon
 * and the two bottom buttons) get a DebouncingOnClickListener that forwards to target.onClick.
 * unbind clears the same 21 fields, so bind has to run before any of them is used.
 */
package com.fentedor.android.activity.parents;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fentedor.android.R;

/**
 * T is bounded by WeekFeedbackActivity so that bind and unbind can write that class's
 * package-private view fields directly. ButterKnife.bind(this) in the activity looks up this
 * binder by its class name and calls bind.
 */
public class WeekFeedbackActivity$$ViewBinder<T extends com.fentedor.android.activity.parents.WeekFeedbackActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the object the finder searches, here the activity itself. Each quoted description is
   * used only in the exception message when a required view is missing or has the wrong type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The local view is reused for every lookup. It keeps the uncast view so that a click listener
    // can be attached right after the cast field has been assigned.
    view = finder.findRequiredView(source, R.id.tv_front_week, "field 'tvFrontWeek' and method 'onClick'");
    target.tvFrontWeek = finder.castView(view, R.id.tv_front_week, "field 'tvFrontWeek'");
    // A separate listener is made for each clickable view, but all of them call the same
    // target.onClick, which tells the views apart by view.getId(). The debouncing base class
    // filters out repeated rapid clicks before they reach doClick.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_later_week, "field 'tvLaterWeek' and method 'onClick'");
    target.tvLaterWeek = finder.castView(view, R.id.tv_later_week, "field 'tvLaterWeek'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // Display-only views are bound without a listener. Their descriptions name only the field, not
    // a method.
    view = finder.findRequiredView(source, R.id.tv_comment, "field 'tvComment'");
    target.tvComment = finder.castView(view, R.id.tv_comment, "field 'tvComment'");
    view = finder.findRequiredView(source, R.id.rb_grade, "field 'rbGrade'");
    target.rbGrade = finder.castView(view, R.id.rb_grade, "field 'rbGrade'");
    view = finder.findRequiredView(source, R.id.rl_labes, "field 'rlLabes'");
    target.rlLabes = finder.castView(view, R.id.rl_labes, "field 'rlLabes'");
    view = finder.findRequiredView(source, R.id.tv_feedback_content, "field 'tvFeedbackContent'");
    target.tvFeedbackContent = finder.castView(view, R.id.tv_feedback_content, "field 'tvFeedbackContent'");
    view = finder.findRequiredView(source, R.id.tv_bottom_left, "field 'tvBottomLeft' and method 'onClick'");
    target.tvBottomLeft = finder.castView(view, R.id.tv_bottom_left, "field 'tvBottomLeft'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_bottom_right, "field 'tvBottomRight' and method 'onClick'");
    target.tvBottomRight = finder.castView(view, R.id.tv_bottom_right, "field 'tvBottomRight'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.chart, "field 'chart'");
    target.chart = finder.castView(view, R.id.chart, "field 'chart'");
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_cur_date, "field 'tvCurDate' and method 'onClick'");
    target.tvCurDate = finder.castView(view, R.id.tv_cur_date, "field 'tvCurDate'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // No cast is needed here because the loadingProgressbar field is declared as a plain View.
    view = finder.findRequiredView(source, R.id.loading_progressbar, "field 'loadingProgressbar'");
    target.loadingProgressbar = view;
    view = finder.findRequiredView(source, R.id.failure_view, "field 'failureView'");
    target.failureView = finder.castView(view, R.id.failure_view, "field 'failureView'");
    view = finder.findRequiredView(source, R.id.lvg_container, "field 'lvgContainer'");
    target.lvgContainer = finder.castView(view, R.id.lvg_container, "field 'lvgContainer'");
    view = finder.findRequiredView(source, R.id.bottom_bar, "field 'bottomBar'");
    target.bottomBar = finder.castView(view, R.id.bottom_bar, "field 'bottomBar'");
    view = finder.findRequiredView(source, R.id.rl_content, "field 'rlContent'");
    target.rlContent = finder.castView(view, R.id.rl_content, "field 'rlContent'");
    view = finder.findRequiredView(source, R.id.sv_content, "field 'svContent'");
    target.svContent = finder.castView(view, R.id.sv_content, "field 'svContent'");
    view = finder.findRequiredView(source, R.id.tv_feedback_title, "field 'tvFeedbackTitle'");
    target.tvFeedbackTitle = finder.castView(view, R.id.tv_feedback_title, "field 'tvFeedbackTitle'");
    view = finder.findRequiredView(source, R.id.tv_photo_title, "field 'tvPhotoTitle'");
    target.tvPhotoTitle = finder.castView(view, R.id.tv_photo_title, "field 'tvPhotoTitle'");
    view = finder.findRequiredView(source, R.id.nsgv_week_photo, "field 'nsgvWeekPhoto'");
    target.nsgvWeekPhoto = finder.castView(view, R.id.nsgv_week_photo, "field 'nsgvWeekPhoto'");
    view = finder.findRequiredView(source, R.id.tv_line_feedd, "field 'tvLineFeedd'");
    target.tvLineFeedd = finder.castView(view, R.id.tv_line_feedd, "field 'tvLineFeedd'");
  }

  /**
   * Only the fields are cleared. The listeners set in bind stay on the views, and any code that
   * reads these fields after unbind gets null.
   */
  @Override public void unbind(T target) {
    target.tvFrontWeek = null;
    target.tvLaterWeek = null;
    target.tvComment = null;
    target.rbGrade = null;
    target.rlLabes = null;
    target.tvFeedbackContent = null;
    target.tvBottomLeft = null;
    target.tvBottomRight = null;
    target.chart = null;
    target.ivBack = null;
    target.tvCurDate = null;
    target.loadingProgressbar = null;
    target.failureView = null;
    target.lvgContainer = null;
    target.bottomBar = null;
    target.rlContent = null;
    target.svContent = null;
    target.tvFeedbackTitle = null;
    target.tvPhotoTitle = null;
    target.nsgvWeekPhoto = null;
    target.tvLineFeedd = null;
  }
}
