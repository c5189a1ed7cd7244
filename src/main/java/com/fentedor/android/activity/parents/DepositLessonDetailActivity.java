/*
 * Shows the detail screen of a fixed-location class course and lets a parent either book it or
 * comment on its teachers. onCreate reads the course and store ids from the launching intent,
 * builds the header widget and three tab widgets, sets up the top bar and tabs, and calls
 * requestData. A successful detail response fills every widget, stores the teacher list and first
 * contact number, and decides what the bottom order button does: with isSignUpCourse "1" it starts
 * the comment flow, otherwise it opens the booking window. The comment flow opens
 * CommentTeacherActivity directly for a single teacher, or shows SelectTeacherFragment, whose
 * callback opens the same page for the chosen teacher.
 */
package com.fentedor.android.activity.parents;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.qualerel.netframe.IRequestListener;
import com.qualerel.netframe.RequesterFactory;
import com.qualerel.netframe.WebService;
import com.qualerel.netframe.entity.CancelInfo;
import com.qualerel.netframe.entity.ErrorInfo;
import com.qualerel.netframe.entity.JsonResponse;
import com.qualerel.netframe.entity.RequestInfo;
import com.qualerel.utils.ui.UiKit;
import com.fentedor.android.R;
import com.fentedor.android.activity.LessonBaseActivity;
import com.fentedor.android.activity.LoginActivity;
import com.fentedor.android.activity.MessageCenterActivity;
import com.fentedor.android.dialog.CommonDialogFactory;
import com.fentedor.android.dialog.SelectTeacherFragment;
import com.fentedor.android.entity.reqbody.GetCourseDetailReqBody;
import com.fentedor.android.entity.reqbody.GetTeachersByCourseReqBody;
import com.fentedor.android.entity.resbody.GetCourseDetailResBody;
import com.fentedor.android.entity.resbody.GetTeachersByCourseResBody;
import com.fentedor.android.net.http.DialogConfig;
import com.fentedor.android.utils.MemoryCache;
import com.fentedor.android.utils.UmengUtil;
import com.fentedor.android.view.LoadErrLayout;
import com.fentedor.android.view.detail.DetailHeaderWidget;
import com.fentedor.android.view.detail.LessonDetailFirstTabWidget;
import com.fentedor.android.view.detail.LessonDetailSecondTabWidget;
import com.fentedor.android.view.detail.LessonDetailThirdWidget;
import com.fentedor.android.view.detail.SelectTeacherCommentWindow;
import com.fentedor.android.view.detail.SubscribeLessonWindow;
import com.fentedor.android.webservice.EduParamter;

import java.util.ArrayList;
import java.util.List;

/**
 * Description   定点班课程详情
 */
public class DepositLessonDetailActivity extends LessonBaseActivity {

    /**
     * umeng
     */
    public static final String TRACK_ID = "AQ_1020";

    /**
     * tab标题
     */
    public static final String[] TAB_DATA = new String[]{"课程特色", "点评", "费用说明"};

    /**
     * 上下文
     */
    private Context mContext;

    /**
     * 课程头部view（滚动摇摆效果widget）
     */
    private DetailHeaderWidget mHeaderWidget;

    /**
     * 课程第一个tab信息展示
     */
    private LessonDetailFirstTabWidget mFirstTabWidget;

    /**
     * 课程第二个tab信息展示
     */
    private LessonDetailSecondTabWidget mSecondTabWidget;

    /**
     * 课程第三个tab信息展示
     */
    private LessonDetailThirdWidget mThirdTabWidget;

    /**
     * 预约提交窗口
     */
    private SubscribeLessonWindow mWindow;

    /**
     * 联系电话号码
     */
    private String mContactNumber;

    /**
     * 缓存tab的view
     */
    private ArrayList<View> mList = new ArrayList<View>();

    /**
     * 预报名或者点评
     */
    TextView tv_isSignUpCourse = null;

    /**
     * 是否可以点评 1 可以点评,0无法点评
     */
    private String mIsSignUpCourse = MemoryCache.Instance.isSignedUp;
    /**
     * 课程详情课程教师列表
     */
    private List<GetCourseDetailResBody.TeacherInfo> courseTeacherList;

    SelectTeacherFragment mSelectTeacherFragment;

