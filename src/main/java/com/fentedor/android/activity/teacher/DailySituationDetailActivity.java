/*
 * Shows one child's record for a given date: a rating with labels, a comment, up to eight photos,
 * habit scores and a message thread. onCreate reads the child name, id and date from the intent,
 * builds the widgets, and requestData fetches the day's record. Only a success with a body goes on
 * to getLeaveMessageList, and every outcome of that second request runs setData to fill the views.
 * loading and the two error handlers switch between the loading, content and error layouts, and
 * both retry paths of the error layout call requestData again. dispatchTouchEvent hides an open
 * soft keyboard on taps that EduUtils picks out.
 */
package com.fentedor.android.activity.teacher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.fentedor.android.adapter.CommonAdapter;
import com.fentedor.android.entity.object.CommonImageEntity;
import com.fentedor.android.entity.object.LabelListObject;
import com.fentedor.android.entity.reqbody.GetChildrenDailyInfoReqBody;
import com.fentedor.android.entity.reqbody.GetMomentMessageReqBody;
import com.fentedor.android.entity.resbody.GetChildrenDailyInfoResBody;
import com.fentedor.android.entity.resbody.GetMomentMessageResBody;
import com.fentedor.android.fragment.BaseFragmentActivity;
import com.fentedor.android.photoup.show.CommonImageShowActivity;
import com.fentedor.android.utils.DimenUtils;
import com.fentedor.android.utils.EduUtils;
import com.fentedor.android.utils.MemoryCache;
import com.fentedor.android.utils.SoftKeyboardUtil;
import com.qualerel.utils.string.StringConversionUtil;
import com.fentedor.android.utils.ViewHolder;
import com.fentedor.android.view.FlowLayout;
import com.fentedor.android.view.GradientTextViewBuilder;
import com.fentedor.android.view.LoadErrLayout;
import com.fentedor.android.view.NoScrollGridView;
import com.fentedor.android.view.widget.HabitFormationWidget;
import com.fentedor.android.view.widget.LeaveWordWidget;
import com.fentedor.android.webservice.EduParamter;

import java.util.ArrayList;

/**
 * @describe 今日情况
 */
