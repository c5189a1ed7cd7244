/*
 * Shows one child's interest-class feedback for one date: a score, a teacher comment, course goal
 * and content, up to eight photos, and a message board. Loading runs as a chain. onCreate calls
 * requestCourse, which picks the art type and the date, then requestData fetches the record
 * through the shared listener, and requestMessageList fetches the messages and finally calls
 * setData to render the page. mDate, mArtTypeId, mChildrenId, mResBody and isFirstRequest are
 * shared by every step. The previous/next arrows, the calendar result and the art-type popup all
 * re-enter this chain. Failures end in one of two error views, and the retry button there restarts
 * either the course step or the record step.
 */
package com.fentedor.android.activity.parents;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.qualerel.lib.core.encode.json.JsonHelper;
import com.qualerel.netframe.IRequestCallback;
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
import com.fentedor.android.callback.CommonCallback;
import com.fentedor.android.dialog.CommonDialogFactory;
import com.fentedor.android.dialog.LoadingDialog;
import com.fentedor.android.entity.object.CommonImageEntity;
import com.fentedor.android.entity.reqbody.GetArtChildrenRecordReqBody;
import com.fentedor.android.entity.reqbody.GetCourseDayReqBody;
import com.fentedor.android.entity.reqbody.GetMomentMessageReqBody;
import com.fentedor.android.entity.resbody.GetArtChildrenRecordResBody;
import com.fentedor.android.entity.resbody.GetCourseDayResBody;
import com.fentedor.android.entity.resbody.GetMomentMessageResBody;
import com.fentedor.android.fragment.BaseFragmentActivity;
import com.fentedor.android.net.http.DialogConfig;
import com.fentedor.android.photoup.show.CommonImageShowActivity;
import com.fentedor.android.talkingdata.TalkingDataClient;
import com.fentedor.android.utils.DateGetter;
import com.fentedor.android.utils.DateTimeUtils;
import com.fentedor.android.utils.EduUtils;
import com.fentedor.android.utils.MemoryCache;
import com.qualerel.utils.string.StringBoolean;
import com.qualerel.utils.string.StringConversionUtil;
import com.fentedor.android.utils.UmengUtil;
import com.fentedor.android.utils.ViewHolder;
import com.fentedor.android.view.LoadErrLayout;
import com.fentedor.android.view.NoScrollGridView;
import com.fentedor.android.view.widget.LeaveWordWidget;
import com.fentedor.android.webservice.EduParamter;
import com.fentedor.android.window.SelectArtWindow;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * 孩子兴趣班反馈页面
 */
public class StudentArtFeedbackActivity extends BaseFragmentActivity implements View.OnClickListener {
    /** "日期"的key **/
    public static final String KEY_DATE = "date";
    /** 选择日期请求code**/
    private static final int REQUEST_CODE_CALENDAR = 0;
    
    /**
     * Anchor that the art-type popup drops down beneath.
     */
    private View mActionBarView = null;
    @Bind(R.id.tv_previous_day)
    TextView mPreviousDayView;
    @Bind(R.id.tv_cur_date)
    TextView mCurrentDayView;
    @Bind(R.id.tv_later_day)
    TextView mLaterDayView;
    @Bind(R.id.rl_calendar)
    RelativeLayout mCalendarLayout;
    /**
     * Filled by initPreviousAndLaterDate; the previous/next clicks request its courseDay.
     */
    private GetArtChildrenRecordResBody.ArtCourseDay mPreviousObject = null;
    private GetArtChildrenRecordResBody.ArtCourseDay mLaterObject = null;
    @Bind(R.id.rb_daily_mark)
    RatingBar mScoreDailyView;
    @Bind(R.id.tv_feedback_content)
    TextView mFeedbackContentView;
    private PhotoGridAdapter mPhotoAdapter = null;
    /**
     * Latest record reply, null until the first success; setData, the photo grid clicks and the
     * bottom buttons all read it.
     */
    private GetArtChildrenRecordResBody mResBody = null;
    /**宝贝图片最高展示8张**/
    private static final int PHOTO_SHOW_MAX = 8;
    @Bind(R.id.nsgv_today_photo)
    NoScrollGridView mTodayPhotoScrollView;
    /**
     * Computed once in onCreate and used by the photo adapter as each cell's height.
     */
    private int mGridItemWidth;
    @Bind(R.id.sv_content)
    ScrollView mContentView;
    /**
     * Only photos with a non-empty URL, rebuilt in setData; this is the list handed to the image
     * viewer.
     */
    private ArrayList<CommonImageEntity> mImageList = new ArrayList<CommonImageEntity>();
    @Bind(R.id.tv_bottom_left)
    TextView mBottomLeft;
    @Bind(R.id.tv_bottom_right)
    TextView mBottomRight;
    @Bind(R.id.loading_progressbar)
    RelativeLayout mLoadingLayout;
    @Bind(R.id.rl_err)
    LoadErrLayout mErrorLayout;
    @Bind(R.id.tv_score_title)
    TextView mScoreTitleView;
    @Bind(R.id.tv_feedback_title)
    TextView mFeedbackTitleView;
    @Bind(R.id.tv_photo_title)
    TextView mPhotoTitleView;
    @Bind(R.id.bottom_bar)
    LinearLayout mBottomLayout;
    @Bind(R.id.tv_line_feedback)
    TextView tvLineFeedback;
    @Bind(R.id.tv_course_title)
    TextView mTvCourseTitle;
    @Bind(R.id.tv_course_target_title)
    TextView mTvCourseTargetTitle;
    @Bind(R.id.tv_course_target)
    TextView mTvCourseTarget;
    @Bind(R.id.tv_line)
    TextView mTvCourseLine;
    @Bind(R.id.tv_course_content_title)
    TextView mTvCourseContentTitle;
    @Bind(R.id.tv_course_content)
    TextView mTvCourseContent;
    @Bind(R.id.ll_course_info)
    LinearLayout mCourseInfoLayout;
    @Bind(R.id.rl_line)
    RelativeLayout mLineLayout;
    /**是否第一次加载**/
    private boolean isFirstRequest = true;
    /**当前选中的日期**/
    private String mDate;
    /**当前选中的艺术类型**/
    private String mArtTypeId;
    /** 当前孩子**/
    private String mChildrenId;
    /**
     * Course-day reply; it supplies the calendar's marked days and range, and the art types.
     */
    private GetCourseDayResBody mCourseResBody = null;
    
