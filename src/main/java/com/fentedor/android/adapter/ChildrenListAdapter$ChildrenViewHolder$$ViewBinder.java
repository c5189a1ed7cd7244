/*
 * Copies the three row views a ChildrenViewHolder needs into its fields, looking each one up by
 * resource id in the source view and casting it through the finder. unbind nulls the same three
 * fields so the holder stops referencing them. ChildrenViewHolder's constructor reaches this class
 * through its ButterKnife.bind call.
 */
package com.fentedor.android.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fentedor.android.R;
import com.fentedor.android.view.roundedimage.RoundedImageView;

public class ChildrenListAdapter$ChildrenViewHolder$$ViewBinder<T extends ChildrenListAdapter.ChildrenViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    // The quoted text only names the field in the error the finder raises when the id is missing
    // or the view cannot be cast.
    view = finder.findRequiredView(source, R.id.iv_head, "field 'ivHead'");
    target.ivHead = finder.castView(view, R.id.iv_head, "field 'ivHead'");
    view = finder.findRequiredView(source, R.id.tv_child_name, "field 'tvChildName'");
    target.tvChildName = finder.castView(view, R.id.tv_child_name, "field 'tvChildName'");
    view = finder.findRequiredView(source, R.id.tv_operate, "field 'tvOperate'");
    target.tvOperate = finder.castView(view, R.id.tv_operate, "field 'tvOperate'");
  }

  @Override public void unbind(T target) {
    target.ivHead = null;
    target.tvChildName = null;
    target.tvOperate = null;
  }
}
