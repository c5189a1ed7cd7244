/*
 * Lets a teacher write or revise a child's daily record: a star score, labels tied to that score,
 * a comment, up to ten photos and habit scores, and then posts it to the server. On create it
 * reads the launch extras and builds the habit widget, plus the message widget when revising. It
 * then starts a request chain: the label list, followed by either the habit list for a new record
 * or the stored record and its messages for a revision, which fills the form through setData.
 * Submitting validates the form; startUpload then walks mPhotoController one photo at a time, and
 * only after the last photo does it call saveChildrenDayRecord. mPhotoController is shared by the
 * photo grid adapter, the picker and viewer round trips and the upload chain, while mSelectedScore
 * decides which labels initLabel shows.
 */
package com.fentedor.android.activity.teacher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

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
import com.fentedor.android.activity.MessageCenterActivity;
import com.fentedor.android.dialog.CommonDialogFactory;
import com.fentedor.android.dialog.LoadingDialog;
import com.fentedor.android.entity.object.LabelListObject;
import com.fentedor.android.entity.object.PhotoListObject;
import com.fentedor.android.entity.reqbody.GetChildrenDailyInfoReqBody;
import com.fentedor.android.entity.reqbody.GetChildrenHabitListReqBody;
import com.fentedor.android.entity.reqbody.GetLabelListReqBody;
import com.fentedor.android.entity.reqbody.GetMomentMessageReqBody;
import com.fentedor.android.entity.reqbody.SaveChildrenDayRecordReqBody;
import com.fentedor.android.entity.reqbody.UploadImageReqBody;
import com.fentedor.android.entity.resbody.GetChildrenDailyInfoResBody;
import com.fentedor.android.entity.resbody.GetChildrenHabitListResBody;
import com.fentedor.android.entity.resbody.GetLabelListResBody;
import com.fentedor.android.entity.resbody.GetMomentMessageResBody;
import com.fentedor.android.entity.resbody.UploadImageResBody;
import com.fentedor.android.fragment.BaseFragmentActivity;
import com.fentedor.android.photoup.PhotoUpHelper;
import com.fentedor.android.photoup.photopick.PhotoPickerActivity;
import com.fentedor.android.photoup.photopick.PhotoViewerActivity;
import com.fentedor.android.photoup.photopick.mediastorecontrol.PhotoController;
import com.fentedor.android.talkingdata.TalkingDataClient;
import com.fentedor.android.utils.DateGetter;
import com.fentedor.android.utils.DimenUtils;
import com.fentedor.android.utils.EduUtils;
import com.fentedor.android.utils.MemoryCache;
import com.fentedor.android.utils.SoftKeyboardUtil;
import com.qualerel.utils.string.StringConversionUtil;
import com.fentedor.android.utils.UiKit;
import com.fentedor.android.view.FlowLayout;
import com.fentedor.android.view.LoadErrLayout;
import com.fentedor.android.view.NoScrollGridView;
import com.fentedor.android.view.widget.HabitFormationWidget;
import com.fentedor.android.view.widget.LeaveWordWidget;
import com.fentedor.android.webservice.EduParamter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Description:教师写评论界面
 */

public class DailySituationWriteCommentActivity extends BaseFragmentActivity implements View.OnClickListener
{
    /**
     * Photo cap shared by mPhotoController and UploadPictureAdapter, so the picker limit and the
     * add tile's disappearance agree.
     */
    protected static final int COMMENT_MAX_IMAGE_NUM = 10;

    /**
     * Request code for PhotoPickerActivity; onActivityResult treats it the same as 101, the code
     * passed to the photo viewer.
     */
    private static final int REQUEST_CODE_PHOTO_PICKED = 0x01;
    private static final int REQUEST_CODE_ADD_LABEL = 0x02;

    /**
     * 孩子ID
     */
    public static final String KEY_CHILDREN_ID = "childrenId";

    /**
     * 课程ID
     */
    public static final String KEY_SCHEDUL_ID = "schedulingId";

    /**
     * Created in createUploadPictureView, which runs from onCreate, so it exists before setData or
     * onActivityResult call notifyDataSetChanged on it.
     */
    private UploadPictureAdapter mPictureAdapter;

    /**
     * Pixel height of each grid cell, derived from the screen width in createUploadPictureView.
     */
    private int mGridItemWidth;

    public static final String KEY_NAME = "name";

    private static final String KEY_DATE = "date";

    private static final String KEY_IS_CHANGE = "isChange";

    private LoadingDialog mDialog = null;

    private LoadErrLayout mErrorLayout = null;

    private RelativeLayout mLoadingLayout = null;

    /**
     * Its value is the score sent on save, truncated to a whole number of stars.
     */
    private RatingBar rb_daily_comment_mark;

    private EditText et_comment_content;

    private TextView tv_count, tv_submit, tv_add_label;

    private LinearLayout ll_label, mUploadPictureView;

    private FlowLayout flow_labels;

    private ScrollView mContentView = null;

    /**
     * Every known label across all scores; initLabel shows only those whose stars match
     * mSelectedScore. It is replaced by the server list and grows with labels added by the teacher
     * or found on a stored record.
     */
    public ArrayList<LabelListObject> mLabelList = new ArrayList<LabelListObject>();

