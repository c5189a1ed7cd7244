/*
 * Shows a teacher one day's records as a list of children grouped by class, fetched from a web
 * service for a single date. initData works out the selectable date window and the opening date,
 * then requestMenuList sends the request. On success the returned class list goes to refreshViews,
 * which binds it to a sectioned adapter: each class is a header and each child is a row. Each row
 * carries one or two action buttons that open a comment writer, a comment detail page or a score
 * page. When the writer or score page returns RESULT_OK, the row stored in mEditingRow joins a
 * mark list that changes its label until the next request clears the marks.
 */
package com.fentedor.android.activity.teacher;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.fentedor.android.activity.CalendarShowActivity;
import com.fentedor.android.activity.MessageCenterActivity;
import com.fentedor.android.adapter.SectionedRecyclerViewAdapter;
import com.fentedor.android.entity.object.ChildrenClassInfoObject;
import com.fentedor.android.entity.object.ChildrenListObject;
import com.fentedor.android.entity.object.OperateListObject;
import com.fentedor.android.entity.object.SelectObject;
import com.fentedor.android.entity.reqbody.GetDayRecordChildrenListReqBody;
import com.fentedor.android.entity.resbody.GetDayRecordChildrenListResBody;
import com.fentedor.android.fragment.BaseFragmentActivity;
import com.fentedor.android.net.http.DialogConfig;
import com.fentedor.android.talkingdata.TalkingDataClient;
import com.fentedor.android.utils.DateGetter;
import com.fentedor.android.utils.DateTimeUtils;
import com.fentedor.android.utils.DimenUtils;
import com.fentedor.android.utils.EduUtils;
import com.fentedor.android.utils.LogCat;
import com.fentedor.android.utils.MemoryCache;
import com.fentedor.android.view.LoadErrLayout;
import com.fentedor.android.view.SectionedSpanSizeLookup;
import com.fentedor.android.webservice.EduParamter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class DailySituationListActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * The comment writer and the score page share REQUEST_CODE_WRITE, so onActivityResult treats a
     * save from either one the same way; only the calendar picker has its own code.
     */
    private static final int REQUEST_CODE_CALENDAR = 0;
    private static final int REQUEST_CODE_WRITE = 1;

    /**
     * Event id sent with every analytics event raised on this screen, with a per-button label.
     */
    public static final String UMENG_ID = "AQ_2003";
    /**
     * Intent extra naming the date to open on; if it is missing or empty, the screen opens on
     * today.
     */
    public static final String KEY_DATE = "date";

    /**
     * Date whose records are shown. requestMenuList sets it before the response arrives, so the
     * retry buttons and the day-step buttons work from the last requested date even when that
     * request failed.
     */
    private String mDate;

    /**
     * Bounds of the browsable window, both in the "yyyy-MM-dd" form that initData produces. The
     * start is derived from today and the end is today; setButtonEnabled compares against both.
     */
    private String mStartDate;
    private String mEndDate;

    //日期
    private TextView mCurrentDayView;
    private TextView mPreviousView;
    private TextView mLaterView;
    private RecyclerView mRecyclerView = null;
    private PhotoListAdapter mAdapter = null;
    /**
     * Replaced as a whole by the list in each non-empty response and then handed to the adapter.
     */
    public ArrayList<ChildrenClassInfoObject> mChildrenClassList = new ArrayList<>();
    private RelativeLayout mLoadingLayout;
    private LoadErrLayout mErrorLayout;
    /**
     * True until the first request ends in success or error. The first load shows the inline
     * spinner and no dialog; later loads hide the inline spinner and pass a non-cancelable loading
     * dialog instead.
     */
    private boolean isFirstRequest = true;

    /**
     * Rows whose comment or score was saved, keyed by section and position, so their buttons read
     * "修改点评" or "修改成绩". Both lists are cleared on every request because the keys only mean
     * something for the date that is currently loaded.
     */
    private ArrayList<SelectObject> selectList_comment = new ArrayList<>();
    private ArrayList<SelectObject> selectList_grade = new ArrayList<>();
    // The row whose writer or score page is open, and the mark list it joins when that page saves.
    private SelectObject mEditingRow;
    private ArrayList<SelectObject> mEditingList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.daily_situation_list_layout);
        // The top bar's message icon opens the message center through messageClickListener.
        initTopBar(true, getString(R.string.daily_situation), 3, R.mipmap.icon_homepage_news, "", messageClickListener);
        initView();
        initData();
    }
    private View.OnClickListener messageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intMes = new Intent(DailySituationListActivity.this, MessageCenterActivity.class);
            startActivity(intMes);
        }
    };
    /**
     * Only looks up views and wires clicks. It must run before initData, which writes to the date
     * label and the error layout.
     */
    private void initView() {

        mCurrentDayView = (TextView) getView(R.id.tv_cur_date);
        mCurrentDayView.setOnClickListener(this);
        mPreviousView = (TextView) getView(R.id.tv_previous_day);
        mPreviousView.setOnClickListener(this);
        mLaterView = (TextView) getView(R.id.tv_later_day);
        mLaterView.setOnClickListener(this);
        mLoadingLayout = (RelativeLayout) getView(R.id.loading_progressbar);
        mErrorLayout = (LoadErrLayout) getView(R.id.rl_err);
        mRecyclerView = (RecyclerView) getView(R.id.rv_daily_situation);
        getView(R.id.iv_back).setOnClickListener(this);

    }

    private void initData() {
        // Today is formatted with the same "yyyy-MM-dd" pattern used for mDate and for the window
        // bounds, so all the date strings compared later share one format.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String curDate = simpleDateFormat.format(DateGetter.getInstance().calendar().getTime());
        mStartDate = DateTimeUtils.gePreviousMothDate(curDate);
        mEndDate = curDate;
        // Both the no-result and the no-network retry refetch mDate, the date that was last
        // requested.
        mErrorLayout.setErrorClickListener(new LoadErrLayout.ErrorClickListener() {
            @Override
            public void noResultState() {
                requestMenuList(mDate);
            }

            @Override
            public void noWifiState() {
                requestMenuList(mDate);
            }
        });
        if (getIntent().getExtras() != null && !TextUtils.isEmpty(getIntent().getExtras().getString(KEY_DATE))) {
            mDate = getIntent().getExtras().getString(KEY_DATE);
        } else {
            mDate = curDate;
        }

        mCurrentDayView.setText(mDate);
        // Sets the enabled state of the day buttons before the first request, so the edges of the
        // window hold from the start.
        setButtonEnabled(mDate);
        requestMenuList(mDate);
    }

    /**
     * Always hides the error layout. While loading, the list is hidden and the inline spinner
     * appears only on the first request; when loading ends, the spinner goes and the list shows.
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
     * Shows the empty state with no retry button. It is used both for a successful reply with no
     * classes and for a business error.
     */
    private void handleBizErrorData() {
        showErrorView();
        mErrorLayout.showError(null, getString(R.string.no_result));
        mErrorLayout.setNoResultBtnGone();
        mErrorLayout.setNoResultIcon(R.mipmap.icon_no_result_search);
        mErrorLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the network-error state. It hides the spinner and the list itself, which is why
     * onError does not call loading(false).
     */
    private void handleErrorData(ErrorInfo errorInfo) {
        showErrorView();
        mErrorLayout.showError(errorInfo, getString(R.string.common_nowifi_networkerror_title));
        mErrorLayout.setNoResultBtnGone();
        mErrorLayout.setVisibility(View.VISIBLE);
    }

    private void showErrorView() {
        mLoadingLayout.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
    }

    /**
     * Uses a strict before, so equal dates give false. Example: with mEndDate today and the shown
     * date today, isDayOneBefore(today, today) is false and the next-day button turns off.
     */
    private boolean isDayOneBefore(String startDate, String endDate) {
        return CalendarShowActivity.getCalendar(startDate).getTime().before(CalendarShowActivity.getCalendar(endDate).getTime());
    }


    /**
     * Enables previous-day only while firstDate is after mStartDate, and next-day only while it is
     * before mEndDate. At either edge of the window the matching button turns off.
     */
    private void setButtonEnabled(String firstDate) {
        if (isDayOneBefore(mStartDate, firstDate)) {
            mPreviousView.setEnabled(true);
        } else {
            mPreviousView.setEnabled(false);
        }
        if (isDayOneBefore(firstDate, mEndDate)) {
            mLaterView.setEnabled(true);
        } else {
            mLaterView.setEnabled(false);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.tv_previous_day:
                //上一天
                TalkingDataClient.getInstance().onEvent(mActivity, UMENG_ID, "Day_before");
                // Steps from mDate rather than from the label text. requestMenuList then sets
                // mDate to the new day, so repeated taps keep moving one day at a time even before
                // each response arrives.
                String previousDate = DateTimeUtils.getFrontDate(mDate);
                setButtonEnabled(previousDate);
                mCurrentDayView.setText(previousDate);
                requestMenuList(previousDate);
                break;
            case R.id.tv_cur_date:
                TalkingDataClient.getInstance().onEvent(mActivity, UMENG_ID, "Day_sday");
                // The calendar receives the current date and the same window bounds, and its pick
                // comes back under REQUEST_CODE_CALENDAR.
                Intent calendarIntent = new Intent(mActivity, CalendarShowActivity.class);
                calendarIntent.putExtra("selectDate", mDate);
                calendarIntent.putExtra("startSelectableDate", mStartDate);
                calendarIntent.putExtra("endSelectableDate", mEndDate);
                startActivityForResult(calendarIntent, REQUEST_CODE_CALENDAR);
                break;
            case R.id.tv_later_day:
                //下一天
                TalkingDataClient.getInstance().onEvent(mActivity, UMENG_ID, "Day_After");
                String laterDate = DateTimeUtils.getBehindDate(mDate);
                setButtonEnabled(laterDate);
                mCurrentDayView.setText(laterDate);
                requestMenuList(laterDate);
                break;
            case R.id.iv_back:
                TalkingDataClient.getInstance().onEvent(mActivity, UMENG_ID, "Day_back");
                onBackPressed();
                break;
        }
    }

    /**
     * Clears the saved-row marks, then asks for the day's children under this teacher's member id
     * and account store id, with recordType "1". mDate is updated here, before the reply, so every
     * caller shares this one update.
     */
    private void requestMenuList(String date) {
        selectList_grade.clear();
        selectList_comment.clear();
        GetDayRecordChildrenListReqBody reqBody = new GetDayRecordChildrenListReqBody();
        //老师userID
        reqBody.userId = MemoryCache.Instance.getMemberId();
        reqBody.recordType = "1";
        reqBody.recordDate = date;
        reqBody.storeId = MemoryCache.Instance.getAccount().storeId;
        mDate = date;

        WebService ws = new WebService(EduParamter.GET_DAY_RECORD_CHILDREN_LIST);
        loading(true);

        DialogConfig mBuilder = new DialogConfig.Builder().cancelable(false)
                .loadingMessage(R.string.loading_hard).build();
        // No dialog on the first request, because the inline spinner covers it; a non-cancelable
        // dialog on every later one.
        sendRequest(RequesterFactory.create(ws, reqBody, GetDayRecordChildrenListResBody.class), isFirstRequest ? null : mBuilder, new IRequestListener() {
            @Override
            public void onSuccess(JsonResponse response, RequestInfo requestInfo) {
                isFirstRequest = false;
                loading(false);
                GetDayRecordChildrenListResBody getDayRecordListResBody = (GetDayRecordChildrenListResBody) response.getPreParseResponseBody();
                // A null body or an empty class list both lead to the empty state. The adapter is
                // then left unchanged, but the list stays hidden behind the error layout.
                if (getDayRecordListResBody == null || EduUtils.isListEmpty(getDayRecordListResBody.childrenClassList)) {
                    //get null data
                    handleBizErrorData();
                } else {
                    LogCat.i("menu", "response==>" + getDayRecordListResBody.toString());
                    mChildrenClassList = getDayRecordListResBody.childrenClassList;
                    refreshViews();

                }
            }

            @Override
            public void onError(ErrorInfo errInfo, RequestInfo requestInfo) {
                // isFirstRequest is reset on failure as well, so the next attempt uses the dialog
                // instead of the inline spinner.
                LogCat.e("menu", "error=>" + errInfo.getDesc());
                isFirstRequest = false;
                handleErrorData(errInfo);
            }

            @Override
            public void onBizError(JsonResponse response, RequestInfo requestInfo) {
                LogCat.e("menu", "error=>" + response.toString());
                isFirstRequest = false;
                handleBizErrorData();
            }

            // A cancelled request leaves the views exactly as they were.
            @Override
            public void onCanceled(CancelInfo cancelInfo) {

            }
        });
    }

    /**
     * The adapter is created once and reused. A fresh one-span GridLayoutManager is set on each
     * refresh with a SectionedSpanSizeLookup that links it to the adapter, and setData then
     * notifies the adapter so every row is rebound.
     */
    private void refreshViews() {

        if (!EduUtils.isListEmpty(mChildrenClassList)) {

            if (mAdapter == null) {
                mAdapter = new PhotoListAdapter();
                mRecyclerView.setAdapter(mAdapter);
            }

            GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
            SectionedSpanSizeLookup lookup = new SectionedSpanSizeLookup(mAdapter, layoutManager);
            layoutManager.setSpanSizeLookup(lookup);
            mRecyclerView.setLayoutManager(layoutManager);
            mAdapter.setData(mChildrenClassList);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_CALENDAR:
                // A date picked on the calendar follows the same path as the day buttons: label,
                // button state, then request.
                if (resultCode == RESULT_OK && data != null) {
                    String selectDate = data.getStringExtra("selectDate");
                    if (!TextUtils.isEmpty(selectDate)) {
                        mCurrentDayView.setText(selectDate);
                        setButtonEnabled(selectDate);
                        requestMenuList(selectDate);
                    }
                }
                break;
            case REQUEST_CODE_WRITE:
                // Adds the row that was recorded when its button was tapped. The contains check
                // stops a second save of the same row from adding it twice, and
                // notifyDataSetChanged rebinds every row so the new label shows.
                if (resultCode == RESULT_OK) {
                    if (mEditingList != null && !mEditingList.contains(mEditingRow)) {
                        mEditingList.add(mEditingRow);
                    }
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }

                }
                break;
        }
    }

    /**
     * Sections are classes and items are that class's children; no section has a footer, so the
     * footer hooks create and bind nothing.
     */
    private class PhotoListAdapter extends SectionedRecyclerViewAdapter<DailySituationViewHolder, PhotoItemViewHolder, RecyclerView.ViewHolder> {

        private ArrayList<ChildrenClassInfoObject> childrenClassInfoList = new ArrayList<>();

        public void setData(ArrayList<ChildrenClassInfoObject> childrenClassInfoList) {
            // Keeps the caller's list reference and redraws every row.
            this.childrenClassInfoList = childrenClassInfoList;
            notifyDataSetChanged();
        }

        @Override
        protected int getSectionCount() {
            return childrenClassInfoList.size();
        }

        @Override
        protected int getItemCountForSection(int section) {
            // The row count of a section is the size of that class's childrenList, as returned by
            // EduUtils.getListSize.
            return EduUtils.getListSize(childrenClassInfoList.get(section).childrenList);
        }

        @Override
        protected boolean hasFooterInSection(int section) {
            return false;
        }

        @Override
        protected DailySituationViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(mActivity, R.layout.daily_situation_list_item_header_layout, null);
            return new DailySituationViewHolder(view);
        }

        @Override
        protected RecyclerView.ViewHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
            return null;
        }

        @Override
        protected PhotoItemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(mActivity, R.layout.daily_situation_list_item_content_layout, null);
            return new PhotoItemViewHolder(view);
        }

        @Override
        protected void onBindSectionHeaderViewHolder(DailySituationViewHolder holder, int section) {
            holder.setData(childrenClassInfoList.get(section).classOpenName);
        }

        @Override
        protected void onBindSectionFooterViewHolder(RecyclerView.ViewHolder holder, int section) {

        }

        @Override
        protected void onBindItemViewHolder(PhotoItemViewHolder holder, int section, int position) {
            holder.setData(position, childrenClassInfoList.get(section).childrenList, section);
            ViewGroup itemView = (ViewGroup) holder.itemView;
            // The divider is taken to be the last child of the row layout. It turns INVISIBLE,
            // keeping its space, on the last child of each section. Example: with 3 children, rows
            // 0 and 1 show it and row 2 does not.
            View divider = itemView.getChildAt(itemView.getChildCount() - 1);
            if (position == getItemCountForSection(section) - 1) {
                divider.setVisibility(View.INVISIBLE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * 标题
     */
    private class DailySituationViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_class_name = null;

        public DailySituationViewHolder(View itemView) {
            super(itemView);
            tv_class_name = (TextView) itemView.findViewById(R.id.tv_class_name);
        }

        public void setData(String name) {
            tv_class_name.setText(name);
        }
    }

    /**
     * 内容
     */
    private class PhotoItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_head = null;
        private TextView tv_name = null;
        private TextView tv_goto_comment = null;
        private TextView tv_goto_grade = null;

        public PhotoItemViewHolder(View itemView) {
            super(itemView);
            iv_head = (ImageView) itemView.findViewById(R.id.iv_head);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_goto_comment = (TextView) itemView.findViewById(R.id.tv_goto_comment);
            tv_goto_grade = (TextView) itemView.findViewById(R.id.tv_goto_grade);
        }


        /**
         * Both buttons are made visible again first because holders are recycled, and an earlier
         * bind may have hidden the comment button.
         */
        public void setData(int position, ArrayList<ChildrenListObject> list, int section) {
            final ChildrenListObject childrenObject = list.get(position);
            imageLoader.displayImage(childrenObject.photoUrl, iv_head, R.mipmap.bg_head_portrait);
            tv_name.setText(childrenObject.name);
            tv_goto_comment.setVisibility(View.VISIBLE);
            tv_goto_grade.setVisibility(View.VISIBLE);

            // With exactly one operate, only the grade button shows, using that operate's text and
            // colors. Its click is removed and the comment button is hidden.
            if (childrenObject.operateList.size() == 1) {
                final OperateListObject mOperateListObject = childrenObject.operateList.get(0);
                tv_goto_grade.setText(mOperateListObject.operateDesc);

                GradientDrawable sd_grade = new GradientDrawable();
                sd_grade.setCornerRadius(DimenUtils.dip2px(mActivity, 4));
                // Empty color strings fall back to the main_white resource for both the background
                // and the text.
                if (!TextUtils.isEmpty(childrenObject.operateList.get(0).operateBgColor)) {
                    sd_grade.setColor(EduUtils.getColor(mOperateListObject.operateBgColor));
                } else {
                    sd_grade.setColor(getResources().getColor(R.color.main_white));
                }

                if (!TextUtils.isEmpty(mOperateListObject.operateDescColor)) {
                    tv_goto_grade.setTextColor(EduUtils.getColor(mOperateListObject.operateDescColor));
                } else {
                    tv_goto_grade.setTextColor(mActivity.getResources().getColor(R.color.main_white));
                }
                tv_goto_grade.setBackgroundDrawable(sd_grade);
                // Clears any listener left from an earlier bind of this recycled holder, so the
                // single-operate button does nothing when tapped.
                tv_goto_grade.setOnClickListener(null);

                tv_goto_comment.setVisibility(View.GONE);
            } else {
                // With more than one operate, index 1 drives the comment button and index 0 drives
                // the grade button.
                final OperateListObject operateComment = childrenObject.operateList.get(1);
                final OperateListObject operateGrade = childrenObject.operateList.get(0);
                tv_goto_comment.setText(operateComment.operateDesc);
                tv_goto_grade.setText(operateGrade.operateDesc);

                // Each button gets its own GradientDrawable with 4dp corners so the two can carry
                // different colors.
                GradientDrawable sd = new GradientDrawable();
                GradientDrawable sd_grade = new GradientDrawable();
                sd.setCornerRadius(DimenUtils.dip2px(mActivity, 4));
                sd_grade.setCornerRadius(DimenUtils.dip2px(mActivity, 4));
                if (!TextUtils.isEmpty(operateComment.operateBgColor)) {
                    sd.setColor(EduUtils.getColor(operateComment.operateBgColor));
                } else {
                    sd.setColor(getResources().getColor(R.color.main_white));
                }

                if (!TextUtils.isEmpty(operateComment.operateDescColor)) {
                    tv_goto_comment.setTextColor(EduUtils.getColor(operateComment.operateDescColor));
                } else {
                    tv_goto_comment.setTextColor(mActivity.getResources().getColor(R.color.main_white));
                }

                if (!TextUtils.isEmpty(operateGrade.operateBgColor)) {
                    sd_grade.setColor(EduUtils.getColor(operateGrade.operateBgColor));
                } else {
                    sd_grade.setColor(getResources().getColor(R.color.main_white));
                }

                if (!TextUtils.isEmpty(operateGrade.operateDescColor)) {
                    tv_goto_grade.setTextColor(EduUtils.getColor(operateGrade.operateDescColor));
                } else {
                    tv_goto_grade.setTextColor(mActivity.getResources().getColor(R.color.main_white));
                }
                tv_goto_comment.setBackgroundDrawable(sd);
                tv_goto_grade.setBackgroundDrawable(sd_grade);

                // Key for this row in the mark lists, made of section and position within the
                // currently loaded data; matching relies on SelectObject's equals.
                final SelectObject object = new SelectObject();
                object.selectPosition = position;
                object.selectSection = section;

                // A marked row overrides the server's text with "修改点评". Otherwise the text set
                // above from operateDesc stays.
                if (selectList_comment.contains(object)) {
                    tv_goto_comment.setText("修改点评");
                }
                tv_goto_comment.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Taps do nothing unless isCanOperate is exactly "1". The analytics label
                        // includes the button's current text.
                        if (TextUtils.equals("1", operateComment.isCanOperate)) {
                            TalkingDataClient.getInstance().onEvent(mActivity, UMENG_ID, "Day_" + tv_goto_comment.getText().toString().trim());
                            // The label "查看点评" opens the read-only detail page. Any other label
                            // opens the writer, with isChange true only for "修改点评", and records
                            // this row so a save marks it.
                            if (TextUtils.equals(tv_goto_comment.getText().toString().trim(), "查看点评")) {
                                DailySituationDetailActivity.startActivity(mActivity, childrenObject.name, childrenObject.childrenId, mDate);
                            } else {
                                // The row is marked once the writer saves (onActivityResult).
                                mEditingRow = object;
                                mEditingList = selectList_comment;
                                boolean isChange = TextUtils.equals(tv_goto_comment.getText().toString().trim(), "修改点评");
                                DailySituationWriteCommentActivity.startActivityForResult(mActivity, childrenObject.schedulingId, childrenObject.name,
                                        childrenObject.childrenId, REQUEST_CODE_WRITE, mDate, isChange);
                            }

                        }

                    }

                });

                // Same relabeling for the grade button, using the grade mark list.
                if (selectList_grade.contains(object)) {
                    tv_goto_grade.setText("修改成绩");
                }
                tv_goto_grade.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if (TextUtils.equals("1", operateGrade.isCanOperate)) {
                            String grade_btn = tv_goto_grade.getText().toString().trim();
                            TalkingDataClient.getInstance().onEvent(mActivity, UMENG_ID, "ScoreInput_btn_" + grade_btn);
                            String type;
                            // The label picks the type sent to the score page: "录入成绩" gives "0",
                            // "修改成绩" gives "2", any other text gives "1". Only the first two mark
                            // the row once the score page saves, so it then reads "修改成绩".
                            if (TextUtils.equals(grade_btn, "录入成绩")) {
                                mEditingRow = object;
                                mEditingList = selectList_grade;
                                type = "0";
                            } else if (TextUtils.equals(grade_btn, "修改成绩")) {
                                mEditingRow = object;
                                mEditingList = selectList_grade;
                                type = "2";
                            } else {
                                type = "1";
                            }

                            // The score page receives the date, the child's name and id, and the
                            // type chosen above, and reports back under REQUEST_CODE_WRITE.
                            Intent mIntent = new Intent(mActivity,
                                    RecordScoreDetailActivity.class);
                            mIntent.putExtra("recordDate", mDate);
                            mIntent.putExtra("childrenName",
                                    childrenObject.name);
                            mIntent.putExtra("childrenId",
                                    childrenObject.childrenId);
                            mIntent.putExtra("type", type);
                            startActivityForResult(mIntent, REQUEST_CODE_WRITE);
                        }
                    }

                });

            }
        }

    }

}
