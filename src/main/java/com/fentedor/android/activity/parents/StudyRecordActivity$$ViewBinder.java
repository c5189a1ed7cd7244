/*
 * Finds each required view in the source, casts it into the matching field of the study record
 * activity, and wires the tips image and back button to the activity's onClick through a debounced
 * click listener; unbind later clears the fields again.
 */
package com.fentedor.android.activity.parents;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fentedor.android.R;

public class StudyRecordActivity$$ViewBinder<T extends StudyRecordActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rg_study_type, "field 'rgStudyType'");
    target.rgStudyType = finder.castView(view, R.id.rg_study_type, "field 'rgStudyType'");
    view = finder.findRequiredView(source, R.id.rg_data_type, "field 'rgDataType'");
    target.rgDataType = finder.castView(view, R.id.rg_data_type, "field 'rgDataType'");
    view = finder.findRequiredView(source, R.id.rl_content, "field 'rlContent'");
    target.rlContent = finder.castView(view, R.id.rl_content, "field 'rlContent'");
    // The tips image gets both a field and a click listener, so the lookup's failure description
    // names both uses.
    view = finder.findRequiredView(source, R.id.iv_tips, "field 'ivTips' and method 'onClick'");
    target.ivTips = finder.castView(view, R.id.iv_tips, "field 'ivTips'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The back button has no field here; it only receives the click listener.
    view = finder.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the four fields are set to null; the click listeners set in bind stay on their views.
   */
  @Override public void unbind(T target) {
    target.rgStudyType = null;
    target.rgDataType = null;
    target.rlContent = null;
    target.ivTips = null;
  }
}
