/*
 * Shows one week of feedback for a child: a score line chart, a star rating, coloured labels, a
 * teacher comment, up to four photo thumbnails and a message widget. It also offers previous-week,
 * next-week and calendar navigation. Each load runs two requests in order: the week request stores
 * its body in resBody, then requestLeaveMessageList fetches the messages, and only its callbacks
 * call refreshViews to draw the page. curWeekStr is the date both requests send, and clicks and
 * calendar results change it before reloading. Whether a load shows the inline spinner or a
 * blocking dialog depends on whether rlContent is still GONE.
 */
package com.fentedor.android.activity.parents;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.fentedor.android.activity.MessageCenterActivity;
import com.fentedor.android.activity.WeekCalendarActivity;
import com.fentedor.android.adapter.CommonAdapter;
import com.fentedor.android.bridge.URLBridge;
import com.fentedor.android.bridge.config.IMBridge;
import com.fentedor.android.dialog.CommonDialogFactory;
import com.fentedor.android.dialog.LoadingDialog;
import com.fentedor.android.entity.object.CommonImageEntity;
import com.fentedor.android.entity.object.TeacherInfoObject;
import com.fentedor.android.entity.reqbody.ChildrenWeekInfoReq;
import com.fentedor.android.entity.reqbody.GetMomentMessageReqBody;
import com.fentedor.android.entity.resbody.ChildrenWeekInfoRes;
import com.fentedor.android.entity.resbody.GetMomentMessageResBody;
import com.fentedor.android.fragment.BaseFragmentActivity;
import com.fentedor.android.photoup.show.CommonImageShowActivity;
import com.fentedor.android.utils.DateTimeUtils;
import com.fentedor.android.utils.DimenUtils;
import com.fentedor.android.utils.EduUtils;
import com.fentedor.android.utils.MemoryCache;
import com.qualerel.utils.string.StringConversionUtil;
import com.fentedor.android.utils.UiKit;
import com.fentedor.android.utils.UmengUtil;
import com.fentedor.android.utils.ViewHolder;
import com.fentedor.android.view.FlowLayout;
import com.fentedor.android.view.GradientTextViewBuilder;
import com.fentedor.android.view.LoadErrLayout;
import com.fentedor.android.view.NoScrollGridView;
import com.fentedor.android.view.linechart.CustomLineChartView;
import com.fentedor.android.view.widget.LeaveWordWidget;
import com.fentedor.android.webservice.EduParamter;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;

/**
 * 每周反馈
 */
