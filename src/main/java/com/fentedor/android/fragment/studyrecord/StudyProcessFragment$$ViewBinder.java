/*
 * Looks up each view the fragment needs in an inflated layout and stores it in the fragment's
 * matching field, then clears those fields on release. bind goes through the fields one at a time,
 * asking the finder for a required view by id and casting it to the field's type. Two of the text
 * views also get a debounced click listener that forwards to the fragment's single onClick
 * handler. unbind sets every bound field back to null, so the fragment cannot use them again until
 * bind runs once more.
 */
package com.fentedor.android.fragment.studyrecord;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fentedor.android.R;
import com.fentedor.android.view.LoadErrLayout;
import com.fentedor.android.view.NoScrollGridView;
import com.fentedor.android.view.linechart.gradechart.GradeLineChartView;

/**
 * ButterKnife finds this class by its "$$ViewBinder" suffix. The fragment calls ButterKnife.bind
 * after inflating its layout and ButterKnife.unbind when its view is destroyed.
 */
public class StudyProcessFragment$$ViewBinder<T extends StudyProcessFragment> implements ButterKnife.ViewBinder<T>
{
    @Override
    public void bind( final ButterKnife.Finder finder, final T target, Object source )
    {
        View view;
        // findRequiredView fails with the given description when source has no view with that id,
        // so binding stops at the first id missing from the layout.
        view = finder.findRequiredView(source, R.id.chart, "field 'chart'");
        target.chart = (GradeLineChartView) finder.castView(view, R.id.chart, "field 'chart'");
        view = finder.findRequiredView(source, R.id.rl_study_process, "field 'rlStudyProcess'");
        target.rlStudyProcess = (RelativeLayout) finder.castView(view, R.id.rl_study_process, "field 'rlStudyProcess'");
        view = finder.findRequiredView(source, R.id.nsg_compare_view, "field 'nsgCompareView'");
        target.nsgCompareView = (NoScrollGridView) finder.castView(view, R.id.nsg_compare_view, "field 'nsgCompareView'");
        view = finder.findRequiredView(source, R.id.loading_progressbar, "field 'loadingProgressbar'");
        // There is no cast here because the field is declared as a plain View, so any view type in
        // the layout is accepted.
        target.loadingProgressbar = view;
        view = finder.findRequiredView(source, R.id.failure_view, "field 'failureView'");
        target.failureView = (LoadErrLayout) finder.castView(view, R.id.failure_view, "field 'failureView'");
        view = finder.findRequiredView(source, R.id.tv_ring_title, "field 'tvRingTitle'");
        target.tvRingTitle = (TextView) finder.castView(view, R.id.tv_ring_title, "field 'tvRingTitle'");
        view = finder.findRequiredView(source, R.id.ll_ring_ratio, "field 'llRingRatio'");
        target.llRingRatio = (LinearLayout) finder.castView(view, R.id.ll_ring_ratio, "field 'llRingRatio'");
        view = finder.findRequiredView(source, R.id.tv_compare_title, "field 'tvCompareTitle'");
        target.tvCompareTitle = (TextView) finder.castView(view, R.id.tv_compare_title, "field 'tvCompareTitle'");
        view = finder.findRequiredView(source, R.id.sv_content, "field 'svContent'");
        target.svContent = (ScrollView) finder.castView(view, R.id.sv_content, "field 'svContent'");
        view = finder.findRequiredView(source, R.id.tv_ring_tip, "field 'tvRingTip'");
        target.tvRingTip = (TextView) finder.castView(view, R.id.tv_ring_tip, "field 'tvRingTip'");
        view = finder.findRequiredView(source, R.id.tv_compare_tip, "field 'tvCompareTip'");
        target.tvCompareTip = (TextView) finder.castView(view, R.id.tv_compare_tip, "field 'tvCompareTip'");
        // The description names both the field and the click method because this one view serves
        // both.
        view = finder.findRequiredView(source, R.id.tv_progress_detail, "field 'tvProgressDetail' and method 'onClick'");
        target.tvProgressDetail = (TextView) finder.castView(view, R.id.tv_progress_detail, "field 'tvProgressDetail'");
        // DebouncingOnClickListener filters rapid repeat clicks before it calls doClick. Both
        // listeners go to the same onClick, which tells the two views apart by id.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
           @Override
           public void doClick( View p0 )
           {
               target.onClick(p0);
           }
        });
        view = finder.findRequiredView(source, R.id.tv_score_regular, "field 'tvScoreRegular' and method 'onClick'");
        target.tvScoreRegular = (TextView) finder.castView(view, R.id.tv_score_regular, "field 'tvScoreRegular'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
           @Override
           public void doClick( View p0 )
           {
               target.onClick(p0);
           }
        });
    }

    @Override
    public void unbind( T target )
    {
        // Only the fields are cleared; the click listeners set in bind stay on the views
        // themselves.
        target.chart = null;
        target.rlStudyProcess = null;
        target.nsgCompareView = null;
        target.loadingProgressbar = null;
        target.failureView = null;
        target.tvRingTitle = null;
        target.llRingRatio = null;
        target.tvCompareTitle = null;
        target.svContent = null;
        target.tvRingTip = null;
        target.tvCompareTip = null;
        target.tvProgressDetail = null;
        target.tvScoreRegular = null;
    }
}
