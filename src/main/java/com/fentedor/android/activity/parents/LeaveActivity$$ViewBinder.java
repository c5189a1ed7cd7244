/*
 * Connects LeaveActivity's fields to the views of its layout and sends clicks on three of them to
 * its onClick, then clears the fields again in unbind. bind finds each view in source by its id,
 * casts it to the field's type and stores it on the target. unbind sets the same ten fields back
 * to null.
 */
package com.fentedor.android.activity.parents;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fentedor.android.R;

public class LeaveActivity$$ViewBinder<T extends com.fentedor.android.activity.parents.LeaveActivity>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup, because each view is stored on the target before
        // the next lookup overwrites it.
        View view;
        // If the id is absent from source, ButterKnife's findRequiredView throws, and the quoted
        // text names the field in the error message.
        view = finder.findRequiredView(source, R.id.tv_choose, "field 'tvChoose'");
        // castView throws if the found view is not of the field's declared type.
        target.tvChoose = finder.castView(view, R.id.tv_choose, "field 'tvChoose'");
        view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
        target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
        // ButterKnife's DebouncingOnClickListener drops a repeat click that arrives before the
        // previous click on any debounced view has finished, so a fast double tap runs onClick
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // All three click listeners call the same target.onClick, which tells the views
                // apart by view.getId().
                target.onClick(p0);
            }
        });
        // tvRight is bound without a listener.
        view = finder.findRequiredView(source, R.id.tv_right, "field 'tvRight'");
        target.tvRight = finder.castView(view, R.id.tv_right, "field 'tvRight'");
        view = finder.findRequiredView(source, R.id.ll_start_date, "field 'llStartDate' and method 'onClick'");
        target.llStartDate = finder.castView(view, R.id.ll_start_date, "field 'llStartDate'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.ll_end_date, "field 'llEndDate' and method 'onClick'");
        target.llEndDate = finder.castView(view, R.id.ll_end_date, "field 'llEndDate'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // From here on, views are only stored on the target, with no listener attached.
        view = finder.findRequiredView(source, R.id.et_add_content, "field 'etAddContent'");
        target.etAddContent = finder.castView(view, R.id.et_add_content, "field 'etAddContent'");
        view = finder.findRequiredView(source, R.id.tv_remain_words, "field 'tvRemainWords'");
        target.tvRemainWords = finder.castView(view, R.id.tv_remain_words, "field 'tvRemainWords'");
        view = finder.findRequiredView(source, R.id.tv_start_date, "field 'tvStartDate'");
        target.tvStartDate = finder.castView(view, R.id.tv_start_date, "field 'tvStartDate'");
        view = finder.findRequiredView(source, R.id.tv_end_date, "field 'tvEndDate'");
        target.tvEndDate = finder.castView(view, R.id.tv_end_date, "field 'tvEndDate'");
        view = finder.findRequiredView(source, R.id.lr_select_course, "field 'lrSelectCourse'");
        target.lrSelectCourse = finder.castView(view, R.id.lr_select_course, "field 'lrSelectCourse'");
    }

    /**
     * Nulls exactly the fields that bind assigned, so the target stops referencing views from a
     * torn-down layout.
     */
    @Override
    public void unbind(T target) {
        target.tvChoose = null;
        target.ivBack = null;
        target.tvRight = null;
        target.llStartDate = null;
        target.llEndDate = null;
        target.etAddContent = null;
        target.tvRemainWords = null;
        target.tvStartDate = null;
        target.tvEndDate = null;
        target.lrSelectCourse = null;
    }
}