    /**
     * Labels the teacher has ticked. It is cleared on every rating change, so a label never stays
     * selected under a different score.
     */
    public ArrayList<LabelListObject> mSelectedLabelList = new ArrayList<LabelListObject>();

    /**
     * 当前选择的分数
     */
    private int mSelectedScore;

    /**
     * Holds the chosen photos, both local file paths and remote URLs (entries containing "http"),
     * plus the upload cursor mUploadIndex. onActivityResult replaces the whole instance when a
     * picker or viewer returns.
     */
    private PhotoController mPhotoController = new PhotoController(COMMENT_MAX_IMAGE_NUM);

    /**
     * Server URLs collected during one upload pass, in upload order; cleared before each pass and
     * sent as the record's photo list.
     */
    private ArrayList<PhotoListObject> mPhotoUrlList = new ArrayList<PhotoListObject>();

    private String schedulingId;

    /**
     * True when the screen edits an existing record; it switches the load chain to fetch the
     * stored record and messages, and it selects the widget variant.
     */
    private boolean isChange = false;

    private TextView tv_comment_title, tv_upload_title;

    /**
     * The stored record loaded in edit mode; getLeaveMessageList reads its recordId and setData
     * copies it into the form.
     */
    private GetChildrenDailyInfoResBody mResBody = null;

    private String mTitle;

    private String mChildrenId;

    private String mDate;

    /**
     * Maps each full photo URL from the stored record to its small URL; the adapter shows the
     * small one, and setData uses the keys to remove earlier server photos from mPhotoController.
     */
    private HashMap<String, String> imageMap = new HashMap<String, String>();

    private HabitFormationWidget mHabitWidget = null;

    private LeaveWordWidget mMessageWidget = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Order matters: initView finds the views that initDataFromBundle needs for the photo
        // grid, and the extras (isChange above all) must be read before the widgets are built and
        // before initData starts requests whose callbacks use mHabitWidget.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.daily_situation_write_comment);
        initView();
        initDataFromBundle();
        if (mHabitWidget == null)
        {
            // The mode string passed to the widget depends on isChange; the final argument matches
            // the event id used when submitting.
            mHabitWidget = new HabitFormationWidget(mActivity, isChange ? "3" : "1", "AQ_2003");
            mHabitWidget.initView(findViewById(R.id.ll_habit));
        }

