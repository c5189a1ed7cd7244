/*
 * Binds DebugActivity's gvMenu field: bind finds the required R.id.gv_menu view in the source and
 * casts it into the field, and unbind sets it back to null.
 */
package com.fentedor.android.activity;

import android.view.View;
import android.widget.GridView;

import butterknife.ButterKnife;

import com.fentedor.android.R;

public class DebugActivity$$ViewBinder<T extends DebugActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gv_menu, "field 'gvMenu'");
    target.gvMenu = finder.castView(view, R.id.gv_menu, "field 'gvMenu'");
  }

  @Override public void unbind(T target) {
    target.gvMenu = null;
  }
}
