/*
 * Binds the views of MineActivity's layout to its fields and releases them again. bind looks up
 * each view by resource id in source, casts it to the field's declared type and stores it on the
 * target; unbind sets the same nine fields back to null. bind has to run after the layout is set,
 * because every lookup is required.
 */
package com.fentedor.android.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fentedor.android.R;
import com.fentedor.android.view.roundedimage.RoundedImageView;

public class MineActivity$$ViewBinder<T extends MineActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of calls repeats one pattern: findRequiredView fails with an exception naming the
   * field if the id is absent from source, and castView fails the same way if the view has another
   * type, so a layout change shows up here at bind time rather than as a later null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_xin, "field 'mImgXin'");
    target.mImgXin = finder.<ImageView>castView(view, R.id.img_xin, "field 'mImgXin'");
    view = finder.findRequiredView(source, R.id.ll_about_us, "field 'mAboutView'");
    target.mAboutView = finder.<LinearLayout>castView(view, R.id.ll_about_us, "field 'mAboutView'");
    view = finder.findRequiredView(source, R.id.tv_feedback, "field 'mFeedbackView'");
    target.mFeedbackView = finder.<TextView>castView(view, R.id.tv_feedback, "field 'mFeedbackView'");
    view = finder.findRequiredView(source, R.id.tv_order, "field 'mOrderView'");
    target.mOrderView = finder.<TextView>castView(view, R.id.tv_order, "field 'mOrderView'");
    view = finder.findRequiredView(source, R.id.tv_mycourse, "field 'tvMyCourse'");
    target.tvMyCourse = finder.<TextView>castView(view, R.id.tv_mycourse, "field 'tvMyCourse'");
    view = finder.findRequiredView(source, R.id.tv_child_name, "field 'mChildNameView'");
    target.mChildNameView = finder.<TextView>castView(view, R.id.tv_child_name, "field 'mChildNameView'");
    view = finder.findRequiredView(source, R.id.riv_head_portrait, "field 'mHeadPorTraitView'");
    target.mHeadPorTraitView = finder.<RoundedImageView>castView(view, R.id.riv_head_portrait, "field 'mHeadPorTraitView'");
    view = finder.findRequiredView(source, R.id.tv_child_campus, "field 'mCampusView'");
    target.mCampusView = finder.<TextView>castView(view, R.id.tv_child_campus, "field 'mCampusView'");
    view = finder.findRequiredView(source, R.id.tv_select_child, "field 'tv_selectChild'");
    target.tv_selectChild = finder.<TextView>castView(view, R.id.tv_select_child, "field 'tv_selectChild'");
  }

  /**
   * Clears only the references held by the activity; listeners set on these views elsewhere stay
   * on the views themselves.
   */
  @Override public void unbind(T target) {
    target.mImgXin = null;
    target.mAboutView = null;
    target.mFeedbackView = null;
    target.mOrderView = null;
    target.tvMyCourse = null;
    target.mChildNameView = null;
    target.mHeadPorTraitView = null;
    target.mCampusView = null;
    target.tv_selectChild = null;
  }
}
