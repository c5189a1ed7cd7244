/*
 * Lets a parent ask leave for a child's course over a date range and post the request. The screen
 * starts on a one-day range taken from the launching Intent and loads that day's sign-up courses,
 * choosing the first course by default. Picking a start or end date opens CalendarShowActivity,
 * and its result either reloads the courses for a single day or switches to the whole-range
 * choice. The course list kept in mGetSignUpCourseResBody decides several things: whether the
 * picker opens, whether posting is allowed, and what the wheel dialog offers. schedulingId holds
 * the chosen course. The post button checks the list and the date order before it sends the
 * request.
 */
package com.fentedor.android.activity.parents;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.qualerel.netframe.IRequestListener;
import com.qualerel.netframe.RequesterFactory;
import com.qualerel.netframe.WebService;
import com.qualerel.netframe.entity.CancelInfo;
import com.qualerel.netframe.entity.ErrorInfo;
import com.qualerel.netframe.entity.JsonResponse;
import com.qualerel.netframe.entity.RequestInfo;
import com.fentedor.android.R;
import com.fentedor.android.activity.CalendarShowActivity;
import com.fentedor.android.dialog.CommonDialogFactory;
import com.fentedor.android.entity.reqbody.AskLeaveReq;
import com.fentedor.android.entity.reqbody.GetSignUpCourseReqBody;
import com.fentedor.android.entity.resbody.GetCourseDetailResBody;
import com.fentedor.android.entity.resbody.GetSignUpCourseResBody;
import com.fentedor.android.fragment.BaseFragmentActivity;
import com.fentedor.android.net.http.DialogConfig;
import com.fentedor.android.utils.DateTimeUtils;
import com.fentedor.android.utils.MemoryCache;
import com.fentedor.android.utils.UiKit;
import com.fentedor.android.utils.UmengUtil;
import com.fentedor.android.view.wheelview.WheelView;
import com.fentedor.android.view.wheelview.adapters.ArrayWheelAdapter;
import com.fentedor.android.webservice.EduParamter;

import java.util.ArrayList;
import java.util.List;

/**
 * 请假页面
 */
public class LeaveActivity extends BaseFragmentActivity implements TextWatcher {


    /**
     * One wheel is created in onCreate and reused by every picker showing. Each call to showDialog
     * swaps its adapter.
     */
    private WheelView mGradeWheelView = null;
    /**
     * Built on the first showDialog and reused afterwards, so its OK listener keeps the list from
     * that first call. This works because every caller passes the same mCourseInfoList object,
     * which is refilled in place.
     */
    private AlertDialog mGradeDialog = null;
    private static final int MAXLEN = 200;
    private Intent mIntent;
    /**
     * Picker entries reuse TeacherInfo, with teacherName as the label and teacherId as the value
     * that becomes schedulingId.
     */
    private List<GetCourseDetailResBody.TeacherInfo> mCourseInfoList = new ArrayList<GetCourseDetailResBody.TeacherInfo>();
    /**
     * Replaced by each successful course response. Its signUpCourseList decides whether the picker
     * opens and whether posting goes ahead.
     */
    GetSignUpCourseResBody mGetSignUpCourseResBody = new GetSignUpCourseResBody();
    /**
     * The date strings are passed unchanged between the Intent extras, the calendar screen and the
     * requests.
     */
    String startSelectableDate, endSelectableDate, startDate, endDate;
    private String childId;
    private String schedulingId = "0"; // 课程id
    private Context mContext;

