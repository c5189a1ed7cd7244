/*
 * Shows one child's daily record for a chosen date: rating, labels, tutor feedback, photo grid,
 * habit scores and a message widget, with buttons to step to the previous or next course day or to
 * pick a date from a calendar. Startup calls requestCourse, which loads the course-day calendar,
 * picks a date and calls requestData. The daily-info listener stores mResBody and either shows an
 * error state or calls getLeaveMessageList. That method's callbacks call loading(false) and
 * setData to fill the views. mDate, mResBody, requestKey and isFirstRequest are shared across
 * these steps, and setData depends on mResBody having been stored first.
 */
package com.fentedor.android.activity.parents;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.qualerel.lib.core.encode.json.JsonHelper;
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
import com.fentedor.android.adapter.CommonAdapter;
import com.fentedor.android.bridge.URLBridge;
import com.fentedor.android.bridge.config.IMBridge;
import com.fentedor.android.dialog.CommonDialogFactory;
import com.fentedor.android.entity.object.CommonImageEntity;
import com.fentedor.android.entity.object.LabelListObject;
import com.fentedor.android.entity.reqbody.GetChildrenDailyInfoReqBody;
import com.fentedor.android.entity.reqbody.GetChildrenDayCalendarReqBody;
import com.fentedor.android.entity.reqbody.GetMomentMessageReqBody;
import com.fentedor.android.entity.resbody.GetChildrenDailyInfoResBody;
import com.fentedor.android.entity.resbody.GetChildrenDayCalendarResBody;
import com.fentedor.android.entity.resbody.GetMomentMessageResBody;
import com.fentedor.android.fragment.BaseFragmentActivity;
import com.fentedor.android.net.http.DialogConfig;
import com.fentedor.android.photoup.show.CommonImageShowActivity;
import com.fentedor.android.utils.DateGetter;
import com.fentedor.android.utils.DateTimeUtils;
import com.fentedor.android.utils.DimenUtils;
import com.fentedor.android.utils.EduUtils;
import com.fentedor.android.utils.MemoryCache;
import com.qualerel.utils.string.StringBoolean;
import com.qualerel.utils.string.StringConversionUtil;
import com.fentedor.android.utils.UmengUtil;
import com.fentedor.android.utils.ViewHolder;
import com.fentedor.android.view.FlowLayout;
import com.fentedor.android.view.GradientTextViewBuilder;
import com.fentedor.android.view.LoadErrLayout;
import com.fentedor.android.view.NoScrollGridView;
import com.fentedor.android.view.widget.HabitFormationWidget;
import com.fentedor.android.view.widget.LeaveWordWidget;
import com.fentedor.android.webservice.EduParamter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * 孩子每日情况，家长界面
 */
public class ChildrenDailyActivity extends BaseFragmentActivity implements View.OnClickListener
{
    /**
     * Only this code and 1 (refresh after writing a message) are handled in onActivityResult.
     */
    private static final int REQUEST_CODE_CALENDAR = 0; // 请求码-日历

    /**
     * Read from the launching intent; a non-empty value overrides both today's date and the latest
     * course day.
     */
    public static final String KEY_DATE = "date"; // 日期的key
    /**
     * Caps the grid at 8 tiles; the last visible tile carries the total photo count.
     */
    private static final int PHOTO_SHOW_MAX = 8; // 小孩相册的展示数量
    /**
     * Passed unchanged to both widgets and, as the umeng_id extra, to the image viewer.
     */
    private static final String UMENG_ID = "AQ_1004"; // 友盟处理的id

    @Bind(R.id.tv_previous_day)
    TextView mPreviousDayView; // 前一天
    @Bind(R.id.tv_cur_date)
    TextView mCurrentDayView; // 当前的日期
    @Bind(R.id.tv_later_day)
    TextView mLaterDayView; // 后一天
    @Bind(R.id.rl_calendar)
    RelativeLayout mCalendarLayout; // 日历的layout
    @Bind(R.id.rb_daily_mark)
    RatingBar mScoreDailyView; // 每日情况的评分view
    @Bind(R.id.tv_feedback_content)
    TextView mFeedbackContentView; // 导师反馈的内容view
    @Bind(R.id.nsgv_today_photo)
    NoScrollGridView mTodayPhotoScrollView; // 今日相片
    @Bind(R.id.sv_content)
    ScrollView mContentView; // 内容的ScrollView
    @Bind(R.id.tv_bottom_left)
    TextView mBottomLeft; // 底部的左边按钮
    @Bind(R.id.tv_bottom_right)
    TextView mBottomRight; // 底部的右边按钮
    @Bind(R.id.loading_progressbar)
    RelativeLayout mLoadingLayout; // loading布局
    @Bind(R.id.rl_err)
    LoadErrLayout mErrorLayout; // 错误布局
    @Bind(R.id.tv_score_title)
    TextView mScoreTitleView; // 评分的标题
    @Bind(R.id.tv_feedback_title)
    TextView mFeedbackTitleView; // 导师反馈的标题
    @Bind(R.id.tv_photo_title)
    TextView mPhotoTitleView; // 相片的标题
    @Bind(R.id.v_tab)
    FlowLayout mLabelLayout; // 评分的标签
    @Bind(R.id.bottom_bar)
    LinearLayout mBottomLayout; // 底部的布局
    @Bind(R.id.tv_line_feedback)
    TextView tvLineFeedback; // 导师反馈后的分割线