public class DailySituationDetailActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Most grid cells shown; the last visible cell also carries the total photo count.
     */
    private static final int PHOTO_SHOW_MAX = 8;

    /**
     * 孩子姓名
     */
    public static final String KEY_NAME_ID = "name";
    /**
     * 孩子id
     */
    public static final String KEY_CHILDREN_ID = "childrenId";
    /**
     * 时间
     */
    public static final String KEY_DATE_ID = "date";

    /**
     * Day record from the first request; setData and getLeaveMessageList read it unchecked, which
     * holds because they run only after a non-null body has arrived.
     */
    private GetChildrenDailyInfoResBody mResBody = null;
    private String mTitle;
    private String mChildrenId;
    private String mDate;

    /**
     * Viewer copy of the shown photos, built in the same order as the grid's list, so a grid
     * position is also the index passed to the image viewer.
     */
    private ArrayList<CommonImageEntity> mImageList = new ArrayList<>();

    @Bind(R.id.rb_daily_mark)
    RatingBar mScoreDailyView;
    @Bind(R.id.tv_feedback_content)
    TextView mFeedbackContentView;
    @Bind(R.id.nsgv_today_photo)
    NoScrollGridView mTodayPhotoScrollView;
    @Bind(R.id.sv_content)
    ScrollView mContentView;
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
    @Bind(R.id.v_tab)
    FlowLayout mLabelLayout;
    @Bind(R.id.tv_line_feedback)
    TextView mFeedbackLine;
    private PhotoGridAdapter mPhotoAdapter = null;
    /**
     * Cell height in pixels, computed once in initData before any grid cell is drawn.
     */
    private int mGridItemWidth;
    private HabitFormationWidget mHabitWidget = null;
    private LeaveWordWidget mMessageWidget =null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.daily_situation_detail_layout);
        ButterKnife.bind(this);
        getView(R.id.iv_back).setOnClickListener(this);
        mPhotoAdapter = new PhotoGridAdapter();
        mTodayPhotoScrollView.setAdapter(mPhotoAdapter);
        mTodayPhotoScrollView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mActivity, CommonImageShowActivity.class);
                // The whole image list, not only the visible cells, goes to the viewer as JSON,
                // with the tapped position as the start index; tapping the last cell of 12 photos
                // opens index 7 of 12.
                String imageJson = JsonHelper.getInstance().toJson(mImageList,
                        new TypeToken<ArrayList<CommonImageEntity>>() {}.getType());
                intent.putExtra("imageUris", imageJson);
                intent.putExtra("imageIndex", String.valueOf(position));
                startActivity(intent);
            }
        });
        // Both error states retry the whole two-step load from the start.
        mErrorLayout.setErrorClickListener(new LoadErrLayout.ErrorClickListener() {
            @Override
            public void noResultState() {
                requestData();
            }

            @Override
            public void noWifiState() {
                requestData();
            }
        });
        // The widgets are built here, before initData, because setData calls into them once the
        // requests return.
        if (mHabitWidget ==  null) {
            mHabitWidget = new HabitFormationWidget(mActivity,"2","AQ_2003");
            mHabitWidget.initView(findViewById(R.id.ll_habit));
        }
        if (mMessageWidget ==  null) {
            // messageId is read from the intent; the static startActivity helper never sets it, so
            // it is null on that path.
            mMessageWidget = new LeaveWordWidget(mActivity, "1", mContentView,
                    getIntent().getStringExtra("messageId"),"AQ_2003");
            mMessageWidget.initView(findViewById(R.id.ll_leave_message));
        }
        // Stays hidden until the message request returns a body.
        mMessageWidget.setVisibility(View.GONE);
        SoftKeyboardUtil.observeSoftKeyboard(mActivity, new SoftKeyboardUtil.OnSoftKeyboardChangeListener() {
            @Override
            public void onSoftKeyBoardChange(int softKeyboardHeight, boolean visible) {
                // Kept for dispatchTouchEvent, which hides the keyboard only while this flag says
                // it is shown.
                isKeyboardVisible = visible;
            }
        });
        // The extras must be read first, since initData uses mTitle and requestData sends
        // mChildrenId and mDate.
        initDataFromBundle();
        initData();
    }

    private boolean isKeyboardVisible = false;
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        boolean handle = true;
        // On DOWN and UP, if EduUtils.isShouldHideKeyboard accepts the focused view and event
        // while the keyboard is up, the keyboard is hidden and true is returned, so that touch
        // never reaches any view; otherwise normal dispatch runs.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
                View v = getCurrentFocus();
                if (EduUtils.isShouldHideKeyboard(v, ev) && isKeyboardVisible) {

                    InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (im != null) {
                        im.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        return handle;
                    }

                }
                handle = super.dispatchTouchEvent(ev);
                break;
            // Other actions skip the keyboard check and go straight to the window, falling back to
            // onTouchEvent when no view consumes them, as Activity's own dispatch does.
            default:
                if (!getWindow().superDispatchTouchEvent(ev)) {
                    handle = onTouchEvent(ev);
                }

                break;
        }
        return handle;
    }

    private MessageClickListener messageClickListener = new MessageClickListener();
    private void initData() {
        // With no child name the default title string is used; otherwise the name gets the 的每日情况
        // suffix. The top bar also gets the news icon and messageClickListener.
        initTopBar(true, TextUtils.isEmpty(mTitle) ? getString(R.string.daily_situation) : mTitle + "的每日情况", 3,
                R.mipmap.icon_homepage_news, "",messageClickListener);

        // Screen width minus 45dp, split into four columns: at 1080px wide and density 3.0 this
        // gives (1080 - 135) / 4 = 236.25, truncated to 236.
        mGridItemWidth = (int) ((dm.widthPixels - dm.density * 45.f) / 4.f);

        requestData();
    }

	/**
	 * 点击进入消息列表
	 */
	private class MessageClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			Intent intMes = new Intent(DailySituationDetailActivity.this, MessageCenterActivity.class);
			startActivity(intMes);
		}
	}

    private void initDataFromBundle() {
        mTitle = getIntent().getStringExtra(KEY_NAME_ID);
        mChildrenId = getIntent().getStringExtra(KEY_CHILDREN_ID);
        mDate = getIntent().getStringExtra(KEY_DATE_ID);
    }

    /**
     * 启动页面
     *
     * @param fromActivity 源Activity
     */
    public static void startActivity(Activity fromActivity, String childrenName, String childrenId, String date) {
        // Fills the three extras that initDataFromBundle reads back under the same keys.
        Intent intent = new Intent(fromActivity, DailySituationDetailActivity.class);
        intent.putExtra(KEY_NAME_ID, childrenName);
        intent.putExtra(KEY_CHILDREN_ID, childrenId);
        intent.putExtra(KEY_DATE_ID, date);
        fromActivity.startActivity(intent);
    }

    private void requestData() {
        GetChildrenDailyInfoReqBody reqBody = new GetChildrenDailyInfoReqBody();
        reqBody.childrenId = mChildrenId;
        reqBody.recordDate = mDate;
        // Store id comes from the cached account, so an account must be in MemoryCache before this
        // page loads.
        reqBody.storeId = MemoryCache.Instance.getAccount().storeId;

        // Shows the spinner and hides the content and error layouts until a callback switches
        // them.
        loading(true);

        sendRequestWithNoDialog(RequesterFactory.create(new WebService(EduParamter.GET_CHILDREN_DAY_RECORD),
                reqBody, GetChildrenDailyInfoResBody.class), new IRequestListener() {
            @Override
            public void onSuccess(JsonResponse jsonResponse, RequestInfo requestInfo) {
                // A success with no parsed body is handled like a business error; only a body
                // moves on to the message request, with loading still shown meanwhile.
                mResBody = (GetChildrenDailyInfoResBody) jsonResponse.getPreParseResponseBody();
                if (mResBody == null) {
                    handleBizErrorData();
                } else {
                    getLeaveMessageList();
                }
            }

            @Override
            public void onBizError(JsonResponse jsonResponse, RequestInfo requestInfo) {
                handleBizErrorData();
            }

            @Override
            public void onError(ErrorInfo errorInfo, RequestInfo requestInfo) {
                handleErrorData(errorInfo);
            }

            // Cancellation changes no views, so the loading layout stays up.
            @Override
            public void onCanceled(CancelInfo cancelInfo) { }
        });
    }

    private void getLeaveMessageList() {
        GetMomentMessageReqBody reqBody = new GetMomentMessageReqBody();
        reqBody.childrenId = mChildrenId;
        reqBody.recordDate = mDate;
        // recordId ties the messages to the record just loaded, so this may only run once mResBody
        // is set.
        reqBody.recordId = mResBody.recordId;
        reqBody.recordType = "1";

        reqBody.userId = MemoryCache.Instance.getMemberId();
        reqBody.userType = MemoryCache.Instance.getUserType();
        reqBody.storeId = MemoryCache.Instance.getAccount().storeId;
        sendRequestWithNoDialog(RequesterFactory.create(new WebService(EduParamter.GET_MOMENT_MESSAGE_LIST),
                reqBody, GetMomentMessageResBody.class), new IRequestListener() {
            @Override
            public void onSuccess(JsonResponse jsonResponse, RequestInfo requestInfo) {
                GetMomentMessageResBody resBody = (GetMomentMessageResBody) jsonResponse.getPreParseResponseBody();
                // Every outcome hides loading and calls setData, so the day's record shows even
                // when messages fail; only the message widget's visibility depends on this result.
                loading(false);
                setData();
                if (resBody == null) {
                    mMessageWidget.setVisibility(View.GONE);
                } else {
                    mMessageWidget.setVisibility(View.VISIBLE);
                    mMessageWidget.setData(resBody.momentMessageList, mResBody.recordId,"1",mDate,mChildrenId,null);
                }
            }

            @Override
            public void onBizError(JsonResponse jsonResponse, RequestInfo requestInfo) {
                mMessageWidget.setVisibility(View.GONE);
                loading(false);
                setData();
            }

            @Override
            public void onError(ErrorInfo errorInfo, RequestInfo requestInfo) {
                mMessageWidget.setVisibility(View.GONE);
                loading(false);
                setData();
            }

            @Override
            public void onCanceled(CancelInfo cancelInfo) { }
        });
    }

    private void setData() {
        // scoreInfo, commentInfo and photoInfo are used without checks, so the response body must
        // contain all three. A score that does not parse becomes 0 stars.
        mScoreTitleView.setText(mResBody.scoreInfo.title);
        mScoreDailyView.setRating(StringConversionUtil.parseInt(mResBody.scoreInfo.score, 0));
        mFeedbackTitleView.setText(mResBody.commentInfo.title);
        mFeedbackContentView.setText(mResBody.commentInfo.comment);
        mPhotoTitleView.setText(mResBody.photoInfo.title);
        // With no photos, the photo title, grid and divider line are hidden together.
        if (EduUtils.isListEmpty(mResBody.photoInfo.photoList)) {
            mFeedbackLine.setVisibility(View.GONE);
            mTodayPhotoScrollView.setVisibility(View.GONE);
            mPhotoTitleView.setVisibility(View.GONE);
        } else {
            mImageList.clear();
            ArrayList<GetChildrenDailyInfoResBody.PhotoListInfoObject> shownPhotos = new ArrayList<>();
            for (GetChildrenDailyInfoResBody.PhotoListInfoObject object : mResBody.photoInfo.photoList) {
                // Null entries and entries without a URL are dropped from both lists alike, which
                // keeps them aligned; if every entry is dropped, the section still shows with an
                // empty grid.
                if (object != null && !TextUtils.isEmpty(object.photoUrl)) {
                    shownPhotos.add(object);
                    CommonImageEntity entity = new CommonImageEntity();
                    entity.content = object.photoDesc;
                    entity.imageUrl = object.photoUrl;
                    mImageList.add(entity);
                }
            }
            mPhotoAdapter.setData(shownPhotos);
            mTodayPhotoScrollView.setVisibility(View.VISIBLE);
            mPhotoTitleView.setVisibility(View.VISIBLE);
            mFeedbackLine.setVisibility(View.VISIBLE);
        }
        // 习惯培养
        if (EduUtils.isListEmpty(mResBody.childHabitScoreList)) {
            mHabitWidget.setVisibility(View.GONE);
        } else {
            mHabitWidget.setVisibility(View.VISIBLE);
            mHabitWidget.setData(mResBody.childHabitScoreList);
        }
        // Labels come from scoreInfo, so they render even when the photo and habit sections are
        // hidden.
        initLabel(mResBody.scoreInfo.labelList);
    }

    /**
     * 初始化标签
     */
    private void initLabel(ArrayList<LabelListObject> mLabelList) {
        if (EduUtils.isListEmpty(mLabelList)) {
            mLabelLayout.setVisibility(View.GONE);
        } else {
            mLabelLayout.setVisibility(View.VISIBLE);
            // Old labels are removed first so a retry does not add them twice.
            mLabelLayout.removeAllViews();
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // One LayoutParams object is shared by every label: 5dp right margin and 10dp top
            // margin.
            params.rightMargin = DimenUtils.dip2px(mActivity, 5);
            params.topMargin = DimenUtils.dip2px(mActivity, 10);
            for (int i = 0; i < mLabelList.size(); i++) {

                if (!TextUtils.isEmpty(mLabelList.get(i).labelName)) {
                    // Colour follows the index in the full list, skipped blanks included, and
                    // cycles through three colours: positions 0, 1, 2, 3 get colours 0, 1, 2, 0,
                    // and a blank at position 1 still leaves position 2 with colour 2.
                    int color = EduUtils.sLabelColors[i % 3];
                    TextView tv = new GradientTextViewBuilder(this)
                            .setStrokeWidth(DimenUtils.dip2px(mActivity, 1))
                            .setStrokeColor(color)
                            .setTextColor(color)
                            .setText(mLabelList.get(i).labelName)
                            .build();
                    // Size is given in raw pixels because getDimension already returns pixels.
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_hint));
                    tv.setLayoutParams(params);
                    mLabelLayout.addView(tv);
                }
            }
        }
    }

    private void loading(boolean isShowLoading) {
        // The error layout is hidden in both directions; only the error handlers show it again.
        mErrorLayout.setVisibility(View.GONE);
        if (isShowLoading) {
            mLoadingLayout.setVisibility(View.VISIBLE);
            mContentView.setVisibility(View.GONE);
        } else {
            mLoadingLayout.setVisibility(View.GONE);
            mContentView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Empty or rejected data: the no-result message with a search icon and no retry button.
     */
    private void handleBizErrorData() {
        showErrorView();

        mErrorLayout.showError(null, getString(R.string.no_result));
        mErrorLayout.setNoResultBtnGone();
        mErrorLayout.setNoResultIcon(R.mipmap.icon_no_result_search);
        mErrorLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Network failure: errorInfo goes to the error layout with the network title, and the
     * no-result button is hidden.
     */
    private void handleErrorData(ErrorInfo errorInfo) {
        showErrorView();

        mErrorLayout.showError(errorInfo, getString(R.string.common_nowifi_networkerror_title));
        mErrorLayout.setNoResultBtnGone();
        mErrorLayout.setVisibility(View.VISIBLE);
    }

    private void showErrorView() {
        mLoadingLayout.setVisibility(View.GONE);
        mContentView.setVisibility(View.GONE);
    }

    /**
     * The back button also gets this method through the binder and through onCreate's listener;
     * either way it acts like the system Back key.
     */
    @OnClick({R.id.iv_back})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }

    private class PhotoGridAdapter extends CommonAdapter<GetChildrenDailyInfoResBody.PhotoListInfoObject> {
        @Override
        public int getCount() {
            // Caps the grid at eight cells: 12 photos give 8, 5 photos give 5, and no data gives
            // none.
            return mData == null ? 0 : mData.size() > PHOTO_SHOW_MAX ? PHOTO_SHOW_MAX: mData.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(mActivity, R.layout.children_daily_photo_item, null);
            }
            // Height is the computed column width and is set on every call, because views inflated
            // here have no parent and so no params.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, mGridItemWidth);
            convertView.setLayoutParams(params);
            ImageView photoView = (ImageView) ViewHolder.get(convertView, R.id.pv_daily_photo);
            TextView textView = (TextView) ViewHolder.get(convertView, R.id.tv_more);
            TextView shadowView = (TextView) ViewHolder.get(convertView, R.id.tv_shadow);
            GetChildrenDailyInfoResBody.PhotoListInfoObject object = mData.get(position);
            // Only position 7 gets the overlay, showing the full filtered count, such as 共12张 for
            // 12 photos or 共8张 for exactly 8. Other cells hide both views, because a recycled cell
            // may still show them.
            if (position == PHOTO_SHOW_MAX - 1) {
                textView.setText((String.format("共%s张", mData.size())));
                shadowView.setVisibility(View.VISIBLE);
                textView.setVisibility(View.VISIBLE);
            } else {
                shadowView.setVisibility(View.GONE);
                textView.setVisibility(View.GONE);
            }
            // imageLoader comes from the base adapter and puts the photo URL into the cell's image
            // view.
            imageLoader.displayImage(object.photoUrl, photoView);

            return convertView;
        }
    }
}