    /**
     * Created once in onCreate and refreshed after each successful record load.
     */
    private LeaveWordWidget mMessageWidget = null;
    /** umeng对应的值 **/
    private static final String UMENG_ID = "AQ_1017";
    
    /**
     * Key of the in-flight record request; a new requestData cancels it, and each listener
     * callback clears it.
     */
    private String requestKey;
    /**
     * Same role as requestKey, for the course request.
     */
    private String requestCourseKey;
    /**日历展示的日期集合**/
    private ArrayList<String> mShowCalendarList = new ArrayList<String>();
    /**
     * The "childName" extra. Whether it is empty decides the title, whether art types are adopted,
     * whether the bottom bar shows, and whether the message widget shows on a null reply.
     */
    private String studentName;
    private TextView mTitleView = null;
    /**
     * Filled at most once from a course reply, and only when studentName is empty; with a child
     * name it stays empty, so the title never opens the popup.
     */
    private ArrayList<GetCourseDayResBody.ArtType> mArtTypeList = new ArrayList<GetCourseDayResBody.ArtType>();
    /** PopupWindow **/
    private SelectArtWindow mWindow = null;
    /** LoadingDialog **/
    private LoadingDialog mDialog = null;
    
    /**
     * Wires up the views and the listeners, picks the start date and art type from the extras,
     * then starts the chain with requestCourse(false).
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student_art_feedback_layout);
        // Must follow setContentView, because binding looks the views up in the inflated layout.
        ButterKnife.bind(this);
        studentName = getIntent().getStringExtra("childName");
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String curDate = formatter.format(DateGetter.getInstance().calendar().getTime());
        String title;
        if (TextUtils.isEmpty(studentName)) {
            title = "兴趣班反馈";
        }
        else {
            title = studentName + "的兴趣班反馈";
        }
        initTopBar(true, title, 3, R.mipmap.icon_homepage_news,
                "", messageClickListener);
        // Replaces the debouncing listener that binding put on iv_back with this activity
        // directly; both routes end in onClick.
        getView(R.id.iv_back).setOnClickListener(this);
        
        mTitleView = (TextView)getView(R.id.tv_title);
        // tv_title is absent from the @OnClick list, so this listener is its only route into
        // onClick.
        mTitleView.setOnClickListener(this);
        
        mActionBarView = getView(R.id.edu_actionbar);
        mPhotoAdapter = new PhotoGridAdapter();
        mTodayPhotoScrollView.setAdapter(mPhotoAdapter);
        mTodayPhotoScrollView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Converts the grid position into an index in mImageList by counting earlier
                // photos that have a URL. For example, with photos [A with URL, B without, C with
                // URL], tapping position 2 counts only A, giving index 1, which is C in
                // mImageList.
                int index = 0;
                for (int i = 0; i < position; i++) {
                    // The grid's data is this same photoList, so positions line up with it.
                    GetArtChildrenRecordResBody.ArtPhoto photo = mResBody.photoInfo.photoList.get(i);
                    if (photo != null && !TextUtils.isEmpty(photo.photoUrl)) {
                        index++;
                    }
                }
                // Reached when no photo with a URL sits at or after the tapped position, for
                // example when the last cell's URL is empty; nothing opens then.
                if (index >= mImageList.size()) {
                    return;
                }
                UmengUtil.takeEvent("10107", mActivity, "CourseFeedback_pic");
                // 上传事件标识
                TalkingDataClient.getInstance().onEvent(mActivity, UMENG_ID, "CourseFeedback_pic");
                Intent intent = new Intent(mActivity, CommonImageShowActivity.class);
                // The whole image list goes to the viewer as JSON and index, the position counted
                // over photos with a full URL, indexes into it.
                String imageJson = JsonHelper.getInstance().toJson(mImageList, new TypeToken<ArrayList<CommonImageEntity>>(){}.getType());
                // 友盟key
                intent.putExtra("umeng_id", UMENG_ID);
                // 友盟页面值
                intent.putExtra("value", "CourseFeedback_pic_save");
                intent.putExtra("imageUris", imageJson);
                intent.putExtra("imageIndex", String.valueOf(index));
                startActivity(intent);
            }
        });
        
        // Both retry paths act the same: before any record reply, isFirstRequest is still true, so
        // the course step reruns; afterwards only the record for mDate is refetched.
        mErrorLayout.setErrorClickListener(new LoadErrLayout.ErrorClickListener() {
            
            @Override
            public void noResultState() {
                loading(true);
                if (isFirstRequest) {
                    requestCourse(false);
                    
                }
                else {
                    requestData(mDate);
                }
                
            }
            
            @Override
            public void noWifiState() {
                loading(true);
                if (isFirstRequest) {
                    requestCourse(false);
                    
                }
                else {
                    requestData(mDate);
                }
            }
        });
        // A non-empty KEY_DATE extra wins; otherwise the page starts on today's date in yyyy-MM-dd
        // form.
        if (getIntent().getExtras() != null && !TextUtils.isEmpty(getIntent().getExtras().getString(KEY_DATE))) {
            mDate = getIntent().getExtras().getString(KEY_DATE);
        }
        else {
            mDate = curDate;
        }
        mArtTypeId = getIntent().getStringExtra("artTypeId");
        // Both arrows stay disabled until a record reply reports its neighbouring days.
        mLaterDayView.setEnabled(false);
        mPreviousDayView.setEnabled(false);
        // A quarter of widthPixels after taking off 45 × density. For example, 1080 and 3 give
        // (1080 − 135) / 4 = 236.
        mGridItemWidth = (int)((dm.widthPixels - 45 * dm.density) / 4);
        if (mMessageWidget == null) {
            // The second argument is "0" when there is no child name and "1" otherwise.
            mMessageWidget = new LeaveWordWidget(mActivity, TextUtils.isEmpty(studentName) ? "0" : "1", mContentView,
                    getIntent().getStringExtra("messageId"), UMENG_ID);
            mMessageWidget.initView(findViewById(R.id.ll_leave_message));
        }
        mMessageWidget.setVisibility(View.GONE);
        // First load: the full-page loading layout shows (isFirstRequest is true), and the course
        // request runs with no dialog.
        loading(true);
        requestCourse(false);
    }
    
    /**
     * 请求课程列表
     * @param isNeedDialog 是否展示加载框，为true时请求结束后打开日历
     */
    private void requestCourse(final boolean isNeedDialog) {
        // Only the latest course reply should drive the state, so any pending course request is
        // dropped first.
        if (requestCourseKey != null) {
            cancelRequest(requestCourseKey);
        }
        GetCourseDayReqBody reqBody = new GetCourseDayReqBody();
        // The active child in MemoryCache wins and the "childId" extra is the fallback;
        // mChildrenId is set here before sending, and the record and message requests reuse it.
        reqBody.childrenId = MemoryCache.Instance.getActiveChild() != null ? MemoryCache.Instance.getActiveChild().childrenId : null;
        if(reqBody.childrenId == null){
        	reqBody.childrenId = getIntent().getStringExtra("childId");
        }
        mChildrenId = reqBody.childrenId;
        reqBody.artTypeId = mArtTypeId;
        reqBody.storeId = MemoryCache.Instance.getAccount().storeId;
        DialogConfig dialogConfig = new DialogConfig.Builder()
                .cancelable(false)
                .loadingMessage(R.string.loading_hard)
                .build();
        requestCourseKey = sendRequest(RequesterFactory.create(new WebService(EduParamter.GET_COURSE_DAY), reqBody, GetCourseDayResBody.class),
                isNeedDialog ? dialogConfig : null, new IRequestCallback() {
            @Override
            public void onSuccess(JsonResponse response, RequestInfo requestInfo) {
                mCourseResBody = (GetCourseDayResBody)response.getPreParseResponseBody();
                requestCourseKey = null;
                // On the calendar path the reply only feeds showCalendar; nothing reloads until
                // the user picks a date.
                if (isNeedDialog) {
                    showCalendar();
                }
                else {
                    // Art types are taken from the reply only while none are held yet and there is
                    // no child name, so later replies never replace the list.
                    if (EduUtils.isListEmpty(mArtTypeList) && mCourseResBody != null && !EduUtils.isListEmpty(mCourseResBody.artTypeList) && TextUtils.isEmpty(studentName)) {
                        mArtTypeList = mCourseResBody.artTypeList;
                    }
                    // No types: the title loses its arrow. One type: it becomes current. Several:
                    // the type the reply flags active becomes current and the title shows a down
                    // arrow to open the popup.
                    if (EduUtils.isListEmpty(mArtTypeList)) {
                        mTitleView.setCompoundDrawablesWithIntrinsicBounds(0,
                                0, 0, 0);
                    }
                    else if (mArtTypeList.size() == 1) {
                        mArtTypeId = mArtTypeList.get(0).artTypeId;
                        if (!TextUtils.isEmpty(mArtTypeList.get(0).artTypeName)) {
                            mTitleView.setText(getTitle(mArtTypeList.get(0).artTypeName));
                        }
                        mTitleView.setCompoundDrawablesWithIntrinsicBounds(0,
                                0, 0, 0);
                    }
                    else {
                        // Several types: the first one flagged active becomes current; if none is
                        // flagged or the reply has no type list, mArtTypeId keeps its previous value.
                        if (mCourseResBody != null && !EduUtils.isListEmpty(mCourseResBody.artTypeList)) {
                            for (GetCourseDayResBody.ArtType object : mCourseResBody.artTypeList) {
                                if (object == null) {
                                    continue;
                                }
                                if (StringBoolean.isTrue(object.isActive)) {
                                    mArtTypeId = object.artTypeId;
                                    if (!TextUtils.isEmpty(object.artTypeName)) {
                                        mTitleView.setText(getTitle(object.artTypeName));
                                    }
                                    break;
                                }
                            }
                        }
                        mTitleView.setCompoundDrawablesWithIntrinsicBounds(0,
                                0, R.mipmap.icon_down, 0);
                    }
                    String date = null;
                    // Without a KEY_DATE extra the page jumps to the last course day in the reply;
                    // with the extra, or with no course days, it keeps mDate.
                    if (mCourseResBody != null && !EduUtils.isListEmpty(mCourseResBody.courseTimeList) && TextUtils.isEmpty(getIntent().getStringExtra(KEY_DATE))) {
                        date = mCourseResBody.courseTimeList.get(mCourseResBody.courseTimeList.size() - 1).courseDay;
                    }
                    else {
                        date = mDate;
                    }
                    requestData(date);
                }

            }
            
            // Even on failure the calendar path still opens the calendar, which then falls back to
            // a default range.
            @Override
            public void onBizError(JsonResponse bizError, RequestInfo requestInfo) {
                requestCourseKey = null;
                if (isNeedDialog) {
                    showCalendar();
                }
                
                else {
                    handleBizErrorData();
                }
            }
            
            @Override
            public void onError(ErrorInfo err, RequestInfo requestInfo) {
                requestCourseKey = null;
                if (isNeedDialog) {
                    showCalendar();
                }
                else {
                    handleErrorData(err);
                }
            }
        });
    }
    
