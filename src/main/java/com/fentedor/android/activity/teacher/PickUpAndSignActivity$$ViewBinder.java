/*
 * Connects the activity's layout views to its fields and sends clicks on the back icon and the
 * top-right text to the activity's onClick. bind must run after the content view is set, and
 * unbind clears the field references afterward.
 */
package com.fentedor.android.activity.teacher;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fentedor.android.R;

public class PickUpAndSignActivity$$ViewBinder<T extends PickUpAndSignActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing from the source; the quoted description names
    // the field or method in that failure message.
    view = finder.findRequiredView(source, R.id.child_rv, "field 'mChildRecyclerView'");
    target.mChildRecyclerView = finder.castView(view, R.id.child_rv, "field 'mChildRecyclerView'");
    view = finder.findRequiredView(source, R.id.tv_slide, "field 'mSlideTv'");
    target.mSlideTv = finder.castView(view, R.id.tv_slide, "field 'mSlideTv'");
    view = finder.findRequiredView(source, R.id.tv_right, "field 'tvActionbar' and method 'onClick'");
    target.tvActionbar = finder.castView(view, R.id.tv_right, "field 'tvActionbar'");
    // DebouncingOnClickListener ignores a click that arrives before the previous click's re-enable
    // has been posted, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.failure_view, "field 'lelFailure'");
    target.lelFailure = finder.castView(view, R.id.failure_view, "field 'lelFailure'");
    view = finder.findRequiredView(source, R.id.loading_progressbar, "field 'loadingProgressbar'");
    // The progress indicator is stored as a plain View, so no cast is needed.
    target.loadingProgressbar = view;
    // The back icon is bound only for its click handler and has no field.
    view = finder.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only field references are cleared; the click listeners set in bind stay on the views.
    target.mChildRecyclerView = null;
    target.mSlideTv = null;
    target.tvActionbar = null;
    target.lelFailure = null;
    target.loadingProgressbar = null;
  }
}