        /** 点评后显示留言 */
        if (isChange)
        {
            if (mMessageWidget == null)
            {
                mMessageWidget = new LeaveWordWidget(mActivity, "1", mContentView, null, "AQ_2003");
                mMessageWidget.initView(findViewById(R.id.ll_leave_message));
            }
            mMessageWidget.setVisibility(View.GONE);
        }
        initData();
        // Tracks keyboard visibility so dispatchTouchEvent only hides the keyboard while it is
        // actually open.
        SoftKeyboardUtil.observeSoftKeyboard(mActivity, new SoftKeyboardUtil.OnSoftKeyboardChangeListener()
        {
            @Override
            public void onSoftKeyBoardChange(int softKeybardHeight, boolean visible)
            {
                isKeyboardVisible = visible;
            }
        });
    }

    /**
     * Written by the soft-keyboard observer registered in onCreate.
     */
    private boolean isKeyboardVisible = false;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        boolean retValue = true;
        // On press and release, a touch that EduUtils judges outside the focused field closes an
        // open keyboard. That touch is consumed (true is returned without dispatching), so the tap
        // that closes the keyboard does not also reach the view under it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN || ev.getAction() == MotionEvent.ACTION_UP)
        {
            View v = getCurrentFocus();
            if (EduUtils.isShouldHideKeyboard(v, ev) && isKeyboardVisible)
            {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null)
                {
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    return retValue;
                }
            }
            retValue = super.dispatchTouchEvent(ev);
        }
        else
        {
            // Other actions bypass super and go straight to the window and then onTouchEvent,
            // which matches Activity's default path for non-down events.
            retValue = getWindow().superDispatchTouchEvent(ev) || onTouchEvent(ev);
        }
        return retValue;
    }

    /**
     * Launch helper; the caller later receives RESULT_OK when a save succeeds. An empty or missing
     * date is replaced with today's date at save time.
     */
    public static void startActivityForResult(Activity from, String schedulingId, String name, String childrenId, int requestCode,
            String date, boolean isChange)
    {
        Intent intent = new Intent(from, DailySituationWriteCommentActivity.class);
        intent.putExtra(KEY_SCHEDUL_ID, schedulingId);
        intent.putExtra(KEY_NAME, name);
        intent.putExtra(KEY_CHILDREN_ID, childrenId);
        intent.putExtra(KEY_DATE, date);
        intent.putExtra(KEY_IS_CHANGE, isChange);
        from.startActivityForResult(intent, requestCode);
    }

    private void initDataFromBundle()
    {
        mTitle = getIntent().getStringExtra(KEY_NAME);
        schedulingId = getIntent().getStringExtra(KEY_SCHEDUL_ID);
        mChildrenId = getIntent().getStringExtra(KEY_CHILDREN_ID);
        mDate = getIntent().getStringExtra(KEY_DATE);
        isChange = getIntent().getBooleanExtra(KEY_IS_CHANGE, false);
        // Builds the photo grid here, after initView has found mUploadPictureView.
        addUploadPictureView();
    }

    private void initView()
    {
        rb_daily_comment_mark = getView(R.id.rb_daily_comment_mark);
        et_comment_content = getView(R.id.et_comment_content);
        tv_count = getView(R.id.tv_count);
        tv_submit = getView(R.id.tv_submit);
        flow_labels = getView(R.id.flow_labels);
        ll_label = getView(R.id.ll_label);
        tv_submit.setOnClickListener(this);
        tv_add_label = getView(R.id.tv_add_label);
        tv_add_label.setOnClickListener(this);
        tv_comment_title = getView(R.id.tv_comment_title);
        tv_upload_title = getView(R.id.tv_upload_title);
        mUploadPictureView = (LinearLayout) findViewById(R.id.ll_upload_picture);

        mContentView = (ScrollView) findViewById(R.id.sl_view);
        mLoadingLayout = (RelativeLayout) findViewById(R.id.loading_progressbar);
        mErrorLayout = (LoadErrLayout) findViewById(R.id.rl_err);
        // Both retry actions restart the whole chain from the label list, because every later step
        // depends on it.
        mErrorLayout.setErrorClickListener(new LoadErrLayout.ErrorClickListener()
        {
            @Override
            public void noResultState()
            {
                getLabelList();
            }

            @Override
            public void noWifiState()
            {
                getLabelList();
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    private void initData()
    {
        // Title example: a name of "Amy" gives "Amy的每日情况".
        initTopBar(true, mTitle + "的每日情况", 3, R.mipmap.icon_homepage_news,
                "", messageClickListener);
        et_comment_content.addTextChangedListener(commentWatcher);

        rb_daily_comment_mark.setStepSize(1);
        rb_daily_comment_mark.setOnRatingBarChangeListener(ratingBarChangeListener);
        // Sets the default of five stars. When the rating changes this runs the rating listener,
        // so mSelectedScore is set before any label is drawn; the label list is still empty at
        // that point, so initLabel is skipped.
        rb_daily_comment_mark.setRating(5);
        // Starts the request chain; the content area stays behind the loading view until a
        // callback calls loading(false) or shows the error layout.
        getLabelList();
    }

    private View.OnClickListener messageClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            Intent intMes = new Intent(DailySituationWriteCommentActivity.this, MessageCenterActivity.class);
            startActivity(intMes);
        }
    };

    /** 评星回调 */
    private RatingBar.OnRatingBarChangeListener ratingBarChangeListener = new RatingBar.OnRatingBarChangeListener()
    {
        @Override
        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser)
        {
            // Truncates to whole stars and clamps to at least 1, so a swipe to zero becomes one
            // star; for example 0.0 becomes 1 and 3.0 stays 3.
            int starNum = (int) rating;
            if (starNum < 1)
            {
                starNum = 1;
            }
            rb_daily_comment_mark.setRating(starNum);
            setStar(starNum);
            // Selections made under the previous score are dropped before the chips are redrawn
            // for the new score.
            mSelectedLabelList.clear();
            if (!EduUtils.isListEmpty(mLabelList))
            {
                initLabel();
            }
        }
    };

    /** 写评语监听 */
    private TextWatcher commentWatcher = new TextWatcher()
    {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void afterTextChanged(Editable s)
        {
            // Shows the running character count against 1000, for example "Good day" gives
            // "8/1000"; the count is only displayed here, not enforced.
            tv_count.setText(String.format("%s/1000", et_comment_content.getText().toString().length()));
        }
    };

    /**
     * 打分后联动
     *
     * @param star 分数
     */
    private void setStar(int star)
    {
        mSelectedScore = star;

        // The rating listener never passes less than 1, so in the shown flows the label area is
        // made visible.
        if (mSelectedScore != 0)
        {
            flow_labels.setVisibility(View.VISIBLE);
        }
        else
        {
            flow_labels.setVisibility(View.GONE);
        }

    }

    private void gotoPhotoPicker()
    {
        Bundle bundle = new Bundle();
        // Hands the current controller to the picker as JSON; the picker returns a full
        // replacement controller as a Serializable "photos" extra, handled in onActivityResult.
        bundle.putString("photos", JsonHelper.getInstance().toJson(mPhotoController));
        Intent intent = new Intent(mActivity, PhotoPickerActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CODE_PHOTO_PICKED);
    }

    @Override
    public void onClick(View v)
    {
        Intent intent;
        switch (v.getId())
        {
            case R.id.tv_submit:

                // Submit requires, in this order, a non-empty comment, at least one photo and,
                // when any label chips are shown for the current score, at least one selected
                // label; the first failure toasts and stops.
                if (TextUtils.isEmpty(et_comment_content.getText().toString()))
                {
                    UiKit.showToast("请填写反馈和评语", mActivity);
                    return;
                }

                if (mPhotoController.getCurrentSize() == 0)
                {
                    UiKit.showToast("请添加照片", mActivity);
                    return;
                }

                if (flow_labels.getChildCount() > 0 && mSelectedLabelList.size() == 0)
                {
                    UiKit.showToast(getString(R.string.str_select_grade_label_first), mActivity);
                    return;
                }
                // Analytics event encoding the number of selected labels and photos, for example 2
                // labels and 3 photos give "Day_comment_2_3".
                TalkingDataClient.getInstance().onEvent(mActivity, "AQ_2003",
                        "Day_comment_" + (EduUtils.isListEmpty(mSelectedLabelList) ? 0 : mSelectedLabelList.size()) + "_" +
                                mPhotoController.getCurrentSize());
                showLoadingDialog();
                // Clearing first keeps a retried submit from sending URLs collected on an earlier,
                // failed pass twice.
                mPhotoUrlList.clear();
                startUpload();

                break;
            // The back icon takes the same confirmation path as the system back key.
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_add_label:
                intent = new Intent(mActivity, AddGradeLabelActivity.class);
                startActivityForResult(intent, REQUEST_CODE_ADD_LABEL);
                break;
        }
    }

    @Override
    public void onBackPressed()
    {
        // Leaving always asks first; only the confirm button runs the real back navigation, while
        // cancel passes no listener and just closes the dialog.
        CommonDialogFactory.createDouble(this, getString(R.string.str_content_miss_tip),
                getString(R.string.cancel), getString(R.string.confirm), null, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        DailySituationWriteCommentActivity.super.onBackPressed();
                    }
                }).show();
    }

    /**
     * show loading dialog
     */
    private void showLoadingDialog()
    {
        // Created once and then reused; it cannot be cancelled by touch or back, so it stays until
        // dismissDialog runs at the end of the upload and save chain.
        if (mDialog == null)
        {
            mDialog = new LoadingDialog(mActivity);
            mDialog.setLoadingText(getString(R.string.loading_default));
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setCancelable(false);
        }
        // Shows the dialog when hidden and dismisses it when already showing.
        if (mDialog.isShowing())
        {
            mDialog.dismiss();
        }
        else
        {
            mDialog.show();
        }
    }

    /**
     * dismiss dialog
     */
    private void dismissDialog()
    {
        if (mDialog != null)
        {
            mDialog.dismiss();
        }
    }

    /**
     * 开始上传照片
     */
    private void startUpload()
    {
        // Recursive chain: each step takes the controller's next photo, and the chain ends once
        // that is empty and mUploadIndex equals the size of the selected list. Photos that fail
        // are simply left out of mPhotoUrlList, so with 3 photos of which one fails twice, the
        // save goes ahead with 2 URLs; if none succeed, a toast asks for a retry.
        String currentUploadPhoto = mPhotoController.getNextUpPhoto();
        if (TextUtils.isEmpty(currentUploadPhoto)
                && mPhotoController.mUploadIndex == EduUtils.getListSize(mPhotoController.getselectedPhotoList()))
        {
            if (!EduUtils.isListEmpty(mPhotoUrlList))
            {
                // Resetting the cursor lets a later submit walk the same photos again from the
                // start.
                mPhotoController.resetUploadIndex();
                saveChildrenDayRecord();
            }
            else
            {
                dismissDialog();
                mPhotoController.resetUploadIndex();
                UiKit.showToast("图片上传失败，请重试~", mActivity);
            }

        }
        else
        {
            // Entries containing "http" are photos already on the server, loaded in edit mode;
            // they are kept as they are and not uploaded again.
            if (currentUploadPhoto.contains("http"))
            {
                PhotoListObject photoInfo = new PhotoListObject();
                photoInfo.photoUrl = currentUploadPhoto;
                mPhotoUrlList.add(photoInfo);
                startUpload();
            }
            else
            {
                // Local files are read and encoded off the main thread, because requestPhotoUrl
                // converts the whole image to Base64 before sending.
                new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        requestPhotoUrl(currentUploadPhoto, true);
                    }
                }).start();
            }
        }
    }

    /**
     * Uploads one local photo. With isRequestMore true it allows one retry: any failure or empty
     * URL calls itself again with false, and a second failure gives up on that photo and moves on
     * to the next through startUpload.
     */
    private void requestPhotoUrl(final String photoData, final boolean isRequestMore)
    {
        // An empty result means the file could not be encoded; that photo is skipped with no
        // upload attempt.
        final String data = PhotoUpHelper.getImageBaseSixtyFourString(photoData);
        if (TextUtils.isEmpty(data))
        {
            // Back on the main thread, where the chain's end dismisses the dialog and may toast.
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    startUpload();
                }
            });
            return;
        }
        UploadImageReqBody reqBody = new UploadImageReqBody();
        reqBody.photoData = data;
        // The store id comes from the cached account and is sent with every request on this
        // screen.
        reqBody.storeId = MemoryCache.Instance.getAccount().storeId;
        sendRequestWithNoDialog(RequesterFactory.create(new WebService(EduParamter.UPLOAD_IMAGE), reqBody, UploadImageResBody.class),
                new IRequestCallback()
                {
                    @Override
                    public void onSuccess(JsonResponse jsonResponse, RequestInfo requestInfo)
                    {
                        UploadImageResBody resBody = (UploadImageResBody) jsonResponse.getPreParseResponseBody();
                        if (resBody == null || TextUtils.isEmpty(resBody.photoUrl))
                        {
                            if (isRequestMore)
                            {
                                requestPhotoUrl(photoData, false);
                            }
                            else
                            {
                                startUpload();
                            }
                            return;
                        }
                        PhotoListObject photoInfo = new PhotoListObject();
                        photoInfo.photoUrl = resBody.photoUrl;
                        // Only a non-empty URL returned by the server is recorded; the next photo
                        // then starts from this callback.
                        mPhotoUrlList.add(photoInfo);
                        startUpload();
                    }

                    @Override
                    public void onError(ErrorInfo err, RequestInfo requestInfo)
                    {
                        if (isRequestMore)
                        {
                            requestPhotoUrl(photoData, false);
                        }
                        else
                        {
                            startUpload();
                        }
                    }

                    @Override
                    public void onBizError(JsonResponse jsonResponse, RequestInfo requestInfo)
                    {
                        if (isRequestMore)
                        {
                            requestPhotoUrl(photoData, false);
                        }
                        else
                        {
                            startUpload();
                        }
                    }
                });
    }

    private void saveChildrenDayRecord()
    {
        SaveChildrenDayRecordReqBody reqBody = new SaveChildrenDayRecordReqBody();
        reqBody.childrenId = mChildrenId;
        reqBody.comment = et_comment_content.getText().toString();
        reqBody.schedulingId = schedulingId;
        // An empty date from the launcher falls back to the current date from DateGetter in
        // yyyy-MM-dd form. It is written back to mDate, so a later save sends the same date.
        if (TextUtils.isEmpty(mDate))
        {
            Date date =    DateGetter.getInstance().get();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            mDate = format.format(date);
        }
        reqBody.recordDate = mDate;
        // Truncates the rating, for example 4.0 is sent as "4".
        reqBody.score = "" + (int) rb_daily_comment_mark.getRating();
        reqBody.userId = MemoryCache.Instance.getMemberId();
        // The new list holds the same label objects as the selection, so copying name into
        // labelName also changes those objects in mSelectedLabelList and mLabelList.
        ArrayList<LabelListObject> list = new ArrayList<LabelListObject>();
        list.addAll(mSelectedLabelList);
        for (LabelListObject object : list)
        {
            object.labelName = object.name;
        }
        reqBody.labelList = list;
        reqBody.photoList = mPhotoUrlList;
        // Habit scores come from whatever the teacher set in the habit widget.
        reqBody.habitList = mHabitWidget.getData();
        reqBody.storeId = MemoryCache.Instance.getAccount().storeId;
        sendRequestWithNoDialog(RequesterFactory.create(new WebService(EduParamter.SAVE_CHILDREN_DAY_RECORD), reqBody),
                new IRequestListener()
                {
                    @Override
                    public void onSuccess(JsonResponse jsonResponse, RequestInfo requestInfo)
                    {
                        dismissDialog();
                        UiKit.showToast(getResources().getString(R.string.str_submit_success), mActivity);
                        // The launcher gets RESULT_OK with no data only after a successful save;
                        // errors leave the screen open with the form intact so the teacher can
                        // submit again.
                        setResult(RESULT_OK, null);
                        finish();
                    }

                    @Override
                    public void onError(ErrorInfo err, RequestInfo requestInfo)
                    {
                        dismissDialog();
                        UiKit.showToast(err.getDesc(), mActivity);
                    }

                    @Override
                    public void onBizError(JsonResponse jsonResponse, RequestInfo requestInfo)
                    {
                        dismissDialog();
                        UiKit.showToast(jsonResponse.getRspDesc(), mActivity);
                    }

                    @Override
                    public void onCanceled(CancelInfo cancelInfo)
                    {
                    }
                });
    }

    /**
     * <p/>
     * 获取标签列表
     */
    private void getLabelList()
    {
        // Shows the loading view; on the new-record path, getHabit ends it, and on the edit path,
        // getLeaveMessageList or an error layout does.
        loading(true);
        GetLabelListReqBody reqBody = new GetLabelListReqBody();
        reqBody.labelType = "3";
        reqBody.childrenId = mChildrenId;
        reqBody.storeId = MemoryCache.Instance.getAccount().storeId;
        sendRequestWithNoDialog(RequesterFactory.create(new WebService(EduParamter.GET_LABEL_LIST), reqBody,
                GetLabelListResBody.class), new IRequestListener()
        {
            @Override
            public void onSuccess(JsonResponse jsonResponse, RequestInfo requestInfo)
            {
                GetLabelListResBody body = (GetLabelListResBody) jsonResponse.getPreParseResponseBody();
                // With no labels, a new record still continues to the habit list with the label
                // section hidden, but edit mode treats this as no result and stops with the error
                // layout.
                if (body == null || EduUtils.isListEmpty(body.labelList))
                {
                    if (isChange)
                    {
                        handleBizErrorData();
                    }
                    else
                    {
                        getHabit();
                        ll_label.setVisibility(View.GONE);
                    }
                }
                else
                {
                    // Replaces the label list with the server's list; in edit mode setData later
                    // adds the record's own labels if they are missing.
                    mLabelList = body.labelList;
                    if (isChange)
                    {
                        getFeedbackAndPhoto();
                    }
                    else
                    {
                        getHabit();
                        initLabel();
                    }
                }
            }

            @Override
            public void onError(ErrorInfo err, RequestInfo requestInfo)
            {
                // Network failure aborts edit mode with a retryable error screen, while a new
                // record carries on without labels.
                if (isChange)
                {
                    handleErrorData(err);
                }
                else
                {
                    getHabit();
                    ll_label.setVisibility(View.GONE);
                }

            }

            @Override
            public void onBizError(JsonResponse jsonResponse, RequestInfo requestInfo)
            {
                if (isChange)
                {
                    handleBizErrorData();
                }
                else
                {
                    getHabit();
                    ll_label.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCanceled(CancelInfo cancelInfo)
            {
            }
        });
    }

    private void getHabit()
    {
        GetChildrenHabitListReqBody reqBody = new GetChildrenHabitListReqBody();
        reqBody.childrenId = mChildrenId;
        reqBody.recordDate = mDate;
        reqBody.userId = MemoryCache.Instance.getMemberId();
        reqBody.userType = MemoryCache.Instance.getUserType();
        reqBody.storeId = MemoryCache.Instance.getAccount().storeId;
        sendRequestWithNoDialog(RequesterFactory.create(new WebService(EduParamter.GET_CHILDREN_HABIT_LIST), reqBody, GetChildrenHabitListResBody.class), new IRequestListener()
        {
            @Override
            public void onSuccess(JsonResponse jsonResponse, RequestInfo requestInfo)
            {
                GetChildrenHabitListResBody resBody = (GetChildrenHabitListResBody) jsonResponse.getPreParseResponseBody();
                // Every outcome of this request ends the loading state, so the form always appears
                // on the new-record path even when habits fail.
                loading(false);
                if (resBody == null || EduUtils.isListEmpty(resBody.childHabitScoreList))
                {
                    mHabitWidget.setVisibility(View.GONE);
                }
                else
                {
                    mHabitWidget.setVisibility(View.VISIBLE);
                    mHabitWidget.setData(resBody.childHabitScoreList);
                }
            }

            @Override
            public void onBizError(JsonResponse jsonResponse, RequestInfo requestInfo)
            {
                loading(false);
                mHabitWidget.setVisibility(View.GONE);
            }

            @Override
            public void onError(ErrorInfo errorInfo, RequestInfo requestInfo)
            {
                loading(false);
                mHabitWidget.setVisibility(View.GONE);
            }

            @Override
            public void onCanceled(CancelInfo cancelInfo)
            {
            }
        });

    }

    /**
     * 获取老师对孩子每日点评(获取修改后的老师评价)
     */
    private void getFeedbackAndPhoto()
    {
        GetChildrenDailyInfoReqBody reqBody = new GetChildrenDailyInfoReqBody();
        reqBody.childrenId = mChildrenId;
        reqBody.recordDate = mDate;
        reqBody.storeId = MemoryCache.Instance.getAccount().storeId;
        sendRequestWithNoDialog(RequesterFactory.create(new WebService(EduParamter.GET_CHILDREN_DAY_RECORD), reqBody,
                GetChildrenDailyInfoResBody.class), new IRequestListener()
        {
            @Override
            public void onSuccess(JsonResponse jsonResponse, RequestInfo requestInfo)
            {
                // Kept in a field because both getLeaveMessageList and setData read it.
                mResBody = (GetChildrenDailyInfoResBody) jsonResponse.getPreParseResponseBody();
                if (mResBody == null)
                {
                    handleBizErrorData();
                    return;
                }
                getLeaveMessageList();

            }

            @Override
            public void onBizError(JsonResponse jsonResponse, RequestInfo requestInfo)
            {
                handleBizErrorData();

            }

            @Override
            public void onError(ErrorInfo errorInfo, RequestInfo requestInfo)
            {
                handleErrorData(errorInfo);
            }

            @Override
            public void onCanceled(CancelInfo cancelInfo)
            {
            }
        });
    }

    private void getLeaveMessageList()
    {
        GetMomentMessageReqBody reqBody = new GetMomentMessageReqBody();
        reqBody.childrenId = mChildrenId;
        reqBody.recordDate = mDate;
        // Needs mResBody, so this runs only after getFeedbackAndPhoto has succeeded with a body.
        reqBody.recordId = mResBody.recordId;
        reqBody.recordType = "1";
        reqBody.userId = MemoryCache.Instance.getMemberId();
        reqBody.userType = MemoryCache.Instance.getUserType();
        reqBody.storeId = MemoryCache.Instance.getAccount().storeId;
        sendRequestWithNoDialog(RequesterFactory.create(new WebService(EduParamter.GET_MOMENT_MESSAGE_LIST), reqBody,
                GetMomentMessageResBody.class), new IRequestListener()
        {
            @Override
            public void onSuccess(JsonResponse jsonResponse, RequestInfo requestInfo)
            {
                GetMomentMessageResBody resBody = (GetMomentMessageResBody) jsonResponse.getPreParseResponseBody();
                loading(false);
                // setData runs on every outcome here, so a failed message request still fills the
                // form with the stored record.
                setData();
                if (resBody == null)
                {
                    mMessageWidget.setVisibility(View.GONE);
                    return;
                }
                mMessageWidget.setVisibility(View.VISIBLE);
                // The message widget is shown only when a response body arrived, and the list is
                // tied to this record's id and date.
                mMessageWidget.setData(resBody.momentMessageList, mResBody.recordId, "1", mDate, mChildrenId, null);

            }

            @Override
            public void onBizError(JsonResponse jsonResponse, RequestInfo requestInfo)
            {
                mMessageWidget.setVisibility(View.GONE);
                loading(false);
                setData();
            }

            @Override
            public void onError(ErrorInfo errorInfo, RequestInfo requestInfo)
            {
                mMessageWidget.setVisibility(View.GONE);
                loading(false);
                setData();
            }

            @Override
            public void onCanceled(CancelInfo cancelInfo)
            {
            }
        });
    }


    /**
     * Copies the stored record into the form. The rating is set before the selected labels are
     * rebuilt, because a rating change makes the listener clear mSelectedLabelList; the selection
     * is therefore filled only afterwards.
     */
    private void setData()
    {
        if (EduUtils.isListEmpty(mResBody.childHabitScoreList))
        {
            mHabitWidget.setVisibility(View.GONE);
        }
        else
        {
            mHabitWidget.setVisibility(View.VISIBLE);
            mHabitWidget.setData(mResBody.childHabitScoreList);
        }
        tv_comment_title.setText(mResBody.commentInfo == null ? "" : mResBody.commentInfo.title);
        et_comment_content.setText(mResBody.commentInfo == null ? "" : mResBody.commentInfo.comment);
        tv_upload_title.setText(mResBody.photoInfo == null ? "" : mResBody.photoInfo.title);
        // A missing score falls back to five stars, and 5 is also passed as the parse fallback for
        // the score string.
        rb_daily_comment_mark.setRating(mResBody.scoreInfo == null ? 5 : StringConversionUtil.parseInt(mResBody.scoreInfo.score, 5));
        // A reload replaces the server photos of the earlier load rather than adding them again.
        for (String url : imageMap.keySet())
        {
            mPhotoController.removeImage(url);
        }
        imageMap.clear();
        if (mResBody.photoInfo != null)
        {
            for (GetChildrenDailyInfoResBody.PhotoListInfoObject object : mResBody.photoInfo.photoList)
            {
                // Null entries and entries without a full URL are skipped; the small URL is kept
                // only for display in the grid.
                if (object != null && !TextUtils.isEmpty(object.photoUrl))
                {
                    imageMap.put(object.photoUrl, object.photoUrlSmall);
                    mPhotoController.addImage(object.photoUrl);
                }
            }
        }
        mSelectedLabelList.clear();
        if (mResBody.scoreInfo != null)
        {
            for (LabelListObject object : mResBody.scoreInfo.labelList)
            {
                if (object != null && !TextUtils.isEmpty(object.labelName))
                {
                    // Copies labelName into name, which initLabel and the duplicate checks
                    // compare, and stamps the record's score so the label passes initLabel's star
                    // filter for that score.
                    object.name = object.labelName;
                    object.stars = mResBody.scoreInfo.score;
                    mSelectedLabelList.add(object);
                    // Membership follows LabelListObject's equals, so a stored label the server
                    // list already holds is not added twice.
                    if (!mLabelList.contains(object))
                    {
                        mLabelList.add(object);
                    }
                }
            }
        }
        // Redraws the grid so the server photos appear, and then the chips with the stored
        // selection ticked.
        mPictureAdapter.notifyDataSetChanged();
        initLabel();
    }

    private void loading(boolean istrue)
    {
        // The error layout is always hidden here, so a retry that calls loading(true) clears an
        // earlier error screen.
        mErrorLayout.setVisibility(View.GONE);
        if (istrue)
        {
            mLoadingLayout.setVisibility(View.VISIBLE);
            mContentView.setVisibility(View.GONE);
        }
        else
        {
            mLoadingLayout.setVisibility(View.GONE);
            mContentView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Used when a request succeeds but carries nothing usable, or reports a business error; it
     * shows a no-result state instead of the form.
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
     * Network or transport failure; the error info is passed to the layout with a network-error
     * title.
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
        mContentView.setVisibility(View.GONE);
    }


    /**
     * 初始化标签
     */
    private void initLabel()
    {
        // Rebuilds every chip from scratch, so it can be called again after any change to the
        // score, the label list or the selection.
        flow_labels.removeAllViews();

        // One layout params object is shared by all chips, giving each a 5dp right margin and a
        // 10dp top margin.
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.rightMargin = DimenUtils.dip2px(mActivity, 5);
        params.topMargin = DimenUtils.dip2px(mActivity, 10);

        for (final LabelListObject object : mLabelList)
        {
            // Shows only labels with a name whose stars equal the current score; for example, with
            // a score of 4, a label with stars "4" is shown and one with stars "5" is skipped.
            if (object == null || TextUtils.isEmpty(object.name) || mSelectedScore != StringConversionUtil.parseInt(object.stars))
            {
                continue;
            }

            final CheckedTextView view = (CheckedTextView) View
                    .inflate(mActivity, R.layout.baby_label_layout, null);
            view.setLayoutParams(params);
            view.setText(object.name);

            // A chip is checked when any selected label has the same name; with an empty selection
            // the chip keeps the default state from its layout.
            for (LabelListObject obj : mSelectedLabelList)
            {
                if (TextUtils.equals(object.name, obj.name))
                {
                    view.setChecked(true);
                    break;
                }
                view.setChecked(false);
            }
            view.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    // Tapping toggles the chip and keeps mSelectedLabelList in step; removal
                    // relies on the same object that was added.
                    if (view.isChecked())
                    {
                        view.setChecked(false);
                        mSelectedLabelList.remove(object);
                    }
                    else
                    {
                        view.setChecked(true);
                        mSelectedLabelList.add(object);

                    }

                }
            });
            flow_labels.addView(view);

        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns with no data, such as a cancelled picker, leave everything as it was.
        if (data == null)
        {
            return;
        }
        switch (requestCode)
        {
            case REQUEST_CODE_PHOTO_PICKED:
            // 101 is the request code the grid's item click passes to PhotoViewerActivity; both
            // screens return a full replacement controller under "photos".
            case 101:
                mPhotoController = (PhotoController) data.getSerializableExtra("photos");
                mPictureAdapter.notifyDataSetChanged();
                break;
            case REQUEST_CODE_ADD_LABEL:
                String labelName = data.getStringExtra("labelName");
                LabelListObject object = new LabelListObject();
                object.name = labelName;
                // A new label belongs to the score that is current at the time, so it is drawn
                // only while that score is selected.
                object.stars = String.valueOf(mSelectedScore);
                // Duplicates are judged by LabelListObject's equals; a duplicate is neither added
                // nor selected.
                if (mLabelList.contains(object))
                {
                    UiKit.showToast("标签已存在", mActivity);
                    return;
                }
                mLabelList.add(object);
                // A newly added label starts out selected, which also satisfies the submit check
                // that a shown label must be selected.
                mSelectedLabelList.add(object);
                initLabel();
                break;
        }
    }

    public View createUploadPictureView()
    {
        // Splits the screen width minus 56dp into four columns; for example 1080px at density 3
        // gives (1080 - 168) / 4 = 228px per cell.
        mGridItemWidth = (int) ((dm.widthPixels - dm.density * 56) / 4);
        View view = null;
        view = LayoutInflater.from(mActivity).inflate(R.layout.comment_picture_grid, null);
        NoScrollGridView gridView = (NoScrollGridView) view.findViewById(R.id.gv);
        mPictureAdapter = new UploadPictureAdapter();
        gridView.setAdapter(mPictureAdapter);
        gridView.setOnItemClickListener(itemClickListener);
        return view;
    }

    private void addUploadPictureView()
    {
        View view = createUploadPictureView();
        if (view != null)
        {
            mUploadPictureView.addView(view);
        }
    }

    /**
     * Draws the photo grid from mPhotoController, so any replacement of the controller followed by
     * notifyDataSetChanged updates the grid.
     */
    class UploadPictureAdapter extends BaseAdapter
    {

        @Override
        public int getCount()
        {
            // Adds one cell for the camera tile while below the cap; for example 3 photos give 4
            // cells, and 10 photos give 10 cells with no tile.
            int size = mPhotoController.getCurrentSize();
            if (size < COMMENT_MAX_IMAGE_NUM)
            {
                size = size + 1;
            }
            return size;
        }

        @Override
        public Object getItem(int position)
        {
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View view = null;
            // The extra last cell, present only while under the cap, is the camera tile that opens
            // the picker.
            if (position == mPhotoController.getCurrentSize() && mPhotoController.getCurrentSize() < COMMENT_MAX_IMAGE_NUM)
            {
                // Each call inflates a new cell and ignores convertView.
                view = layoutInflater.inflate(R.layout.image_grid_item, null);
                AbsListView.LayoutParams mImageViewLayoutParams = new AbsListView.LayoutParams(-1, mGridItemWidth);
                view.setLayoutParams(mImageViewLayoutParams);
                ImageView image_item = (ImageView) view.findViewById(R.id.image_item);
                final TextView tv = (TextView) view.findViewById(R.id.upload_state);
                tv.setVisibility(View.GONE);
                image_item.setScaleType(ImageView.ScaleType.FIT_XY);
                image_item.setImageResource(R.drawable.selector_comment_camera);
                image_item.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        //goto add
                        gotoPhotoPicker();
                    }
                });

            }
            else
            {
                // Photo cells map directly to positions in the selected list; positions below the
                // photo count never reach the camera branch.
                final String photoFile = mPhotoController.getselectedPhotoList().get(position);
                view = layoutInflater.inflate(R.layout.image_grid_item, null);
                AbsListView.LayoutParams mImageViewLayoutParams = new AbsListView.LayoutParams(-1, mGridItemWidth);
                view.setLayoutParams(mImageViewLayoutParams);
                ImageView image_item = (ImageView) view.findViewById(R.id.image_item);
                final TextView tv = (TextView) view.findViewById(R.id.upload_state);
                tv.setVisibility(View.GONE);
                // Remote photos are shown by their small URL from imageMap, and local paths are
                // decoded from the file itself.
                if (photoFile.contains("http"))
                {
                    imageLoader.displayImage(imageMap.get(photoFile), image_item, R.mipmap.bg_photo_default);
                }
                else
                {
                    imageLoader.displayImageFileFitView(new File(photoFile), image_item);
                }
            }
            return view;
        }
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
        {
            // Opens the viewer at the tapped photo with the current controller; its result arrives
            // under request code 101 and replaces mPhotoController.
            PhotoViewerActivity.runActivityForResult2(mActivity, mPhotoController, position, false, true, 101);
        }
    };
}
