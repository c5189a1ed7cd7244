/*
 * Binds the feedback screen's views to the activity's fields by resource ID and routes clicks on
 * the back icon to the activity's onClick. bind must run after the layout is set, since every
 * lookup is required; unbind clears the four view fields.
 */
package com.fentedor.android.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fentedor.android.R;
import com.fentedor.android.view.NoScrollGridView;

public class SuggestionFeedbackActivity$$ViewBinder<T extends SuggestionFeedbackActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text names the target field and is used only to describe a failed or mistyped
    // lookup.
    view = (View) finder.findRequiredView(source, R.id.et_phone, "field 'mInputPhone'");
    target.mInputPhone = (EditText) finder.castView(view, R.id.et_phone, "field 'mInputPhone'");
    view = (View) finder.findRequiredView(source, R.id.et_suggestion, "field 'mInputSuggestion'");
    target.mInputSuggestion = (EditText) finder.castView(view, R.id.et_suggestion, "field 'mInputSuggestion'");
    view = (View) finder.findRequiredView(source, R.id.tv_count, "field 'mCountView'");
    target.mCountView = (TextView) finder.castView(view, R.id.tv_count, "field 'mCountView'");
    view = (View) finder.findRequiredView(source, R.id.nsgv_picture, "field 'mPictureView'");
    target.mPictureView = (NoScrollGridView) finder.castView(view, R.id.nsgv_picture, "field 'mPictureView'");
    view = (View) finder.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    // The debouncing listener drops a second tap that arrives right after the first, so one back
    // press cannot fire onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the field references are cleared; the back icon keeps its listener.
    target.mInputPhone = null;
    target.mInputSuggestion = null;
    target.mCountView = null;
    target.mPictureView = null;
  }
}