    /**
     * Fills the class name into the str_feedback format string for the title bar.
     */
    private String getTitle(String className) {
        return String.format(getString(R.string.str_feedback), className);
    }
    
    /**
     * 显示日历
     */
    private void showCalendar() {
        // Passes the selected date plus the marked days and selectable range; the result comes
        // back in onActivityResult under REQUEST_CODE_CALENDAR.
        Intent intent = new Intent(mActivity, CalendarShowActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("selectDate", mDate);
        if (mCourseResBody != null && !EduUtils.isListEmpty(mCourseResBody.courseTimeList)) {
            // Cleared first so that opening the calendar again does not pile up duplicate days.
            mShowCalendarList.clear();
            for (GetCourseDayResBody.CourseDate obj : mCourseResBody.courseTimeList) {
                if (obj != null && !TextUtils.isEmpty(obj.courseDay)) {
                    mShowCalendarList.add(obj.courseDay);
                }
            }
            // Treats the first course day as the range start and the last as the range end.
            String startDate = mCourseResBody.courseTimeList.get(0).courseDay;
            String endDate = mCourseResBody.courseTimeList.get(mCourseResBody.courseTimeList.size() - 1).courseDay;
            bundle.putSerializable("showDate", mShowCalendarList);
            bundle.putString("startSelectableDate", startDate);
            bundle.putString("endSelectableDate", endDate);
        }
        else {
            // With no course days, the range runs from gePreviousMothDate(mDate) to today and no
            // days are marked.
            bundle.putSerializable("showDate", null);
            bundle.putString("startSelectableDate", DateTimeUtils.gePreviousMothDate(mDate));
            bundle.putString("endSelectableDate", DateTimeUtils.getToday());
        }

        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CODE_CALENDAR);
    }
    
