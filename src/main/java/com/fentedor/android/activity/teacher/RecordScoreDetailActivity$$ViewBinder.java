/*
 * Generated Butter Knife binder that wires RecordScoreDetailActivity's annotated fields to views
 * in its layout and routes taps on the submit view to the activity's onClick. bind looks up each
 * id in the given source and stores the cast view on the target. unbind clears the same fields
 * afterwards so the activity no longer holds the views.
 */
package com.fentedor.android.activity.teacher;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fentedor.android.R;

public class RecordScoreDetailActivity$$ViewBinder<T extends RecordScoreDetailActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the id is missing; the quoted description is the text used
        // to name the field and method in that failure.
        view = finder.findRequiredView(source, R.id.tv_submit_score, "field 'mTvSubmit' and method 'onClick'");
        target.mTvSubmit = finder.castView(view, R.id.tv_submit_score, "field 'mTvSubmit'");
        ((View)view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_total_score, "field 'mTvTotalScore'");
        target.mTvTotalScore = finder.castView(view, R.id.tv_total_score, "field 'mTvTotalScore'");
        view = finder.findRequiredView(source, R.id.rl_score_top, "field 'mScoreTopLayout'");
        target.mScoreTopLayout = finder.castView(view, R.id.rl_score_top, "field 'mScoreTopLayout'");
        view = finder.findRequiredView(source, R.id.ll_subject_record, "field 'mSubjectRecordLayout'");
        target.mSubjectRecordLayout = finder.castView(view, R.id.ll_subject_record, "field 'mSubjectRecordLayout'");
        view = finder.findRequiredView(source, R.id.sv_content, "field 'mContentView'");
        target.mContentView = finder.castView(view, R.id.sv_content, "field 'mContentView'");
    }

    /**
     * Nulls exactly the fields set in bind.
     */
    @Override
    public void unbind(T target) {
        target.mTvSubmit = null;
        target.mTvTotalScore = null;
        target.mScoreTopLayout = null;
        target.mSubjectRecordLayout = null;
        target.mContentView = null;
    }
}
