/*
 * Lets a teacher view or write the weekly feedback on one child: it loads the child's week record,
 * shows a star grade, a line chart of daily scores, labels, existing photos and a message thread,
 * and, when no comment exists yet or the caller passes the change flag, accepts a comment of up to
 * 1000 characters plus up to 10 photos. Loading runs requestWeekRecordData, then
 * requestMessageList only for a record that already has a comment, and then initChildrenWeekInfo.
 * Submitting runs commitData, then a one-photo-at-a-time chain of startUpload and requestPhotoUrl
 * that fills mPhotoUrlList, then saveRecord. mPhotoController holds the selected photos and is
 * shared by the picker grid, the upload chain and the picker result.
 */
package com.fentedor.android.activity.teacher;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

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
import com.fentedor.android.activity.MessageCenterActivity;
import com.fentedor.android.adapter.CommonAdapter;
import com.fentedor.android.dialog.CommonDialogFactory;
import com.fentedor.android.dialog.LoadingDialog;
import com.fentedor.android.entity.object.CommonImageEntity;
import com.fentedor.android.entity.object.PhotoListObject;
import com.fentedor.android.entity.reqbody.ChildrenWeekInfoReq;
import com.fentedor.android.entity.reqbody.GetMomentMessageReqBody;
import com.fentedor.android.entity.reqbody.SaveChildrenWeekRecordReqBody;
import com.fentedor.android.entity.reqbody.UploadImageReqBody;
import com.fentedor.android.entity.resbody.ChildrenWeekInfoRes;
import com.fentedor.android.entity.resbody.GetMomentMessageResBody;
import com.fentedor.android.entity.resbody.UploadImageResBody;
import com.fentedor.android.fragment.BaseFragmentActivity;
import com.fentedor.android.net.DefaultRequestCallback;
import com.fentedor.android.net.http.DialogConfig;
import com.fentedor.android.photoup.PhotoUpHelper;
import com.fentedor.android.photoup.photopick.PhotoPickerActivity;
import com.fentedor.android.photoup.photopick.PhotoViewerActivity;
import com.fentedor.android.photoup.photopick.mediastorecontrol.PhotoController;
import com.fentedor.android.photoup.show.CommonImageShowActivity;
import com.fentedor.android.talkingdata.TalkingDataClient;
import com.fentedor.android.utils.DimenUtils;
import com.fentedor.android.utils.EduUtils;
import com.fentedor.android.utils.MemoryCache;
import com.fentedor.android.utils.SoftKeyboardUtil;
import com.qualerel.utils.string.StringConversionUtil;
import com.fentedor.android.utils.UiKit;
import com.fentedor.android.utils.ViewHolder;
import com.fentedor.android.view.FlowLayout;
import com.fentedor.android.view.GradientTextViewBuilder;
import com.fentedor.android.view.LoadErrLayout;
import com.fentedor.android.view.NoScrollGridView;
import com.fentedor.android.view.RecordRouteRemarkItem;
import com.fentedor.android.view.linechart.CustomLineChartView;
import com.fentedor.android.view.widget.LeaveWordWidget;
import com.fentedor.android.webservice.EduParamter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;

/**
 * 类描述：老师端写反馈
 */
public class WeekWriteFeedbackActivity extends BaseFragmentActivity {
	/**
	 * Character limit for the comment; afterTextChanged enforces it and the counter text is built
	 * from it.
	 */
	private static final int FEEDBACK_MAX_WORD = 1000;
	private RelativeLayout mContentRl;
	private RatingBar mGradeRb;
	private CustomLineChartView mLineCharView;
	private View mLoadingView;
	private LoadErrLayout mErrorLayout;
	private Button mCommitBtn;
	private TextView mTvWeekTitle;
	private LinearLayout mLlLableLayout;
	private FlowLayout mLabelView;
	private ImageView mBackIv;
	private RecordRouteRemarkItem mFeedbackContentView;
	private PhotoController mPhotoController;
	/**
	 * Photo cap for mPhotoController; the picker grid also uses it to decide whether to show its
	 * add cell.
	 */
	private static final int PIC_MAX_COUNT = 10;
	/**
	 * Request code for the photo picker; onActivityResult also handles 101, which the photo viewer
	 * is started with.
	 */
	private static final int REQUEST_CODE_PIC = 1;
	private int mGridItemWidth;
	private PictureAdapter mPicAdapter;
	private PhotoGridAdapter mPicExistAdapter;
	private NoScrollGridView mPictureGv;

	/**
	 * Full list of existing photos for the image viewer, kept in the same order as the list given
	 * to PhotoGridAdapter so a grid position is also an index into this list.
	 */
	private ArrayList<CommonImageEntity> mImageList = new ArrayList<CommonImageEntity>();

	private LoadingDialog mDialog = null;

