/*
 * Connects the fragment's view fields to the views in its inflated layout. bind looks up each id
 * in the source, casts the view to the field's type and stores it. unbind clears the same five
 * fields, so the fragment keeps no views once its layout is gone.
 */
package com.fentedor.android.fragment.studyrecord;

import android.view.View;

import butterknife.ButterKnife;

import com.fentedor.android.R;

public class StudyProcessDetailFragment$$ViewBinder<T extends StudyProcessDetailFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.elv_score_infos, "field 'elvScoreInfos'");
    target.elvScoreInfos = finder.castView(view, R.id.elv_score_infos, "field 'elvScoreInfos'");
    view = finder.findRequiredView(source, R.id.ll_subject_title, "field 'llSubjectTitle'");
    target.llSubjectTitle = finder.castView(view, R.id.ll_subject_title, "field 'llSubjectTitle'");
    view = finder.findRequiredView(source, R.id.failure_view, "field 'failureView'");
    target.failureView = finder.castView(view, R.id.failure_view, "field 'failureView'");
    view = finder.findRequiredView(source, R.id.loading_progressbar, "field 'loadingProgressbar'");
    // The field is declared as a plain View, so the found view is stored without a cast.
    target.loadingProgressbar = view;
    view = finder.findRequiredView(source, R.id.rl_subject_title, "field 'rlSubjectTitle'");
    target.rlSubjectTitle = finder.castView(view, R.id.rl_subject_title, "field 'rlSubjectTitle'");
  }

  /**
   * Must mirror bind: a field added there needs clearing here too.
   */
  @Override public void unbind(T target) {
    target.elvScoreInfos = null;
    target.llSubjectTitle = null;
    target.failureView = null;
    target.loadingProgressbar = null;
    target.rlSubjectTitle = null;
  }
}