    /**
     * Set in requestCourse and reused by requestData and getLeaveMessageList, so requestCourse
     * must run before either of them.
     */
    private String mChildrenId;
    /**
     * Used by the photo adapter as each tile's height.
     */
    private int mGridItemWidth;

    /**
     * Holds the full photo list, including entries without a URL; positions in the grid index into
     * that full list.
     */
    private PhotoGridAdapter mPhotoAdapter = null;

    /**
     * Stays null until a calendar request succeeds; a null value makes a date tap fetch the
     * calendar first.
     */
    private GetChildrenDayCalendarResBody mCourseResBody; // 有课日期相关信息的返回
    private GetChildrenDailyInfoResBody mResBody = null; // 返回的日志内容
    /**
     * Both neighbour objects are replaced on every non-empty course-day list and are only read
     * after that has happened.
     */
    private GetChildrenDailyInfoResBody.CourseDayObject mPreviousObject = null; // 前一次记录的日志
    private GetChildrenDailyInfoResBody.CourseDayObject mLaterObject = null; // 后一次记录的日志

    private String mDate; // 日期

    /**
     * Only photos that have a URL, in list order; serialized as the image viewer's input.
     */
    private ArrayList<CommonImageEntity> mImageList = new ArrayList<>();
    /**
     * True until the first daily-info response of any kind. While true, loading shows the in-page
     * progress layout and requests go out without a dialog.
     */
    private boolean isFirstRequest = true;
    /**
     * Key of the daily-info request still in flight; null once a callback other than cancel has
     * run.
     */
    private String requestKey;

    private HabitFormationWidget mHabitWidget = null;
    private LeaveWordWidget mMessageWidget = null;
    /**
     * Filled once from the calendar response and reused on later calendar openings.
     */
    private ArrayList<String> mShowCalendarList = new ArrayList<>();

