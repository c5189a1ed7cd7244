/*
 * Shows one child's per-subject homework scores for a date, either as an editable entry form or as
 * a read-only view, chosen by the type extra. onCreate reads the intent extras and seeds
 * mSubjectList from the cached subject list or three built-in defaults. It then either renders the
 * form right away or fetches saved scores and merges them in by subject id before rendering.
 * Widget callbacks replace entries in mSubjectList and recompute the average shown at the top.
 * Submitting checks that each subject has both counts or neither, posts the list, and on success
 * returns RESULT_OK and closes.
 */
package com.fentedor.android.activity.teacher;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.qualerel.netframe.IRequestListener;
import com.qualerel.netframe.RequesterFactory;
import com.qualerel.netframe.WebService;
import com.qualerel.netframe.entity.CancelInfo;
import com.qualerel.netframe.entity.ErrorInfo;
import com.qualerel.netframe.entity.JsonResponse;
import com.qualerel.netframe.entity.RequestInfo;
import com.fentedor.android.R;
import com.fentedor.android.callback.CommonCallback;
import com.fentedor.android.dialog.CommonDialogFactory;
import com.fentedor.android.entity.object.ProcessSubject;
import com.fentedor.android.entity.reqbody.GetChildrenDayCourseReqBody;
import com.fentedor.android.entity.reqbody.SaveChildrenDayCourseReqBody;
import com.fentedor.android.entity.resbody.GetChildrenDayCourseResBody;
import com.fentedor.android.fragment.BaseFragmentActivity;
import com.fentedor.android.net.http.DialogConfig;
import com.fentedor.android.talkingdata.TalkingDataClient;
import com.fentedor.android.utils.EduUtils;
import com.fentedor.android.utils.MemoryCache;
import com.qualerel.utils.string.StringBoolean;
import com.qualerel.utils.string.StringConversionUtil;
import com.fentedor.android.utils.UiKit;
import com.fentedor.android.view.LoadErrLayout;
import com.fentedor.android.view.widget.SubjectScoreWidget;
import com.fentedor.android.webservice.EduParamter;

import java.util.ArrayList;

/**
 * 功能描述: 成绩录入详情页
 */

public class RecordScoreDetailActivity extends BaseFragmentActivity implements View.OnClickListener {

