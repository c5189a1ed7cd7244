/*
 * Shows one child's feedback record for a single day: a star score, a comment, up to eight photo
 * cells and a message widget. onCreate reads the art type, child and date from the intent and
 * sends the record request. Its listener either shows an error or tip view, or chains into the
 * message-list request, whose callbacks reveal the content and fill it through setData. requestKey
 * tracks the pending record request so that a new request cancels it, and isFirstRequest switches
 * from the in-page loading layout to a blocking dialog after the first reply. Grid positions and
 * mImageList indexes line up, so a tapped cell opens the matching image in the viewer.
 */
package com.fentedor.android.activity.teacher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.fentedor.android.entity.reqbody.GetArtChildrenRecordReqBody;
import com.fentedor.android.entity.reqbody.GetMomentMessageReqBody;
import com.fentedor.android.entity.resbody.GetArtChildrenRecordResBody;
import com.fentedor.android.entity.resbody.GetMomentMessageResBody;
import com.fentedor.android.fragment.BaseFragmentActivity;
import com.fentedor.android.net.http.DialogConfig;
import com.fentedor.android.photoup.show.CommonImageShowActivity;
import com.fentedor.android.utils.DateGetter;
import com.fentedor.android.utils.EduUtils;
import com.fentedor.android.utils.MemoryCache;
import com.fentedor.android.utils.SoftKeyboardUtil;
import com.qualerel.utils.string.StringBoolean;
import com.qualerel.utils.string.StringConversionUtil;
import com.fentedor.android.utils.ViewHolder;
import com.fentedor.android.view.LoadErrLayout;
import com.fentedor.android.view.NoScrollGridView;
import com.fentedor.android.view.widget.LeaveWordWidget;
import com.fentedor.android.webservice.EduParamter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class ArtStudentDetailInfoActivity extends BaseFragmentActivity implements View.OnClickListener {

    public static final String KEY_ART_TYPE_ID = "artTypeId";
    public static final String KEY_CHILD_NAME = "childName";
    public static final String KEY_DATE = "date";
    public static final String KEY_CHILD_ID = "childId";

    /**
     * Cap on grid cells; the last visible cell also carries the total photo count.
     */
    private static final int PHOTO_SHOW_MAX = 8;

    private String mArtTypeId;
    @Bind(R.id.rb_daily_mark) RatingBar mScoreDailyView;
    @Bind(R.id.tv_feedback_content) TextView mFeedbackContentView;
    @Bind(R.id.nsgv_today_photo) NoScrollGridView mTodayPhotoScrollView;
    @Bind(R.id.sv_content) ScrollView mContentView;
    @Bind(R.id.loading_progressbar) RelativeLayout mLoadingLayout;
    @Bind(R.id.rl_err) LoadErrLayout mErrorLayout;
    @Bind(R.id.tv_score_title) TextView mScoreTitleView;
    @Bind(R.id.tv_feedback_title) TextView mFeedbackTitleView;
    @Bind(R.id.tv_photo_title) TextView mPhotoTitleView;
    @Bind(R.id.tv_line_feedback)
    TextView tvLineFeedback;
    private PhotoGridAdapter mPhotoAdapter = null;
    private GetArtChildrenRecordResBody mResBody = null;
    /**
     * Cell height in pixels, computed once in onCreate from the screen width.
     */
    private int mGridItemWidth;

    /**
     * Image entries handed to the viewer as JSON; they are kept in the same order as the adapter's
     * photos, so a tapped position is also the viewer index.
     */
    private ArrayList<CommonImageEntity> mImageList = new ArrayList<CommonImageEntity>();
    private String mDate;

    /**
     * Key of the in-flight record request, or null once any callback other than cancel has run.
     */
    private String requestKey;
    /**
     * True until the first record reply of any kind arrives; decides between the full loading
     * layout and the dialog.
     */
    private boolean isFirstRequest = true;
    private LeaveWordWidget mMessageWidget = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student_art_detail_layout);
        ButterKnife.bind(this);
        // Without extras nothing is initialised and no request is sent, so the screen stays on its
        // layout defaults.
        if (getIntent().getExtras() != null) {
            mArtTypeId = getIntent().getStringExtra(KEY_ART_TYPE_ID);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String curDate = simpleDateFormat.format(DateGetter.getInstance().calendar().getTime());
            initTopBar(true, "兴趣班反馈", 3, R.mipmap.icon_homepage_news, "", messageClickListener);
            studentName = getIntent().getStringExtra(KEY_CHILD_NAME);
            if (!TextUtils.isEmpty(studentName)) {
                updateMiddleTitle(studentName + "的兴趣班反馈");
            }
            // Replaces the debounced listener that binding put on the back icon, so back taps
            // reach onClick directly.
            getView(R.id.iv_back).setOnClickListener(this);
            mPhotoAdapter = new PhotoGridAdapter();
            mTodayPhotoScrollView.setAdapter(mPhotoAdapter);
            // The viewer receives the whole filtered list plus the tapped position as a string, so
            // it can page through every photo, not only the eight shown.
            mTodayPhotoScrollView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(mActivity, CommonImageShowActivity.class);
                    String imageJson = JsonHelper.getInstance().toJson(mImageList, new TypeToken<ArrayList<CommonImageEntity>>() {
                    }.getType());
                    intent.putExtra("imageUris", imageJson);
                    intent.putExtra("imageIndex", String.valueOf(position));
                    startActivity(intent);
                }
            });
            // A retry from the error view reloads the current day.
            mErrorLayout.setErrorClickListener(new LoadErrLayout.ErrorClickListener() {
                @Override
                public void noResultState() {
                    requestData(mDate);
                }

                @Override
                public void noWifiState() {
                    requestData(mDate);
                }
            });

            // An absent or empty date extra falls back to today in yyyy-MM-dd form, the same shape
            // the request sends.
            if (TextUtils.isEmpty(getIntent().getStringExtra(KEY_DATE))) {
                mDate = curDate;
            } else {
                mDate = getIntent().getStringExtra(KEY_DATE);
            }

            if (mMessageWidget == null) {
                mMessageWidget = new LeaveWordWidget(mActivity, "1", mContentView, getIntent().getStringExtra("messageId"),
                        "AQ_2007");
                mMessageWidget.initView(findViewById(R.id.ll_leave_message));
            }
            // Hidden until the message-list request succeeds with a body.
            mMessageWidget.setVisibility(View.GONE);

            // Keyboard visibility is tracked here because dispatchTouchEvent only hides the
            // keyboard while it is known to be shown.
            SoftKeyboardUtil.observeSoftKeyboard(mActivity, new SoftKeyboardUtil.OnSoftKeyboardChangeListener() {
                @Override
                public void onSoftKeyBoardChange(int softKeyboardHeight, boolean visible) {
                    isKeyboardVisible = visible;
                }
            });
            // Four columns share the width left after subtracting 45 × density pixels; with
            // dm.widthPixels 1080 and dm.density 3 that is (1080 - 135) / 4 = 236.25, truncated to
            // 236.
            mGridItemWidth = (int) ((dm.widthPixels - dm.density * 45) / 4f);
            requestData(mDate);
        }
    }

    private boolean isKeyboardVisible = false;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only down and up events can dismiss the keyboard; other actions skip this check.
        if (ev.getAction() == MotionEvent.ACTION_DOWN || ev.getAction() == MotionEvent.ACTION_UP) {
            View v = getCurrentFocus();
            // When EduUtils says the touch should close the keyboard and the keyboard is visible,
            // the event is consumed after hiding it, so the tap does not also reach the view
            // beneath.
            if (EduUtils.isShouldHideKeyboard(v, ev) && isKeyboardVisible) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    return true;
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * mDate is updated before sending, so retries from the error view and the later message
     * request use this date.
     */
    private void requestData(String date) {
        if (!TextUtils.isEmpty(requestKey)) {
            cancelRequest(requestKey);
        }
        GetArtChildrenRecordReqBody requestBody = new GetArtChildrenRecordReqBody();
        requestBody.childrenId = getIntent().getStringExtra(KEY_CHILD_ID);
        requestBody.recordDate = date;
        requestBody.artTypeId = mArtTypeId;
        requestBody.storeId = MemoryCache.Instance.getAccount().storeId;
        mDate = date;
        loading(true);
        // The first request shows the in-page loading layout and passes no dialog config; later
        // requests show a non-cancelable dialog instead.
        DialogConfig dialogConfig = new DialogConfig.Builder().cancelable(false).loadingMessage(R.string.loading_hard).build();
        requestKey = sendRequest(RequesterFactory.create(new WebService(EduParamter.GET_ART_CHILDREN_RECORD), requestBody, GetArtChildrenRecordResBody.class),
                isFirstRequest ? null : dialogConfig, listener);
    }

    /**
     * 请求留言列表
     */
    private void requestMessageList() {
        // Runs only after a successful record reply, since it reads mResBody.recordId; record type
        // "3" is also what the widget receives.
        final GetMomentMessageReqBody requestBody = new GetMomentMessageReqBody();
        requestBody.childrenId = getIntent().getStringExtra(KEY_CHILD_ID);
        requestBody.recordDate = mDate;
        requestBody.recordId = mResBody.recordId;
        requestBody.recordType = "3";
        requestBody.userId = MemoryCache.Instance.getMemberId();
        requestBody.userType = MemoryCache.Instance.getUserType();
        requestBody.storeId = MemoryCache.Instance.getAccount().storeId;
        sendRequestWithNoDialog(RequesterFactory.create(new WebService(EduParamter.GET_MOMENT_MESSAGE_LIST), requestBody,
                GetMomentMessageResBody.class), new IRequestListener() {
            @Override
            public void onSuccess(JsonResponse jsonResponse, RequestInfo requestInfo) {
                GetMomentMessageResBody resBody = (GetMomentMessageResBody) jsonResponse.getPreParseResponseBody();

                // Every finished outcome, success or failure, reveals and fills the record, so a
                // message failure only hides the message widget.
                loading(false);
                setData();
                if (resBody == null) {
                    mMessageWidget.setVisibility(View.GONE);
                } else {
                    mMessageWidget.setVisibility(View.VISIBLE);
                    mMessageWidget.setData(resBody.momentMessageList, mResBody.recordId, "3", mDate, requestBody.childrenId, null);
                }
            }

            @Override
            public void onError(ErrorInfo errInfo, RequestInfo requestInfo) {
                mMessageWidget.setVisibility(View.GONE);
                loading(false);
                setData();
            }

            @Override
            public void onBizError(JsonResponse jsonResponse, RequestInfo requestInfo) {
                mMessageWidget.setVisibility(View.GONE);
                loading(false);
                setData();
            }

            // Nothing is reset on cancel; the loading state is left as it was.
            @Override
            public void onCanceled(CancelInfo cancelInfo) {

            }
        });
    }

    /**
     * Fills the views from mResBody, which must be a successful record reply; the score text
     * becomes the star rating, with 0 when it does not parse.
     */
    private void setData() {
        mScoreTitleView.setText(mResBody.scoreInfo.title);
        mScoreDailyView.setRating(StringConversionUtil.parseInt(mResBody.scoreInfo.score, 0));
        mFeedbackTitleView.setText(mResBody.commentInfo.title);
        mFeedbackContentView.setText(mResBody.commentInfo.comment);
        mPhotoTitleView.setText(mResBody.photoInfo.title);
        // When there are no photos, the grid is hidden together with its title and divider line.
        if (EduUtils.isListEmpty(mResBody.photoInfo.photoList)) {
            mTodayPhotoScrollView.setVisibility(View.GONE);
            tvLineFeedback.setVisibility(View.GONE);
            mPhotoTitleView.setVisibility(View.GONE);
        } else {
            mImageList.clear();
            ArrayList<GetArtChildrenRecordResBody.ArtPhoto> shownPhotos = new ArrayList<GetArtChildrenRecordResBody.ArtPhoto>();
            // Entries that are null or lack a URL are dropped from both lists together; for
            // example, photos [a, null, c] give two cells and two viewer entries at indexes 0 and
            // 1.
            for (GetArtChildrenRecordResBody.ArtPhoto photoBean : mResBody.photoInfo.photoList) {
                if (photoBean != null && !TextUtils.isEmpty(photoBean.photoUrl)) {
                    CommonImageEntity imageEntity = new CommonImageEntity();
                    imageEntity.content = photoBean.photoDesc;
                    imageEntity.imageUrl = photoBean.photoUrl;
                    mImageList.add(imageEntity);
                    shownPhotos.add(photoBean);
                }
            }
            mPhotoAdapter.setData(shownPhotos);
            mTodayPhotoScrollView.setVisibility(View.VISIBLE);
            mPhotoTitleView.setVisibility(View.VISIBLE);
            tvLineFeedback.setVisibility(View.VISIBLE);
        }
    }

    private void loading(boolean isLoading) {
        // The error layout is hidden whether loading starts or ends.
        mErrorLayout.setVisibility(View.GONE);
        if (isLoading) {
            // Later reloads rely on the request dialog, so the in-page loading layout stays
            // hidden.
            mLoadingLayout.setVisibility(isFirstRequest ? View.VISIBLE : View.GONE);
            mContentView.setVisibility(View.GONE);
        } else {
            mLoadingLayout.setVisibility(View.GONE);
            mContentView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Used when there is no usable record for the day; it picks one of two tip texts depending on
     * whether the last parsed body is marked isLeave, and hides the retry button.
     */
    private void handleBizErrorData() {
        showErrorView();
        String tips;
        if (mResBody != null && StringBoolean.isTrue(mResBody.isLeave)) {
            tips = "\u5B9D\u8D1D\u4ECA\u5929\u8BF7\u5047\u4E86\u54E6";
        } else {
            tips = "\u4ECA\u5929\u8FD8\u6CA1\u6709\u4FE1\u606F\u54E6";
        }
        mErrorLayout.errShow(tips);
        mErrorLayout.setNoResultBtnGone();
        mErrorLayout.setNoResultIcon(R.mipmap.icon_no_result_search);
        mErrorLayout.setVisibility(View.VISIBLE);
    }


    /**
     * On a network failure, the error layout renders the ErrorInfo with the network-error title.
     */
    private void handleErrorData(ErrorInfo info) {
        showErrorView();
        mErrorLayout.showError(info, getString(R.string.common_nowifi_networkerror_title));
        mErrorLayout.setNoResultBtnGone();
        mErrorLayout.setVisibility(View.VISIBLE);
    }


    private void showErrorView() {
        mLoadingLayout.setVisibility(View.GONE);
        mContentView.setVisibility(View.GONE);
    }

    private IRequestListener listener = new IRequestListener() {
        @Override
        public void onSuccess(JsonResponse jsonResponse, RequestInfo requestInfo) {
            // Cleared on every reply, so later retries use the dialog instead of the loading
            // layout.
            isFirstRequest = false;
            // Nulling the key stops the next requestData from cancelling a request that has
            // already finished.
            requestKey = null;
            mResBody = (GetArtChildrenRecordResBody) jsonResponse.getPreParseResponseBody();
            // A null body, an isLeave flag or a false result all lead to the tip view; only a
            // usable record moves on to the message list, and the loading state stays in place
            // until that reply arrives.
            if (mResBody == null) {
                handleBizErrorData();
            } else if (StringBoolean.isTrue(mResBody.isLeave) || StringBoolean.isFalse(mResBody.result)) {
                handleBizErrorData();
            } else {
                requestMessageList();
            }
        }

        @Override
        public void onError(ErrorInfo errInfo, RequestInfo requestInfo) {
            requestKey = null;
            isFirstRequest = false;
            handleErrorData(errInfo);
        }

        @Override
        public void onBizError(JsonResponse jsonResponse, RequestInfo requestInfo) {
            requestKey = null;
            isFirstRequest = false;
            handleBizErrorData();
        }

        @Override
        public void onCanceled(CancelInfo cancelInfo) {

        }
    };

    @Override
    @OnClick(R.id.iv_back)
    public void onClick(View view) {
        // The back icon is the only id handled; any other view is ignored.
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }

    /**
     * Grid adapter over the filtered photos; it shows at most PHOTO_SHOW_MAX cells, however many
     * are supplied.
     */
    private class PhotoGridAdapter extends CommonAdapter<GetArtChildrenRecordResBody.ArtPhoto> {

        @Override
        public int getCount() {
            if (mData == null) {
                return 0;
            } else {
                // For example, 12 photos give 8 cells, and 5 photos give 5.
                return mData.size() <= PHOTO_SHOW_MAX ? mData.size() : PHOTO_SHOW_MAX;
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(mActivity, R.layout.children_daily_photo_item, null);
            }
            // The height is set to the computed column width, so each cell is as tall as a column
            // is wide.
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, mGridItemWidth);
            convertView.setLayoutParams(layoutParams);
            ImageView imageView = ViewHolder.get(convertView, R.id.pv_daily_photo);
            TextView tvMore = ViewHolder.get(convertView, R.id.tv_more);
            TextView textView = ViewHolder.get(convertView, R.id.tv_shadow);
            GetArtChildrenRecordResBody.ArtPhoto artPhoto = mData.get(position);
            // Only the eighth cell (index 7) shows the shadow and a count of all supplied photos,
            // for example 12 when 12 were given. The else branch hides both views again because
            // converted views are reused.
            if (position == PHOTO_SHOW_MAX - 1) {
                tvMore.setText(String.format("\u5171%s\u5F20", mData.size()));
                textView.setVisibility(View.VISIBLE);
                tvMore.setVisibility(View.VISIBLE);
            } else {
                textView.setVisibility(View.GONE);
                tvMore.setVisibility(View.GONE);
            }

            imageLoader.displayImage(artPhoto.photoUrlSmall, imageView, R.mipmap.bg_photo_default);
            return convertView;
        }
    }

    /**
     * The top bar's right icon opens the message centre.
     */
    private View.OnClickListener messageClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent iMsgCenter = new Intent(mActivity, MessageCenterActivity.class);
            startActivity(iMsgCenter);
        }
    };

    /**
     * Set from the intent in onCreate and used for the title.
     */
    String studentName;

}