    /**
     * Called by SelectTeacherFragment with the picked teacher; it opens the comment page for that
     * teacher and mCourseId, then dismisses the fragment that commentToTeacher stored in
     * mSelectTeacherFragment before showing it.
     */
    public SelectTeacherFragment.OnSelectCommentTeacher mOnSelectCommentTeacher = new SelectTeacherFragment.OnSelectCommentTeacher() {

        @Override
        public void OnSelectCommentTeacher(GetCourseDetailResBody.TeacherInfo mTeacherInfo) {
            //添加跳转逻辑
            CommentTeacherActivity.startThisActivity(mActivity, CommentTeacherActivity.getBundle(mTeacherInfo,mCourseId));
            mSelectTeacherFragment.dismiss();

        }
    };


    /**
     * Extra keys shared by getBundle, which writes them, and initBundle, which reads them; both
     * sides must use the same keys.
     */
    private static final String EXTRA_COURSE_ID = "courseId";
    private static final String EXTRA_STORE_ID = "storeId";

    private String mCourseId;    //课程id
    private String mStoreId;     //门店id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs first so mCourseId and mStoreId are set before requestData builds its request body.
        initBundle();
        // The widgets are built before super.onCreate, so the header, tab and bottom view getters
        // below already have objects to return if they are called during it.
        mHeaderWidget = new DetailHeaderWidget(this);
        mFirstTabWidget = new LessonDetailFirstTabWidget(this);
        mSecondTabWidget = new LessonDetailSecondTabWidget(this);
        mThirdTabWidget = new LessonDetailThirdWidget(this);