	private String mChildId;
	private String mChildName;
	private String mRecordDate;
	/**
	 * Remote URLs collected during one submit, both server photos kept as they are and URLs
	 * returned by the upload service; commitData clears it before each upload chain.
	 */
	private ArrayList<PhotoListObject> mPhotoUrlList = new ArrayList<PhotoListObject>();
	/**
	 * Number of labels from the last non-empty label list; it only feeds the analytics event sent
	 * after a save.
	 */
	private int mLableCount;
	private int mPhotoCount;
	private LinearLayout mLoadPhotoLayout;
	/**
	 * Latched by isCanEdit(): once a missing or empty comment has been seen it stays true for the
	 * life of the activity.
	 */
	boolean isCanEdit = false;
	/**
	 * Taken from the IS_CHANGE_FEEDBACK intent extra; when true an existing comment and its photos
	 * open for editing.
	 */
	private boolean isChange = false;
	/**
	 * Maps each server photo's full URL to its small URL; PictureAdapter uses it to show a
	 * thumbnail for selected entries that are remote URLs.
	 */
	private HashMap<String, String> imageMap = new HashMap<>();
	private ChildrenWeekInfoRes weekInfoRes = null;
	private LeaveWordWidget mMessageWidget = null;
	/**
	 * Kept up to date by the keyboard observer in initViews, so dispatchTouchEvent only tries to
	 * hide the keyboard while it is showing.
	 */
	private boolean isKeyboardVisible = false;
	public static final String IS_CHANGE_FEEDBACK = "isChange";