    /**
     * 请求数据
     * @param date 请求的日期
     */
    private void requestData(String date) {
        // Cancels the pending record request, so only the latest date's reply reaches the
        // listener.
        if (!TextUtils.isEmpty(requestKey)) {
            cancelRequest(requestKey);
        }
        GetArtChildrenRecordReqBody reqBody = new GetArtChildrenRecordReqBody();
        reqBody.childrenId = mChildrenId;
        reqBody.recordDate = date;
        reqBody.artTypeId = mArtTypeId;
        reqBody.storeId = MemoryCache.Instance.getAccount().storeId;
        // mDate and the header change before the reply arrives, so a retry from the error view
        // fetches the same date.
        mDate = date;
        mCurrentDayView.setText(mDate);
        DialogConfig dialogConfig = new DialogConfig.Builder()
        .cancelable(false)
        .loadingMessage(R.string.loading_hard)
        .build();
        // The first load passes no dialog because loading() already shows the full-page layout;
        // later loads use the blocking dialog.
        requestKey = sendRequest(RequesterFactory.create(new WebService(EduParamter.GET_ART_CHILDREN_RECORD), reqBody, GetArtChildrenRecordResBody.class),
                isFirstRequest ? null : dialogConfig, listener);
    }
    
    /**
     * 展示加载框
     */
    private void showLoadingDialog() {
        // Toggles: if the dialog is already up, this call dismisses it instead of showing it. The
        // dialog is created once and cannot be cancelled by the user.
        if (mDialog == null) {
            mDialog = new LoadingDialog(mActivity);
            mDialog.setLoadingText(getString(R.string.loading_hard));
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setCancelable(false);
        }
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
        else {
            mDialog.show();
        }
    }
    