    private String host = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.children_daily_layout);
        ButterKnife.bind(this);

        // Today's date in the same yyyy-MM-dd form used for mDate and the request dates.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        String curDate = sf.format(DateGetter.getInstance().calendar().getTime());

        initTopBar(true, getString(R.string.daily_situation), 3, R.mipmap.icon_homepage_news,
                "", messageClickListener);

        // A non-empty name also switches both widgets to non-zero modes and keeps the bottom bar
        // hidden in several places.
        studentName = getIntent().getStringExtra("childName");
        // 学生名字不为空时，标题带上学生名字
        if (!TextUtils.isEmpty(studentName))
        {
            updateMiddleTitle(studentName + "的每日情况");
        }

        // Replaces the debouncing listener attached at bind time with this activity directly.
        getView(R.id.iv_back).setOnClickListener(this);

        mPhotoAdapter = new PhotoGridAdapter();
        mTodayPhotoScrollView.setAdapter(mPhotoAdapter);
        mTodayPhotoScrollView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                UmengUtil.takeEvent("10031", mActivity, "Day_pic"); // 点击照片
                Intent intent = new Intent(mActivity, CommonImageShowActivity.class);
                // The whole filtered list is sent, and the viewer opens at imageIndex within it.
                String imageJson = JsonHelper.getInstance().toJson(
                        mImageList, new TypeToken<ArrayList<CommonImageEntity>>()
                        {
                        }.getType());
                intent.putExtra("imageUris", imageJson);
                // mImageList skips entries without a URL, so count only those before the tile.
                int imageIndex = 0;
                // Example: photoList [A with URL, B without, C with URL] and a tap on position 2
                // counts only A, so imageIndex is 1, which is C in mImageList.
                for (int i = 0; i < position; i++)
                {
                    GetChildrenDailyInfoResBody.PhotoListInfoObject obj = mResBody.photoInfo.photoList.get(i);
                    if (obj != null && !TextUtils.isEmpty(obj.photoUrl))
                    {
                        imageIndex++;
                    }
                }
                // Example: [A with URL, B without] and a tap on position 1 gives imageIndex 1,
                // which is not below size 1, so a tile without a URL opens nothing.
                if (imageIndex >= mImageList.size())
                {
                    return;
                }
                intent.putExtra("imageIndex", String.valueOf(imageIndex));
                intent.putExtra("umeng_id", UMENG_ID);
                intent.putExtra("value", "Day_pic_save");
                startActivity(intent);
            }
        });

        // Widgets are created once per activity instance and bound to their own sub-layouts.
        if (mHabitWidget == null)
        {
            mHabitWidget = new HabitFormationWidget(mActivity, TextUtils.isEmpty(studentName) ? "0" : "2", UMENG_ID);
            mHabitWidget.initView(findViewById(R.id.ll_grade_info));
        }
        if (mMessageWidget == null)
        {
            mMessageWidget = new LeaveWordWidget(mActivity,
                                                 TextUtils.isEmpty(studentName) ? "0" : "1",
                                                 mContentView,
                                                 getIntent().getStringExtra("messageId"),
                                                 UMENG_ID);
            mMessageWidget.initView(findViewById(R.id.ll_leave_message));
        }
        // Stays hidden until the message-list response decides whether to show it.
        mMessageWidget.setVisibility(View.GONE);
        // Both retry paths reload the current mDate without refetching the calendar.
        mErrorLayout.setErrorClickListener(new LoadErrLayout.ErrorClickListener()
        {
            @Override
            public void noResultState()
            {
                ChildrenDailyActivity.this.loading(true);
                requestData(mDate);
            }

            @Override
            public void noWifiState()
            {
                ChildrenDailyActivity.this.loading(true);
                requestData(mDate);
            }
        });

        // This is set after the retry listener is registered; retries only run later, so they
        // always see a date. A date from the intent wins over today.
        mDate = TextUtils.isEmpty(getIntent().getStringExtra(KEY_DATE)) ? curDate : getIntent().getStringExtra(KEY_DATE);
        // Both step buttons stay disabled until a daily-info response enables them.
        mPreviousDayView.setEnabled(false);
        mLaterDayView.setEnabled(false);

        // Four columns after 45dp of spacing. Example: widthPixels 1080 at density 3.0 gives (1080
        // - 135) / 4 = 236 px.
        mGridItemWidth =
                (int) ((dm.widthPixels - dm.density * 45.0f) / 4.0f);
        // Because isFirstRequest is still true here, this shows the progress layout rather than a
        // dialog.
        loading(true);
        requestCourse(false);
    }

    /**
     * isNeedDialog is true only when the user tapped the date before the calendar was loaded. In
     * that case a blocking dialog is shown and the result opens the calendar instead of loading a
     * day.
     */
    private void requestCourse(final boolean isNeedDialog)
    {
        GetChildrenDayCalendarReqBody reqBody = new GetChildrenDayCalendarReqBody();
        // The active child from MemoryCache wins; the childId intent extra is only the fallback
        // when there is none.
        reqBody.childrenId = MemoryCache.Instance.getActiveChild() != null ? MemoryCache.Instance.getActiveChild().childrenId : null;
        if (reqBody.childrenId == null)
        {
            reqBody.childrenId = getIntent().getStringExtra("childId");
        }
        mChildrenId = reqBody.childrenId;
        reqBody.userId = MemoryCache.Instance.getMemberId();
        reqBody.userType = MemoryCache.Instance.getUserType();
        reqBody.storeId = MemoryCache.Instance.getAccount().storeId;

        DialogConfig config = new DialogConfig.Builder().cancelable(false).loadingMessage(R.string.loading_hard).build();
        WebService webService = new WebService(EduParamter.GET_CHILDREN_DAY_CALENDAR);
        sendRequest(RequesterFactory.create(webService, reqBody, GetChildrenDayCalendarResBody.class), isNeedDialog ? config : null, new IRequestListener()
        {
            @Override
            public void onSuccess(JsonResponse jsonResponse, RequestInfo requestInfo)
            {
                // Cached even when isNeedDialog is false, so a later date tap can open the
                // calendar without another request.
                mCourseResBody = (GetChildrenDayCalendarResBody) jsonResponse.getPreParseResponseBody();

                if (isNeedDialog)
                {
                    // The calendar opens on success and on both failure paths alike; showCalendar
                    // handles a null or empty mCourseResBody.
                    showCalendar();
                }
                else
                {
                    // 如果有课的日期列表为null或传入了日期，从当前日期开始取  否则默认取此日期的日志
                    String curDate;
                    if (mCourseResBody == null || EduUtils.isListEmpty(mCourseResBody.calenderList) || !TextUtils.isEmpty(getIntent().getStringExtra(KEY_DATE)))
                    {
                        curDate = mDate;
                    }
                    else
                    {
                        // Without an intent date, the page opens on the day of the last calendar
                        // entry.
                        curDate = mCourseResBody.calenderList.get(mCourseResBody.calenderList.size() - 1).childrenDay;
                    }
                    requestData(curDate);
                }
            }

            @Override
            public void onBizError(JsonResponse jsonResponse, RequestInfo requestInfo)
            {
                if (isNeedDialog)
                {
                    showCalendar();
                }
                else
                {
                    // A failed calendar lookup still loads a record, using the date chosen in
                    // onCreate.
                    requestData(mDate);
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo, RequestInfo requestInfo)
            {
                if (isNeedDialog)
                {
                    showCalendar();
                }
                else
                {
                    requestData(mDate);
                }
            }

            @Override
            public void onCanceled(CancelInfo cancelInfo)
            {

            }
        });
    }

    /**
     * Opens the message center from the top-bar icon.
     */
    private View.OnClickListener messageClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            Intent iMsgCenter = new Intent(ChildrenDailyActivity.this, MessageCenterActivity.class);
            startActivity(iMsgCenter);
        }
    };

    /**
     * Cancels any earlier daily-info request first, so only the most recently asked date can fill
     * the screen.
     */
    private void requestData(final String date)
    {
        if (!TextUtils.isEmpty(requestKey))
        {
            cancelRequest(requestKey);
        }
        GetChildrenDailyInfoReqBody reqBody = new GetChildrenDailyInfoReqBody();
        reqBody.childrenId = mChildrenId;
        reqBody.recordDate = date;
        reqBody.storeId = MemoryCache.Instance.getAccount().storeId;

        // mDate and the label change before the response arrives, so a retry or calendar opening
        // uses the new date even if this request fails.
        this.mDate = date;
        mCurrentDayView.setText(mDate);
        DialogConfig config = new DialogConfig.Builder().cancelable(false).loadingMessage(R.string.loading_hard).build();
        // The first request relies on the progress layout; later ones use a non-cancelable loading
        // dialog.
        requestKey = sendRequest(RequesterFactory.create(new WebService(EduParamter.GET_CHILDREN_DAY_RECORD), reqBody, GetChildrenDailyInfoResBody.class),
                isFirstRequest ? null : config, listener);
    }

    private IRequestListener listener = new IRequestListener()
    {
        @Override
        public void onSuccess(JsonResponse jsonResponse, RequestInfo requestInfo)
        {
            // Cleared before any branch runs, so every following load uses the dialog path.
            isFirstRequest = false;
            requestKey = null;
            mResBody = (GetChildrenDailyInfoResBody) jsonResponse.getPreParseResponseBody();

            // The date bar is shown in every outcome so the user can still change day after an
            // error.
            mCalendarLayout.setVisibility(View.VISIBLE);
            // 接口为空的异常
            if (mResBody == null)
            {
                setPreviousAndLaterState(false);
                handleBizErrorData();
            }
            else
            {
                // CourseDayList有可能为null
                if (EduUtils.isListEmpty(mResBody.courseDayList))
                {
                    setPreviousAndLaterState(false);
                }
                else
                {
                    // This may also replace mDate and the date label with the current-day entry's
                    // date, which later requests then use.
                    initPreviousAndLaterDate(mResBody.courseDayList);

                    // Entries missing from the list leave the empty objects created in
                    // initPreviousAndLaterDate, whose isActive decides the button state.
                    mPreviousDayView.setEnabled(StringBoolean.isTrue(mPreviousObject.isActive));
                    mLaterDayView.setEnabled(StringBoolean.isTrue(mLaterObject.isActive));
                }

                // 请假或者接口返回失败
                if (StringBoolean.isTrue(mResBody.isLeave) || StringBoolean.isFalse(mResBody.result))
                {
                    handleBizErrorData();
                    // The bottom bar appears only when there is no student name and the teacher's
                    // name and mobile are both present, because its buttons call or chat with that
                    // teacher.
                    if (!TextUtils.isEmpty(studentName) || mResBody.teacherInfo == null
                            || TextUtils.isEmpty(mResBody.teacherInfo.teacherMobile)
                            || TextUtils.isEmpty(mResBody.teacherInfo.teacherName))
                    {
                        mBottomLayout.setVisibility(View.GONE);
                    }
                    else
                    {
                        mBottomLayout.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    // Passing false makes the message callbacks finish the page with
                    // loading(false) and setData.
                    getLeaveMessageList(false);
                }
            }
        }

        @Override
        public void onBizError(JsonResponse jsonResponse, RequestInfo requestInfo)
        {
            // Clears the in-flight key and first-request flag here too, so retries behave like
            // later requests.
            requestKey = null;
            isFirstRequest = false;
            setPreviousAndLaterState(false);
            mCalendarLayout.setVisibility(View.VISIBLE);
            handleBizErrorData();
        }

        @Override
        public void onError(ErrorInfo errorInfo, RequestInfo requestInfo)
        {
            requestKey = null;
            isFirstRequest = false;
            setPreviousAndLaterState(false);
            mCalendarLayout.setVisibility(View.VISIBLE);
            // Network errors use the error layout's own message; business errors use the no-data
            // text instead.
            handleErrorData(errorInfo);
        }

        @Override
        public void onCanceled(CancelInfo cancelInfo)
        {

        }
    };

    private void setPreviousAndLaterState(boolean state)
    {
        mPreviousDayView.setEnabled(state);
        mLaterDayView.setEnabled(state);
    }

    /**
     * 初始化上一次与下一次的日期【前后有课的那天】
     */
    private void initPreviousAndLaterDate(ArrayList<GetChildrenDailyInfoResBody.CourseDayObject> courseDayList)
    {
        mPreviousObject = new GetChildrenDailyInfoResBody.CourseDayObject();
        mLaterObject = new GetChildrenDailyInfoResBody.CourseDayObject();
        for (GetChildrenDailyInfoResBody.CourseDayObject object : courseDayList)
        {
            if (StringBoolean.isTrue(object.courseDayCode))
            {
                mPreviousObject = object;
            }
            else if (StringBoolean.isFalse(object.courseDayCode))
            {
                mDate = object.courseDay;
                mCurrentDayView.setText(mDate);
            }
            else
            {
                mLaterObject = object;
            }
        }
    }

    /**
     * 赠言的list
     */
    private void getLeaveMessageList(final boolean isFromWriteMessage)
    {
        GetMomentMessageReqBody reqBody = new GetMomentMessageReqBody();
        reqBody.childrenId = mChildrenId;
        reqBody.recordDate = mDate;
        // Requires mResBody from a successful daily-info response.
        reqBody.recordId = mResBody.recordId;
        reqBody.recordType = "1";
        reqBody.userId = MemoryCache.Instance.getMemberId();
        reqBody.userType = MemoryCache.Instance.getUserType();
        reqBody.storeId = MemoryCache.Instance.getAccount().storeId;

        sendRequestWithNoDialog(RequesterFactory.create(new WebService(EduParamter.GET_MOMENT_MESSAGE_LIST), reqBody,
                                                        GetMomentMessageResBody.class),
                                new IRequestListener()
                                {
                                    @Override
                                    public void onSuccess(JsonResponse jsonResponse, RequestInfo requestInfo)
                                    {
                                        GetMomentMessageResBody resBody = (GetMomentMessageResBody) jsonResponse.getPreParseResponseBody();

                                        // 没有赠言且学生名字为空时，隐藏赠言布局
                                        if (resBody == null && TextUtils.isEmpty(studentName))
                                        {
                                            mMessageWidget.setVisibility(View.GONE);
                                        }
                                        else
                                        {
                                            mMessageWidget.setVisibility(View.VISIBLE);
                                            // An empty list is passed as null, so the widget gets
                                            // one empty case to handle.
                                            mMessageWidget.setData(resBody == null || EduUtils.isListEmpty(resBody.momentMessageList) ?
                                                                           null : resBody.momentMessageList,
                                                                   mResBody.recordId, "1", mDate, mChildrenId, mResBody.teacherInfo);
                                        }
                                        if (!isFromWriteMessage)
                                        {
                                            ChildrenDailyActivity.this.loading(false);
                                            ChildrenDailyActivity.this.setData();
                                        }
                                    }

                                    @Override
                                    public void onBizError(JsonResponse jsonResponse, RequestInfo requestInfo)
                                    {
                                        mMessageWidget.setVisibility(View.GONE);
                                        if (!isFromWriteMessage)
                                        {
                                            ChildrenDailyActivity.this.loading(false);
                                            ChildrenDailyActivity.this.setData();
                                        }
                                    }

                                    @Override
                                    public void onError(ErrorInfo errorInfo, RequestInfo requestInfo)
                                    {
                                        mMessageWidget.setVisibility(View.GONE);
                                        if (!isFromWriteMessage)
                                        {
                                            ChildrenDailyActivity.this.loading(false);
                                            ChildrenDailyActivity.this.setData();
                                        }
                                    }

                                    @Override
                                    public void onCanceled(CancelInfo cancelInfo)
                                    {

                                    }
                                });
    }

    /**
     * Expects mResBody and its scoreInfo, commentInfo and photoInfo to be non-null; it is reached
     * only after a successful daily-info response.
     */
    private void setData()
    {
        // 有学生（家长或者账号已绑定）
        if (!TextUtils.isEmpty(studentName))
        {
            mBottomLayout.setVisibility(View.GONE);
        }
        if (EduUtils.isListEmpty(mResBody.childHabitScoreList))
        {
            mHabitWidget.setVisibility(View.GONE);
        }
        else
        {
            mHabitWidget.setVisibility(View.VISIBLE);
            mHabitWidget.setData(mResBody.childHabitScoreList);
        }

        mScoreTitleView.setText(mResBody.scoreInfo.title);
        // The score string is parsed with 0 as the fallback argument, which gives an empty rating
        // when the value cannot be used.
        mScoreDailyView.setRating(StringConversionUtil.parseInt(mResBody.scoreInfo.score, 0));

        mFeedbackTitleView.setText(mResBody.commentInfo.title);
        mFeedbackContentView.setText(mResBody.commentInfo.comment);

        mPhotoTitleView.setText(mResBody.photoInfo.title);
        if (EduUtils.isListEmpty(mResBody.photoInfo.photoList))
        {
            mTodayPhotoScrollView.setVisibility(View.GONE);
            tvLineFeedback.setVisibility(View.GONE);
            mPhotoTitleView.setVisibility(View.GONE);
        }
        else
        {
            // Rebuilt on every setData so the viewer list matches the current day; entries without
            // a URL or null are skipped.
            mImageList.clear();
            for (GetChildrenDailyInfoResBody.PhotoListInfoObject obj : mResBody.photoInfo.photoList)
            {
                if (obj == null || TextUtils.isEmpty(obj.photoUrl))
                {
                    continue;
                }
                CommonImageEntity entity = new CommonImageEntity();
                entity.content = obj.photoDesc;
                entity.imageUrl = obj.photoUrl;
                mImageList.add(entity);
            }
            // The adapter gets the unfiltered list, which is why the tap handler has to map grid
            // positions to viewer indexes.
            mPhotoAdapter.setData(mResBody.photoInfo.photoList);
            mTodayPhotoScrollView.setVisibility(View.VISIBLE);
            mPhotoTitleView.setVisibility(View.VISIBLE);
            tvLineFeedback.setVisibility(View.VISIBLE);
        }
        initLabel(mResBody.scoreInfo.labelList);
    }

    private void initLabel(ArrayList<LabelListObject> labelList)
    {
        if (EduUtils.isListEmpty(labelList))
        {
            mLabelLayout.setVisibility(View.GONE);
        }
        else
        {
            mLabelLayout.setVisibility(View.VISIBLE);
            mLabelLayout.removeAllViews();
            // One params instance is shared by all labels, giving each the same 5dp left and 10dp
            // top margin.
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams
                                                                                           .WRAP_CONTENT, ViewGroup
                    .LayoutParams
                    .WRAP_CONTENT);
            params.leftMargin = DimenUtils.dip2px(mActivity, 5.0f);
            params.topMargin = DimenUtils.dip2px(mActivity, 10.0f);
            for (int i = 0; i < labelList.size(); i++)
            {
                if (TextUtils.isEmpty(labelList.get(i).labelName))
                {
                    continue;
                }
                // The colour follows the original index, so skipped empty labels still advance it.
                // Labels at i = 0, 1, 2, 3 take colours 0, 1, 2, 0.
                int strokeColor = EduUtils.sLabelColors[i % 3];
                TextView tv = new GradientTextViewBuilder(this).setStrokeWidth(DimenUtils.dip2px(mActivity, 1f)).
                        setStrokeColor(strokeColor).setTextColor(strokeColor).setText(labelList.get(i).labelName)
                        .setCornerRadius(DimenUtils.dip2px(mActivity, 12.0f)).build();
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_hint));
                tv.setLayoutParams(params);
                mLabelLayout.addView(tv);
            }
        }
    }

    private class PhotoGridAdapter extends CommonAdapter<GetChildrenDailyInfoResBody.PhotoListInfoObject>
    {
        @Override
        public int getCount()
        {
            // Example: 12 photos give 8 tiles, 5 photos give 5, and a null list gives 0.
            return mData == null ? 0 : mData.size() > PHOTO_SHOW_MAX ? PHOTO_SHOW_MAX : mData.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            if (convertView == null)
            {
                convertView = View.inflate(mActivity, R.layout.children_daily_photo_item, null);
            }

            // Height is the computed column width; width is left to the grid column.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                                                           mGridItemWidth);
            convertView.setLayoutParams(params);

            ImageView photoView = (ImageView) ViewHolder.get(convertView, R.id.pv_daily_photo);
            TextView textView = (TextView) ViewHolder.get(convertView, R.id.tv_more);
            TextView shadowView = (TextView) ViewHolder.get(convertView, R.id.tv_shadow);
            GetChildrenDailyInfoResBody.PhotoListInfoObject object = mData.get(position);
            // The eighth tile is overlaid with a shadow and the total count, so 12 photos show
            // 共12张 there. With exactly 8 photos the overlay still appears and reads 共8张.
            if (position == PHOTO_SHOW_MAX - 1)
            {
                textView.setText(String.format("共%s张", mData.size()));
                shadowView.setVisibility(View.VISIBLE);
                textView.setVisibility(View.VISIBLE);
            }
            else
            {
                shadowView.setVisibility(View.GONE);
                textView.setVisibility(View.GONE);
            }
            // A null entry still occupies a tile and shows the default image.
            imageLoader.displayImage(object == null ? null : object.photoUrlSmall, photoView, R.mipmap.bg_photo_default);

            return convertView;
        }
    }

    /**
     * Hides the content and bottom bar; callers then show the error layout themselves.
     */
    private void showErrorView()
    {
        mLoadingLayout.setVisibility(View.GONE);
        mContentView.setVisibility(View.GONE);
        mBottomLayout.setVisibility(View.GONE);
    }

    /**
     * 错误界面显示
     */
    private void handleErrorData(ErrorInfo errorInfo)
    {
        showErrorView();

        mErrorLayout.showError(errorInfo, getString(R.string.common_nowifi_networkerror_title));
        mErrorLayout.setNoResultBtnGone();
        mErrorLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Shared by a null response, leave days, result false and business errors. Only a response
     * marked as leave gets the leave text.
     */
    private void handleBizErrorData()
    {
        showErrorView();

        String info = "今天还没有信息哦";
        if (mResBody != null && StringBoolean.isTrue(mResBody.isLeave))
        {
            info = "宝贝今天请假了哦";
        }
        mErrorLayout.errShow(info);
        mErrorLayout.setNoResultBtnGone();
        mErrorLayout.setNoResultIcon(R.mipmap.icon_no_result_search);
        mErrorLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 拨打导师电话的确认对话框
     */
    private void showTeacherDialog()
    {
        // The teacher's name fills the title format; only the confirm button gets a listener.
        CommonDialogFactory
                .createDouble(mActivity, String.format(getString(R.string.str_call_title),
                                                       mResBody.teacherInfo.teacherName), getString(R.string
                                                                                                            .cancel),
                              getString(R.string.confirm), null, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // ACTION_CALL dials directly without the dialer's confirmation and needs
                        // the CALL_PHONE permission.
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        Uri data = Uri.parse("tel:" + mResBody.teacherInfo.teacherMobile);
                        intent.setData(data);
                        startActivity(intent);
                    }
                })
                .show();
    }

    /**
     * Also hides the error layout in both branches. After the first request, the progress layout
     * stays hidden because the request dialog covers loading.
     */
    private void loading(boolean isLoading)
    {
        mErrorLayout.setVisibility(View.GONE);
        if (isLoading)
        {
            mLoadingLayout.setVisibility(isFirstRequest ? View.VISIBLE : View.GONE);
            mContentView.setVisibility(View.GONE);
            mBottomLayout.setVisibility(View.GONE);
        }
        else
        {
            mLoadingLayout.setVisibility(View.GONE);
            mContentView.setVisibility(View.VISIBLE);
            mBottomLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Set once in onCreate from the childName extra.
     */
    String studentName;

    /**
     * The annotation only marks this for ButterKnife; clicks arrive through the generated binder,
     * and the back button through the listener set in onCreate.
     */
    @OnClick({R.id.tv_previous_day, R.id.tv_cur_date, R.id.tv_later_day, R.id.tv_bottom_left, R.id.tv_bottom_right,R.id.iv_back})
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.tv_previous_day:
                UmengUtil.takeEvent("10028", mActivity, "Day_before"); // 点击上一次
                // Without a course-day list the neighbour objects may be unset, so the tap does
                // nothing.
                if (mResBody == null || EduUtils.isListEmpty(mResBody.courseDayList))
                {
                    break;
                }
                loading(true);

                // Loads the neighbour chosen by the last initPreviousAndLaterDate call.
                requestData(mPreviousObject.courseDay);
                break;
            case R.id.tv_cur_date:
                UmengUtil.takeEvent("10029", mActivity, "Day_Sdate"); // 点击日期
                // The calendar is fetched lazily, with a dialog, the first time it is needed.
                if (mCourseResBody == null)
                {
                    requestCourse(true);
                }
                else
                {
                    showCalendar();
                }
                break;
            case R.id.tv_later_day:
                UmengUtil.takeEvent("10030", mActivity, "Day_After"); // 点击下一次
                if (mResBody == null || EduUtils.isListEmpty(mResBody.courseDayList))
                {
                    break;
                }
                loading(true);

                requestData(mLaterObject.courseDay);
                break;
            case R.id.iv_back:
                // 点击返回
                UmengUtil.takeEvent("10027", mActivity, "Day_back");
                onBackPressed();
                break;
            case R.id.tv_bottom_left:
                UmengUtil.takeEvent("10041", mActivity, "Day_call"); // 点击拨打电话
                if (mResBody.teacherInfo != null)
                {
                    showTeacherDialog();
                }
                break;
            case R.id.tv_bottom_right:
                UmengUtil.takeEvent("10042", mActivity, "Day_contact"); // 点击发起聊天
                if (mResBody.teacherInfo != null)
                {
                    Bundle bundle = new Bundle();
                    bundle.putString("memberid", mResBody.teacherInfo.teacherId);
                    URLBridge.get().bridge(this, IMBridge.CHAT, bundle);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 打开日历选择页面
     */
    private void showCalendar()
    {
        Intent intent = new Intent(mActivity, CalendarShowActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("selectDate", mDate);
        // Without course days the selectable range runs from gePreviousMothDate(mDate) to today
        // and no days are marked.
        if (mCourseResBody == null || EduUtils.isListEmpty(mCourseResBody.calenderList))
        {
            bundle.putSerializable("showDate", null);
            String start = DateTimeUtils.gePreviousMothDate(mDate);
            bundle.putString("startSelectableDate", start);
            String end = DateTimeUtils.getToday();
            bundle.putString("endSelectableDate", end);
        }
        else
        {
            // With course days, the range runs from the first entry's day to the last entry's day.
            String start = mCourseResBody.calenderList.get(0).childrenDay;
            String end = mCourseResBody.calenderList.get(mCourseResBody.calenderList.size() - 1).childrenDay;
            // Filled only while empty, so later openings reuse the list built from the first
            // calendar response.
            if (EduUtils.isListEmpty(mShowCalendarList))
            {
                for (GetChildrenDayCalendarResBody.ChildrenCourseDay obj : mCourseResBody.calenderList)
                {
                    if (obj == null || TextUtils.isEmpty(obj.childrenDay))
                    {
                        continue;
                    }
                    mShowCalendarList.add(obj.childrenDay);
                }
            }
            bundle.putSerializable("showDate", mShowCalendarList);
            bundle.putString("startSelectableDate", start);
            bundle.putString("endSelectableDate", end);
        }
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CODE_CALENDAR);
    }

    private boolean isDayOneBefore(String dayOne, String dayTwo)
    {
        return CalendarShowActivity.getCalendar(dayOne).getTime().before(CalendarShowActivity.getCalendar(dayTwo).getTime());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            case REQUEST_CODE_CALENDAR:
                // An empty or missing selectDate leaves the page unchanged.
                if (resultCode == RESULT_OK && null != data)
                {
                    String date = data.getStringExtra("selectDate");
                    if (!TextUtils.isEmpty(date))
                    {
                        loading(true);
                        requestData(date);
                    }
                }
                break;
            // Refreshes only the message widget, leaving the rest of the page as it is.
            case 1:
                // 写完赠言后刷新赠言列表
                if (resultCode == RESULT_OK)
                {
                    getLeaveMessageList(true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        boolean mIsOnTouch = true;
        // Only press and release are checked against the focused view; other actions take the
        // default path below.
        if (ev.getAction() == MotionEvent.ACTION_DOWN || ev.getAction() == MotionEvent.ACTION_UP)
        {
            View v = getCurrentFocus();
            //注意这里的getCurrentFocus()和isShouldHideKeyboard方法中的view是同一个view对象
            if (EduUtils.isShouldHideKeyboard(v, ev))
            {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context
                                                                                       .INPUT_METHOD_SERVICE);
                if (imm != null)
                {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    // When the keyboard is hidden, the event is consumed without dispatch, so that
                    // press or release does not reach the view underneath.
                    return mIsOnTouch;
                }
            }
            mIsOnTouch = super.dispatchTouchEvent(ev);
        }
        else
        {
            // Mirrors the default activity dispatch: the window's views get the event first, and
            // onTouchEvent runs only when none of them handled it.
            if (!getWindow().superDispatchTouchEvent(ev))
            {
                mIsOnTouch = onTouchEvent(ev);
            }
        }

        return mIsOnTouch;
    }
}
