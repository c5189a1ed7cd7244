/*
 * Shows a teacher's score-entry list for one date: a bar with previous, current and next date
 * controls, and below it a list of classes, each with one row per child and an action button.
 * Every date change goes through requestMenuList, which clears the saved-row marks, fetches the
 * classes for that date and passes them to refreshViews, which fills PhotoListAdapter. Dates stay
 * inside a fixed window that ends today, and setButtonEnabled keeps the arrow controls inside it.
 * Tapping an enabled row button opens RecordScoreDetailActivity, and a RESULT_OK return marks that
 * row until the date changes.
 */
package com.fentedor.android.activity.teacher;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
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
import com.fentedor.android.entity.reqbody.GetCourseRecordListReqBody;
import com.fentedor.android.entity.resbody.GetCourseRecordListResBody;
import com.fentedor.android.fragment.BaseFragmentActivity;
import com.fentedor.android.net.http.DialogConfig;
import com.fentedor.android.talkingdata.TalkingDataClient;
import com.fentedor.android.utils.DateGetter;
import com.fentedor.android.utils.DateTimeUtils;
import com.fentedor.android.utils.DimenUtils;
import com.fentedor.android.utils.EduUtils;
import com.fentedor.android.utils.MemoryCache;
import com.fentedor.android.view.LoadErrLayout;
import com.fentedor.android.view.SectionedSpanSizeLookup;
import com.fentedor.android.webservice.EduParamter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class RecordScoreListActivity extends BaseFragmentActivity implements View.OnClickListener
{

    /**
     * The two request codes tell onActivityResult whether a result came from the score detail page
     * or from the calendar picker.
     */
    private static final int REQUEST_CODE_WRITE         = 1;//提交成绩
    private static final int REQUEST_CODE_CALENDAR      = 0;//日历
    //埋点
    public static final String UMENG_ID = "AQ_2006";

    /**
     * Intent extra read in initData. A non-empty value becomes the first date shown; a missing or
     * empty value falls back to today.
     */
    public static final String KEY_DATE                 = "date";
    private RecyclerView mRecyclerView                  = null;
    private PhotoListAdapter mAdapter                   = null;
    private TextView mPreviousView;
    private TextView mCurrentDayView;
    private TextView mLaterView;
    private LoadErrLayout mErrorLayout;
    private RelativeLayout mLoadingLayout;
    /**
     * The window bounds are set once in initData. They are passed to the calendar picker and
     * checked by setButtonEnabled.
     */
    private String mStartDate;
    private String mEndDate;
    /**
     * Changes only inside requestMenuList, so it holds the date of the latest request even when
     * that request failed. Retries and detail intents read it.
     */
    private String mDate;//当前选中的时间
    /**
     * Replaced by the response list on each non-empty success, and the adapter is handed that same
     * reference.
     */
    public ArrayList<ChildrenClassInfoObject> mChildrenClassList= new ArrayList<ChildrenClassInfoObject>();
    /**
     * Stays true until the first callback arrives. While it is true, loading shows the inline
     * spinner and no dialog config is sent. Afterwards the built dialog config is sent and the
     * inline spinner stays hidden.
     */
    private boolean isFirstRequest = true;

    /**
     * Rows whose scores were saved on the current date, stored by section and position.
     */
    private ArrayList<SelectObject> selectList = new ArrayList<SelectObject>();
    // The row whose score page is open; it joins selectList when that page saves.
    private SelectObject mEditingRow;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // initView must run before initData, because initData writes to the date label and the
        // error layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.daily_situation_list_layout);
        this.initTopBar(true,"成绩录入",3, R.mipmap.icon_homepage_news,"",messageClickListener);
        initView();
        initData();
    }


    private void initView()
    {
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


    private void initData()
    {
        // The window ends today, formatted as yyyy-MM-dd, and starts at the date DateTimeUtils
        // derives from that string. Neither bound changes later.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar nowDate = DateGetter.getInstance().calendar();
        String curDateStr = sdf.format(nowDate.getTime());
        String preMonth = DateTimeUtils.gePreviousMothDate(curDateStr);
        mStartDate = preMonth;
        mEndDate = curDateStr;
        // Both retry paths re-request mDate, which is the date of the request that failed.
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
        }else {
            mDate = curDateStr;
        }
        mCurrentDayView.setText(mDate);
        // The arrow states are set before the first request, from the same date the label shows.
        setButtonEnabled(mDate);
        requestMenuList(mDate);
    }


    private void loading(boolean isLoading)
    {
        mErrorLayout.setVisibility(View.GONE);
        if (isLoading)
        {
            // After the first request, progress comes from the dialog that requestMenuList passes,
            // so the inline spinner is kept hidden to avoid showing two.
            mLoadingLayout.setVisibility(isFirstRequest?View.VISIBLE:View.GONE);
            mRecyclerView.setVisibility(View.GONE);
        } else
        {
            mLoadingLayout.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Used both for a business error and for a success whose class list is null or empty, so both
     * show the no-result icon.
     */
    private void handleBizErrorData()
    {
        showErrorView();
        mErrorLayout.showError(null, getString(R.string.no_result));
        mErrorLayout.setNoResultBtnGone();
        mErrorLayout.setNoResultIcon(R.mipmap.icon_no_result_search);
        mErrorLayout.setVisibility(View.VISIBLE);
    }


    /**
     * Network-level failure. errorInfo is passed along so the layout can choose its message.
     */
    private void handleErrorData(ErrorInfo errorInfo)
    {
        showErrorView();
        mErrorLayout.showError(errorInfo, getString(R.string.common_nowifi_networkerror_title));
        mErrorLayout.setNoResultBtnGone();
        mErrorLayout.setVisibility(View.VISIBLE);
    }


    private void showErrorView()
    {
        mLoadingLayout.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
    }


    /**
     * 判断第一个日期是否早于第二个日期
     *
     * @param nowTime
     * @param oldTime
     * @return 第一个日期早于第二个日期时为true
     */
    private boolean isDayOneBefore(String nowTime, String oldTime)
    {
        // Both strings are parsed through CalendarShowActivity.getCalendar. The comparison is
        // strict, so equal dates return false.
        Date day1 = CalendarShowActivity.getCalendar(nowTime).getTime();
        Date day2 = CalendarShowActivity.getCalendar(oldTime).getTime();
        if (day1.before(day2))
        {
            return true;
        }
        return false;
    }


    /**
     * Example: when currentTime equals mStartDate, isDayOneBefore(mStartDate, currentTime) is
     * false and previous is disabled; one day later it is enabled. In the same way, next is
     * disabled when currentTime is today, which is mEndDate.
     */
    private void setButtonEnabled(String currentTime)
    {
        if (isDayOneBefore(mStartDate, currentTime))
        {
            mPreviousView.setEnabled(true);
        } else
        {
            mPreviousView.setEnabled(false);
        }

        if (isDayOneBefore(currentTime, mEndDate))
        {
            mLaterView.setEnabled(true);
        } else
        {
            mLaterView.setEnabled(false);
        }
    }


    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.tv_previous_day:
                TalkingDataClient.getInstance().onEvent(mActivity,UMENG_ID,"ScoreInput_before");
                // The new date is worked out from mDate. The arrows and the label update at once,
                // while mDate itself changes inside requestMenuList.
                String frontDay = DateTimeUtils.getFrontDate(mDate);
                setButtonEnabled(frontDay);
                mCurrentDayView.setText(frontDay);
                requestMenuList(frontDay);
                break;
            case R.id.tv_cur_date:
                TalkingDataClient.getInstance().onEvent(mActivity,UMENG_ID,"ScoreInput_sday");
                // The picker gets the current date and both window bounds. Its choice comes back
                // in onActivityResult under REQUEST_CODE_CALENDAR.
                Intent chooseDateIntent = new Intent(mActivity, CalendarShowActivity.class);
                chooseDateIntent.putExtra("selectDate", mDate);
                chooseDateIntent.putExtra("startSelectableDate", mStartDate);
                chooseDateIntent.putExtra("endSelectableDate", mEndDate);
                startActivityForResult(chooseDateIntent, REQUEST_CODE_CALENDAR);
                break;
            case R.id.tv_later_day:
                TalkingDataClient.getInstance().onEvent(mActivity,UMENG_ID,"ScoreInput_after");
                String behindDay = DateTimeUtils.getBehindDate(mDate);
                setButtonEnabled(behindDay);
                mCurrentDayView.setText(behindDay);
                requestMenuList(behindDay);
                break;
            case R.id.iv_back:
                TalkingDataClient.getInstance().onEvent(mActivity,UMENG_ID,"ScoreInput_back");
                onBackPressed();
                break;
        }
    }


    private void requestMenuList(String date)
    {
        // Marks are section and position indices that only match the list of one date, so they are
        // dropped before any new date loads.
        selectList.clear();
        GetCourseRecordListReqBody reqbody = new GetCourseRecordListReqBody();
        reqbody.userId = MemoryCache.Instance.getMemberId();
        reqbody.recordDate = date;
        reqbody.storeId = MemoryCache.Instance.getAccount().storeId;
        // mDate is set before sending, so a retry after a failure asks for this date again.
        mDate = date;
        EduParamter eduParamter = EduParamter.GET_COURSE_RECORD_LIST;
        WebService ws = new WebService(eduParamter);
        loading(true);
        DialogConfig config = new DialogConfig.Builder().cancelable(false).loadingMessage(R.string.loading_hard).build();
        // The first request passes a null dialog config and relies on the inline spinner; later
        // requests pass the non-cancelable loading dialog.
        sendRequest(RequesterFactory.create(ws, reqbody, GetCourseRecordListResBody.class), isFirstRequest?null:config, new IRequestListener()
        {
            @Override
            public void onSuccess(JsonResponse response, RequestInfo requestInfo)
            {
                isFirstRequest = false;
                loading(false);
                GetCourseRecordListResBody body = (GetCourseRecordListResBody) response.getPreParseResponseBody();
                // A null body or an empty class list is shown as no result rather than as an empty
                // list.
                if (body != null && !EduUtils.isListEmpty(body.childrenClassList))
                {
                    mChildrenClassList = body.childrenClassList;
                    refreshViews();
                } else
                {
                    handleBizErrorData();
                }
            }

            @Override
            public void onCanceled(CancelInfo cancelInfo)
            {

            }

            @Override
            public void onBizError(JsonResponse response, RequestInfo requestInfo)
            {
                // loading(false) is not called here, but handleBizErrorData hides both the spinner
                // and the list through showErrorView.
                isFirstRequest = false;
                handleBizErrorData();
            }

            @Override
            public void onError(ErrorInfo errorInfo, RequestInfo requestInfo)
            {
                isFirstRequest = false;
                handleErrorData(errorInfo);
            }
        });

    }


    private void refreshViews()
    {
        if (!EduUtils.isListEmpty(mChildrenClassList))
        {
            // The adapter is created once and then reused; later refreshes only swap its data.
            if (null == mAdapter)
            {
                mAdapter = new PhotoListAdapter();
                mRecyclerView.setAdapter(mAdapter);
            }
            // 设置LayoutManger
            final GridLayoutManager manager = new GridLayoutManager(this, 1);
            // A new one-column GridLayoutManager and its SectionedSpanSizeLookup are built on
            // every refresh, each tied to the current adapter.
            SectionedSpanSizeLookup lookup = new SectionedSpanSizeLookup(mAdapter, manager);
            manager.setSpanSizeLookup(lookup);
            mRecyclerView.setLayoutManager(manager);
            // setData replaces the adapter's list reference and calls notifyDataSetChanged, so
            // every header and row binds again.
            mAdapter.setData(mChildrenClassList);
        }
    }


    /**
     * Each section is one class with a header showing classOpenName. Each item is one child in
     * that class's childrenList. Sections have no footers.
     */
    private class PhotoListAdapter extends SectionedRecyclerViewAdapter<SituationViewHolder, PhotoItemViewHolder, RecyclerView.ViewHolder>
    {
        private ArrayList<ChildrenClassInfoObject> childrenClassInfoList = new ArrayList<ChildrenClassInfoObject>();


        public void setData(ArrayList<ChildrenClassInfoObject> infoList)
        {
            childrenClassInfoList = infoList;
            notifyDataSetChanged();
        }


        @Override
        protected int getSectionCount()
        {
            return childrenClassInfoList.size();
        }


        @Override
        protected int getItemCountForSection(int section)
        {
            // The item count of a section is the size of that class's childrenList, as returned by
            // EduUtils.getListSize.
            return EduUtils.getListSize(childrenClassInfoList.get(section).childrenList);
        }


        @Override
        protected boolean hasFooterInSection(int section)
        {
            // Because this returns false, the footer create and bind methods below are not meant
            // to produce views, and the footer factory returns null.
            return false;
        }


        @Override
        protected SituationViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType)
        {
            // The header view is inflated with no parent.
            View view = View.inflate(mActivity, R.layout.daily_situation_list_item_header_layout, null);
            return new SituationViewHolder(view);
        }


        @Override
        protected RecyclerView.ViewHolder onCreateSectionFooterViewHolder(ViewGroup mParent, int position)
        {
            return null;
        }


        @Override
        protected PhotoItemViewHolder onCreateItemViewHolder(ViewGroup mParent, int position)
        {
            View view = View.inflate(mActivity, R.layout.daily_situation_list_item_content_layout, null);
            return new PhotoItemViewHolder(view);
        }


        @Override
        protected void onBindSectionHeaderViewHolder(SituationViewHolder holder, int sectionPosition)
        {
            holder.setData(childrenClassInfoList.get(sectionPosition).classOpenName);
        }


        @Override
        protected void onBindSectionFooterViewHolder(RecyclerView.ViewHolder holder, int sectionPosition)
        {
        }


        @Override
        protected void onBindItemViewHolder(PhotoItemViewHolder holder, int sectionPosition, int itemPosition)
        {
            holder.setData(itemPosition, childrenClassInfoList.get(sectionPosition), sectionPosition);
            ViewGroup viewGroup = (ViewGroup) holder.itemView;
            // The last child of the row layout is treated as the divider. Setting it to INVISIBLE
            // keeps its space, so every row keeps the same height.
            View divider = viewGroup.getChildAt(viewGroup.getChildCount() - 1);
            // Example: in a section with three children, the row at itemPosition 2 hides its
            // divider, while rows 0 and 1 show it.
            if (itemPosition == getItemCountForSection(sectionPosition) - 1)
            {
                //最后一项隐藏分割线
                divider.setVisibility(View.INVISIBLE);
            } else
            {
                // 显示原始分割线
                divider.setVisibility(View.VISIBLE);
            }
        }

    }


    private class SituationViewHolder extends RecyclerView.ViewHolder
    {
        private TextView tv_class_name = null;


        public SituationViewHolder(View itemView)
        {
            super(itemView);
            tv_class_name = (TextView) itemView.findViewById(R.id.tv_class_name);
        }


        public void setData(String className)
        {
            tv_class_name.setText(className);
        }
    }

    private class PhotoItemViewHolder extends RecyclerView.ViewHolder
    {
        private ImageView  iv_head        = null;
        private TextView   tv_name        = null;
        private TextView   tv_goto_comment= null;

        public PhotoItemViewHolder(View itemView)
        {
            super(itemView);
            iv_head = (ImageView) itemView.findViewById(R.id.iv_head);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_goto_comment = (TextView) itemView.findViewById(R.id.tv_goto_comment);
        }


        public void setData(int itemPosition, ChildrenClassInfoObject classObject, int sectionPosition)
        {
            // Only the first entry of operateList drives the button. Any later entries are
            // ignored.
            final ChildrenListObject childrenObject = classObject.childrenList.get(itemPosition);
            imageLoader.displayImage(childrenObject.photoUrl, iv_head, R.mipmap.bg_head_portrait);
            tv_name.setText(childrenObject.name);
            // A row without operations shows no button, whatever a recycled row showed.
            tv_goto_comment.setVisibility(EduUtils.isListEmpty(childrenObject.operateList) ? View.GONE : View.VISIBLE);
            if (childrenObject.operateList != null && childrenObject.operateList.size() > 0)
            {
                final OperateListObject operateList = childrenObject.operateList.get(0);
                GradientDrawable sd = new GradientDrawable();// 创建drawable
                // Each bind builds a new drawable with a 4dp corner radius, so the colors of a
                // recycled row never carry over.
                sd.setCornerRadius(DimenUtils.dip2px(mActivity, 4));
                // The value "1" marks the button as operable. That makes it centered and filled,
                // with a main_blue fill and white text when no colors are given.
                if (TextUtils.equals("1", operateList.isCanOperate))
                {
                    //可操作
                    tv_goto_comment.setGravity(Gravity.CENTER);
                    try
                    {
                        // If parsing operateBgColor throws, main_blue is used instead. The text
                        // color call below has no such fallback.
                        sd.setColor(EduUtils.getColor(operateList.operateBgColor));
                    } catch (Exception e)
                    {
                        sd.setColor(mActivity.getResources().getColor(R.color.main_blue));
                    }
                    if (!TextUtils.isEmpty(operateList.operateDescColor))
                    {
                        tv_goto_comment.setTextColor(EduUtils.getColor(operateList.operateDescColor));
                    } else
                    {
                        tv_goto_comment.setTextColor(mActivity.getResources().getColor(R.color.main_white));
                    }

                } else
                {
                    // A button that is not operable is right-aligned. It has a transparent fill
                    // when no background color is given and the cell_hint text color when no text
                    // color is given.
                    tv_goto_comment.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                    if (TextUtils.isEmpty(operateList.operateBgColor))
                    {
                        sd.setColor(Color.TRANSPARENT);//透明色
                    } else
                    {
                        sd.setColor(EduUtils.getColor(operateList.operateBgColor));
                    }
                    if (TextUtils.isEmpty(operateList.operateDescColor))
                    {
                        tv_goto_comment.setTextColor(mActivity.getResources().getColor(R.color.cell_hint));
                    } else
                    {
                        tv_goto_comment.setTextColor(EduUtils.getColor(operateList.operateDescColor));
                    }
                }
                tv_goto_comment.setBackgroundDrawable(sd);
                tv_goto_comment.setText(operateList.operateDesc);

                // The row's key is its section and position. selectList.contains matches it
                // through SelectObject.equals.
                final SelectObject object = new SelectObject();
                object.selectPosition = itemPosition;
                object.selectSection = sectionPosition;

                // A marked row shows "修改查看" instead of the server label, and that shown label is
                // what the click handler reads.
                if (selectList.contains(object)){
                    tv_goto_comment.setText("修改查看");
                }

                tv_goto_comment.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // 仅可操作状态下响应点击
                        if (TextUtils.equals("1",operateList.isCanOperate)){
                            // The label is read when the tap happens, so the "修改查看" override
                            // decides which type is sent.
                            String btnName = tv_goto_comment.getText().toString().trim();
                            TalkingDataClient.getInstance().onEvent(mActivity,UMENG_ID,"ScoreInput_btn_"+btnName);
                            // Any label other than the two known ones sends type "1" and leaves
                            // mEditingRow null, so saving from that page marks nothing.
                            String mType = "1";
                            mEditingRow = null;
                            if (TextUtils.equals(btnName,"录入成绩")){
                                mType = "0";
                                // Only the two known labels mark the row, once the score page
                                // saves. The adapter then rebinds and the marked row shows "修改查看",
                                // so the next tap opens type 2.
                                mEditingRow = object;
                            }else if (TextUtils.equals(btnName,"修改查看")){
                                mType = "2";
                                mEditingRow = object;
                            }
                            // The detail page gets the current date, the child's name and id, and
                            // the chosen type, and it answers under REQUEST_CODE_WRITE.
                            Intent intent = new Intent(mActivity, RecordScoreDetailActivity.class);
                            intent.putExtra("recordDate",mDate);
                            intent.putExtra("childrenName",childrenObject.name);
                            intent.putExtra("childrenId",childrenObject.childrenId);
                            intent.putExtra("type",mType);
                            startActivityForResult(intent, REQUEST_CODE_WRITE);

                        }
                    }
                });
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_CODE_CALENDAR:
                // A cancelled picker or an empty date leaves the current list and date unchanged.
                if (resultCode == RESULT_OK && data != null) {
                    String dateString = data.getStringExtra("selectDate");
                    if (!TextUtils.isEmpty(dateString)) {
                        mCurrentDayView.setText(dateString);
                        setButtonEnabled(dateString);
                        requestMenuList(dateString);
                    }

                }

                break;
            // Only a RESULT_OK return marks the saved row and rebinds the rows, which turns marked
            // rows into "修改查看". The list is not fetched again.
            case REQUEST_CODE_WRITE://提交成绩后刷新列表
                if (resultCode == RESULT_OK && mEditingRow != null && !selectList.contains(mEditingRow)) {
                    selectList.add(mEditingRow);
                }
                if (resultCode == RESULT_OK && mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                break;

        }
    }

    /**
     * The message icon in the top bar opens the message center and does not wait for a result.
     */
    private View.OnClickListener messageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intMes = new Intent(mActivity,MessageCenterActivity.class);
            startActivity(intMes);
        }
    };
}
