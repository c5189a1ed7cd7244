/*
 * Wires the password-change screen's three input fields and submit button to the activity, and
 * routes clicks on the submit button and the back icon to the activity's onClick. bind must run
 * after the layout is set; unbind nulls the four view fields.
 */
package com.fentedor.android.activity;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fentedor.android.R;
import com.fentedor.android.view.AutoClearEditText;

public class UpdatePasswordActivity$$ViewBinder<T extends UpdatePasswordActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the given field when the layout has no view with
    // this id, so a renamed id shows up at bind time rather than as a null later.
    view = finder.findRequiredView(source, R.id.account_alter_password_input_old, "field 'mOldPwdInput'");
    target.mOldPwdInput = finder.castView(view, R.id.account_alter_password_input_old, "field 'mOldPwdInput'");
    view = finder.findRequiredView(source, R.id.account_alter_password_input_new, "field 'mNewPwdInput'");
    target.mNewPwdInput = finder.castView(view, R.id.account_alter_password_input_new, "field 'mNewPwdInput'");
    view = finder.findRequiredView(source, R.id.account_alter_password_input_ok, "field 'mConfirmPwdInput'");
    target.mConfirmPwdInput = finder.castView(view, R.id.account_alter_password_input_ok, "field 'mConfirmPwdInput'");
    view = finder.findRequiredView(source, R.id.account_alter_password_commit, "field 'mSubmitBtn' and method 'onClick'");
    target.mSubmitBtn = finder.castView(view, R.id.account_alter_password_commit, "field 'mSubmitBtn'");
    // The debouncing listener ignores a click that arrives right after an accepted one, so a quick
    // double tap on submit reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The back icon gets no field, only a click handler, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mOldPwdInput = null;
    target.mNewPwdInput = null;
    target.mConfirmPwdInput = null;
    target.mSubmitBtn = null;
  }
}
