package com.fentedor.android.fragment.studyrecord;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualerel.netframe.IRequestListener;
import com.qualerel.netframe.RequesterFactory;
import com.qualerel.netframe.WebService;
import com.qualerel.netframe.entity.CancelInfo;
import com.qualerel.netframe.entity.ErrorInfo;
import com.qualerel.netframe.entity.JsonResponse;
import com.qualerel.netframe.entity.RequestInfo;
import com.fentedor.android.R;
import com.fentedor.android.activity.parents.StudyRecordActivity;
import com.fentedor.android.adapter.StudyGradeChartAdapter;
import com.fentedor.android.entity.object.ProcessSubject;
import com.fentedor.android.entity.reqbody.GetStudyProcessReq;
import com.fentedor.android.entity.resbody.GetStudyProcessRes;
import com.fentedor.android.fragment.BaseFragment;
import com.fentedor.android.utils.DimenUtils;
import com.fentedor.android.utils.MemoryCache;
import com.fentedor.android.view.LoadErrLayout;
import com.fentedor.android.view.PinnedHeaderExpandableListView;
import com.fentedor.android.webservice.EduParamter;

import java.util.ArrayList;

/**
 * 学习成绩：按月分组、每天一行的各科成绩（正确率），数据来自 GET_PROCESS_DETAIL。
 * 加在学习过程页之上，所以根视图铺白底并吃掉触摸。
 */
public class StudyGradeFragment extends BaseFragment implements IRequestListener {

    private PinnedHeaderExpandableListView elvScoreInfos;
    private LinearLayout llSubjectTitle;
    private View rlSubjectTitle;
    private LoadErrLayout failureView;
    private View loadingProgressbar;

    /** Months with at least one day that has scores (or is a leave day). */
    private ArrayList<GetStudyProcessRes.ProcessMonth> mMonthList = new ArrayList<GetStudyProcessRes.ProcessMonth>();