        super.onCreate(savedInstanceState);
        mContext = this;
        // Right-hand top bar icon: a logged-in user goes to the message center with a slide-in
        // animation; otherwise the login page opens with the extra "needexit" set to false.
        initTopBar(true, "课程详情", 1, R.mipmap.icon_homepage_news, "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MemoryCache.Instance.isLogin) {
                    Intent intMes = new Intent(mActivity, MessageCenterActivity.class);
                    startActivity(intMes);
                    overridePendingTransition(R.anim.in_right, R.anim.out_left);
                } else {
                    Intent loginIntent = new Intent(mActivity, LoginActivity.class);
                    loginIntent.putExtra("needexit", false);
                    startActivity(loginIntent);
                }
            }
        });
        // Three titles; their order has to match the order in which getTabViews adds the first,
        // second and third tab views.
        setTabData(TAB_DATA);

        // 获取课程详情
        requestData();

        // Only the no-network error state retries, by running requestData again; the no-result
        // state ignores taps.
        mErrorLayout.setErrorClickListener(new LoadErrLayout.ErrorClickListener() {
            @Override
            public void noWifiState() {
                requestData();
            }

            @Override
            public void noResultState() {
            }
        });
    }

    @Override
    public View getHeaderImageView() {
        return mHeaderWidget.getTopImage();
    }

    @Override
    public View getHeaderView() {
        return mHeaderWidget.getView();
    }

    @Override
    public View getBottomView() {
        // 底部view
        View v = layoutInflater.inflate(R.layout.detail_bottom_layout, mBottomContainer, true);
        v.findViewById(R.id.ll_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is set only after a detail response with a non-empty contactList, so
                // until then tapping the phone button does nothing. The tracking event fires when
                // the confirm dialog is shown, not when the call is confirmed.
                if (!TextUtils.isEmpty(mContactNumber)) {
                    CommonDialogFactory.createDouble(mActivity, "拨打" + mContactNumber,
                            getString(R.string.confirm), getString(R.string.cancel),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The confirm button starts ACTION_CALL with a "tel:" URI
                                    // built from the stored number.
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_CALL);
                                    intent.setData(Uri.parse("tel:" + mContactNumber));
                                    startActivity(intent);
                                }
                            }, null).show();

                    UmengUtil.takeEvent("10133", mActivity, "CourseDetail_tel");
                }
            }
        });
        // Kept as a field because its text and click handler are set only when a detail response
        // arrives; until then it shows whatever the layout defines.
        tv_isSignUpCourse = (TextView) v.findViewById(R.id.tv_order);
        return v;
    }

    @Override
    public ArrayList<View> getTabViews() {
        // The contains checks keep repeated calls from adding views twice. First call: i=0 adds
        // the first tab view, i=1 the second, i=2 the third, giving [first, second, third]. On a
        // second call every check fails and the list is returned unchanged.
        for (int i = 0; i < 3; i++) {
            if (i == 0 && !mList.contains(mFirstTabWidget.getView())) {
                mList.add(mFirstTabWidget.getView());
            } else if (i == 1 && !mList.contains(mSecondTabWidget.getView())) {
                mList.add(mSecondTabWidget.getView());
            } else if (!mList.contains(mThirdTabWidget.getView())) {
                mList.add(mThirdTabWidget.getView());
            }
        }
        return mList;
    }

    /**
     * 获取课程详情
     */
    private void requestData() {
        // Puts the screen in its loading state; handleSuccess or handleFail ends it in the
        // callbacks below.
        handleLoading();

        GetCourseDetailReqBody reqBody = new GetCourseDetailReqBody();
        // User, user type and child come from the shared MemoryCache; course and store come from
        // the intent extras.
        reqBody.userId = MemoryCache.Instance.getMemberId();
        reqBody.userType = MemoryCache.Instance.getUserType();
        reqBody.childId = MemoryCache.Instance.getChildId();
        reqBody.courseId = mCourseId;
        reqBody.storeId = mStoreId;

        WebService service = new WebService(EduParamter.GET_COURSE_DETAIL);
        sendRequestWithNoDialog(RequesterFactory.create(service, reqBody, GetCourseDetailResBody.class), new IRequestListener() {
            @Override
            public void onSuccess(JsonResponse response, RequestInfo requestInfo) {
                // A null body is passed to onBizError, which ends in handleFail(null).
                GetCourseDetailResBody body = (GetCourseDetailResBody) response.getPreParseResponseBody();
                if (body != null) {
                    // Saved for commentToTeacher, which runs later when the bottom button is
                    // tapped.
                    courseTeacherList = body.courseTeacherList;
                    handleSuccess();
                    mHeaderWidget.setData(body);
                    mFirstTabWidget.setData(body);
                    mSecondTabWidget.setData(body, mCourseId);
                    mThirdTabWidget.setData(body.costDescription);
                    // "1" labels the button as comment, any other value as booking. The click
                    // listener reads the field at tap time, so a later response changes its
                    // behaviour too.
                    mIsSignUpCourse = body.isSignUpCourse;
                    tv_isSignUpCourse.setText(mIsSignUpCourse.equals("1")? "立即点评" : "立即预约");
                    tv_isSignUpCourse.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mIsSignUpCourse.equals("1")) {
                                //点评
                               commentToTeacher();
                            } else {
                                //预约
                                if(mWindow == null){
                                    // Built on the first booking tap and reused on later taps, so
                                    // it keeps this course and store id.
                                    mWindow = new SubscribeLessonWindow(DepositLessonDetailActivity.this,mCourseId,mStoreId);
                                }
                                mWindow.showFullScreen();
                                UmengUtil.takeEvent("10134", mActivity, "CourseDetail_appointment");
                            }
                        }
                    });
                    // Only the first contact is used. A null or empty list leaves any earlier
                    // number in place.
                    if (body.contactList != null && !body.contactList.isEmpty()) {
                        mContactNumber = body.contactList.get(0);
                    }
                } else {
                    onBizError(response,requestInfo);
                }
            }

            @Override
            public void onBizError(JsonResponse response, RequestInfo requestInfo) {
                // Business errors pass null to handleFail, while network errors pass their
                // ErrorInfo.
                handleFail(null);
            }

            @Override
            public void onError(ErrorInfo errorInfo, RequestInfo requestInfo) {
                handleFail(errorInfo);
            }

            @Override
            public void onCanceled(CancelInfo cancelInfo) {

            }
        });
    }

    /**
     * Uses the teacher list from the last detail response. Exactly one teacher opens its comment
     * page directly, two or more show the selection fragment, and an empty list does nothing.
     */
    private void commentToTeacher() {
        if(courseTeacherList.size() == 1){
            CommentTeacherActivity.startThisActivity(mActivity, CommentTeacherActivity.getBundle(courseTeacherList.get(0),mCourseId));
        }
        if(courseTeacherList.size() > 1){
            mSelectTeacherFragment = new SelectTeacherFragment();
            mSelectTeacherFragment.setOnSelectCommentTeacher(mOnSelectCommentTeacher);
            mSelectTeacherFragment.setData(courseTeacherList,mActivity);
            mSelectTeacherFragment.show(getFragmentManager(), "selectTeacher");
        }

    }

    /**
     * A missing extra leaves the matching id null, and it is sent as null in the detail request.
     */
    private void initBundle() {
        Intent intent = getIntent();
        mCourseId = intent.getStringExtra(EXTRA_COURSE_ID);
        mStoreId = intent.getStringExtra(EXTRA_STORE_ID);
    }

    /**
     * Callers pass the Bundle from getBundle, so the extras carry the keys initBundle reads.
     */
    public static void startThisActivity(Activity from, Bundle b) {
        Intent intent = new Intent(from, DepositLessonDetailActivity.class);
        intent.putExtras(b);
        from.startActivity(intent);
    }

    /**
     * The store id comes first in the arguments, the course id second.
     */
    public static Bundle getBundle(String storeId, String courseId) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_STORE_ID, storeId);
        bundle.putString(EXTRA_COURSE_ID, courseId);
        return bundle;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The back event is recorded after super.onBackPressed has started closing the screen.
        UmengUtil.takeEvent("10126", mActivity, "CourseDetail_back");
    }

    /**
     * 网络请求老师列表
     */
    private void requestTeachersData() {
        // Takes the store id from the logged-in account, not from mStoreId, and shows a loading
        // dialog that can't be cancelled.
        GetTeachersByCourseReqBody reqBody = new GetTeachersByCourseReqBody();
        reqBody.courseId = mCourseId;
        reqBody.storeId = MemoryCache.Instance.getAccount().storeId;
        WebService service = new WebService(EduParamter.GET_TEACHER_LIST_BY_COURSE);
        DialogConfig config = new DialogConfig.Builder().cancelable(false).build();
        sendRequestWithDialog(RequesterFactory.create(service, reqBody, GetTeachersByCourseResBody.class), config, new IRequestListener() {
            @Override
            public void onSuccess(JsonResponse response, RequestInfo requestInfo) {
                GetTeachersByCourseResBody body = (GetTeachersByCourseResBody) response.getPreParseResponseBody();
                // A missing or empty teacherList is treated as a business error, so the user sees
                // the response description as a toast.
                if (body != null && body.teacherList != null && !body.teacherList.isEmpty()) {
                    handleTeachersData(body);
                } else {
                    onBizError(response,requestInfo);
                }

            }

            @Override
            public void onBizError(JsonResponse response, RequestInfo requestInfo) {
                UiKit.showToast(response.getRspDesc(), mActivity);
            }

            @Override
            public void onError(ErrorInfo errorInfo, RequestInfo requestInfo) {
                UiKit.showToast(errorInfo.getDesc(), mActivity);
            }

            @Override
            public void onCanceled(CancelInfo cancelInfo) {

            }
        });
    }

    /**
     * 处理点评
     */
    private void handleTeachersData(List<GetCourseDetailResBody.TeacherInfo> courseTeacherList) {
        // A single non-null teacher opens the comment page directly. Any other list, including an
        // empty one, opens the selection window without giving it data.
        if (courseTeacherList.size() == 1 && courseTeacherList.get(0)!=null) {
            CommentTeacherActivity.startThisActivity(mActivity, CommentTeacherActivity.getBundle(courseTeacherList.get(0),mCourseId));
        } else {
            //跳转点评老师页面
            SelectTeacherCommentWindow window = new SelectTeacherCommentWindow(mActivity);
            window.showFullScreen();
        }
    }


    /**
     * 处理点评
     */
    private void handleTeachersData(GetTeachersByCourseResBody body) {
        // Chooses the path by the size of the fetched teacherList, but the teacher opened and the
        // list given to the window come from courseTeacherList of the detail response.
        if (body.teacherList.size() == 1 && body.teacherList.get(0)!=null) {
            CommentTeacherActivity.startThisActivity(mActivity, CommentTeacherActivity.getBundle(courseTeacherList.get(0),mCourseId));
        } else {
            //跳转点评老师页面
            SelectTeacherCommentWindow window = new SelectTeacherCommentWindow(mActivity);
            window.setData(courseTeacherList,mCourseId);
            window.showFullScreen();
        }
    }

}