public class WeekFeedbackActivity extends BaseFragmentActivity implements View.OnClickListener, LoadErrLayout.ErrorClickListener {
    /**
     * The binder fills these view fields during ButterKnife.bind in onCreate. They are null before
     * that call and after unbind.
     */
    @Bind(R.id.tv_front_week)
    TextView tvFrontWeek;
    @Bind(R.id.tv_later_week)
    TextView tvLaterWeek;
    @Bind(R.id.tv_comment)
    TextView tvComment;
    @Bind(R.id.rb_grade)
    RatingBar rbGrade;
    @Bind(R.id.rl_labes)
    RelativeLayout rlLabes;
    @Bind(R.id.tv_feedback_content)
    TextView tvFeedbackContent;
    @Bind(R.id.tv_bottom_left)
    TextView tvBottomLeft;
    @Bind(R.id.tv_bottom_right)
    TextView tvBottomRight;
    @Bind(R.id.chart)
    CustomLineChartView chart;
    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.tv_cur_date)
    TextView tvCurDate;
    @Bind(R.id.loading_progressbar)
    View loadingProgressbar;
    @Bind(R.id.failure_view)
    LoadErrLayout failureView;
    @Bind(R.id.lvg_container)
    FlowLayout lvgContainer;
    @Bind(R.id.bottom_bar)
    LinearLayout bottomBar;
    @Bind(R.id.rl_content)
    RelativeLayout rlContent;
    @Bind(R.id.sv_content)
    ScrollView svContent;
    @Bind(R.id.tv_feedback_title)
    TextView tvFeedbackTitle;
    @Bind(R.id.tv_photo_title)
    TextView tvPhotoTitle;
    @Bind(R.id.nsgv_week_photo)
    NoScrollGridView nsgvWeekPhoto;
    @Bind(R.id.tv_line_feedd)
    TextView tvLineFeedd;
    /**
     * Sent as recordDate in both requests. It starts as the intent's "date" extra, or today when
     * that is empty, and is later replaced by a week's beginDate.
     */
    private String curWeekStr;
    /**
     * Taken from the intent's "childName" extra. When it is non-empty, the title uses it, the
     * widget is created with mode "1", and refreshViews and the error callbacks keep the bottom
     * bar hidden.
     */
    private String studentName;
    /**
     * These three fields are filled from the response's weekList by weekCode, or from the
     * calendar's result. preWeek and laterWeek supply the dates that the arrow buttons jump to.
     */
    private ChildrenWeekInfoRes.WeekDate curWeek;
    private ChildrenWeekInfoRes.WeekDate preWeek;
    private ChildrenWeekInfoRes.WeekDate laterWeek;
    /**
     * Created on the first response that has photos, then reused; later responses only call
     * setData on it.
     */
    private PhotoGridAdapter mPhotoAdapter;
    /**
     * Used as the height of each photo cell, computed once in onCreate.
     */
    private int mGridItemWidth;
    /**
     * Holds every photo of the current week, including those beyond the four the grid shows. This
     * is the list passed to the image viewer.
     */
    private ArrayList<CommonImageEntity> mImageList = new ArrayList<>();

    /**
     * Created once in onCreate and shown or hidden after each message request.
     */
    private LeaveWordWidget mMessageWidget = null;
    /**
     * Created lazily on the first paging load and kept for reuse.
     */
    private LoadingDialog mDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view must be set before ButterKnife.bind, and bind must run before
        // failureView is used on the next line.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_week_feedback);
        ButterKnife.bind(this);
        failureView.setErrorClickListener(this);
        initTopBar(true, getString(R.string.str_week_feedback), 3, R.mipmap.icon_homepage_news, "", showMsgList);

        // When this extra is non-empty, the title gets the student's name followed by a fixed
        // suffix.
        studentName = getIntent().getStringExtra("childName");
        if (!TextUtils.isEmpty(studentName)) {
            updateMiddleTitle(studentName + "的每周反馈");
        }
        if (mMessageWidget == null) {
            // The second argument is "0" or "1" depending only on whether studentName is empty.
            // svContent and the intent's "messageId" are passed through unchanged.
            mMessageWidget = new LeaveWordWidget(mActivity, TextUtils.isEmpty(studentName) ? "0" : "1", svContent,
                    getIntent().getStringExtra("messageId"), "AQ_1005");
            mMessageWidget.initView(findViewById(R.id.ll_leave_message));
        }
        // Kept hidden until the message request decides whether to show it.
        mMessageWidget.setVisibility(View.GONE);
        String pushDate = getIntent().getStringExtra("date");
        if (TextUtils.isEmpty(pushDate)) {
            pushDate = DateTimeUtils.getToday();
        }
        curWeekStr = pushDate;
        // Quarter of the screen width less 45 dp, in pixels. For example, widthPixels 1080 at
        // density 3 gives (1080 - 135) / 4 = 236.25, truncated to 236.
        mGridItemWidth = (int) ((dm.widthPixels - 45 * dm.density) / 4);
        // Runs with rlContent as inflated from the layout, so if it is GONE there the first load
        // takes the spinner path.
        requestWeekFeedback();
    }

    /**
     * A field initializer runs when the object is constructed, before onCreate, so this listener
     * is already non-null when onCreate passes it to initTopBar.
     */
    private View.OnClickListener showMsgList = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent iMsgCenter = new Intent(WeekFeedbackActivity.this, MessageCenterActivity.class);
            startActivity(iMsgCenter);
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On down and up events, a touch that EduUtils decides should close the keyboard hides the
        // keyboard and is consumed, so the tap does not also reach the view underneath. Otherwise
        // the default dispatch runs.
        if (ev.getAction() == MotionEvent.ACTION_DOWN || ev.getAction() == MotionEvent.ACTION_UP) {
            View v = getCurrentFocus();
            if (EduUtils.isShouldHideKeyboard(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    return true;
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // Every other action goes straight to the window and then to onTouchEvent if the window
        // does not handle it.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    @Override
    public void noResultState() {
        // Retry from the error layout. Because showErrorView has already made rlContent visible, a
        // retry takes the dialog path in requestWeekFeedback.
        requestWeekFeedback();
    }

    @Override
    public void noWifiState() {
        requestWeekFeedback();
    }

    /**
     * 展示view
     *
     * @param resBody
     */
    private void refreshViews(ChildrenWeekInfoRes resBody) {
        // The spinner is hidden even when resBody is null, in which case nothing else on the page
        // changes.
        loadingProgressbar.setVisibility(View.GONE);
        if (resBody != null) {
            rlContent.setVisibility(View.VISIBLE);
            // With a null or empty weekList, the week fields, the date text and the arrow states
            // all keep their values from the previous load.
            if (resBody.weekList != null && resBody.weekList.size() > 0) {
                initCurShowWeek(resBody.weekList);
                tvCurDate.setText(curWeek.weekDesc);
                // Each arrow is enabled only when the neighbouring week's isActive is exactly "1".
                // preWeek and laterWeek must already be set, either from this list or from an
                // earlier load.
                tvFrontWeek.setEnabled(TextUtils.equals(preWeek.isActive, "1"));
                tvLaterWeek.setEnabled(TextUtils.equals(laterWeek.isActive, "1"));
            }
            // A leave week takes precedence over result "0", and both hide the scroll content and
            // show a message in failureView instead.
            if (TextUtils.equals(resBody.isLeave, "1")) {
                svContent.setVisibility(View.GONE);
                failureView.showError(null, getString(R.string.str_week_leave));
                failureView.setNoResultBtnGone();
                // When this condition holds, the empty branch leaves bottomBar's visibility as it
                // was. Only the else branch hides it.
                if (TextUtils.isEmpty(studentName) && resBody.teacherInfo != null && !TextUtils.isEmpty(resBody.teacherInfo.teacherMobile) && !TextUtils.isEmpty(resBody.teacherInfo.teacherName)) {

                } else {
                    bottomBar.setVisibility(View.GONE);
                }
            } else if (TextUtils.equals(resBody.result, "0")) {//本周无反馈
                svContent.setVisibility(View.GONE);
                failureView.showError(null, getString(R.string.no_result_week));
                failureView.setNoResultBtnGone();
                if (TextUtils.isEmpty(studentName) && resBody.teacherInfo != null && !TextUtils.isEmpty(resBody.teacherInfo.teacherMobile) && !TextUtils.isEmpty(resBody.teacherInfo.teacherName)) {

                } else {
                    bottomBar.setVisibility(View.GONE);
                }
            } else {
                svContent.setVisibility(View.VISIBLE);
                failureView.setViewGone();
                // The normal branch: each section below is shown or hidden on its own according to
                // which parts of the response are present.
                if (resBody.scoreInfo != null && resBody.scoreInfo.scoreList != null) {
                    initLineChart(resBody.scoreInfo.scoreList);
                }
                if (resBody.scoreInfo != null) {
                    // A score that cannot be parsed falls back to 0 stars.
                    rbGrade.setRating(StringConversionUtil.parseFloat(resBody.scoreInfo.score, 0));
                }
                if (resBody.scoreInfo != null && resBody.scoreInfo.labelList != null && resBody.scoreInfo.labelList.size() > 0) {
                    rlLabes.setVisibility(View.VISIBLE);
                    initLabel(resBody.scoreInfo.labelList);
                } else {
                    rlLabes.setVisibility(View.GONE);
                }
                // The call/chat bar is shown only when studentName is empty and the teacher info
                // has both a mobile number and a name.
                if (!TextUtils.isEmpty(studentName) || resBody.teacherInfo == null || TextUtils.isEmpty(resBody.teacherInfo.teacherMobile) || TextUtils.isEmpty(resBody.teacherInfo.teacherName)) {
                    bottomBar.setVisibility(View.GONE);
                } else {
                    bottomBar.setVisibility(View.VISIBLE);
                }

                // The comment title, body and divider line are shown or hidden together, depending
                // only on whether a comment text is present.
                if (resBody.commentInfo != null && !TextUtils.isEmpty(resBody.commentInfo.comment)) {
                    tvFeedbackTitle.setVisibility(View.VISIBLE);
                    tvFeedbackContent.setVisibility(View.VISIBLE);
                    tvLineFeedd.setVisibility(View.VISIBLE);
                    tvFeedbackTitle.setText(resBody.commentInfo.title);
                    tvFeedbackContent.setText(resBody.commentInfo.comment);
                } else {
                    tvFeedbackTitle.setVisibility(View.GONE);
                    tvFeedbackContent.setVisibility(View.GONE);
                    tvLineFeedd.setVisibility(View.GONE);
                }

                if (resBody.photoInfo != null && resBody.photoInfo.photoList != null && resBody.photoInfo.photoList.size() > 0) {
                    tvPhotoTitle.setVisibility(View.VISIBLE);
                    nsgvWeekPhoto.setVisibility(View.VISIBLE);
                    tvPhotoTitle.setText(resBody.photoInfo.title);
                    if (mPhotoAdapter == null) {
                        mPhotoAdapter = new PhotoGridAdapter();
                        nsgvWeekPhoto.setAdapter(mPhotoAdapter);
                    }
                    mPhotoAdapter.setData(resBody.photoInfo.photoList);

                    // The list is rebuilt on every refresh so the viewer always gets the current
                    // week's photos, even though the adapter shows at most four.
                    mImageList.clear();
                    for (ChildrenWeekInfoRes.PhotoInfo photoInfo : resBody.photoInfo.photoList) {
                        CommonImageEntity entity = new CommonImageEntity();
                        entity.content = photoInfo.photoDesc;
                        entity.imageUrl = photoInfo.photoUrl;
                        mImageList.add(entity);
                    }
                    // The click listener is replaced on each refresh. Grid position i maps to
                    // mImageList entry i because both follow photoList order.
                    nsgvWeekPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent = new Intent(mActivity, CommonImageShowActivity.class);
                            String imageJson = JsonHelper.getInstance().toJson(mImageList, new TypeToken<ArrayList<CommonImageEntity>>() {
                            }.getType());
                            intent.putExtra("imageUris", imageJson);
                            // The starting index is passed as a String, not an int.
                            intent.putExtra("imageIndex", String.valueOf(position));
                            startActivity(intent);
                        }
                    });

                } else {
                    tvPhotoTitle.setVisibility(View.GONE);
                    nsgvWeekPhoto.setVisibility(View.GONE);
                }
            }

        }
    }

    /**
     * 圖片加载适配器
     */
    private class PhotoGridAdapter extends CommonAdapter<ChildrenWeekInfoRes.PhotoInfo> {

        @Override
        public int getCount() {
            // Caps the cell count at four. For example, 7 photos give 4 cells, 3 photos give 3
            // cells and a null list gives 0.
            int count = 0;
            if (mData == null) {
                count = 0;
            } else if (mData.size() <= 4) {
                count = mData.size();
            } else {
                count = 4;
            }
            return count;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell is reused as is. Only its layout params, overlay state and image are
            // reset below.
            if (convertView == null) {
                convertView = View.inflate(mActivity, R.layout.children_daily_photo_item, null);
            }
            // Every cell gets the height precomputed in onCreate, while its width is left to wrap.
            // This is set again on recycled views too.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, mGridItemWidth);
            convertView.setLayoutParams(params);

            ImageView photoView = ViewHolder.get(convertView, R.id.pv_daily_photo);
            TextView textView = ViewHolder.get(convertView, R.id.tv_more);
            TextView shadowView = ViewHolder.get(convertView, R.id.tv_shadow);
            ChildrenWeekInfoRes.PhotoInfo object = mData.get(position);
            // The cell at position 3 is always the last one shown. For example, with 7 photos it
            // shows the format string filled with 7, and with exactly 4 photos it shows 4.
            if (position == 3) {
                textView.setText(String.format("共%s张", mData.size()));
                shadowView.setVisibility(View.VISIBLE);
                textView.setVisibility(View.VISIBLE);
            } else {
                shadowView.setVisibility(View.GONE);
                textView.setVisibility(View.GONE);
            }
            // Loads the small image URL, with the default placeholder until it arrives.
            imageLoader.displayImage(object.photoUrlSmall, photoView, R.mipmap.bg_photo_default);

            return convertView;
        }
    }

    /**
     * Creates a dialog that the user cannot dismiss, on first use. Each call toggles it: a showing
     * dialog is dismissed, otherwise it is shown.
     */
    private void showLoadingDialog() {
        if (mDialog == null) {
            mDialog = new LoadingDialog(mActivity);
            mDialog.setLoadingText(getString(R.string.loading_default));
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setCancelable(false);
        }

        if (mDialog.isShowing()) {
            mDialog.dismiss();
        } else {
            mDialog.show();
        }
    }

    private void dismissDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /**
     * 标签
     *
     * @param datas
     */
    private void initLabel(ArrayList<ChildrenWeekInfoRes.LabelList> datas) {
        // Old labels are removed first, so an empty or null list leaves the container empty.
        lvgContainer.removeAllViews();
        if (datas == null || datas.size() == 0) {
            return;
        }
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = DimenUtils.dip2px(mActivity, 5);
        params.topMargin = DimenUtils.dip2px(mActivity, 10);
        for (ChildrenWeekInfoRes.LabelList labelList : datas) {
            // The colour slot comes from indexOf, the position of the first element equal to this
            // label, taken modulo 3. For example, positions 0, 1, 2, 3, 4 use slots 0, 1, 2, 0, 1,
            // and labels that compare equal share the first one's colour.
            int index = datas.indexOf(labelList) % 3;
            TextView textView = new GradientTextViewBuilder(this)
                    .setStrokeColor(EduUtils.sLabelColors[index])
                    .setTextColor(EduUtils.sLabelColors[index])
                    .setText(labelList.labelName)
                    .build();
            // The same params instance is shared by every label.
            textView.setLayoutParams(params);
            textView.setTextSize(11);
            textView.setIncludeFontPadding(false);
            lvgContainer.addView(textView);
        }
    }

    private void initCurShowWeek(ArrayList<ChildrenWeekInfoRes.WeekDate> list) {
        // weekCode "0", "1" and "2" pick the current, previous and next week, and other codes are
        // ignored. If a code repeats, its last entry wins; if a code is missing, the field keeps
        // its old value.
        for (ChildrenWeekInfoRes.WeekDate weekDate : list) {
            if (TextUtils.equals(weekDate.weekCode, "0")) {
                curWeek = weekDate;
            }
            if (TextUtils.equals(weekDate.weekCode, "1")) {
                preWeek = weekDate;
            }
            if (TextUtils.equals(weekDate.weekCode, "2")) {
                laterWeek = weekDate;
            }
        }
    }

    /**
     * 请求周反馈数据
     */
    private void requestWeekFeedback() {
        final ChildrenWeekInfoReq childrenWeekInfoReq = new ChildrenWeekInfoReq();
        childrenWeekInfoReq.recordDate = curWeekStr;
        // The active child in MemoryCache takes priority. The intent's "childId" extra is used
        // only when there is no active child.
        if (MemoryCache.Instance.getActiveChild() != null) {
            childrenWeekInfoReq.childrenId = MemoryCache.Instance.getActiveChild().childrenId;
        } else {
            childrenWeekInfoReq.childrenId = getIntent().getStringExtra("childId");
        }
        childrenWeekInfoReq.storeId = MemoryCache.Instance.getAccount().storeId;
        final WebService webService = new WebService(EduParamter.GET_WEEK_INFO);

        // rlContent stays GONE until refreshViews or showErrorView makes it visible. Until then a
        // load shows the inline spinner; afterwards it shows the blocking dialog.
        if (rlContent.getVisibility() == View.GONE) {//第一次加载页面
            loadingProgressbar.setVisibility(View.VISIBLE);
            failureView.setVisibility(View.GONE);
            sendRequestWithNoDialog(RequesterFactory.create(webService, childrenWeekInfoReq, ChildrenWeekInfoRes.class), new IRequestListener() {
                @Override
                public void onSuccess(JsonResponse jsonResponse, RequestInfo requestInfo) {
                    // Stored in the shared field because requestLeaveMessageList and refreshViews
                    // read it later.
                    resBody = (ChildrenWeekInfoRes) jsonResponse.getPreParseResponseBody();
                    if (resBody == null) {
                        //失败页面展示
                        handleBizErrorData();
                    } else {
                        // The page is not drawn here. refreshViews runs only when the message
                        // request finishes.
                        requestLeaveMessageList();
                    }
                }

                @Override
                public void onBizError(JsonResponse jsonResponse, RequestInfo requestInfo) {
                    handleBizErrorData();
                    // The arrows are disabled because no week list arrived to say which
                    // neighbouring weeks can be reached.
                    tvFrontWeek.setEnabled(false);
                    tvLaterWeek.setEnabled(false);
                    if (!TextUtils.isEmpty(studentName)) {
                        bottomBar.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError(ErrorInfo errorInfo, RequestInfo requestInfo) {
                    handleErrorData(errorInfo);
                    tvFrontWeek.setEnabled(false);
                    tvLaterWeek.setEnabled(false);
                    if (!TextUtils.isEmpty(studentName)) {
                        bottomBar.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onCanceled(CancelInfo cancelInfo) {

                }
            });
        } else {//前后翻页
            // Paging path: the dialog stays up until a callback here or in requestLeaveMessageList
            // dismisses it.
            showLoadingDialog();
            sendRequestWithNoDialog(RequesterFactory.create(webService, childrenWeekInfoReq, ChildrenWeekInfoRes.class), new IRequestListener() {
                @Override
                public void onSuccess(JsonResponse jsonResponse, RequestInfo requestInfo) {
                    resBody = (ChildrenWeekInfoRes) jsonResponse.getPreParseResponseBody();
                    if (resBody != null) {
                        requestLeaveMessageList();
                    } else {
                        dismissDialog();
                        handleBizErrorData();
                    }
                }

                @Override
                public void onBizError(JsonResponse jsonResponse, RequestInfo requestInfo) {
                    dismissDialog();
                    handleBizErrorData();
                    // Unlike the first-load path, paging failures also show the server's
                    // description in a toast.
                    UiKit.showToast(jsonResponse.getRspDesc(), WeekFeedbackActivity.this);
                }

                @Override
                public void onError(ErrorInfo errorInfo, RequestInfo requestInfo) {
                    dismissDialog();
                    handleErrorData(errorInfo);
                    UiKit.showToast(errorInfo.getDesc(), WeekFeedbackActivity.this);
                }

                @Override
                public void onCanceled(CancelInfo cancelInfo) {

                }
            });
        }
    }

    /**
     * Shows the no-feedback text without an ErrorInfo and hides the retry button.
     */
    private void handleBizErrorData() {
        showErrorView();
        failureView.showError(null, getString(R.string.no_result_week));
        failureView.setNoResultBtnGone();
        failureView.setVisibility(View.VISIBLE);
    }


    /**
     * Passes the ErrorInfo to failureView along with a generic no-result text, and hides the retry
     * button.
     */
    private void handleErrorData(ErrorInfo errorInfo) {
        showErrorView();
        failureView.showError(errorInfo, getString(R.string.str_no_result));
        failureView.setNoResultBtnGone();
        failureView.setVisibility(View.VISIBLE);
    }

    /**
     * Making rlContent visible here means that every later load, including retries, uses the
     * dialog path.
     */
    private void showErrorView() {
        loadingProgressbar.setVisibility(View.GONE);
        rlContent.setVisibility(View.VISIBLE);
        svContent.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
    }

    /**
     * Shared state: set by the week request, then read by the message request, refreshViews, the
     * call and chat buttons and showCallDialog.
     */
    ChildrenWeekInfoRes resBody;

    /**
     * 请求留言信息
     */
    private void requestLeaveMessageList() {
        // Reads resBody.recordId, so resBody must already hold a week response, both here and when
        // it is called from onActivityResult.
        final GetMomentMessageReqBody reqBody = new GetMomentMessageReqBody();
        if (MemoryCache.Instance.getActiveChild() != null) {
            reqBody.childrenId = MemoryCache.Instance.getActiveChild().childrenId;

        } else {
            reqBody.childrenId = getIntent().getStringExtra("childId");
        }
        reqBody.recordDate = curWeekStr;
        reqBody.userType = MemoryCache.Instance.getUserType();
        reqBody.userId = MemoryCache.Instance.getMemberId();
        // The same "2" is passed to the message widget as its record type in setData.
        reqBody.recordType = "2";
        reqBody.recordId = resBody.recordId;
        reqBody.storeId = MemoryCache.Instance.getAccount().storeId;

        WebService webService = new WebService(EduParamter.GET_MOMENT_MESSAGE_LIST);
        sendRequestWithNoDialog(RequesterFactory.create(webService, reqBody, GetMomentMessageResBody.class), new IRequestListener() {
            @Override
            public void onSuccess(JsonResponse jsonResponse, RequestInfo requestInfo) {
                GetMomentMessageResBody messageResBody = (GetMomentMessageResBody) jsonResponse.getPreParseResponseBody();

                // The dialog exists only on the paging path, which is the only case where
                // rlContent is not GONE.
                if (rlContent.getVisibility() != View.GONE) {
                    dismissDialog();
                }
                // The page is drawn from the stored week response no matter what the message
                // response contains.
                refreshViews(resBody);

                // The widget is hidden only when no message body came back and studentName is
                // empty. Otherwise it is shown, with a null list if the body or its list is empty.
                if (messageResBody == null && TextUtils.isEmpty(studentName)) {
                    mMessageWidget.setVisibility(View.GONE);
                } else {
                    mMessageWidget.setVisibility(View.VISIBLE);
                    mMessageWidget.setData(messageResBody != null && !EduUtils.isListEmpty(messageResBody.momentMessageList) ? messageResBody.momentMessageList : null,
                            reqBody.recordId, "2", curWeekStr, reqBody.childrenId, resBody.teacherInfo);
                }

            }

            @Override
            public void onBizError(JsonResponse jsonResponse, RequestInfo requestInfo) {
                // Message failures still draw the week data; only the widget is hidden.
                dismissDialog();
                refreshViews(resBody);
                mMessageWidget.setVisibility(View.GONE);
            }

            @Override
            public void onError(ErrorInfo errorInfo, RequestInfo requestInfo) {
                dismissDialog();
                refreshViews(resBody);
                mMessageWidget.setVisibility(View.GONE);
            }

            @Override
            public void onCanceled(CancelInfo cancelInfo) {

            }
        });

    }


    private void initLineChart(ArrayList<ChildrenWeekInfoRes.ScoreList> mScoreLists) {
        List<Line> lines = new ArrayList<Line>();
        List<PointValue> values = new ArrayList<PointValue>();
        // Each score becomes a point at x = index. For example, dayScore values "3", "x", "5" give
        // (0,3), (1,0), (2,5), with 0 as the parse fallback.
        int num = mScoreLists.size();
        for (int i = 0; i < num; i++) {
            values.add(new PointValue(i, StringConversionUtil.parseInt(mScoreLists.get(i).dayScore, 0)));
        }


        Line line = new Line(values);
        line.setColor(Color.parseColor("#53bfff"));
        line.setPointColor(Color.BLUE);
        line.setCubic(false);//曲线是否平滑
        line.setHasPoints(true);// 是否显示圆点
        line.setShape(ValueShape.CIRCLE);//折线图上每个数据点的形状  （圆形 方形）
        line.setStrokeWidth(1);// 线条的粗细
        line.setPointRadius(6);//线上点的半径
        line.setFilled(true);//是否涂满折线图
        lines.add(line);
        LineChartData data = new LineChartData(lines);
        data.setValueLabelBackgroundColor(Color.WHITE);
        data.setValueLabelsTextColor(Color.GRAY);

        //坐标轴
        List<AxisValue> axisValues = new ArrayList<AxisValue>();
        for (int i = 0; i < num; i++) {
            AxisValue axisValue = new AxisValue(i);
            axisValues.add(axisValue);
            axisValue.setLabel(mScoreLists.get(i).weekName);
        }
        Axis axisX = new Axis(axisValues);//x轴
        axisX.setLineColor(Color.BLUE);
        // With auto-generation off, the axis shows only the values built above, one per score,
        // labelled with its weekName.
        axisX.setAutoGenerated(false);
        axisX.setTextColor(mActivity.getResources().getColor(R.color.main_hint));
        axisX.setTextSize(10);
        data.setAxisXBottom(axisX); // 底部坐标轴

        List<AxisValue> axisValuesY = new ArrayList<AxisValue>();
        // The right axis has fixed values 0 to 5, and only 0 carries a label, the leave text.
        for (int i = 0; i < 6; i++) {
            AxisValue axisValue = new AxisValue(i);
            if (i == 0) {
                axisValue.setLabel("请假");
            }
            axisValuesY.add(axisValue);
        }
        Axis axisY = new Axis(axisValuesY);//y轴
        axisY.setHasLines(true);
        axisY.setHasSeparationLine(false);
        axisY.setTextSize(10);
        axisY.setMaxLabelChars(4);
        axisY.setAutoGenerated(false);
        data.setAxisYRight(axisY);

        data.setBaseValue(Float.NEGATIVE_INFINITY);
        chart.setLineChartData(data);

        chart.setInteractive(false);
        //固定纵轴范围
        Viewport v = new Viewport(chart.getMaximumViewport());
        v.bottom = 0;
        v.top = 6;
        // 单个数据的时候 需要重新设定
        if (num == 1) {
            v.left = 0;
            v.right = num;
        }
        chart.setMaximumViewport(v);
        chart.setCurrentViewport(v);
    }

    /**
     * 点击事件
     *
     * @param view
     */
    @Override
    @OnClick({R.id.tv_cur_date, R.id.tv_front_week, R.id.tv_later_week, R.id.iv_back, R.id.tv_bottom_left, R.id.tv_bottom_right})
    public void onClick(View view) {
        // Each navigation case changes curWeekStr before reloading, because requestWeekFeedback
        // sends that date.
        switch (view.getId()) {
            case R.id.tv_cur_date://日历
                Intent iWeekCalendar = new Intent(this, WeekCalendarActivity.class);
                // 1004 is the request code that onActivityResult handles for the calendar result.
                startActivityForResult(iWeekCalendar, 1004);
                UmengUtil.takeEvent("10045", mActivity, "Week_Sdate");
                break;
            case R.id.tv_front_week://上一周
                // Reached only while the arrow is enabled, which refreshViews allows only when
                // preWeek.isActive is "1".
                curWeekStr = preWeek.beginDate;
                requestWeekFeedback();
                UmengUtil.takeEvent("10044", mActivity, "Week_before");
                break;
            case R.id.tv_later_week://下一周
                curWeekStr = laterWeek.beginDate;
                requestWeekFeedback();
                UmengUtil.takeEvent("10046", mActivity, "Week_After");
                break;
            case R.id.iv_back:
                onBackPressed();
                UmengUtil.takeEvent("10043", mActivity, "Week_back");
                break;
            case R.id.tv_bottom_left://拨号
                // Call and chat do nothing until a week response with teacher info has been
                // stored.
                if (resBody != null && resBody.teacherInfo != null) {
                    showCallDialog();
                    UmengUtil.takeEvent("10053", mActivity, "Week_call");
                }
                break;
            case R.id.tv_bottom_right://聊天
                if (resBody != null && resBody.teacherInfo != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("memberid", resBody.teacherInfo.teacherId);
                    URLBridge.get().bridge(this, IMBridge.CHAT, bundle);
                    UmengUtil.takeEvent("10054", mActivity, "Week_contact");
                }
                break;
        }
    }

    private void showCallDialog() {
        // Captures the teacher info when the dialog opens, so confirming dials that number even if
        // resBody changes meanwhile.
        final TeacherInfoObject teacherInfo = resBody.teacherInfo;
        CommonDialogFactory.createDouble(this, String.format(getString(R.string.str_call_title), teacherInfo.teacherName), getString(R.string.cancel), getString(R.string.confirm),

                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ACTION_CALL dials straight away instead of opening the dialer, which on
                        // Android needs the CALL_PHONE permission.
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        Uri data = Uri.parse("tel:" + teacherInfo.teacherMobile);
                        intent.setData(data);
                        startActivity(intent);
                    }
                }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK are ignored for both request codes.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1://留言回传
                    // Request code 1 only reloads the messages and redraws the page, using the
                    // existing resBody and curWeekStr.
                    requestLeaveMessageList();
                    break;
                case 1004://日历
                    // data must be non-null and carry all three weeks as Serializable extras,
                    // because curWeek is read right away.
                    ChildrenWeekInfoRes.WeekDate mCurrentWeek = (ChildrenWeekInfoRes.WeekDate) data.getSerializableExtra("current_week");
                    ChildrenWeekInfoRes.WeekDate mPreWeek = (ChildrenWeekInfoRes.WeekDate) data.getSerializableExtra("pre_week");
                    ChildrenWeekInfoRes.WeekDate mLaterWeek = (ChildrenWeekInfoRes.WeekDate) data.getSerializableExtra("later_week");
                    this.curWeek = mCurrentWeek;
                    this.preWeek = mPreWeek;
                    this.laterWeek = mLaterWeek;
                    tvCurDate.setText(this.curWeek.weekDesc);
                    // The reload that follows sends the picked week's beginDate, and refreshViews
                    // then replaces the three week fields from the new weekList when it is
                    // non-empty.
                    curWeekStr = this.curWeek.beginDate;
                    requestWeekFeedback();
                    break;
            }
        }
    }
}
