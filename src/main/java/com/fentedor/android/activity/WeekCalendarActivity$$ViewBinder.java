/*
 * Wires the week-calendar screen's views into the activity's fields and clears them again. bind
 * looks up each view by resource id through the finder, which requires the view to exist, casts it
 * to the field's type where needed, and stores it on the target. unbind sets the same six fields
 * back to null so the target stops holding the views.
 */
package com.fentedor.android.activity;

import android.view.View;

import com.fentedor.android.R;

public class WeekCalendarActivity$$ViewBinder<T extends com.fentedor.android.activity.WeekCalendarActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
    // The back arrow gets a debouncing listener that forwards to the activity's onClick, the same
    // handler that serves month titles and week rows, so onClick must keep handling the back id.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_month_title, "field 'llMonthTitle'");
    target.llMonthTitle = finder.castView(view, R.id.ll_month_title, "field 'llMonthTitle'");
    view = finder.findRequiredView(source, R.id.rv_month_calendar, "field 'rvMonthCalendar'");
    target.rvMonthCalendar = finder.castView(view, R.id.rv_month_calendar, "field 'rvMonthCalendar'");
    view = finder.findRequiredView(source, R.id.failure_view, "field 'failureView'");
    target.failureView = finder.castView(view, R.id.failure_view, "field 'failureView'");
    view = finder.findRequiredView(source, R.id.loading_progressbar, "field 'loadingProgressbar'");
    target.loadingProgressbar = view;
    view = finder.findRequiredView(source, R.id.rl_content, "field 'rlContent'");
    target.rlContent = finder.castView(view, R.id.rl_content, "field 'rlContent'");
  }

  @Override
  public void unbind(T target) {
    target.ivBack = null;
    target.llMonthTitle = null;
    target.rvMonthCalendar = null;
    target.failureView = null;
    target.loadingProgressbar = null;
    target.rlContent = null;
  }
}