    @Bind(R.id.tv_choose)
    TextView tvChoose;
    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.tv_right)
    TextView tvRight;
    @Bind(R.id.ll_start_date)
    LinearLayout llStartDate;
    @Bind(R.id.ll_end_date)
    LinearLayout llEndDate;
    @Bind(R.id.et_add_content)
    EditText etAddContent;
    @Bind(R.id.tv_remain_words)
    TextView tvRemainWords;
    @Bind(R.id.tv_start_date)
    TextView tvStartDate;
    @Bind(R.id.tv_end_date)
    TextView tvEndDate;
    @Bind(R.id.lr_select_course)
    LinearLayout lrSelectCourse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before ButterKnife.bind, because binding looks the views up in
        // the content view.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave);
        mContext = this;
        mGradeWheelView = new WheelView(mActivity);
        mIntent = getIntent();
        ButterKnife.bind(this);
        // postAction is a field initializer, so it is already set when onCreate passes it here as
        // the post-button handler.
        initTopBar(true, getString(R.string.str_leave), 2, 0, getString(R.string.str_post), postAction);
        startSelectableDate = mIntent.getStringExtra("startSelectableDate");
        endSelectableDate = mIntent.getStringExtra("endSelectableDate");
        startDate = mIntent.getStringExtra("selectDate");
        // Both ends come from the same "selectDate" extra, so the screen opens on a one-day range.
        endDate = mIntent.getStringExtra("selectDate");
        childId = mIntent.getStringExtra("childId");
        tvStartDate.setText(startDate);
        tvEndDate.setText(endDate);
        etAddContent.addTextChangedListener(this);
        lrSelectCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSelectCourseDialog();
            }
        });
        // Runs after childId and both dates are read, because the request sends them.
        initCourseList();
    }

    /**
     * 初始化当前可以参加的课程列表信息
     */
    private void initCourseList() {
        // Clears leftover picker entries. The sign-up list itself is only replaced when a response
        // arrives.
        mCourseInfoList.clear();
        EduParamter getSignUpCourseParamter = EduParamter.GET_SIGNUP_COURSE;
        WebService webService = new WebService(getSignUpCourseParamter);
        GetSignUpCourseReqBody mGetSignUpCourseReqBody = new GetSignUpCourseReqBody();
        mGetSignUpCourseReqBody.childrenId = childId;
        mGetSignUpCourseReqBody.startTime = startDate;
        mGetSignUpCourseReqBody.endTime = endDate;
        mGetSignUpCourseReqBody.userId = MemoryCache.Instance.getMemberId();
        mGetSignUpCourseReqBody.storeId = MemoryCache.Instance.getAccount().storeId;
        // No loading dialog is shown, so the screen stays usable while courses load.
        sendRequestWithNoDialog(RequesterFactory.create
                (webService, mGetSignUpCourseReqBody, GetSignUpCourseResBody.class), new IRequestListener() {

            @Override
            public void onSuccess(JsonResponse response, RequestInfo requestInfo) {

                mGetSignUpCourseResBody = (GetSignUpCourseResBody) response.getPreParseResponseBody();
                // On an empty list the current label and schedulingId are left as they were.
                if (mGetSignUpCourseResBody != null && !mGetSignUpCourseResBody.signUpCourseList.isEmpty()) {
                    // 有课程时，默认第一个就是选择的课程
                    setCourseText(mGetSignUpCourseResBody.signUpCourseList.get(0).name);
                    schedulingId = mGetSignUpCourseResBody.signUpCourseList.get(0).value;
                }
            }

            @Override
            public void onBizError(JsonResponse response, RequestInfo requestInfo) {
                // Clearing the list makes both the picker and postAction treat the range as having
                // no courses.
                mGetSignUpCourseResBody.signUpCourseList.clear();
                // Hint styling, 12sp in main_hint color. setCourseText reverses it with 14sp in
                // main_secondary.
                tvChoose.setText("请选择");
                tvChoose.setTextSize(12);
                tvChoose.setTextColor(ContextCompat.getColor(mContext, R.color.main_hint));
                UiKit.showToast(response.getRspDesc(), mContext);
            }

            // A network error empties the list so nothing from the previous range is posted.
            @Override
            public void onError(ErrorInfo errorInfo, RequestInfo requestInfo) {
                mGetSignUpCourseResBody.signUpCourseList.clear();
                schedulingId = "0";
                tvChoose.setText("请选择");
                tvChoose.setTextSize(12);
                tvChoose.setTextColor(ContextCompat.getColor(mContext, R.color.main_hint));
                UiKit.showToast(errorInfo.getDesc(), mContext);
            }

            @Override
            public void onCanceled(CancelInfo cancelInfo) {

            }
        });
    }

    /**
     * 显示选择课程对话框
     */
    private void showSelectCourseDialog() {
        // The list is reused across showings, so old entries must go before it is rebuilt.
        mCourseInfoList.clear(); // 先清空原来的数据
        if (mGetSignUpCourseResBody.signUpCourseList.isEmpty()) {
            UiKit.showToast("今天没有课", mContext);
        } else {
            // A multi-day range offers a single entry. For example, start and end on different
            // days give only "全部" with id "0", whatever courses came back.
            if (!startDate.equals(endDate)) {
                GetCourseDetailResBody.TeacherInfo mCourseInfo = new GetCourseDetailResBody.TeacherInfo();
                mCourseInfo.teacherName = "全部";
                mCourseInfo.teacherId = "0";
                mCourseInfoList.add(mCourseInfo);
            } else {
                // For a single day, each course's name becomes the label and its value becomes the
                // id.
                List<GetSignUpCourseResBody.SignUpCourseInfo> mSignUpCourseList = mGetSignUpCourseResBody.signUpCourseList;
                int size = mSignUpCourseList.size();
                for (int i = 0; i < size; i++) {
                    GetCourseDetailResBody.TeacherInfo mCourseInfo = new GetCourseDetailResBody.TeacherInfo();
                    mCourseInfo.teacherName = mSignUpCourseList.get(i).name;
                    mCourseInfo.teacherId = mSignUpCourseList.get(i).value;
                    mCourseInfoList.add(mCourseInfo);
                }
            }
            showDialog(mCourseInfoList);
        }
    }

    /**
     * 显示选择课程信息对话框
     *
     * @param list 课程列表
     */
    private void showDialog(final List<GetCourseDetailResBody.TeacherInfo> list) {

        // Preselects the entry whose label matches the trimmed current text. The hint "请选择", or no
        // match, leaves index 0.
        int currentItem = 0;
        if (!TextUtils.isEmpty(tvChoose.getText().toString().trim())) {
            for (int i = 0; i < list.size(); i++) {
                if (TextUtils.equals(tvChoose.getText().toString().trim(), list.get(i).teacherName)) {
                    currentItem = i;
                    break;
                }
            }
        } else {
            currentItem = 0;
        }

        ArrayWheelAdapter<GetCourseDetailResBody.TeacherInfo> adapter = new ArrayWheelAdapter<GetCourseDetailResBody.TeacherInfo>(mContext, list) {
            @Override
            public String setItemTitle(GetCourseDetailResBody.TeacherInfo item) {
                return item.teacherName;
            }
        };

        mGradeWheelView.setViewAdapter(adapter);
        mGradeWheelView.setCurrentItem(currentItem);
        // Shows six rows of the wheel at once.
        mGradeWheelView.setVisibleItems(6);

        if (mGradeDialog == null) {

            mGradeDialog = new AlertDialog.Builder(mActivity).setTitle("选择课程").setCancelable(true).setView(mGradeWheelView).setPositiveButton(
                    "确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The wheel's index points into mCourseInfoList, so the label and
                            // schedulingId always come from the same entry.
                            GetCourseDetailResBody.TeacherInfo selected = list.get(mGradeWheelView.getCurrentItem());
                            tvChoose.setText(selected.teacherName);
                            // 选中的课程作为请假的课程
                            schedulingId = selected.teacherId;
                        }
                    }).create();
        }
        // Tapping outside closes the dialog and keeps the previous choice, because only the OK
        // button changes schedulingId.
        mGradeDialog.setCanceledOnTouchOutside(true);
        mGradeDialog.show();
    }


    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int before, int remain) {
    }

    /**
     * Reads the whole field rather than the changed span. For example, typing a third character
     * shows 3 through str_left_word.
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int remain) {
        Editable editable = etAddContent.getText(); // 得到EditText的内容
        int len = editable.length(); // 得到输入的长度
        tvRemainWords.setText(String.format(getString(R.string.str_left_word), len));
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    /**
     * 提交请假
     */
    private View.OnClickListener postAction = new View.OnClickListener() {
        // The checks run in order: no courses gives a toast, an end date before the start date
        // shows a tip dialog, and only otherwise is the request sent.
        @Override
        public void onClick(View view) {
            if (mGetSignUpCourseResBody.signUpCourseList.isEmpty()) {
                UiKit.showToast("当天没有课程哦~", mContext);
            } else if (DateTimeUtils.isBeforeValid(endDate, startDate)) {
                CommonDialogFactory.createSingle(LeaveActivity.this,
                        getString(R.string.str_ask_leave_tip), getString(R.string.confirm), null).show();
            } else {
                requestAskLeave();
            }
        }
    };

    /**
     * 请假请求
     */
    private void requestAskLeave() {
        // Repeats the course check, so the method stays guarded if it is called from elsewhere.
        if (mGetSignUpCourseResBody != null && !mGetSignUpCourseResBody.signUpCourseList.isEmpty()) {

            AskLeaveReq askLeaveReq = new AskLeaveReq();
            askLeaveReq.userId = MemoryCache.Instance.getMemberId();
            askLeaveReq.userType = MemoryCache.Instance.getUserType();
            askLeaveReq.schedulingId = schedulingId;
            MemoryCache.Instance.getActiveChild();
            askLeaveReq.childrenId = childId;
            askLeaveReq.beginTime = startDate;
            askLeaveReq.endTime = endDate;
            String content = etAddContent.getText().toString();
            // An empty reason leaves content at its AskLeaveReq default instead of sending an
            // empty string.
            if (!TextUtils.isEmpty(content)) {
                askLeaveReq.content = content;
            }
            askLeaveReq.storeId = MemoryCache.Instance.getAccount().storeId;

            EduParamter leaveParameter = EduParamter.ASK_LEAVE;
            WebService webService = new WebService(leaveParameter);
            // The loading dialog cannot be cancelled, so the user waits for a reply and a second
            // post cannot start.
            sendRequestWithDialog(RequesterFactory.create(webService, askLeaveReq),
                    new DialogConfig.Builder().loadingMessage(R.string.str_ask_leave).cancelable(false).build(),
                    new IRequestListener() {
                        @Override
                        public void onSuccess(JsonResponse response, RequestInfo requestInfo) {
                            new Intent();
                            // Returns RESULT_OK to the starting activity and closes this screen.
                            // The analytics event is sent after finish is called.
                            setResult(RESULT_OK);
                            finish();
                            UmengUtil.takeEvent("10026", LeaveActivity.this.mActivity,
                                    "Notice_leave_success");
                        }

                        @Override
                        public void onBizError(JsonResponse response, RequestInfo requestInfo) {
                            Log.e("account", "auto login error=>" + response.toString());
                            UiKit.showToast(response.getRspDesc(), LeaveActivity.this);
                        }

                        @Override
                        public void onError(ErrorInfo errorInfo, RequestInfo requestInfo) {
                            Log.e("account", "auto login error=>" + errorInfo.getDesc());
                            UiKit.showToast(errorInfo.getDesc(), LeaveActivity.this);
                        }

                        @Override
                        public void onCanceled(CancelInfo cancelInfo) {

                        }
                    });
        } else {
            UiKit.showToast("当前", mContext);
        }
    }

    /**
     * The date rows open the calendar with the selectable bounds and the row's current date.
     * Request codes 1002 and 1003 tell onActivityResult which end to update.
     */
    @OnClick({R.id.iv_back, R.id.ll_start_date, R.id.ll_end_date})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_start_date:
                Intent intent = new Intent(this, CalendarShowActivity.class);
                intent.putExtra("startSelectableDate", startSelectableDate);
                intent.putExtra("selectDate", startDate);
                intent.putExtra("endSelectableDate", endSelectableDate);
                startActivityForResult(intent, 1002);
                break;
            case R.id.ll_end_date:
                intent = new Intent(this, CalendarShowActivity.class);
                intent.putExtra("startSelectableDate", startSelectableDate);
                intent.putExtra("selectDate", endDate);
                intent.putExtra("endSelectableDate", endSelectableDate);
                startActivityForResult(intent, 1003);
                break;
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Styles the label as a real choice, the opposite of the hint styling used on errors.
     */
    public void setCourseText(String text) {
        tvChoose.setText(text);
        tvChoose.setTextSize(14);
        tvChoose.setTextColor(ContextCompat.getColor(mContext, R.color.main_secondary));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled calendar changes nothing. On RESULT_OK, data is read without a null check.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1002) {
                startDate = data.getStringExtra("selectDate");
                tvStartDate.setText(startDate);
            } else if (requestCode == 1003) {
                endDate = data.getStringExtra("selectDate");
                tvEndDate.setText(endDate);
            }
            // A single day reloads that day's courses. A range relabels to "全部" and takes its
            // id "0", as the dialog's only entry for a range does.
            if(startDate.equals(endDate)){
                initCourseList();
            }else{
                setCourseText("全部");
                schedulingId = "0";
            }

        }
    }


}
