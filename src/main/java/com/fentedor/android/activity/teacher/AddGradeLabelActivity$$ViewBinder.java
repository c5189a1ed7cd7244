/*
 * Looks up the required input view by its id, casts it to the custom edit-text type and stores it
 * on the activity; unbind clears that reference again.
 */
package com.fentedor.android.activity.teacher;

import android.view.View;

import butterknife.ButterKnife;

import com.fentedor.android.R;
import com.fentedor.android.view.AutoClearEditText;

public class AddGradeLabelActivity$$ViewBinder<T extends AddGradeLabelActivity> implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = (View) finder.findRequiredView(source, R.id.et_input, "field 'etInput'");
		target.etInput = (AutoClearEditText) finder.castView(view, R.id.et_input, "field 'etInput'");
	}

	@Override
	public void unbind(T target) {
		target.etInput = null;
	}
}
