/*
 * Loads a child's study-process records and shows them as an expandable list grouped by month.
 * When the host activity is created, the fragment sends one request built from ids in MemoryCache.
 * On success it keeps the response, then on a computation thread drops empty days and months and
 * finds the position that matches "check". Back on the main thread it fills the list, expands and
 * scrolls to that position, and adds one title cell per subject. Any failure, or no match, shows
 * the failure view. onDestroyView cancels the pending work and releases the views.
 */
package com.fentedor.android.fragment.studyrecord;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.qualerel.netframe.IRequestListener;
import com.qualerel.netframe.RequesterFactory;
import com.qualerel.netframe.WebService;
import com.qualerel.netframe.entity.CancelInfo;
import com.qualerel.netframe.entity.ErrorInfo;
import com.qualerel.netframe.entity.JsonResponse;
import com.qualerel.netframe.entity.RequestInfo;
import com.qualerel.utils.LogCat;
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

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class StudyProcessDetailFragment extends BaseFragment implements IRequestListener {


    @Bind(R.id.elv_score_infos)
    PinnedHeaderExpandableListView elvScoreInfos;
    @Bind(R.id.ll_subject_title)
    LinearLayout llSubjectTitle;
    @Bind(R.id.failure_view)
    LoadErrLayout failureView;
    @Bind(R.id.loading_progressbar)
    View loadingProgressbar;
    @Bind(R.id.rl_subject_title)
    RelativeLayout rlSubjectTitle;


    /**
     * resBody is written on the main thread in onSuccess and read by filterDirtyData on the
     * computation thread.
     */
    private StudyGradeChartAdapter studyGradeChartAdapter;
    private GetStudyProcessRes resBody;
    /**
     * A type of 2 matches "check" against month descriptions; any other value matches it against
     * days.
     */
    private int type;
    private String check;
    /**
     * Built on the background thread and then handed to the adapter on the main thread, so group
     * indexes refer to the filtered months.
     */
    private ArrayList<GetStudyProcessRes.ProcessMonth> subjectScoreMonthList;
    /**
     * Kept so onDestroyView can stop the callbacks before the views are released.
     */
    private Subscription subscription;

    public StudyProcessDetailFragment() {

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_study_progress_detail, container, false);
        // Must run before onActivityCreated, which touches the bound views.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Bundle.getInt returns 0 when "type" is absent, so day matching is the default.
        type = mBundle.getInt("type");
        // If "check" is absent this is null, and TextUtils.equals treats two nulls as equal. A
        // null check then matches the first day whose weekDesc or date is also null.
        check = mBundle.getString("check");
        // The title row and the list stay hidden until a result is ready; only the spinner shows.
        rlSubjectTitle.setVisibility(View.GONE);
        elvScoreInfos.setVisibility(View.GONE);
        loadingProgressbar.setVisibility(View.VISIBLE);
        requestProcessChart();
    }

    /**
     * Copies the response months, leaving out days whose subjects all total "0"
     * (unless their resultType is "1") and months left without any day.
     */
    @SuppressWarnings("unchecked")
    private void filterDirtyData() {
        // If the body or its month list is null, subjectScoreMonthList keeps its old value, which
        // is null on the first run. updateViews then sees zero months and reports an error.
        if (resBody != null && resBody.subjectScoreMonthList != null) {
            subjectScoreMonthList = new ArrayList();
            for (GetStudyProcessRes.ProcessMonth processMonth : resBody.subjectScoreMonthList) {
                GetStudyProcessRes.ProcessMonth pMonth = new GetStudyProcessRes.ProcessMonth();
                pMonth.monthInfo = processMonth.monthInfo;
                pMonth.dayList = new ArrayList();
                for (GetStudyProcessRes.ProcessDay processDay : processMonth.dayList) {
                    // Take a day whose subjects total "0" and "0". It is dropped when resultType
                    // is "2" and kept when resultType is "1". A day with totals "0" and "5" is
                    // always kept.
                    if (isDataAllZero(processDay.subjectList) && !TextUtils.equals(processDay.resultType, "1")) {

                    } else {
                        pMonth.dayList.add(processDay);
                    }
                }
                // Because empty months are skipped, a month's index here can be lower than its
                // index in the response.
                if (!pMonth.dayList.isEmpty()) {
                    subjectScoreMonthList.add(pMonth);
                }
            }
        }
    }

    /**
     * Only the exact string "0" counts as zero, so "0.0" or null does not. An empty list gives 0
     * == 0, which is true, so a day with no subjects is treated as all zero.
     */
    boolean isDataAllZero(ArrayList<ProcessSubject> processSubjects) {
        int zeroCount = 0;
        for (ProcessSubject ps : processSubjects) {
            if (TextUtils.equals(ps.subjectTotal, "0"))
                zeroCount++;
        }
        return zeroCount == processSubjects.size();
    }

    @SuppressWarnings("unchecked")
    private void updateViews() {
        // The title row becomes visible before the search finishes and stays visible even if
        // onError follows.
        rlSubjectTitle.setVisibility(View.VISIBLE);
        // Finds the group/child position matching "check" off the main thread, then builds the list.
        subscription = Observable.create(new Observable.OnSubscribe<ArrayList<Integer>>() {
            @Override
            public void call(Subscriber<? super ArrayList<Integer>> subscriber) {
                filterDirtyData();
                ArrayList<Integer> selectedPos = new ArrayList<Integer>();
                int size = subjectScoreMonthList == null ? 0 : subjectScoreMonthList.size();
                for (int i = 0; i < size; i++) {
                    GetStudyProcessRes.ProcessMonth processMonth = subjectScoreMonthList.get(i);
                    // In month mode only the month list is scanned, and days are not looked at.
                    if (type != 2) {
                        int sizeDay = processMonth.dayList == null ? 0 : processMonth.dayList.size();
                        for (int j = 0; j < sizeDay; j++) {
                            GetStudyProcessRes.ProcessDay processDay = processMonth.dayList.get(j);
                            // Months are scanned in order and then their days, and the first day
                            // whose weekDesc or date equals check wins.
                            if (TextUtils.equals(processDay.weekDesc, check) || TextUtils.equals(processDay.dayInfo.date, check)) {
                                // The result is [group, child]. For example, a match on the third
                                // day of the second kept month gives [1, 2].
                                selectedPos.add(i);
                                selectedPos.add(j);
                                subscriber.onNext(selectedPos);
                                subscriber.onCompleted();
                                return;
                            }
                        }
                    } else {
                        if (TextUtils.equals(processMonth.monthInfo.monthDesc, check)) {
                            selectedPos.add(i);
                            // In month mode the child part is always 0.
                            selectedPos.add(0);
                            subscriber.onNext(selectedPos);
                            subscriber.onCompleted();
                            return;
                        }

                    }
                }
                // Reached when nothing matches "check" or no months survived filtering. onNext
                // then never runs, the list stays GONE, and the failure view is shown.
                subscriber.onError(new Throwable("not executed"));
            }
        })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<Integer>>() {
                    @Override
                    public void onCompleted() {
                        LogCat.e("rxandroid", "onCompleted==>");
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogCat.e("rxandroid", "error==>" + e.getMessage());
                        // Same display as onBizError, except the spinner was already hidden in
                        // onSuccess.
                        failureView.errShow(getString(R.string.str_no_contents));
                        failureView.setNoResultBtnGone();
                        failureView.setNoResultIcon(R.mipmap.bg_video_chart);
                        failureView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onNext(ArrayList<Integer> selectedPos) {
                        // The header view is inflated against the list but not attached, since
                        // attachToRoot is false.
                        elvScoreInfos.setHeaderView(LayoutInflater.from(mContext).inflate(R.layout.study_detail_group, elvScoreInfos, false));
                        // The adapter gets the filtered months plus type and check, so it can work
                        // with the same selection.
                        studyGradeChartAdapter = new StudyGradeChartAdapter(mContext, subjectScoreMonthList, type, check, elvScoreInfos);
                        elvScoreInfos.setAdapter(studyGradeChartAdapter);
                        elvScoreInfos.setGroupIndicator(null);
                        // Only the matched month is expanded; the others start collapsed.
                        elvScoreInfos.expandGroup(selectedPos.get(0));
                        elvScoreInfos.setVisibility(View.VISIBLE);
                        // Group and child are added, so [1, 2] scrolls to position 3 with its top
                        // at 0 px.
                        int scrollPos = selectedPos.get(0) + selectedPos.get(1);
                        elvScoreInfos.smoothScrollToPositionFromTop(scrollPos, 0);
                        // One params object, 0.5 dp wide and 44 dp tall, is shared by every
                        // divider added below.
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DimenUtils.dip2px(mContext, 0.5f), DimenUtils.dip2px(mContext, 44));
                        // Each subject in the cache adds a name cell and then a thin divider, in
                        // cache order.
                        for (ProcessSubject processSubject : MemoryCache.Instance.processChartSubjects) {
                            TextView tvSubject = (TextView) LayoutInflater.from(mContext).inflate(R.layout.tv_process_grade, llSubjectTitle, false);
                            tvSubject.setText(processSubject.subjectName);
                            llSubjectTitle.addView(tvSubject);
                            TextView tvLine = new TextView(mContext);
                            tvLine.setLayoutParams(layoutParams);
                            tvLine.setBackgroundColor(getResources().getColor(R.color.main_line));
                            llSubjectTitle.addView(tvLine);
                        }

                    }
                });
    }

    private void requestProcessChart() {
        WebService webService = new WebService(EduParamter.GET_PROCESS_DETAIL);
        GetStudyProcessReq getProcessChartReq = new GetStudyProcessReq();
        getProcessChartReq.userId = MemoryCache.Instance.getMemberId();
        getProcessChartReq.userType = MemoryCache.Instance.getUserType();
        getProcessChartReq.storeId = MemoryCache.Instance.getAccount().storeId;
        // The id comes from the active child if there is one. Otherwise it is the activity's
        // mChildId, or "0" when that is empty. The cast needs the host to be a
        // StudyRecordActivity.
        getProcessChartReq.childrenId = MemoryCache.Instance.getActiveChild() == null ? (TextUtils.isEmpty(((StudyRecordActivity) mContext).mChildId) ? "0" : ((StudyRecordActivity) mContext).mChildId) : MemoryCache.Instance.getActiveChild().childrenId;
        // No dialog is shown; the fragment itself receives the callbacks below.
        sendRequestWithNoDialog(RequesterFactory.create(webService, getProcessChartReq, GetStudyProcessRes.class), this);
    }


    @Override
    public void onSuccess(JsonResponse jsonResponse, RequestInfo requestInfo) {
        // An answer that comes after the back key took the page off is dropped.
        if (!isAdded()) {
            return;
        }
        // The body comes back as a GetStudyProcessRes because that class was passed to the
        // requester.
        resBody = (GetStudyProcessRes) jsonResponse.getPreParseResponseBody();
        loadingProgressbar.setVisibility(View.GONE);
        updateViews();

    }

    @Override
    public void onBizError(JsonResponse jsonResponse, RequestInfo requestInfo) {
        // Skips the view updates once the fragment is detached and its views may already be
        // unbound.
        if (!isAdded()) {
            return;
        }
        loadingProgressbar.setVisibility(View.GONE);
        failureView.errShow(getString(R.string.str_no_contents));
        failureView.setNoResultBtnGone();
        failureView.setNoResultIcon(R.mipmap.bg_video_chart);
        failureView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(ErrorInfo errorInfo, RequestInfo requestInfo) {
        if (!isAdded()) {
            return;
        }
        loadingProgressbar.setVisibility(View.GONE);
        failureView.setNoResultBtnGone();
        failureView.errShow(getString(R.string.str_no_contents));
        failureView.setNoResultIcon(R.mipmap.bg_video_chart);
        failureView.setVisibility(View.VISIBLE);
    }

    /**
     * Cancellation leaves the spinner and the other views as they are.
     */
    @Override
    public void onCanceled(CancelInfo cancelInfo) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // subscription stays null if no response arrived. Unsubscribing keeps onNext or onError
        // from touching views after unbind.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        // This clears the bound fields through the binder's unbind.
        ButterKnife.unbind(this);
    }


}