	/**
	 * initData must run before initViews and the title, because the title uses the child name and
	 * the request uses the date and child id. With a name the title becomes the name, then "的",
	 * then the week-feedback string. Without a name only the string is shown.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_write_week_feedback);
		initData(getIntent());
		initViews();
		initTopBar(true, TextUtils.isEmpty(mChildName) ? getString(R.string.str_week_feedback) : (mChildName + "的" + getString(R.string.str_week_feedback)),
				3, R.mipmap.icon_homepage_news, "", messageClickListener);
		requestWeekRecordData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE_PIC:
		// The viewer started from a photo cell returns here under 101. Both it and the picker send
		// the whole updated controller back, which replaces the current one. A null result leaves
		// the selection unchanged.
		case 101:
			if (data != null) {
				mPhotoController = (PhotoController) data.getSerializableExtra("photos");
				mPicAdapter.setData(mPhotoController.getselectedPhotoList());
			}
			break;
		}
	}

	/**
	 * Finds the views and wires retry, commit, keyboard and back handling. It also creates the
	 * photo controller and picker grid, and builds the message widget once, keeping it hidden
	 * until requestMessageList decides whether to show it.
	 */
	private void initViews() {
		mContentRl = (RelativeLayout) findViewById(R.id.rl_content);
		mLoadingView = findViewById(R.id.loading_progressbar);
		mErrorLayout = (LoadErrLayout) findViewById(R.id.failure_view);
		mCommitBtn = (Button) findViewById(R.id.btn_commit);
		mTvWeekTitle = (TextView) findViewById(R.id.tv_comment);
		mLlLableLayout = (LinearLayout) findViewById(R.id.rl_labes);
		mBackIv = (ImageView) findViewById(R.id.iv_back);
		mGradeRb = (RatingBar) findViewById(R.id.rb_grade);
		mLineCharView = (CustomLineChartView) findViewById(R.id.chart);
		mLabelView = (FlowLayout) findViewById(R.id.lvg_container);
		mFeedbackContentView = (RecordRouteRemarkItem) findViewById(R.id.ll_feedback_content);
		mPictureGv = (NoScrollGridView) findViewById(R.id.gv_picture);
		mLoadPhotoLayout = (LinearLayout) findViewById(R.id.ll_upload_photo);
		// Both error states retry the same week request, which first switches the screen back to
		// the loading state.
		mErrorLayout.setErrorClickListener(new LoadErrLayout.ErrorClickListener() {
			@Override
			public void noResultState() {
				requestWeekRecordData();
			}

			@Override
			public void noWifiState() {
				requestWeekRecordData();
			}
		});
		mCommitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Submission is refused while the comment box is empty; photos alone are not
				// enough.
				if (TextUtils.isEmpty(mFeedbackContentView.getEditText())) {
					UiKit.showToast("请填写反馈和评语", mActivity);
				} else {
					showLoadingDialog();
					commitData();
				}
			}
		});

		SoftKeyboardUtil.observeSoftKeyboard(mActivity, new SoftKeyboardUtil.OnSoftKeyboardChangeListener() {
			@Override
			public void onSoftKeyBoardChange(int softKeybardHeight, boolean visible) {
				isKeyboardVisible = visible;
			}
		});

		mBackIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WeekWriteFeedbackActivity.this.onBackPressed();
			}
		});

		mPhotoController = new PhotoController(PIC_MAX_COUNT);
		// Splits the width into four grid columns after subtracting 56 density-scaled units. For
		// example, with dm.widthPixels 1080 and dm.density 3 this gives (1080 - 168) / 4 = 228
		// pixels. Both adapters use this value as the cell height.
		mGridItemWidth = (int) ((dm.widthPixels - dm.density * 56) / 4);
		mPicAdapter = new PictureAdapter();
		mPictureGv.setAdapter(mPicAdapter);

		ScrollView contentView = getView(R.id.sv_content);
		if (mMessageWidget == null) {
			mMessageWidget = new LeaveWordWidget(mActivity, "1", contentView, getIntent().getStringExtra("messageId"), "AQ_2004");
			mMessageWidget.initView(findViewById(R.id.ll_leave_message));
		}
		mMessageWidget.setVisibility(View.GONE);
	}

	/**
	 * On a press or release outside the focused field while the keyboard is up, it hides the
	 * keyboard and returns true without dispatching, so that touch does not reach the views. Every
	 * other touch goes through the normal window dispatch, falling back to onTouchEvent.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean ret = true;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_UP:
			View v = getCurrentFocus();
			if (EduUtils.isShouldHideKeyboard(v, ev) && isKeyboardVisible) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					break;
				}
			}
			ret = super.dispatchTouchEvent(ev);
			break;
		default:
			ret = getWindow().superDispatchTouchEvent(ev) || onTouchEvent(ev);
			break;
		}
		return ret;
	}

	/**
	 * While the screen is editable or in change mode, leaving asks for confirmation first. Only
	 * the dialog's confirm button calls the real back handling, and the cancel side passes no
	 * listener.
	 */
	@Override
	public void onBackPressed() {
		if (isCanEdit || isChange) {
			CommonDialogFactory.createDouble(WeekWriteFeedbackActivity.this, getString(R.string.str_content_miss_tip), getString(R.string.cancel),
					getString(R.string.confirm), null, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							WeekWriteFeedbackActivity.super.onBackPressed();
						}
					}).show();
		} else {
			super.onBackPressed();
		}
	}

	private void initData(Intent intent) {
		if (intent != null) {
			mRecordDate = intent.getStringExtra("current_week");
			mChildId = intent.getStringExtra("child_id");
			mChildName = intent.getStringExtra("child_name");
			isChange = intent.getBooleanExtra(IS_CHANGE_FEEDBACK, false);
		}
	}

	/**
	 * Keeps the counter under the comment box in step with its length, for example "37/1000". Text
	 * longer than 1000 characters, as from a paste, is cut to its first 1000 characters with the
	 * cursor placed at the end. A length of exactly 1000 is left as it is.
	 */
	private void addFeedbackTextWatcher() {
		mFeedbackContentView.setRemarkListener(new RecordRouteRemarkItem.RemarkListener() {
			@Override
			public void onTextChanged(TextView tipView, EditText contentView, CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(TextView tipView, EditText contentView, CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(TextView tipView, EditText contentView, Editable s) {
				if (s == null || TextUtils.isEmpty(s.toString())) {
					tipView.setText("0/" + FEEDBACK_MAX_WORD);
				} else {
					if (s.toString().length() < FEEDBACK_MAX_WORD) {
						tipView.setText(s.toString().length() + "/" + FEEDBACK_MAX_WORD);
					} else if (s.toString().length() == FEEDBACK_MAX_WORD) {
						tipView.setText(FEEDBACK_MAX_WORD + "/" + FEEDBACK_MAX_WORD);
					} else {
						tipView.setText(FEEDBACK_MAX_WORD + "/" + FEEDBACK_MAX_WORD);
						contentView.setText(s.toString().substring(0, FEEDBACK_MAX_WORD));
						contentView.setSelection(FEEDBACK_MAX_WORD);
					}
				}
			}
		});
	}

	/**
	 * Loads the week record. A body with no comment yet, which also latches isCanEdit, goes
	 * straight to content. A body that already has a comment fetches the message thread first. A
	 * null body or a business error shows the no-result state with its button hidden. A network
	 * failure shows the no-network state, whose retry calls this method again.
	 */
	private void requestWeekRecordData() {
		showLoadingStatus();
		ChildrenWeekInfoReq reqBody = new ChildrenWeekInfoReq();
		reqBody.recordDate = mRecordDate;
		reqBody.childrenId = mChildId;
		reqBody.storeId = MemoryCache.Instance.getAccount().storeId;
		WebService ws = new WebService(EduParamter.GET_WEEK_INFO);
		sendRequestWithNoDialog(RequesterFactory.create(ws, reqBody, ChildrenWeekInfoRes.class), new IRequestListener() {
			@Override
			public void onSuccess(JsonResponse jsonResponse, RequestInfo requestInfo) {
				weekInfoRes = (ChildrenWeekInfoRes) jsonResponse.getPreParseResponseBody();
				if (weekInfoRes != null) {
					if (!isCanEdit(weekInfoRes.commentInfo)) {
						requestMessageList();
					} else {
						showContentStatus();
						initChildrenWeekInfo();
					}
				} else {
					showNoResultStatus();
					mErrorLayout.setNoResultBtnGone();
				}

			}

			@Override
			public void onBizError(JsonResponse jsonResponse, RequestInfo requestInfo) {
				showNoResultStatus();
				mErrorLayout.setNoResultBtnGone();
			}

			@Override
			public void onError(ErrorInfo errorInfo, RequestInfo requestInfo) {
				showNoWifiStatus(errorInfo);
			}

			@Override
			public void onCanceled(CancelInfo cancelInfo) {
			}
		});
	}

	/**
	 * 请求留言列表
	 */
	private void requestMessageList() {
		// Record type "2" is the same type later passed to the message widget. Every outcome,
		// including errors, still shows the content and fills the page, so a failed message fetch
		// only hides the thread. The widget is shown only when a body arrived.
		final GetMomentMessageReqBody reqBody = new GetMomentMessageReqBody();
		reqBody.childrenId = mChildId;
		reqBody.recordDate = mRecordDate;
		reqBody.recordType = "2";
		reqBody.userId = MemoryCache.Instance.getMemberId();
		reqBody.userType = MemoryCache.Instance.getUserType();
		reqBody.recordId = weekInfoRes.recordId;
		reqBody.storeId = MemoryCache.Instance.getAccount().storeId;
		WebService ws = new WebService(EduParamter.GET_MOMENT_MESSAGE_LIST);
		sendRequestWithNoDialog(RequesterFactory.create(ws, reqBody, GetMomentMessageResBody.class), new IRequestListener() {

			@Override
			public void onSuccess(JsonResponse jsonResponse, RequestInfo requestInfo) {
				GetMomentMessageResBody resBody = (GetMomentMessageResBody) jsonResponse.getPreParseResponseBody();
				if (resBody == null) { // 如果没有数据隐藏留言
					mMessageWidget.setVisibility(View.GONE);
				} else {
					mMessageWidget.setVisibility(View.VISIBLE);
					mMessageWidget.setData(resBody.momentMessageList, reqBody.recordId, "2", mRecordDate, mChildId, null);
				}
				showContentStatus();
				initChildrenWeekInfo();
			}

			@Override
			public void onBizError(JsonResponse jsonResponse, RequestInfo requestInfo) {
				mMessageWidget.setVisibility(View.GONE);
				showContentStatus();
				initChildrenWeekInfo();
			}

			@Override
			public void onError(ErrorInfo errorInfo, RequestInfo requestInfo) {
				mMessageWidget.setVisibility(View.GONE);
				showContentStatus();
				initChildrenWeekInfo();
			}

			@Override
			public void onCanceled(CancelInfo cancelInfo) {
			}
		});
	}

	/**
	 * 提交数据
	 */
	private void commitData() {
		// With nothing selected it saves the comment alone. Otherwise it clears the URLs from any
		// earlier attempt and resets the controller's upload position, so a resubmit walks the
		// whole selection again.
		if (EduUtils.isListEmpty(mPhotoController.getselectedPhotoList())) { // 没有图片直接保存
			saveRecord();
		} else { // 传图处理
			mPhotoUrlList.clear();
			mPhotoController.resetUploadIndex();
			startUpload();
		}
	}

	/**
	 * Walks the selection recursively, one photo per call. The chain ends when there is no next
	 * photo and mUploadIndex equals the selection size. At that point, if no URL was collected, a
	 * toast is shown and the index reset so the user can retry; otherwise the record is saved.
	 * Entries containing "http" are server photos added in change mode and are kept without
	 * uploading. Local paths are encoded on a new thread because reading and encoding the file is
	 * done synchronously.
	 */
	private void startUpload() {
		final String currentUploadPhoto = mPhotoController.getNextUpPhoto();
		if (TextUtils.isEmpty(currentUploadPhoto) && mPhotoController.mUploadIndex == EduUtils.getListSize(mPhotoController.getselectedPhotoList())) {
			if (EduUtils.isListEmpty(mPhotoUrlList)) { // 没有图片上传成功
				dismissDialog();
				mPhotoController.resetUploadIndex();
				UiKit.showToast("图片上传失败，请重试~", mActivity);
			} else {
				saveRecord();
			}
		} else {
			if (currentUploadPhoto.contains("http")) {
				PhotoListObject photoInfo = new PhotoListObject();
				photoInfo.photoUrl = currentUploadPhoto;
				mPhotoUrlList.add(photoInfo);
				startUpload();
			} else {
				new Thread(new Runnable() {
					@Override
					public void run() {
						requestPhotoUrl(currentUploadPhoto, true);
					}
				}).start();
			}

		}
	}

	/**
	 * 上传图片
	 */
	private void requestPhotoUrl(final String photoData, final boolean isRequestMore) {
		// First called with isRequestMore true. Any failure, whether an empty URL, a network error
		// or a business error, retries the same photo once with false. A second failure moves on
		// to the next photo, so a photo that keeps failing is dropped, not allowed to block the
		// chain. Each success appends the returned URL before continuing.
		String data = PhotoUpHelper.getImageBaseSixtyFourString(photoData);
		// A photo that yields no encoded data is skipped and not retried, back on the main thread,
		// where the chain's end dismisses the dialog and may toast.
		if (TextUtils.isEmpty(data)) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					startUpload();
				}
			});
		} else {
			UploadImageReqBody reqBody = new UploadImageReqBody();
			reqBody.photoData = data;
			reqBody.storeId = MemoryCache.Instance.getAccount().storeId;
			sendRequestWithNoDialog(RequesterFactory.create(new WebService(EduParamter.UPLOAD_IMAGE), reqBody, UploadImageResBody.class),
					new IRequestCallback() {

						@Override
						public void onSuccess(JsonResponse jsonResponse, RequestInfo requestInfo) {
							UploadImageResBody resBody = (UploadImageResBody) jsonResponse.getPreParseResponseBody();
							if (resBody != null && !TextUtils.isEmpty(resBody.photoUrl)) { // 上传成功
								PhotoListObject photoInfo = new PhotoListObject();
								photoInfo.photoUrl = resBody.photoUrl;
								mPhotoUrlList.add(photoInfo);
								startUpload();
							} else if (isRequestMore) {
								requestPhotoUrl(photoData, false);
							} else {
								startUpload();
							}
						}

						@Override
						public void onError(ErrorInfo err, RequestInfo requestInfo) {
							if (isRequestMore) {
								requestPhotoUrl(photoData, false);
							} else {
								startUpload();
							}
						}

						@Override
						public void onBizError(JsonResponse response, RequestInfo requestInfo) {
							if (isRequestMore) {
								requestPhotoUrl(photoData, false);
							} else {
								startUpload();
							}
						}
					});
		}
	}

	/**
	 * Sends the comment, the child, date, user and store ids, and the collected photo URLs, with
	 * null in place of an empty list. This request shows its own dialog, which cannot be
	 * cancelled. On success it logs an event whose name carries the photo count and the label
	 * count, for example "Week_comment_3_2" for three photos and two labels, then returns
	 * RESULT_OK and closes. On either error it closes the submit dialog and falls back to the
	 * default error handling.
	 */
	private void saveRecord() {
		final SaveChildrenWeekRecordReqBody reqBody = new SaveChildrenWeekRecordReqBody();
		reqBody.childrenId = mChildId;
		reqBody.recordDate = mRecordDate;
		reqBody.userId = MemoryCache.Instance.getMemberId();
		reqBody.comment = mFeedbackContentView.getContent();
		reqBody.photoList = EduUtils.isListEmpty(mPhotoUrlList) ? null : mPhotoUrlList;
		reqBody.storeId = MemoryCache.Instance.getAccount().storeId;
		WebService ws = new WebService(EduParamter.SAVE_CHILDREN_WEEK_RECORD);
		DialogConfig config = new DialogConfig.Builder().loadingMessage(R.string.str_ask_submit).cancelable(false).build();
		sendRequestWithDialog(RequesterFactory.create(ws, reqBody), config, new DefaultRequestCallback(mActivity) {
			@Override
			public void onSuccess(JsonResponse jsonResponse, RequestInfo requestInfo) {
				TalkingDataClient.getInstance().onEvent(WeekWriteFeedbackActivity.this, "AQ_2004",
						"Week_comment_" + EduUtils.getListSize(reqBody.photoList) + "_" + mLableCount);
				dismissDialog();
				UiKit.showToast("提交成功", mActivity);
				setResult(RESULT_OK, null);
				finish();
			}

			@Override
			public void onError(ErrorInfo err, RequestInfo requestInfo) {
				dismissDialog();
				super.onError(err, requestInfo);
			}

			@Override
			public void onBizError(JsonResponse jsonResponse, RequestInfo requestInfo) {
				dismissDialog();
				super.onBizError(jsonResponse, requestInfo);
			}
		});
	}

	/**
	 * Only closes the dialog from showLoadingDialog; the dialog that saveRecord's request shows is
	 * not touched here.
	 */
	private void dismissDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}

	private void hideTopContent() {
		mTvWeekTitle.setVisibility(View.GONE);
		mGradeRb.setVisibility(View.GONE);
		mLineCharView.setVisibility(View.GONE);
		mLlLableLayout.setVisibility(View.GONE);
	}

	private void showTopContent() {
		mTvWeekTitle.setVisibility(View.VISIBLE);
		mGradeRb.setVisibility(View.VISIBLE);
		mLineCharView.setVisibility(View.VISIBLE);
		mLlLableLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 请假或者反馈的赋值
	 */
	private void initChildrenWeekInfo() {
		// A leave week, where isLeave is "1", hides the grade, chart, title and labels. For other
		// weeks the stars show only when a score is present, and a missing score block hides the
		// grade, chart and labels.
		if (TextUtils.equals(weekInfoRes.isLeave, "1")) {
			hideTopContent();
		} else {
			showTopContent();
			ChildrenWeekInfoRes.ScoreInfo scoreInfo = weekInfoRes.scoreInfo;
			if (scoreInfo != null) {
				if (!TextUtils.isEmpty((scoreInfo.score))) {
					mTvWeekTitle.setText(scoreInfo.title);
					mGradeRb.setVisibility(View.VISIBLE);
					mGradeRb.setRating(StringConversionUtil.parseInt(scoreInfo.score, 0));
				} else {
					mGradeRb.setVisibility(View.GONE);
				}
				initLineChartInfo(scoreInfo.scoreList);
				initLabelsInfo(scoreInfo.labelList);
			} else {
				mGradeRb.setVisibility(View.GONE);
				mLineCharView.setVisibility(View.GONE);
				mLabelView.setVisibility(View.GONE);
			}
		}
		ChildrenWeekInfoRes.CommentInfo commentInfo = weekInfoRes.commentInfo;
		String feedbackContent = null == commentInfo ? "" : commentInfo.comment;
		// The box is editable when no comment exists or change mode is on, and it starts at the
		// server's comment, or empty when there is none.
		mFeedbackContentView.initContent(isCanEdit(commentInfo) || isChange, "0/" + FEEDBACK_MAX_WORD, getResources().getString(R.string.str_input_feedback),
				feedbackContent, null);
		addFeedbackTextWatcher();
		mFeedbackContentView.setVisibility(View.VISIBLE);
		if (isChange) {
			/** 点改变按钮的时候强行展示图片传图 **/
			mCommitBtn.setVisibility(View.VISIBLE);
			mLoadPhotoLayout.setVisibility(View.VISIBLE);
			if (weekInfoRes.photoInfo != null && !EduUtils.isListEmpty(weekInfoRes.photoInfo.photoList)) {
				// A reload replaces the server photos of the earlier load rather than adding them again.
				for (String url : imageMap.keySet()) {
					mPhotoController.removeImage(url);
				}
				imageMap.clear();
				for (ChildrenWeekInfoRes.PhotoInfo info : weekInfoRes.photoInfo.photoList) {
					if (info != null) {
						imageMap.put(info.photoUrl, info.photoUrlSmall);
						mPhotoController.addImage(info.photoUrl);
					}
				}
				mPicAdapter.notifyDataSetChanged();
			}

		} else {
			// 判断是否可以编辑并展示图片
			if (!isCanEdit(commentInfo)) {
				mCommitBtn.setVisibility(View.GONE);
				// Read-only view: up to four existing photos are shown by PhotoGridAdapter, which
				// replaces the picker adapter on the same grid. Null entries are skipped in both
				// lists together so positions still line up for the viewer.
				if (weekInfoRes.photoInfo != null && weekInfoRes.photoInfo.photoList != null && weekInfoRes.photoInfo.photoList.size() > 0) {
					mLoadPhotoLayout.setVisibility(View.VISIBLE);
					TextView tvPhotoTitle = (TextView) findViewById(R.id.tv_upload_title);
					tvPhotoTitle.setText(weekInfoRes.photoInfo.title);
					mImageList.clear();
					ArrayList<ChildrenWeekInfoRes.PhotoInfo> shownPhotos = new ArrayList<ChildrenWeekInfoRes.PhotoInfo>();
					for (ChildrenWeekInfoRes.PhotoInfo info : weekInfoRes.photoInfo.photoList) {
						if (info != null) {
							CommonImageEntity entity = new CommonImageEntity();
							entity.imageUrl = info.photoUrl;
							entity.content = info.photoDesc;
							mImageList.add(entity);
							shownPhotos.add(info);
						}
					}
					if (mPicExistAdapter == null) {
						mPicExistAdapter = new PhotoGridAdapter();
					}
					mPicExistAdapter.setData(shownPhotos);
					mPictureGv.setAdapter(mPicExistAdapter);
				} else {
					mLoadPhotoLayout.setVisibility(View.GONE);
				}
			} else {
				// Editable with no comment yet: the grid keeps the picker adapter, which starts
				// with only the add cell.
				mCommitBtn.setVisibility(View.VISIBLE);
				mLoadPhotoLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Side effect: sets the isCanEdit field to true when the comment is null or empty. It never
	 * clears it, so after a comment-less load it returns true for every later call, whatever it is
	 * passed.
	 */
	private boolean isCanEdit(ChildrenWeekInfoRes.CommentInfo commentInfo) {
		if (null == commentInfo || TextUtils.isEmpty(commentInfo.comment)) {
			isCanEdit = true;
		}
		return isCanEdit;
	}

	/**
	 * 折线图展示
	 * 
	 * @param scoreList
	 */
	private void initLineChartInfo(ArrayList<ChildrenWeekInfoRes.ScoreList> scoreList) {
		// One point per day at x = 0, 1, 2 and so on, with y taken from the day's score, and the
		// same indexes labelled with weekName on the bottom axis. The right axis has fixed ticks 0
		// to 5, and only 0 is labelled, with the leave text. An empty or null list hides the
		// chart.
		if (scoreList != null && !scoreList.isEmpty()) {
			mLineCharView.setVisibility(View.VISIBLE);
			ArrayList<Line> lines = new ArrayList<Line>();
			ArrayList<PointValue> values = new ArrayList<PointValue>();
			int size = scoreList.size();
			for (int i = 0; i < size; i++) {
				values.add(new PointValue(i, StringConversionUtil.parseFloat(scoreList.get(i).dayScore, 0)));
			}

			Line line = new Line(values);
			line.setColor(Color.parseColor("#53bfff"));
			line.setCubic(false);
			line.setHasLabels(false); // 线条上面不显示文字
			line.setHasLabelsOnlyForSelected(false);
			line.setHasPoints(true); // 顶点显示
			line.setShape(ValueShape.CIRCLE); // CIRCLE SQUARE DIAMOND
			line.setPointRadius(5);
			line.setHasLines(true);
			line.setStrokeWidth(1);
			line.setFilled(true);
			lines.add(line);

			LineChartData data = new LineChartData(lines);
			data.setValueLabelBackgroundColor(Color.WHITE);
			data.setValueLabelsTextColor(Color.GRAY);

			int textSize = 10;
			ArrayList<AxisValue> axisValues = new ArrayList<AxisValue>();
			for (int i = 0; i < size; ++i) {
				AxisValue x = new AxisValue(i);
				axisValues.add(x);
				x.setLabel(scoreList.get(i).weekName);
			}
			Axis axisX = new Axis(axisValues);
			axisX.setLineColor(Color.BLUE);
			axisX.setAutoGenerated(false);
			axisX.setTextColor(mActivity.getResources().getColor(R.color.main_hint));
			axisX.setTextSize(textSize);
			data.setAxisXBottom(axisX);

			ArrayList<AxisValue> axisValuesY = new ArrayList<AxisValue>();
			for (int j = 0; j < 6; j++) {
				final AxisValue y = new AxisValue(j);
				if (j == 0) {
					y.setLabel("请假");
				}
				axisValuesY.add(y);
			}
			Axis axisY = new Axis(axisValuesY);
			axisY.setHasLines(true);
			axisY.setHasSeparationLine(false);
			axisY.setTextSize(textSize);
			axisY.setMaxLabelChars(4);
			axisY.setLineColor(Color.parseColor("#80bedff2"));
			axisY.setAutoGenerated(false);
			data.setAxisYRight(axisY);

			data.setBaseValue(Float.NEGATIVE_INFINITY);

			mLineCharView.setLineChartData(data);
			mLineCharView.setInteractive(false);
			resetViewport(size);
		} else {
			mLineCharView.setVisibility(View.GONE);
		}
	}

	/**
	 * Fixes the vertical range to 0..6 so the 0..5 ticks always fit. With one point the horizontal
	 * range is set to 0..1, so the single day still gets a width to be drawn in.
	 */
	private void resetViewport(int size) {
		// Reset viewport height range to (0,6)
		Viewport v = new Viewport(mLineCharView.getMaximumViewport());
		v.bottom = 0;
		v.top = 6;
		if (size == 1) {
			v.left = 0;
			v.right = size;
		}
		mLineCharView.setMaximumViewport(v);
		mLineCharView.setCurrentViewport(v);
	}

	/**
	 * Rebuilds the label chips from scratch on each load. Colours cycle through three entries by
	 * position, so labels 0, 1, 2, 3 get colours 0, 1, 2, 0. indexOf returns the first equal
	 * element, so equal labels take the colour of the first one.
	 */
	private void initLabelsInfo(ArrayList<ChildrenWeekInfoRes.LabelList> labelList) {
		if (labelList != null && !labelList.isEmpty()) {
			mLableCount = labelList.size();
			mLabelView.setVisibility(View.VISIBLE);
			mLabelView.removeAllViews();
			for (ChildrenWeekInfoRes.LabelList label : labelList) {
				int colorIndex = labelList.indexOf(label) % 3;
				TextView tv = new GradientTextViewBuilder(this).setStrokeColor(EduUtils.sLabelColors[colorIndex])
						.setTextColor(EduUtils.sLabelColors[colorIndex]).setText(label.labelName).build();
				ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				layoutParams.bottomMargin = DimenUtils.dip2px(mActivity, 6);
				layoutParams.rightMargin = DimenUtils.dip2px(mActivity, 6);
				tv.setLayoutParams(layoutParams);
				tv.setTextSize(11); // 11sp
				tv.setIncludeFontPadding(false);
				mLabelView.addView(tv);
			}
		} else {
			mLabelView.setVisibility(View.GONE);
		}
	}

	/**
	 * Picker grid with the selected photos followed by one add cell while fewer than 10 are
	 * chosen. For example, 3 photos give 4 cells with the camera cell last, and 10 photos give 10
	 * cells and no add cell.
	 */
	private class PictureAdapter extends CommonAdapter<String> {
		@Override
		public int getCount() {
			int size = mPhotoController.getCurrentSize();
			if (size < PIC_MAX_COUNT) {
				size += 1;
			}
			return size;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = null;
			// Only the cell after the last photo is the add cell. It passes the controller to the
			// picker as JSON, and the picker returns it through onActivityResult.
			if ((position == mPhotoController.getCurrentSize()) && mPhotoController.getCurrentSize() < PIC_MAX_COUNT) {
				view = View.inflate(mActivity, R.layout.image_grid_item, null);
				AbsListView.LayoutParams mImageViewLayoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, mGridItemWidth);
				view.setLayoutParams(mImageViewLayoutParams);
				ImageView image_item = (ImageView) view.findViewById(R.id.image_item);
				TextView tv = (TextView) view.findViewById(R.id.upload_state);
				tv.setVisibility(View.GONE);
				image_item.setScaleType(ImageView.ScaleType.FIT_XY);
				image_item.setImageResource(R.drawable.selector_comment_camera);
				image_item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putString("photos", JsonHelper.getInstance().toJson(mPhotoController));
						Intent intent = new Intent(mActivity, PhotoPickerActivity.class);
						intent.putExtras(bundle);
						startActivityForResult(intent, REQUEST_CODE_PIC);
					}
				});
			} else {
				final String photoFile = mPhotoController.getselectedPhotoList().get(position);
				view = View.inflate(mActivity, R.layout.image_grid_item, null);
				AbsListView.LayoutParams mImageViewLayoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, mGridItemWidth);
				view.setLayoutParams(mImageViewLayoutParams);
				ImageView image_item = (ImageView) view.findViewById(R.id.image_item);
				TextView tv = (TextView) view.findViewById(R.id.upload_state);
				tv.setVisibility(View.GONE);
				// Server photos are held by full URL, so their thumbnail comes from imageMap;
				// local files load straight from disk.
				if (photoFile.contains("http")) {
					imageLoader.displayImage(imageMap.get(photoFile), image_item, R.mipmap.bg_photo_default);
				} else {
					imageLoader.displayImageFileFitView(new File(photoFile), image_item);
				}
				image_item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						PhotoViewerActivity.runActivityForResult2(mActivity, mPhotoController, position, false, true, 101);
					}
				});
			}
			return view;
		}
	}

	/**
	 * Read-only grid that shows at most four cells. The fourth cell is shaded and shows the total,
	 * so 7 photos give four cells with the last reading "共7张".
	 */
	private class PhotoGridAdapter extends CommonAdapter<ChildrenWeekInfoRes.PhotoInfo> {

		@Override
		public int getCount() {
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
		public View getView(final int position, View convertView, ViewGroup parent) {

			if (convertView == null)
				convertView = View.inflate(mActivity, R.layout.children_daily_photo_item, null);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) mGridItemWidth);
			convertView.setLayoutParams(params);
			ImageView photoView = ViewHolder.get(convertView, R.id.pv_daily_photo);
			TextView textView = ViewHolder.get(convertView, R.id.tv_more);
			TextView shadowView = ViewHolder.get(convertView, R.id.tv_shadow);
			final ChildrenWeekInfoRes.PhotoInfo object = mData.get(position);
			if (position == 3) {
				shadowView.setVisibility(View.VISIBLE);

				textView.setText(String.format("共%s张", mData.size()));
				textView.setVisibility(View.VISIBLE);
			} else {
				shadowView.setVisibility(View.GONE);

				textView.setVisibility(View.GONE);
			}

			imageLoader.displayImage(object.photoUrlSmall, photoView, R.mipmap.bg_photo_default);
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens the viewer on the full mImageList, not only the four shown, starting
					// at the tapped position; the index is passed as a string.
					Intent intent = new Intent(mActivity, CommonImageShowActivity.class);
					String imageJson = JsonHelper.getInstance().toJson(mImageList, new TypeToken<ArrayList<CommonImageEntity>>() {
					}.getType());
					intent.putExtra("imageUris", imageJson);
					intent.putExtra("imageIndex", String.valueOf(position));
					startActivity(intent);
				}
			});
			return convertView;
		}
	}

	/**
	 * 正在提交中的dialog
	 */
	private void showLoadingDialog() {
		// The dialog is built once and reused. Each call toggles it, so calling it while the
		// dialog is shown closes it.
		if (null == mDialog) {
			mDialog = new LoadingDialog(mActivity);
			mDialog.setLoadingText("提交反馈中");
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.setCancelable(false);
		}
		if (mDialog.isShowing()) {
			mDialog.dismiss();
		} else {
			mDialog.show();
		}
	}

	private void showContentStatus() {
		mErrorLayout.setViewGone();
		mContentRl.setVisibility(View.VISIBLE);
		mLoadingView.setVisibility(View.GONE);
	}

	private void showLoadingStatus() {
		mErrorLayout.setViewGone();
		mContentRl.setVisibility(View.GONE);
		mLoadingView.setVisibility(View.VISIBLE);
	}

	private void showNoWifiStatus(ErrorInfo errorInfo) {
		mErrorLayout.setVisibility(View.VISIBLE);
		mContentRl.setVisibility(View.GONE);
		mLoadingView.setVisibility(View.GONE);
		mErrorLayout.showError(errorInfo, getString(R.string.common_nowifi_networkerror_title));
	}

	private void showNoResultStatus() {
		mErrorLayout.setVisibility(View.VISIBLE);
		mContentRl.setVisibility(View.GONE);
		mLoadingView.setVisibility(View.GONE);
		mErrorLayout.showError(null, getString(R.string.no_result));
	}

	/**
	 * Opens the message center from the top-bar icon that onCreate registers.
	 */
	private View.OnClickListener messageClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intMes = new Intent(WeekWriteFeedbackActivity.this, MessageCenterActivity.class);
			startActivity(intMes);
		}
	};
}