    @Bind(R.id.tv_submit_score)
    TextView mTvSubmit;
    @Bind(R.id.tv_total_score)
    TextView mTvTotalScore;
    @Bind(R.id.rl_score_top)
    RelativeLayout mScoreTopLayout;
    @Bind(R.id.ll_subject_record)
    LinearLayout mSubjectRecordLayout;
    @Bind(R.id.sv_content)
    ScrollView mContentView;
    /**
     * Looked up by id in onCreate rather than bound, so it is null until then; loading and
     * showErrorView depend on it being set.
     */
    private RelativeLayout mLoadingLayout = null;
    /**
     * 错误页面布局
     */
    private LoadErrLayout mErrorLayout = null;
    /**
     * Sent unchanged in both the fetch and the save request to identify whose scores and which day
     * are involved.
     */
    private String mChildrenId;
    private String mRecordDate;
    // false：成绩录入, true：成绩展示
    private String mType;
    private String mChildrenName;
    /**
     * Default names used only when the cache gives no subjects; their index becomes the subject
     * id, so they must stay three entries long to match initCustomData's loop.
     */
    private String[] mSubjectName = {"数学", "语文", "英语"};
    /**
     * The single working list that the fetch fills, the widgets edit, setTotalScore averages and
     * submit reads.
     */
    private ArrayList<ProcessSubject> mSubjectList = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_score_detail_layout);
        ButterKnife.bind(this);
        // Must run before the title is built, since the title and the entry or display branch
        // below both read mType and mChildrenName.
        initData();
        String title = StringBoolean.isTrue(mType) ? mChildrenName + "的学习成绩" : mChildrenName + "的成绩录入";
        initTopBar(true, title, 0, 0, "", null);
        getView(R.id.iv_back).setOnClickListener(this);

        mErrorLayout = (LoadErrLayout) getView(R.id.rl_err);
        mLoadingLayout = (RelativeLayout) getView(R.id.loading_progressbar);
        // Both the no-network and the no-result states retry the same fetch, which also switches
        // back to the loading view.
        mErrorLayout.setErrorClickListener(new LoadErrLayout.ErrorClickListener() {
            @Override
            public void noWifiState() {
                requestSubjectScore();
            }

            @Override
            public void noResultState() {
                requestSubjectScore();
            }
        });
        // Created before initBaseData because the default path appends to this list instead of
        // creating one.
        mSubjectList = new ArrayList<>();
        initBaseData();
        // Entry mode needs no server data and renders the seeded subjects at once; the total stays
        // unset until a widget reports a value.
        if (StringBoolean.isFalse(mType)) {
            loading(false);
            createContentView();
        } else {
            requestSubjectScore();
        }
    }

    /**
     * Without extras every field stays null, and the request bodies and title then carry null.
     */
    private void initData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mChildrenId = extras.getString("childrenId");
            mRecordDate = extras.getString("recordDate");
            mType = extras.getString("type");
            mChildrenName = extras.getString("childrenName");
        }
    }

    /**
     * Takes a copy of the cached subjects through a Gson type token. A JsonSyntaxException or an
     * empty cache falls back to the defaults.
     */
    private void initBaseData() {
        if (!EduUtils.isListEmpty(MemoryCache.Instance.processSubjects)) {
            try {
                mSubjectList = EduUtils.doDeepCopy(MemoryCache.Instance.processSubjects, new
                        TypeToken<ArrayList<ProcessSubject>>() {
                        }.getType());
            } catch (JsonSyntaxException ex) {
                initCustomData();
            }
        } else {
            initCustomData();
        }
    }

    /**
     * Builds subjects with ids "0", "1", "2" and no counts filled in.
     */
    private void initCustomData() {
        for (int i = 0; i < 3; i++) {
            ProcessSubject object = new ProcessSubject();
            object.subjectId = String.valueOf(i);
            object.subjectName = mSubjectName[i];
            mSubjectList.add(object);
        }
    }

    /**
     * Merges server values into local subjects by matching subjectId, taking the first match only.
     * Local subjects with no match keep their values, and server entries with no local match are
     * ignored, so the subject set and order come from the local list.
     */
    private void setSubjectListData(ArrayList<ProcessSubject> list) {
        for (ProcessSubject object : mSubjectList) {
            for (ProcessSubject obj : list) {
                if (TextUtils.equals(object.subjectId, obj.subjectId)) {
                    object.subjectRight = obj.subjectRight;
                    object.subjectTotal = obj.subjectTotal;
                    object.subjectPercent = obj.subjectPercent;
                    object.subjectName = obj.subjectName;
                    break;
                }
            }
        }
    }

    /**
     * Shows the loading view and then fetches the saved scores; used for display mode and for
     * retries from the error view.
     */
    private void requestSubjectScore() {
        loading(true);
        GetChildrenDayCourseReqBody reqBody = new GetChildrenDayCourseReqBody();
        reqBody.childrenId = mChildrenId;
        reqBody.recordDate = mRecordDate;
        reqBody.userId = MemoryCache.Instance.getMemberId();
        reqBody.userType = MemoryCache.Instance.getUserType();
        reqBody.storeId = MemoryCache.Instance.getAccount().storeId;
        sendRequestWithNoDialog(RequesterFactory.create(new WebService(EduParamter.GET_CHILDREN_DAY_COURSE), reqBody, GetChildrenDayCourseResBody.class),
                new IRequestListener() {
                    @Override
                    public void onSuccess(JsonResponse response, RequestInfo requestInfo) {
                        GetChildrenDayCourseResBody body = (GetChildrenDayCourseResBody) response.getPreParseResponseBody();
                        // A missing body or an empty subject list is treated like a business
                        // error, so it shows the no-result view.
                        if (body != null && !EduUtils.isListEmpty(body.subjectList)) {
                            setSubjectListData(body.subjectList);
                            loading(false);
                            // The total here is the server's own ratio, passed with 0 as the
                            // default, rather than a value recomputed with setTotalScore.
                            double totalRatio = StringConversionUtil.parseDouble(body.subjectTotalRatio, 0);
                            mTvTotalScore.setText(getTotalScore(totalRatio));
                            createContentView();
                        } else {
                            handleBizErrorData();
                        }
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo, RequestInfo requestInfo) {
                        handleErrorData(errorInfo);
                    }

                    @Override
                    public void onCanceled(CancelInfo cancelInfo) {

                    }

                    @Override
                    public void onBizError(JsonResponse bizErrorInfo, RequestInfo requestInfo) {
                        handleBizErrorData();
                    }
                });
    }

    /**
     * Shows the no-result message and icon with its button hidden; the error layout's click
     * listener can still retry.
     */
    private void handleBizErrorData() {
        showErrorView();
        mErrorLayout.showError(null, getString(R.string.no_result));
        mErrorLayout.setNoResultBtnGone();
        mErrorLayout.setNoResultIcon(R.mipmap.icon_no_result_search);
        mErrorLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Passes errorInfo to the error layout so it can pick its state, using the network-error text
     * as the message.
     */
    private void handleErrorData(ErrorInfo errorInfo) {
        showErrorView();
        mErrorLayout.showError(errorInfo, getString(R.string.common_nowifi_networkerror_title));
        mErrorLayout.setNoResultBtnGone();
        mErrorLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Hides loading, content and the score header; each caller makes the error layout visible
     * afterwards.
     */
    private void showErrorView() {
        mLoadingLayout.setVisibility(View.GONE);
        mContentView.setVisibility(View.GONE);
        mScoreTopLayout.setVisibility(View.GONE);
    }

    /**
     * Always hides the error layout first, so a retry or a successful load clears an earlier
     * error.
     */
    private void loading(boolean isLoading) {
        mErrorLayout.setVisibility(View.GONE);
        if (isLoading) {
            mLoadingLayout.setVisibility(View.VISIBLE);
            mContentView.setVisibility(View.GONE);
            mScoreTopLayout.setVisibility(View.GONE);
            mTvSubmit.setVisibility(View.GONE);
        } else {
            mLoadingLayout.setVisibility(View.GONE);
            mContentView.setVisibility(View.VISIBLE);
            mScoreTopLayout.setVisibility(View.VISIBLE);
            // The submit button appears only when mType is not read as true by StringBoolean, so
            // display mode never shows it.
            mTvSubmit.setVisibility(!StringBoolean.isTrue(mType) ? View.VISIBLE : View.GONE);
        }

    }

    /**
     * Clears and rebuilds one widget per non-null subject, so it is safe to call again after a
     * retry.
     */
    private void createContentView() {
        mSubjectRecordLayout.removeAllViews();
        for (ProcessSubject object : mSubjectList) {
            if (object != null) {
                SubjectScoreWidget widget = new SubjectScoreWidget(mActivity, mType);
                widget.initView(null);
                widget.setData(object, new CommonCallback<ProcessSubject>() {
                    @Override
                    public void execute(ProcessSubject obj) {
                        if (obj != null) {
                            mSubjectList.remove(object);
                            mSubjectList.add(obj);
                            setTotalScore();
                        }
                    }
                });
                mSubjectRecordLayout.addView(widget.getView());
            }
        }
    }

    /**
     * Averages per-subject percentages over the filled subjects only. For example, 8 right of 10
     * gives 80 and 9 of 12 gives 75, while a third subject left blank is skipped. The count is 2,
     * and 155 / 2 = 77.5 rounds to 78.
     */
    private void setTotalScore() {
        int count = 0;
        double totalRatio = 0;
        for (ProcessSubject object : mSubjectList) {
            if (null == object || TextUtils.isEmpty(object.subjectTotal)
                    || TextUtils.isEmpty(object.subjectRight)) {// 只统计总数和正确数都已填写的科目
                continue;
            }
            count++;
            double total = StringConversionUtil.parseDouble(object.subjectTotal, 0);
            double right = StringConversionUtil.parseDouble(object.subjectRight, 0);
            // Each subject counts equally, whatever its number of questions; a subject's total is
            // not used as a weight.
            totalRatio += right / total * 100;
        }
        // "--" is shown when no subject has both counts filled, which also keeps the division from
        // running with count 0.
        mTvTotalScore.setText(count == 0 ? "--" : getTotalScore(totalRatio / count));
    }

    /**
     * Math.round rounds halves up and returns a long, so the text is a whole number such as "78".
     */
    private String getTotalScore(double ratio) {
        return String.valueOf(Math.round(ratio));
    }

    /**
     * Handles the submit button through the binder and the back icon through the listener set in
     * onCreate.
     */
    @Override
    @OnClick(R.id.tv_submit_score)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit_score:
                ArrayList<SaveChildrenDayCourseReqBody.SaveSubjectObject> list = new ArrayList<SaveChildrenDayCourseReqBody.SaveSubjectObject>();
                // noChoose stays true only when every subject has both counts empty; isShow
                // records that a per-subject toast already stopped the submit.
                boolean noChoose = true;
                boolean isShow = false;
                for (ProcessSubject object : mSubjectList) {
                    if (null == object) {
                        continue;
                    }
                    SaveChildrenDayCourseReqBody.SaveSubjectObject obj = new SaveChildrenDayCourseReqBody.SaveSubjectObject();
                    obj.subjectId = object.subjectId;
                    // A subject with both counts empty is still sent, with empty strings. A
                    // subject with exactly one count filled stops the whole submit with a toast
                    // naming it. For example, an English entry with a total but no right count
                    // blocks submit even when maths is complete.
                    if (TextUtils.isEmpty(object.subjectRight) && TextUtils.isEmpty(object.subjectTotal)) {
                        obj.subjectRight = "";
                        obj.subjectTotal = "";
                    } else {
                        noChoose = false;
                        if (TextUtils.isEmpty(object.subjectTotal)) {
                            UiKit.showToast(String.format("请选择%s作业的题目总数", object.subjectName), mActivity);
                            isShow = true;
                            break;
                        } else if (TextUtils.isEmpty(object.subjectRight)) {
                            UiKit.showToast(String.format("请选择%s作业的正确总数", object.subjectName), mActivity);
                            isShow = true;
                            break;
                        }
                        obj.subjectRight = TextUtils.isEmpty(object.subjectRight) ? "" : object.subjectRight;
                        obj.subjectTotal = TextUtils.isEmpty(object.subjectTotal) ? "" : object.subjectTotal;
                    }
                    list.add(obj);
                }
                // After a per-subject toast nothing else is shown or sent; otherwise the all-empty
                // case gets its own prompt instead of a save.
                if (!isShow) {
                    if (noChoose) {
                        UiKit.showToast("请选择作业题目总数和正确数", mActivity);
                    } else {
                        saveChildrenDayCourse(list);
                    }
                }
                break;
            // Reached through the back icon, so it goes through the same confirmation as the
            // system back key.
            case R.id.iv_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // In entry mode, leaving asks for confirmation because unsaved input would be lost. Only
        // the confirm button calls the superclass, and cancel passes a null listener.
        if (!StringBoolean.isTrue(mType)) {
            CommonDialogFactory.createDouble(this, getString(R.string.str_content_miss_tip), getString(R.string.cancel), getString(R.string.confirm), null,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            RecordScoreDetailActivity.super.onBackPressed();
                        }
                    }).show();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Sends the checked list with the current user's id, name and store from MemoryCache.
     */
    private void saveChildrenDayCourse(ArrayList<SaveChildrenDayCourseReqBody.SaveSubjectObject> list) {
        SaveChildrenDayCourseReqBody reqBody = new SaveChildrenDayCourseReqBody();
        reqBody.childrenId = mChildrenId;
        reqBody.recordDate = mRecordDate;
        reqBody.userId = MemoryCache.Instance.getMemberId();
        reqBody.userName = MemoryCache.Instance.getName();
        reqBody.subjectList = list;
        reqBody.storeId = MemoryCache.Instance.getAccount().storeId;
        // The non-cancelable dialog blocks further input while the save is in flight.
        DialogConfig dialogConfig = new DialogConfig.Builder()
                .cancelable(false)
                .loadingMessage(R.string.str_ask_submit)
                .build();
        sendRequestWithDialog(RequesterFactory.create(new WebService(EduParamter.SAVE_CHILDREN_DAY_COURSE), reqBody),
                dialogConfig, new IRequestListener() {
                    @Override
                    public void onSuccess(JsonResponse response, RequestInfo requestInfo) {
                        TalkingDataClient.getInstance().onEvent(mActivity, "AQ_2006", "ScoreInput_submit");
                        UiKit.showToast(getResources().getString(R.string.str_submit_success), mActivity);
                        // RESULT_OK lets the calling screen know the scores changed; no data
                        // intent is attached.
                        setResult(RESULT_OK, null);
                        finish();
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo, RequestInfo requestInfo) {
                        // On failure the screen stays open with its input kept, so the user can
                        // submit again.
                        UiKit.showToast(errorInfo.getDesc(), mActivity);
                    }

                    @Override
                    public void onCanceled(CancelInfo cancelInfo) {

                    }

                    @Override
                    public void onBizError(JsonResponse bizErrorInfo, RequestInfo requestInfo) {
                        // Shows the server's own response description for a business error.
                        UiKit.showToast(bizErrorInfo.getRspDesc(), mActivity);
                    }
                });
    }
}
