/*
 * Wires the views of PickupNoticeActivity's layout into an activity instance and routes their
 * clicks back to it. bind looks up each required view by id in source, casts it to the field's
 * type and stores it on the target. For the six clickable views (both bottom-bar halves, previous
 * and next day, the current-date label and the back icon) it also installs a
 * DebouncingOnClickListener that forwards to target.onClick. unbind nulls the same ten fields that
 * bind filled.
 */
package com.fentedor.android.activity.parents;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fentedor.android.R;

public class PickupNoticeActivity$$ViewBinder<T extends PickupNoticeActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the quoted description when an id is absent from source, so each
   * of these ids must exist in activity_pickup_notice; the text is only used in that failure
   * message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edu_bottom_bar, "field 'eduBottomBar'");
    target.eduBottomBar = finder.castView(view, R.id.edu_bottom_bar, "field 'eduBottomBar'");
    view = finder.findRequiredView(source, R.id.rl_bottom_left, "field 'rlBottomLeft' and method 'onClick'");
    target.rlBottomLeft = finder.castView(view, R.id.rl_bottom_left, "field 'rlBottomLeft'");
    // All six clickable views share target.onClick, which tells them apart by view id. The
    // debouncing wrapper ignores further clicks until it re-enables itself on the main thread, so
    // a quick double tap runs onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_bottom_right, "field 'rlBottomRight' and method 'onClick'");
    target.rlBottomRight = finder.castView(view, R.id.rl_bottom_right, "field 'rlBottomRight'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_previous_day, "field 'tvPreviousDay' and method 'onClick'");
    target.tvPreviousDay = finder.castView(view, R.id.tv_previous_day, "field 'tvPreviousDay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_later_day, "field 'tvLaterDay' and method 'onClick'");
    target.tvLaterDay = finder.castView(view, R.id.tv_later_day, "field 'tvLaterDay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rv_pickup, "field 'rvPickup'");
    target.rvPickup = finder.castView(view, R.id.rv_pickup, "field 'rvPickup'");
    view = finder.findRequiredView(source, R.id.loading_progressbar, "field 'mLoadingView'");
    // mLoadingView is declared as a plain View, so it is stored without a cast.
    target.mLoadingView = view;
    view = finder.findRequiredView(source, R.id.failure_view, "field 'failureView'");
    target.failureView = finder.castView(view, R.id.failure_view, "field 'failureView'");
    view = finder.findRequiredView(source, R.id.tv_cur_date, "field 'tvCurDate' and method 'onClick'");
    target.tvCurDate = finder.castView(view, R.id.tv_cur_date, "field 'tvCurDate'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Clears the ten fields only; the click listeners installed in bind stay attached to their
   * views.
   */
  @Override public void unbind(T target) {
    target.eduBottomBar = null;
    target.rlBottomLeft = null;
    target.rlBottomRight = null;
    target.tvPreviousDay = null;
    target.tvLaterDay = null;
    target.rvPickup = null;
    target.mLoadingView = null;
    target.failureView = null;
    target.tvCurDate = null;
    target.ivBack = null;
  }
}