    public StudyGradeFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_study_progress_detail, container, false);
        view.setBackgroundColor(getResources().getColor(R.color.main_white));
        view.setClickable(true);
        elvScoreInfos = (PinnedHeaderExpandableListView) view.findViewById(R.id.elv_score_infos);
        llSubjectTitle = (LinearLayout) view.findViewById(R.id.ll_subject_title);
        rlSubjectTitle = view.findViewById(R.id.rl_subject_title);
        failureView = (LoadErrLayout) view.findViewById(R.id.failure_view);
        loadingProgressbar = view.findViewById(R.id.loading_progressbar);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        rlSubjectTitle.setVisibility(View.GONE);
        elvScoreInfos.setVisibility(View.GONE);
        failureView.setVisibility(View.GONE);
        loadingProgressbar.setVisibility(View.VISIBLE);
        requestGrade();
    }

    private void requestGrade() {
        WebService webService = new WebService(EduParamter.GET_PROCESS_DETAIL);
        GetStudyProcessReq req = new GetStudyProcessReq();
        req.userId = MemoryCache.Instance.getMemberId();
        req.userType = MemoryCache.Instance.getUserType();
        req.storeId = MemoryCache.Instance.getAccount().storeId;
        // Same child as the process tab: the active child, else the activity's child, else "0".
        req.childrenId = MemoryCache.Instance.getActiveChild() == null ? (TextUtils.isEmpty(((StudyRecordActivity) mContext).mChildId) ? "0" : ((StudyRecordActivity) mContext).mChildId) : MemoryCache.Instance.getActiveChild().childrenId;
        sendRequestWithNoDialog(RequesterFactory.create(webService, req, GetStudyProcessRes.class), this);
    }

    /**
     * Keeps, as the process detail does, the days where not every subject totals "0" and the
     * leave days (resultType "1"), and the months left with days.
     */
    private void filterData(GetStudyProcessRes resBody) {
        mMonthList.clear();
        if (resBody == null || resBody.subjectScoreMonthList == null) {
            return;
        }
        for (GetStudyProcessRes.ProcessMonth processMonth : resBody.subjectScoreMonthList) {
            GetStudyProcessRes.ProcessMonth month = new GetStudyProcessRes.ProcessMonth();
            month.monthInfo = processMonth.monthInfo;
            month.dayList = new ArrayList<GetStudyProcessRes.ProcessDay>();
            for (GetStudyProcessRes.ProcessDay processDay : processMonth.dayList) {
                if (TextUtils.equals(processDay.resultType, "1") || !isDataAllZero(processDay.subjectList)) {
                    month.dayList.add(processDay);
                }
            }
            if (!month.dayList.isEmpty()) {
                mMonthList.add(month);
            }
        }
    }

    /**
     * True when every subject totals "0"; an empty list counts as all zero.
     */
    private boolean isDataAllZero(ArrayList<ProcessSubject> subjects) {
        for (ProcessSubject subject : subjects) {
            if (!TextUtils.equals(subject.subjectTotal, "0")) {
                return false;
            }
        }
        return true;
    }

    private void showEmpty() {
        failureView.errShow(getString(R.string.str_no_contents));
        failureView.setNoResultBtnGone();
        failureView.setNoResultIcon(R.mipmap.bg_video_chart);
        failureView.setVisibility(View.VISIBLE);
    }

    private void updateViews() {
        if (mMonthList.isEmpty()) {
            showEmpty();
            return;
        }
        // Title row: one name per subject, each followed by a 0.5dp divider, in the order the
        // day rows show them.
        llSubjectTitle.removeAllViews();
        if (MemoryCache.Instance.processChartSubjects != null) {
            LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(DimenUtils.dip2px(mContext, 0.5f), DimenUtils.dip2px(mContext, 44));
            for (ProcessSubject processSubject : MemoryCache.Instance.processChartSubjects) {
                TextView tvSubject = (TextView) LayoutInflater.from(mContext).inflate(R.layout.tv_process_grade, llSubjectTitle, false);
                tvSubject.setText(processSubject.subjectName);
                llSubjectTitle.addView(tvSubject);
                TextView tvLine = new TextView(mContext);
                tvLine.setLayoutParams(lineParams);
                tvLine.setBackgroundColor(getResources().getColor(R.color.main_line));
                llSubjectTitle.addView(tvLine);
            }
        }
        rlSubjectTitle.setVisibility(View.VISIBLE);

        elvScoreInfos.setHeaderView(LayoutInflater.from(mContext).inflate(R.layout.study_detail_group, elvScoreInfos, false));
        // No row is marked: type -1 matches nothing.
        StudyGradeChartAdapter adapter = new StudyGradeChartAdapter(mContext, mMonthList, -1, null, elvScoreInfos);
        elvScoreInfos.setAdapter(adapter);
        elvScoreInfos.setGroupIndicator(null);
        // The first month is opened.
        elvScoreInfos.expandGroup(0);
        elvScoreInfos.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSuccess(JsonResponse jsonResponse, RequestInfo requestInfo) {
        // An answer that comes after the back key took the page off is dropped.
        if (!isAdded()) {
            return;
        }
        loadingProgressbar.setVisibility(View.GONE);
        filterData((GetStudyProcessRes) jsonResponse.getPreParseResponseBody());
        updateViews();
    }

    @Override
    public void onBizError(JsonResponse jsonResponse, RequestInfo requestInfo) {
        if (!isAdded()) {
            return;
        }
        loadingProgressbar.setVisibility(View.GONE);
        showEmpty();
    }

    @Override
    public void onError(ErrorInfo errorInfo, RequestInfo requestInfo) {
        if (!isAdded()) {
            return;
        }
        loadingProgressbar.setVisibility(View.GONE);
        showEmpty();
    }

    @Override
    public void onCanceled(CancelInfo cancelInfo) {
    }
}