    /**
     * Called by setData and by both error handlers, which ends any dialog from showLoadingDialog.
     */
    private void dismissDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }
    
    /**
     * 请求留言列表
     * @param isFromWriteMessage 是否是从添加留言页面返回
     */
    private void requestMessageList(final boolean isFromWriteMessage) {
        // Needs mResBody to be non-null for recordId; the record listener and the message-page
        // return call it only after a record reply has arrived.
        GetMomentMessageReqBody reqBody = new GetMomentMessageReqBody();
        reqBody.childrenId = mChildrenId;
        reqBody.recordDate = mDate;
        reqBody.recordId = mResBody.recordId;
        reqBody.recordType = "3";
        reqBody.userId = MemoryCache.Instance.getMemberId();
        reqBody.userType = MemoryCache.Instance.getUserType();
        reqBody.storeId = MemoryCache.Instance.getAccount().storeId;
        sendRequestWithNoDialog(RequesterFactory.create(new WebService(EduParamter.GET_MOMENT_MESSAGE_LIST),
                reqBody, GetMomentMessageResBody.class), new IRequestListener() {
            @Override
            public void onSuccess(JsonResponse response, RequestInfo requestInfo) {
                GetMomentMessageResBody resBody = (GetMomentMessageResBody)response.getPreParseResponseBody();
                // On a page load this is the last step, so it ends the loading state and renders
                // the record; coming back from writing a message, only the widget refreshes.
                if (!isFromWriteMessage) {
                    loading(false);
                    setData();
                }
                // The widget shows when the reply exists, or always when there is no child name
                // (then with a null list).
                if (resBody != null || TextUtils.isEmpty(studentName)) {
                    mMessageWidget.setVisibility(View.VISIBLE);
                    mMessageWidget.setData(resBody != null && !EduUtils.isListEmpty(resBody.momentMessageList) ? resBody.momentMessageList :
                        null, mResBody.recordId, "3", mDate, mChildrenId, mResBody.teacherInfo);
                }
                else {
                    mMessageWidget.setVisibility(View.GONE);
                }
            }
            
            @Override
            public void onError(ErrorInfo errInfo, RequestInfo requestInfo) {
                // A failed message fetch hides the widget but still renders the record.
                mMessageWidget.setVisibility(View.GONE);
                if (!isFromWriteMessage) {
                    loading(false);
                    setData();
                }
                
            }
            
            @Override
            public void onCanceled(CancelInfo cancelInfo) {}
            
            @Override
            public void onBizError(JsonResponse response, RequestInfo requestInfo) {
                mMessageWidget.setVisibility(View.GONE);
                if (!isFromWriteMessage) {
                    loading(false);
                    setData();
                }
                
            }
        });
    }
    
    /**
     * Shared by every requestData call. All three outcomes clear requestKey, end the first-load
     * phase and reveal the date bar.
     */
    private IRequestListener listener = new IRequestListener() {
        
        @Override
        public void onSuccess(JsonResponse response, RequestInfo requestInfo) {
            requestKey = null;
            // From here on, retries go to requestData and loads use the blocking dialog instead of
            // the loading layout.
            isFirstRequest = false;
            mCalendarLayout.setVisibility(View.VISIBLE);
            mResBody = (GetArtChildrenRecordResBody)response.getPreParseResponseBody();
            // An empty body is handled as a business error, showing the "no feedback" message.
            if (mResBody == null) {
                setPreviousAndLaterState(false);
                handleBizErrorData();
                return;
            }
            if (EduUtils.isListEmpty(mResBody.courseDayList)) {
                setPreviousAndLaterState(false);
            }
            else {
                // Each arrow is enabled from its neighbour's isActive flag.
                initPreviousAndLaterDate(mResBody.courseDayList);
                mPreviousDayView.setEnabled(StringBoolean.isTrue(mPreviousObject.isActive));
                mLaterDayView.setEnabled(StringBoolean.isTrue(mLaterObject.isActive));
            }
            // A leave day, or a false result, shows the error view and skips the message request.
            // The bottom bar is set after handleBizErrorData because that method hides it; it
            // reappears only with no child name and a teacher who has both a name and a mobile
            // number.
            if (StringBoolean.isTrue(mResBody.isLeave) || StringBoolean.isFalse(mResBody.result)) {
                handleBizErrorData();
                if (!TextUtils.isEmpty(studentName) || mResBody.teacherInfo == null || TextUtils.isEmpty(mResBody.teacherInfo.teacherMobile)||
                        TextUtils.isEmpty(mResBody.teacherInfo.teacherName)) {
                    mBottomLayout.setVisibility(View.GONE);
                }
                else {
                    mBottomLayout.setVisibility(View.VISIBLE);
                }
                return;
            }
            // The record is valid; the page renders once the message list answers.
            requestMessageList(false);
        }
        
        @Override
        public void onError(ErrorInfo errInfo, RequestInfo requestInfo) {
            requestKey = null;
            isFirstRequest = false;
            mCalendarLayout.setVisibility(View.VISIBLE);
            setPreviousAndLaterState(false);
            handleErrorData(errInfo);
        }
        
        @Override
        public void onCanceled(CancelInfo cancelInfo) {}
        
        @Override
        public void onBizError(JsonResponse response, RequestInfo requestInfo) {
            requestKey = null;
            isFirstRequest = false;
            mCalendarLayout.setVisibility(View.VISIBLE);
            setPreviousAndLaterState(false);
            handleBizErrorData();
        }
    };
    
    /**
     * 根据当前选择的日期来确定上几日和下几日。
     * @param list 接口返回的课程日期列表
     */
    private void initPreviousAndLaterDate(ArrayList<GetArtChildrenRecordResBody.ArtCourseDay> list) {
        // Fresh empty objects come first, so a neighbour missing from this list never keeps the
        // day from an earlier reply.
        mPreviousObject = new GetArtChildrenRecordResBody.ArtCourseDay();
        mLaterObject = new GetArtChildrenRecordResBody.ArtCourseDay();
        // courseDayCode true marks the previous day, false the current day, and any other value
        // the next day; if several entries share a code, the last one wins. For example, [P:true,
        // C:false, L:other] gives previous P, mDate C and next L.
        for (GetArtChildrenRecordResBody.ArtCourseDay object : list) {
            if (StringBoolean.isTrue(object.courseDayCode)) {
                mPreviousObject = object;
            }
            else if (StringBoolean.isFalse(object.courseDayCode)) {
                //设置全局变量
                mDate = object.courseDay;
                mCurrentDayView.setText(mDate);
            }
            else {
                mLaterObject = object;
            }
        }
    }
    
    /**
     * 设置上一条下一条的点击状态
     * @param enable 是否可点击
     */
    private void setPreviousAndLaterState(boolean enable) {
        mPreviousDayView.setEnabled(enable);
        mLaterDayView.setEnabled(enable);
    }
    
    /**
     * 展示数据
     */
    private void setData() {
        // Reads scoreInfo, commentInfo and photoInfo directly, so the reply must carry all three.
        dismissDialog();
        mScoreTitleView.setText(mResBody.scoreInfo.title);
        mScoreDailyView.setRating(StringConversionUtil.parseInt(mResBody.scoreInfo.score, 0));
        mFeedbackTitleView.setText(mResBody.commentInfo.title);
        mFeedbackContentView.setText(mResBody.commentInfo.comment);
        mPhotoTitleView.setText(mResBody.photoInfo.title);
        //如果课程目标和课程内容都为空或者业务接口返回的课程为空，则直接不展示课程信息模块
        if (mResBody.courseInfo == null || TextUtils.isEmpty(mResBody.courseInfo.courseContent) && TextUtils.isEmpty(mResBody.courseInfo.courseTarget)) {
            mCourseInfoLayout.setVisibility(View.GONE);
            mLineLayout.setVisibility(View.GONE);
        }
        else {
            mLineLayout.setVisibility(View.VISIBLE);
            mCourseInfoLayout.setVisibility(View.VISIBLE);
            mTvCourseTitle.setText(mResBody.courseInfo.courseTitle);
            mTvCourseTarget.setText(mResBody.courseInfo.courseTarget);
            mTvCourseContent.setText(mResBody.courseInfo.courseContent);
            if (TextUtils.isEmpty(mResBody.courseInfo.courseTitle)) {
                mTvCourseTitle.setVisibility(View.GONE);
            }
            else {
                mTvCourseTitle.setVisibility(View.VISIBLE);
            }
            //如果内容和目标都不为空
            if (!TextUtils.isEmpty(mResBody.courseInfo.courseContent) && !TextUtils.isEmpty(mResBody.courseInfo.courseTarget)) {
                mTvCourseLine.setVisibility(View.VISIBLE);
                mTvCourseTargetTitle.setVisibility(View.VISIBLE);
                mTvCourseTarget.setVisibility(View.VISIBLE);
                mTvCourseContentTitle.setVisibility(View.VISIBLE);
                mTvCourseContent.setVisibility(View.VISIBLE);
            }
            else {
                mTvCourseLine.setVisibility(View.GONE);
                if (TextUtils.isEmpty(mResBody.courseInfo.courseContent)) {
                    mTvCourseContent.setVisibility(View.GONE);
                    mTvCourseContentTitle.setVisibility(View.GONE);
                }
                else {
                    mTvCourseContentTitle.setVisibility(View.VISIBLE);
                    mTvCourseContent.setVisibility(View.VISIBLE);
                }
                if (TextUtils.isEmpty(mResBody.courseInfo.courseTarget)) {
                    mTvCourseTargetTitle.setVisibility(View.GONE);
                    mTvCourseTarget.setVisibility(View.GONE);
                }
                else {
                    mTvCourseTargetTitle.setVisibility(View.VISIBLE);
                    mTvCourseTarget.setVisibility(View.VISIBLE);
                }
            }
        }
        //当日照片列表为空，则直接隐藏
        if (EduUtils.isListEmpty(mResBody.photoInfo.photoList)) {
            mTodayPhotoScrollView.setVisibility(View.GONE);
            tvLineFeedback.setVisibility(View.GONE);
            mPhotoTitleView.setVisibility(View.GONE);
        }
        else {
            // The viewer list skips photos without a URL, while the adapter below gets the full
            // list; the grid click handler bridges the two by counting.
            mImageList.clear();
            for (GetArtChildrenRecordResBody.ArtPhoto object : mResBody.photoInfo.photoList) {
                if (object == null || TextUtils.isEmpty(object.photoUrl)) {
                    continue;
                }
                CommonImageEntity entity = new CommonImageEntity();
                entity.content = object.photoDesc;
                entity.imageUrl = object.photoUrl;
                mImageList.add(entity);
            }
            mPhotoAdapter.setData(mResBody.photoInfo.photoList);
            mTodayPhotoScrollView.setVisibility(View.VISIBLE);
            mPhotoTitleView.setVisibility(View.VISIBLE);
            tvLineFeedback.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Shows at most PHOTO_SHOW_MAX cells and puts a total-count overlay on the last one.
     */
    private class PhotoGridAdapter extends CommonAdapter<GetArtChildrenRecordResBody.ArtPhoto> {

        @Override
        public int getCount() {
            // For example, 12 photos give 8 cells and 5 photos give 5.
            return mData == null ? 0 : (mData.size() > PHOTO_SHOW_MAX ? PHOTO_SHOW_MAX : mData.size());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(mActivity, R.layout.children_daily_photo_item, null);
            }
            // Each cell's height is set to mGridItemWidth every time, recycled views included.
            AbsListView.LayoutParams param = new AbsListView.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, mGridItemWidth);
            convertView.setLayoutParams(param);
            ImageView photoView = ViewHolder.get(convertView, R.id.pv_daily_photo);
            TextView textView = ViewHolder.get(convertView, R.id.tv_more);
            TextView shadowView = ViewHolder.get(convertView, R.id.tv_shadow);
            GetArtChildrenRecordResBody.ArtPhoto object = mData.get(position);
            // Position 7 is the eighth cell; it gets the overlay with the full count, for example
            // "共12张" for 12 photos, and still does so when there are exactly 8.
            if (position == PHOTO_SHOW_MAX - 1) {
                textView.setText(String.format("共%s张", mData.size()));
                shadowView.setVisibility(View.VISIBLE);
                textView.setVisibility(View.VISIBLE);
            }
            else {
                shadowView.setVisibility(View.GONE);
                textView.setVisibility(View.GONE);
            }
            
            // A null entry loads a null URL, leaving the default placeholder image.
            imageLoader.displayImage(object == null ? null : object.photoUrlSmall, photoView, R.mipmap.bg_photo_default);
            return convertView;
        }
        
    }
    
    private View.OnClickListener messageClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent iMsgCenter = new Intent(mActivity, MessageCenterActivity.class);
            startActivity(iMsgCenter);
        }
    };
    
    /**
     * On a down or up event, when EduUtils decides the focused view's keyboard should close, the
     * keyboard is hidden and the event is consumed, so that touch does not reach the views below.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN || ev.getAction() == MotionEvent.ACTION_UP) {
            View v = getCurrentFocus();
            if (EduUtils.isShouldHideKeyboard(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    return true;
                }
            }
            // Falls through here when no keyboard is hidden, including when InputMethodManager is
            // null.
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    
    /**
     * 加载
     * @param isLoading 是否展示加载状态
     */
    private void loading(boolean isLoading) {
        // Hides the error view every time. While loading, the full-page spinner appears only on
        // the first load; when done, the bottom bar shows only without a child name.
        mErrorLayout.setVisibility(View.GONE);

        if (isLoading) {
            // 加载中
            mLoadingLayout.setVisibility(isFirstRequest ? View.VISIBLE : View.GONE);
            mContentView.setVisibility(View.GONE);
            mBottomLayout.setVisibility(View.GONE);
        }
        else {
            // 隐藏加载动画
            mLoadingLayout.setVisibility(View.GONE);
            mContentView.setVisibility(View.VISIBLE);
            mBottomLayout.setVisibility(TextUtils.isEmpty(studentName) ? View.VISIBLE : View.GONE);
        }
    }
    
    /**
     * 内部逻辑错误
     */
    private void handleBizErrorData() {
        // The message depends on mResBody.isLeave; the retry button is hidden, and the
        // empty-feedback icon is shown.
        showErrorView();
        dismissDialog();
        String info;
        if (mResBody != null && StringBoolean.isTrue(mResBody.isLeave)) {
            info = "宝贝今天请假了哦";
        }
        else {
            info = "目前还没有兴趣班反馈哦~";
        }
        mErrorLayout.errShow(info);
        mErrorLayout.setNoResultBtnGone();
        mErrorLayout.setNoResultIcon(R.mipmap.bg_feedback_empty);
        mErrorLayout.setVisibility(View.VISIBLE);
    }
    
    /**
     * 网络错误
     */
    private void handleErrorData(ErrorInfo err) {
        // ErrorInfo decides the text through LoadErrLayout.showError, with the no-network string
        // as the title.
        showErrorView();
        dismissDialog();
        mErrorLayout.showError(err, getString(R.string.common_nowifi_networkerror_title));
        mErrorLayout.setNoResultBtnGone();
        mErrorLayout.setVisibility(View.VISIBLE);
    }
    
    /**
     * Clears the loading layout, the content and the bottom bar before either error view is shown.
     */
    private void showErrorView() {
        mLoadingLayout.setVisibility(View.GONE);
        mContentView.setVisibility(View.GONE);
        mBottomLayout.setVisibility(View.GONE);
    }

    /**
     * Receives clicks from the bound views and from the manual listeners on iv_back and tv_title.
     */
    @OnClick({R.id.tv_previous_day, R.id.tv_cur_date, R.id.tv_later_day, R.id.iv_back, R.id.tv_bottom_left, R.id.tv_bottom_right})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_previous_day:
                // Does nothing until a record with neighbouring days has loaded.
                if (mResBody == null || EduUtils.isListEmpty(mResBody.courseDayList)) {
                    return;
                }
                // 上传事件标识
                TalkingDataClient.getInstance().onEvent(mActivity, UMENG_ID, "CourseFeedback_before");
                loading(true);
                requestData(mPreviousObject.courseDay);
                break;
            case R.id.tv_cur_date:
                TalkingDataClient.getInstance().onEvent(mActivity, UMENG_ID, "CourseFeedback_Sdate");
                // Without course days the course list is fetched first; its callback opens the
                // calendar, whatever the outcome.
                if (mCourseResBody == null || EduUtils.isListEmpty(mCourseResBody.courseTimeList)) {
                    requestCourse(true);
                }
                else {
                    showCalendar();
                }
                break;
            case R.id.tv_later_day:
                if (mResBody == null || EduUtils.isListEmpty(mResBody.courseDayList)) {
                    return;
                }
                // 上传事件标识
                TalkingDataClient.getInstance().onEvent(mActivity, UMENG_ID, "CourseFeedback_After");
                loading(true);
                requestData(mLaterObject.courseDay);
                break;
            case R.id.iv_back:
                TalkingDataClient.getInstance().onEvent(mActivity, UMENG_ID, "CourseFeedback_back");
                onBackPressed();
                break;
            case R.id.tv_title:
                // The popup opens only when there are two or more art types.
                if (EduUtils.isListEmpty(mArtTypeList) || mArtTypeList.size() == 1) {
                    return;
                }
                if (mWindow == null) {
                    initPopupWindow();
                }
                mWindow.setData(mArtTypeList);
                mWindow.showAsDropDown(mActionBarView);
                // The up arrow stays until the popup's dismiss listener restores the down arrow.
                mTitleView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.mipmap.icon_up, 0);
                break;
            case R.id.tv_bottom_left:
                // 上传事件标识
                TalkingDataClient.getInstance().onEvent(mActivity, UMENG_ID, "CourseFeedback_call");
                // The bottom bar becomes visible only after a record reply has set mResBody, so
                // only teacherInfo needs a check.
                if (mResBody.teacherInfo == null) {
                    return;
                }
                showTeacherDialog();
                break;
            case R.id.tv_bottom_right:
                //上传事件标识
                TalkingDataClient.getInstance().onEvent(mActivity, UMENG_ID, "CourseFeedback_contact");
                if (mResBody.teacherInfo == null) {
                    return;
                }
                Bundle param = new Bundle();
                param.putString("memberid", mResBody.teacherInfo.teacherId);
                // Opens the IM chat through URLBridge, keyed by the teacher's id.
                URLBridge.get().bridge(this, IMBridge.CHAT, param);
                break;
            default:
                break;
        }
    }
    
    /**
     * 初始化poputWindow
     */
    private void initPopupWindow() {
        // Created once, on the first title tap. Choosing a type sets the title and mArtTypeId,
        // shows the dialog and reruns the course step, which reloads the record for the new type.
        // With several types, that reply's active flag can still replace mArtTypeId.
        mWindow = new SelectArtWindow(mActivity);
        mWindow.setCallback(new CommonCallback<GetCourseDayResBody.ArtType>() {
            
            @Override
            public void execute(GetCourseDayResBody.ArtType result) {
                if (result == null || TextUtils.isEmpty(result.artTypeName)) {
                    return;
                }
                TalkingDataClient.getInstance().onEvent(mActivity, UMENG_ID, "CourseFeedback_class_" + result.artTypeName);
                mTitleView.setText(getTitle(result.artTypeName));
                mWindow.dismiss();
                mArtTypeId = result.artTypeId;
                showLoadingDialog();
                requestCourse(false);
            }
        });
        
        mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            
            @Override
            public void onDismiss() {
                mTitleView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.mipmap.icon_down, 0);
            }
        });
    }
    
    /**
     * 展示拨打电话窗口
     */
    private void showTeacherDialog() {
        // Confirming places a call to teacherMobile with ACTION_CALL, which Android allows only
        // when the app holds the CALL_PHONE permission.
        CommonDialogFactory.createDouble(mActivity,
                String.format(getString(R.string.str_call_title),
                        mResBody.teacherInfo.teacherName),
                getString(R.string.cancel), getString(R.string.confirm), null,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        Uri data = Uri
                                .parse("tel:" + mResBody.teacherInfo.teacherMobile);
                        intent.setData(data);
                        startActivity(intent);
                    }
                }).show();
    }
    
    /**
     * 比较dayOne是否在dayTwo之前
     * @param dayOne
     * @param dayTwo
     * @return dayOne在dayTwo之前
     */
    private boolean isDayOneBefore(String dayOne, String dayTwo) {
        // Strictly earlier: equal days give false.
        return CalendarShowActivity.getCalendar(dayOne).getTime().before(CalendarShowActivity.getCalendar(dayTwo).getTime());
    }

    /**
     * A calendar result with a non-empty date reloads the page for that date. Code 1 with
     * RESULT_OK refreshes only the message widget and leaves the rest of the page as it is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_CALENDAR:
                if (resultCode != RESULT_OK || data == null) {
                    return;
                }
                String date = data.getStringExtra("selectDate");
                if (!TextUtils.isEmpty(date)) {
                    loading(true);
                    requestData(date);
                }
                break;
            // 留言页面返回
            case 1:
                if (resultCode == RESULT_OK) {
                    requestMessageList(true);
                }
                break;
            default:
                break;
        }
    }
}
