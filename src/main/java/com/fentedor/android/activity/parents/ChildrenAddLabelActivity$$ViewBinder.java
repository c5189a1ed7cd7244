/*
 * Binds ChildrenAddLabelActivity's etInput to the et_input view when bind runs and sets it back to
 * null in unbind; findRequiredView fails if that id is missing from the layout.
 */
package com.fentedor.android.activity.parents;

import android.view.View;

import butterknife.ButterKnife;

import com.fentedor.android.R;
import com.fentedor.android.view.AutoClearEditText;

public class ChildrenAddLabelActivity$$ViewBinder<T extends ChildrenAddLabelActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_input, "field 'etInput'");
    target.etInput = finder.castView(view, R.id.et_input, "field 'etInput'");
  }

  @Override public void unbind(T target) {
    target.etInput = null;
  }
}
