/*
 * Teacher screen that lists children by class for one week and lets the teacher write feedback for
 * each child. onCreate sets mWeekDate to today and calls requestChildrenList. setWeeks then
 * replaces mWeekDate with the server's current-week begin date and stores the previous and next
 * weeks, which decides whether the arrows are enabled. The arrows, the calendar picker result and
 * the error-view retry all set mWeekDate (or keep it) and request again. A child row opens
 * WeekWriteFeedbackActivity for mWeekDate, and that activity's result either refreshes the adapter
 * or resets it to mChildrenClassList.
 */
package com.fentedor.android.activity.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualerel.netframe.IRequestListener;
import com.qualerel.netframe.RequesterFactory;
import com.qualerel.netframe.WebService;
import com.qualerel.netframe.entity.CancelInfo;
import com.qualerel.netframe.entity.ErrorInfo;
import com.qualerel.netframe.entity.JsonResponse;
import com.qualerel.netframe.entity.RequestInfo;
import com.fentedor.android.R;
import com.fentedor.android.activity.MessageCenterActivity;
import com.fentedor.android.activity.WeekCalendarActivity;
import com.fentedor.android.adapter.ChildrenListAdapter;
import com.fentedor.android.entity.object.ChildrenClassInfoObject;
import com.fentedor.android.entity.object.ChildrenListObject;
import com.fentedor.android.entity.reqbody.GetDayRecordChildrenListReqBody;
import com.fentedor.android.entity.resbody.ChildrenWeekInfoRes;
import com.fentedor.android.entity.resbody.GetDayRecordChildrenListResBody;
import com.fentedor.android.fragment.BaseFragmentActivity;
import com.fentedor.android.net.http.DialogConfig;
import com.fentedor.android.talkingdata.TalkingDataClient;
import com.fentedor.android.utils.DateTimeUtils;
import com.fentedor.android.utils.EduUtils;
import com.fentedor.android.utils.MemoryCache;
import com.fentedor.android.view.LoadErrLayout;
import com.fentedor.android.view.SectionedSpanSizeLookup;
import com.fentedor.android.webservice.EduParamter;

import java.util.ArrayList;

/**
 * 老师端一周反馈：按班级列出孩子，可切换周，点孩子写（或修改）本周反馈
 */
public class WeekChildrenListActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Event id sent with every TalkingData event in onClick.
     */
    public static final String UMENG_ID = EduUtils.StringUtils.TEACHER_WEEK_FEEDBACK;

    /**
     * These request codes tell the calendar result and the write result apart in onActivityResult.
     */
    private static final int REQUEST_CODE_CALENDAR = 0;
    private static final int REQUEST_CODE_WRITE = 1;

    private TextView mCurrentWeekView;
    private TextView mPreviousView;
    private TextView mLaterView;
    private RelativeLayout mLoadingLayout;
    private LoadErrLayout mErrorLayout;
    private RecyclerView mRecyclerView;
    private ChildrenListAdapter mAdapter;

    /**
     * Last non-empty class list from the server, held by the adapter as the same object. An empty
     * or failed response leaves it unchanged, so a cancelled write can re-set the adapter from it.
     */
    private ArrayList<ChildrenClassInfoObject> mChildrenClassList = new ArrayList<>();

    /**
     * 当前周的开始日期（yyyy-MM-dd），请求和写反馈都用它
     */
    private String mWeekDate;
    /**
     * Neighbour weeks from the last response that contained them. setWeeks only overwrites these,
     * so an old value stays when a later weekList lacks that code.
     */
    private ChildrenWeekInfoRes.WeekDate mPreWeek;
    private ChildrenWeekInfoRes.WeekDate mLaterWeek;

    /**
     * True until the first response arrives, whether success, business error or network error. The
     * first load shows the inline loading layout and passes no dialog config; later loads hide
     * that layout and pass a non-cancelable loading dialog config.
     */
    private boolean isFirstRequest = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.daily_situation_list_layout);
        initTopBar(true, getString(R.string.str_week_feedback), 3, R.mipmap.icon_homepage_news, "", messageClickListener);
        initView();
        // Today is only the first query; week code "0" in the response replaces it with that
        // week's beginDate.
        mWeekDate = DateTimeUtils.getToday();
        requestChildrenList();
    }

    private void initView() {
        mCurrentWeekView = (TextView) getView(R.id.tv_cur_date);
        mCurrentWeekView.setOnClickListener(this);
        mPreviousView = (TextView) getView(R.id.tv_previous_day);
        mPreviousView.setOnClickListener(this);
        mLaterView = (TextView) getView(R.id.tv_later_day);
        mLaterView.setOnClickListener(this);
        // 布局与每日情况共用，这里按周切换
        mPreviousView.setText("上一周");
        mLaterView.setText("下一周");
        // 相邻周随列表返回后才可切换
        mPreviousView.setEnabled(false);
        mLaterView.setEnabled(false);
        mLoadingLayout = (RelativeLayout) getView(R.id.loading_progressbar);
        mErrorLayout = (LoadErrLayout) getView(R.id.rl_err);
        // Both retry paths reload the same week, because errors never change mWeekDate.
        mErrorLayout.setErrorClickListener(new LoadErrLayout.ErrorClickListener() {
            @Override
            public void noResultState() {
                requestChildrenList();
            }

            @Override
            public void noWifiState() {
                requestChildrenList();
            }
        });
        getView(R.id.iv_back).setOnClickListener(this);

        mRecyclerView = (RecyclerView) getView(R.id.rv_daily_situation);
        mAdapter = new ChildrenListAdapter(this);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        layoutManager.setSpanSizeLookup(new SectionedSpanSizeLookup(mAdapter, layoutManager));
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * 列表的行按钮（ChildrenListAdapter）点击后写这个孩子当前周的反馈
     */
    public void writeChildFeedback(ChildrenListObject child, boolean isChange) {
        // The extra carries mWeekDate at the moment of the tap, which is the week last requested,
        // so the feedback is written for that week.
        Intent intent = new Intent(mActivity, WeekWriteFeedbackActivity.class);
        intent.putExtra(EduUtils.StringUtils.CURE_WEEK, mWeekDate);
        intent.putExtra(EduUtils.StringUtils.CHILD_ID, child.childrenId);
        intent.putExtra(EduUtils.StringUtils.CHILD_NAME, child.name);
        intent.putExtra(WeekWriteFeedbackActivity.IS_CHANGE_FEEDBACK, isChange);
        startActivityForResult(intent, REQUEST_CODE_WRITE);
    }

    /**
     * Shared by first load, both arrows, the calendar pick and retry; mWeekDate is the only input
     * that changes between calls.
     */
    private void requestChildrenList() {
        GetDayRecordChildrenListReqBody reqBody = new GetDayRecordChildrenListReqBody();
        reqBody.userId = MemoryCache.Instance.getMemberId();
        // 与每日情况同一接口，"2"为周记录
        reqBody.recordType = "2";
        reqBody.recordDate = mWeekDate;
        reqBody.storeId = MemoryCache.Instance.getAccount().storeId;
        // Hides the error view and the list before sending the request; the spinner shows only on
        // the first request.
        loading(true);
        DialogConfig config = new DialogConfig.Builder().cancelable(false).loadingMessage(R.string.loading_hard).build();
        sendRequest(RequesterFactory.create(new WebService(EduParamter.GET_DAY_RECORD_CHILDREN_LIST), reqBody,
                GetDayRecordChildrenListResBody.class), isFirstRequest ? null : config, new IRequestListener() {
            @Override
            public void onSuccess(JsonResponse response, RequestInfo requestInfo) {
                isFirstRequest = false;
                loading(false);
                GetDayRecordChildrenListResBody body = (GetDayRecordChildrenListResBody) response.getPreParseResponseBody();
                // A null body shows the empty state and leaves the week bar as it was.
                if (body == null) {
                    handleBizErrorData();
                    return;
                }
                // Weeks are applied before the emptiness check, so the week label and arrows still
                // move to the requested week when it has no children.
                setWeeks(body.weekList);
                if (EduUtils.isListEmpty(body.childrenClassList)) {
                    handleBizErrorData();
                } else {
                    mChildrenClassList = body.childrenClassList;
                    mAdapter.setData(mChildrenClassList);
                }
            }

            @Override
            public void onBizError(JsonResponse response, RequestInfo requestInfo) {
                // A business error shows the same empty state as an empty list; the week bar and
                // mWeekDate keep their values.
                isFirstRequest = false;
                handleBizErrorData();
            }

            @Override
            public void onError(ErrorInfo errorInfo, RequestInfo requestInfo) {
                // A network error shows the error view with retry; the list stays hidden until a
                // later success.
                isFirstRequest = false;
                showErrorView();
                mErrorLayout.showError(errorInfo, getString(R.string.common_nowifi_networkerror_title));
                mErrorLayout.setNoResultBtnGone();
                mErrorLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCanceled(CancelInfo cancelInfo) {
            }
        });
    }

    /**
     * weekCode "0" 为当前显示的周，"1" 上一周，"2" 下一周；相邻周 isActive 为 "1" 时才能切换
     */
    private void setWeeks(ArrayList<ChildrenWeekInfoRes.WeekDate> weekList) {
        // A null or empty weekList returns before any change, so mWeekDate keeps the requested
        // date and both arrows keep their old enabled state.
        if (EduUtils.isListEmpty(weekList)) {
            return;
        }
        // Example: codes "0", "1" with isActive "1", and "2" with isActive "0" set mWeekDate and
        // the label from week 0, enable 上一周 and disable 下一周.
        for (ChildrenWeekInfoRes.WeekDate weekDate : weekList) {
            if (TextUtils.equals(weekDate.weekCode, "0")) {
                mWeekDate = weekDate.beginDate;
                mCurrentWeekView.setText(weekDate.weekDesc);
            } else if (TextUtils.equals(weekDate.weekCode, "1")) {
                mPreWeek = weekDate;
            } else if (TextUtils.equals(weekDate.weekCode, "2")) {
                mLaterWeek = weekDate;
            }
        }
        mPreviousView.setEnabled(mPreWeek != null && TextUtils.equals(mPreWeek.isActive, "1"));
        mLaterView.setEnabled(mLaterWeek != null && TextUtils.equals(mLaterWeek.isActive, "1"));
    }

    /**
     * true hides the list and shows the spinner only on the first request; false hides the spinner
     * and shows the list. Both hide the error view.
     */
    private void loading(boolean isLoading) {
        mErrorLayout.setVisibility(View.GONE);
        if (isLoading) {
            mLoadingLayout.setVisibility(isFirstRequest ? View.VISIBLE : View.GONE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            mLoadingLayout.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Empty state used for a null body, an empty class list and business errors; its action button
     * is hidden.
     */
    private void handleBizErrorData() {
        showErrorView();
        mErrorLayout.showError(null, getString(R.string.no_result));
        mErrorLayout.setNoResultBtnGone();
        mErrorLayout.setNoResultIcon(R.mipmap.icon_no_result_search);
        mErrorLayout.setVisibility(View.VISIBLE);
    }

    private void showErrorView() {
        mLoadingLayout.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The arrows are enabled only after setWeeks has stored that neighbour, so mPreWeek or
            // mLaterWeek is set when their click arrives.
            case R.id.tv_previous_day:
                TalkingDataClient.getInstance().onEvent(mActivity, UMENG_ID, "Week_before");
                mWeekDate = mPreWeek.beginDate;
                requestChildrenList();
                break;
            case R.id.tv_later_day:
                TalkingDataClient.getInstance().onEvent(mActivity, UMENG_ID, "Week_After");
                mWeekDate = mLaterWeek.beginDate;
                requestChildrenList();
                break;
            case R.id.tv_cur_date:
                TalkingDataClient.getInstance().onEvent(mActivity, UMENG_ID, "Week_Sdate");
                startActivityForResult(new Intent(mActivity, WeekCalendarActivity.class), REQUEST_CODE_CALENDAR);
                break;
            case R.id.iv_back:
                TalkingDataClient.getInstance().onEvent(mActivity, UMENG_ID, "Week_back");
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_CALENDAR:
                if (resultCode == RESULT_OK && data != null) {
                    // The picker returns a serialized WeekDate under CURE_WEEK; a reload happens
                    // only when it has a non-empty beginDate. A cancel or a missing week leaves
                    // the screen unchanged.
                    ChildrenWeekInfoRes.WeekDate week = (ChildrenWeekInfoRes.WeekDate) data.getSerializableExtra(EduUtils.StringUtils.CURE_WEEK);
                    if (week != null && !TextUtils.isEmpty(week.beginDate)) {
                        mWeekDate = week.beginDate;
                        requestChildrenList();
                    }
                }
                break;
            case REQUEST_CODE_WRITE:
                // Every other result code, cancel included, goes to the else branch.
                if (resultCode == RESULT_OK) {
                    // 刷新后点过的行显示“修改查看”
                    mAdapter.notifyDataSetChanged();
                } else {
                    // 没有提交：setData 清掉点击时做的标记
                    mAdapter.setData(mChildrenClassList);
                }
                break;
        }
    }

    /**
     * Built as a field initializer, so it already exists when onCreate passes it to initTopBar for
     * the top-bar message icon.
     */
    private View.OnClickListener messageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startActivity(new Intent(mActivity, MessageCenterActivity.class));
        }
    };
}
