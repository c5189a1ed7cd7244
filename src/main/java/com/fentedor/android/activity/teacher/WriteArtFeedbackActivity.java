/*
 * A teacher screen for writing a child's interest-class feedback: a star score floored at 1, a
 * comment, and a grid of up to COMMENT_MAX_IMAGE_NUM photos. When opened in change mode, it loads
 * the existing record, then its message list, before filling the form. Otherwise it shows an empty
 * form. Submitting uploads the photos one at a time. Local files are sent as base64, http entries
 * are reused as they are, and the collected URLs are saved with the record, which ends with
 * RESULT_OK. mPhotoController is shared by the grid adapter, the picker and viewer results, and
 * the upload chain. imageMap links each server photo URL to its thumbnail for display.
 */
package com.fentedor.android.activity.teacher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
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
import com.fentedor.android.entity.object.PhotoListObject;
import com.fentedor.android.entity.reqbody.GetArtChildrenRecordReqBody;
import com.fentedor.android.entity.reqbody.GetMomentMessageReqBody;
import com.fentedor.android.entity.reqbody.SaveArtChildrenRecordReqBody;
import com.fentedor.android.entity.reqbody.UploadImageReqBody;
import com.fentedor.android.entity.resbody.GetArtChildrenRecordResBody;
import com.fentedor.android.entity.resbody.GetArtChildrenRecordResBody.ArtPhoto;
import com.fentedor.android.entity.resbody.GetMomentMessageResBody;
import com.fentedor.android.entity.resbody.UploadImageResBody;
import com.fentedor.android.fragment.BaseFragmentActivity;
import com.fentedor.android.photoup.PhotoUpHelper;
import com.fentedor.android.photoup.photopick.PhotoPickerActivity;
import com.fentedor.android.photoup.photopick.PhotoViewerActivity;
import com.fentedor.android.photoup.photopick.mediastorecontrol.PhotoController;
import com.fentedor.android.talkingdata.TalkingDataClient;
import com.fentedor.android.utils.DateGetter;
import com.fentedor.android.utils.EduUtils;
import com.fentedor.android.utils.MemoryCache;
import com.fentedor.android.utils.SoftKeyboardUtil;
import com.fentedor.android.utils.SoftKeyboardUtil.OnSoftKeyboardChangeListener;
import com.qualerel.utils.string.StringConversionUtil;
import com.fentedor.android.utils.UiKit;
import com.fentedor.android.view.LoadErrLayout;
import com.fentedor.android.view.LoadErrLayout.ErrorClickListener;
import com.fentedor.android.view.NoScrollGridView;
import com.fentedor.android.view.widget.LeaveWordWidget;
import com.fentedor.android.webservice.EduParamter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class WriteArtFeedbackActivity extends BaseFragmentActivity implements OnClickListener {

	/**
	 * Intent extra keys are written by startActivityForResult. Most are read back in
	 * initDataFromBundle, but KEY_CLASS_OPEN_ID is read only when saveRecord builds its request.
	 */
	private static final String KEY_ART_TYPE_ID = "artTypeId";

	private static final String KEY_IS_CHANGE = "isChange";

	private static final String KEY_CLASS_OPEN_ID = "classOpenId";

	private static final String KEY_DATE = "date";

	public static final String KEY_CHILDREN_ID = "childrenId";

	public static final String KEY_NAME_ID = "name";

	// 最大图片数
	protected static final int COMMENT_MAX_IMAGE_NUM = 10;
	/** 打开相册 */
	private static final int REQUEST_CODE_PHOTO_PICKED = 1;

	/* 请求加载 */
	private LoadingDialog mDialog = null;

	// 错误布局
	private LoadErrLayout mErrorLayout = null;

	// 加载布局
	private RelativeLayout mLoadingLayout = null;

	// 内容视图
	private ScrollView mContentView = null;

	private RatingBar rb_daily_comment_mark;
	private EditText et_comment_content;
	private TextView tv_count;
	private TextView tv_submit;
	// 评论标题
	private TextView tv_comment_title;
	// 作品标题
	private TextView tv_upload_title;

	// 上传的作品列表
	private LinearLayout mUploadPictureView = null;

	/**
	 * Holds the current selection and the upload cursor. onActivityResult replaces the whole
	 * object, so any code that needs it must read this field fresh rather than keep an earlier
	 * reference.
	 */
	private PhotoController mPhotoController = new PhotoController(COMMENT_MAX_IMAGE_NUM);

	/**
	 * Set in createUploadPictureView and used as each grid cell's height, so cells come out
	 * roughly square across four columns.
	 */
	private int mGridItemWidth;
	// 提交给服务器的图片url
	private ArrayList<PhotoListObject> mPhotoUrlList = new ArrayList<PhotoListObject>();

	private UploadPictureAdapter mPictureAdapter;

	// 类别Id
	private String mArtTypeId;

	// 儿童名称
	private String mTitle;
	// 儿童id
	private String mChildrenId;
	// 时间
	private String mDate;
	/**
	 * When true, initData fetches the saved record instead of showing a blank form.
	 */
	private boolean isChange = false;
	/**
	 * Filled by getFeedbackAndPhoto. requestMessageList and setData dereference it, so they run
	 * only after a non-null response has arrived.
	 */
	private GetArtChildrenRecordResBody mResBody = null;

	// 作品——key 大图 value 小图
	private HashMap<String, String> imageMap = new HashMap<String, String>();

	// 留言
	private LeaveWordWidget mMessageWidget = null;

	/**
	 * Kept current by the SoftKeyboardUtil observer registered in initView. dispatchTouchEvent
	 * hides the keyboard only while this is true.
	 */
	private boolean isKeyboardVisible = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The order matters. initView must come first because addUploadPictureView adds the grid
		// to mUploadPictureView. initDataFromBundle must precede initData, which reads mTitle and
		// isChange and can lead to setData notifying mPictureAdapter.
		setContentView(R.layout.write_art_student_layout);
		initView();
		initDataFromBundle();
		initData();

	}

	/**
	 * Static launcher. The caller gets RESULT_OK in its onActivityResult under requestCode once
	 * saveRecord succeeds.
	 */
	public static void startActivityForResult(Activity from, String name, String childrenId, int requestCode,
			String date, String classOpenId, String artTypeId, boolean isChange) {
		Intent intent = new Intent(from, WriteArtFeedbackActivity.class);
		intent.putExtra(KEY_NAME_ID, name);
		intent.putExtra(KEY_CHILDREN_ID, childrenId);
		intent.putExtra(KEY_DATE, date);
		intent.putExtra(KEY_IS_CHANGE, isChange);
		intent.putExtra(KEY_CLASS_OPEN_ID, classOpenId);
		intent.putExtra(KEY_ART_TYPE_ID, artTypeId);
		from.startActivityForResult(intent, requestCode);
	}

	private void initDataFromBundle() {
		if (getIntent() != null) {
			mTitle = getIntent().getStringExtra(KEY_NAME_ID);
			mChildrenId = getIntent().getStringExtra(KEY_CHILDREN_ID);
			mDate = getIntent().getStringExtra(KEY_DATE);
			isChange = getIntent().getBooleanExtra(KEY_IS_CHANGE, false);
			mArtTypeId = getIntent().getStringExtra(KEY_ART_TYPE_ID);
			// Creates mPictureAdapter, which the rest of the screen assumes exists.
			addUploadPictureView();
		}
	}

	/**
	 * Handler for the top-bar icon set up in initData; it opens the message center.
	 */
	private OnClickListener messageClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intMes = new Intent(mActivity, MessageCenterActivity.class);
			startActivity(intMes);
		}
	};

	private void initView() {

		rb_daily_comment_mark = (RatingBar) getView(R.id.rb_daily_comment_mark);
		et_comment_content = (EditText) getView(R.id.et_comment_content);
		tv_count = (TextView) getView(R.id.tv_count);
		tv_submit = (TextView) getView(R.id.tv_submit_feedback);
		tv_submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Both a non-empty comment and at least one photo are required before uploading
				// starts.
				if (TextUtils.isEmpty(et_comment_content.getText().toString())) {
					UiKit.showToast("请填写反馈和评语", mActivity);
				} else if (mPhotoController.getCurrentSize() == 0) {
					UiKit.showToast("请添加照片", mActivity);
				} else {
					// showLoadingDialog toggles, so here it shows the non-cancelable dialog.
					// Clearing the URL list and the upload index makes a retry start again from
					// the first photo.
					showLoadingDialog();
					mPhotoUrlList.clear();
					mPhotoController.resetUploadIndex();
					startUpload();
				}

			}
		});
		tv_comment_title = (TextView) getView(R.id.tv_comment_title);
		tv_upload_title = (TextView) getView(R.id.tv_upload_title);

		mUploadPictureView = (LinearLayout) findViewById(R.id.ll_upload_picture);
		mContentView = (ScrollView) findViewById(R.id.sl_view);
		mLoadingLayout = (RelativeLayout) findViewById(R.id.loading_progressbar);

		mErrorLayout = (LoadErrLayout) findViewById(R.id.rl_err);
		// Both error states retry the whole fetch, including the loading view.
		mErrorLayout.setErrorClickListener(new ErrorClickListener() {

			@Override
			public void noWifiState() {
				getFeedbackAndPhoto();
			}

			@Override
			public void noResultState() {
				getFeedbackAndPhoto();
			}
		});
		findViewById(R.id.iv_back).setOnClickListener(this);

		if (mMessageWidget == null) {
			// Stays hidden until requestMessageList receives a non-null message body.
			mMessageWidget = new LeaveWordWidget(mActivity, "1", mContentView, null, "AQ_2007");
			mMessageWidget.initView(findViewById(R.id.ll_leave_message));
		}
		mMessageWidget.setVisibility(View.GONE);

		// 监听键盘 弹出、收缩
		SoftKeyboardUtil.observeSoftKeyboard(mActivity, new OnSoftKeyboardChangeListener() {

			@Override
			public void onSoftKeyBoardChange(int softKeybardHeight, boolean visible) {
				isKeyboardVisible = visible;
			}
		});
	}

	/**
	 * On a down or up touch, if EduUtils judges the touch to be away from the focused view while
	 * the keyboard is open, the keyboard is hidden and the event is consumed, so that tap reaches
	 * no view. Other actions go to the window directly and then to onTouchEvent.
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean ret;
		if (ev.getAction() == MotionEvent.ACTION_DOWN || ev.getAction() == MotionEvent.ACTION_UP) {
			View v = getCurrentFocus();
			if (EduUtils.isShouldHideKeyboard(v, ev) && isKeyboardVisible) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					// Returning here swallows the touch that closed the keyboard; if imm is null,
					// the touch falls through to normal dispatch.
					return true;
				}
			}
			ret = super.dispatchTouchEvent(ev);
		} else {
			if (getWindow().superDispatchTouchEvent(ev)) {
				ret = true;
			} else {
				ret = onTouchEvent(ev);
			}
		}
		return ret;
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// The title is built from the child's name passed in the intent.
		initTopBar(true, mTitle + "的兴趣班反馈", 3, R.mipmap.icon_homepage_news, "", messageClickListener);
		et_comment_content.addTextChangedListener(commentWatcher);
		// Step size 1 keeps whole stars. The listener is attached before setRating(5), so the
		// default also passes through its floor of 1.
		rb_daily_comment_mark.setStepSize(1);
		rb_daily_comment_mark.setOnRatingBarChangeListener(ratingBarChangeListener);
		rb_daily_comment_mark.setRating(5);

		// 修改时查询已有反馈，否则显示默认上传标题
		if (isChange) {
			getFeedbackAndPhoto();
		} else {
			// New feedback skips fetching. loading(false) reveals the form and the submit button
			// straight away.
			loading(false);
			tv_upload_title.setText("宝贝作品&照片上传");
		}
	}

	/** 选取图片 */
	private void gotoPhotoPicker() {
		Bundle args = new Bundle();
		// The current selection is passed as JSON so the picker opens with it pre-selected. The
		// updated controller comes back in onActivityResult.
		args.putString("photos", JsonHelper.getInstance().toJson(mPhotoController));
		Intent intent = new Intent(mActivity, PhotoPickerActivity.class);
		intent.putExtras(args);
		this.startActivityForResult(intent, REQUEST_CODE_PHOTO_PICKED);
	}

	// 星级选择监听
	private RatingBar.OnRatingBarChangeListener ratingBarChangeListener = new OnRatingBarChangeListener() {

		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
			// Truncates and floors the value. For example, 0.0 becomes 1 and 3.0 stays 3, so a
			// score of zero cannot be submitted.
			int mark = (int) rating >= 1 ? (int) rating : 1;
			rb_daily_comment_mark.setRating(mark);

		}
	};
	// 输入点评文字监听
	private TextWatcher commentWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

			// Shows the current length against 200. For example, a 37-character comment displays
			// "37/200".
			tv_count.setText(String.format("%s/200", et_comment_content.getText().toString().length()));

		}
	};

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_back:
			// 返回前确认对话框
			onBackPressed();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Every exit asks for confirmation. Only the confirm button reaches super.onBackPressed
		// and closes the screen, and the back arrow in onClick takes the same path.
		CommonDialogFactory.createDouble(WriteArtFeedbackActivity.this,
				getString(R.string.str_content_miss_tip), getString(R.string.cancel), getString(R.string.confirm),
				null, new OnClickListener() {

					@Override
					public void onClick(View v) {

						WriteArtFeedbackActivity.super.onBackPressed();
					}
				}).show();
	}

	/**
	 * This is a toggle: a call while the dialog is showing dismisses it instead of showing it.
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

	// 顺序上传图片
	private void startUpload() {
		final String currentUploadPhoto = mPhotoController.getNextUpPhoto();

		if (TextUtils.isEmpty(currentUploadPhoto)
				&& mPhotoController.mUploadIndex == EduUtils.getListSize(mPhotoController.getselectedPhotoList())) {

			// If none of the photos produced a URL, the save is abandoned and the cursor is reset
			// for a retry. If only some succeeded, the record is saved with those.
			if (EduUtils.isListEmpty(mPhotoUrlList)) {
				// 图片上传失败
				dismissDialog();
				mPhotoController.resetUploadIndex();
				UiKit.showToast("图片上传失败，请重试~", mActivity);
				return;
			} else {
				// 提交点评
				saveRecord();
			}
		} else if (currentUploadPhoto.contains("http")) {
			// 如果是网络图，不需要上传
			PhotoListObject photoInfo = new PhotoListObject();
			photoInfo.photoUrl = currentUploadPhoto;
			mPhotoUrlList.add(photoInfo);
			// Network photos recurse synchronously, so a selection made only of http entries goes
			// straight to saveRecord.
			startUpload();
		} else {
			// Local files go to a background thread, where requestPhotoUrl does the base64
			// encoding before sending.
			new Thread(new Runnable() {
				@Override
				public void run() {
					requestPhotoUrl(currentUploadPhoto, true);
				}
			}).start();

		}
	}

	/*
	 * 上传图片接口
	 */
	private void requestPhotoUrl(final String photoData, final boolean isRequestMore) {

		// If encoding yields nothing, this photo is skipped and the chain moves on to the next
		// one.
		String data = PhotoUpHelper.getImageBaseSixtyFourString(photoData);
		if (TextUtils.isEmpty(data)) {
			// Back on the main thread, where the chain's end dismisses the dialog and may toast.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					startUpload();
				}
			});
		} else {

			UploadImageReqBody reqBody = new UploadImageReqBody();
			reqBody.photoData = data;
			// isRequestMore allows exactly one retry. A first failure of any kind calls again with
			// false, and a second failure drops this photo and continues with startUpload.
			reqBody.storeId = MemoryCache.Instance.getAccount().storeId;
			sendRequestWithNoDialog(RequesterFactory.create(new WebService(EduParamter.UPLOAD_IMAGE), reqBody,
					UploadImageResBody.class), new IRequestCallback() {

				@Override
				public void onSuccess(JsonResponse json, RequestInfo request) {
					// This local shadows the field of the same name, so the loaded record in
					// mResBody is left untouched.
					UploadImageResBody mResBody = (UploadImageResBody) json.getPreParseResponseBody();
					if (mResBody == null || TextUtils.isEmpty(mResBody.photoUrl)) {
						if (isRequestMore) {
							requestPhotoUrl(photoData, false);
						} else {
							startUpload();
						}
					} else {
						PhotoListObject photoInfo = new PhotoListObject();
						photoInfo.photoUrl = mResBody.photoUrl;
						mPhotoUrlList.add(photoInfo);
						startUpload();
					}
				}

				@Override
				public void onError(ErrorInfo error, RequestInfo request) {
					if (isRequestMore) {
						requestPhotoUrl(photoData, false);
					} else {
						startUpload();
					}
				}

				@Override
				public void onBizError(JsonResponse json, RequestInfo request) {
					if (isRequestMore) {
						requestPhotoUrl(photoData, false);
					} else {
						startUpload();
					}
				}
			});
		}

	}

	/*
	 * 提交点评接口
	 */
	private void saveRecord() {
		// Gathers the comment, score, date, ids and the URLs collected by the upload chain into
		// one save request.
		final SaveArtChildrenRecordReqBody reqBody = new SaveArtChildrenRecordReqBody();
		reqBody.childrenId = mChildrenId;
		reqBody.comment = et_comment_content.getText().toString();
		// With no date in the intent, today's date from DateGetter is used in yyyy-MM-dd form. It
		// is stored back into mDate, so later calls reuse it.
		if (TextUtils.isEmpty(mDate)) {
			Date date = DateGetter.getInstance().get();
			SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd");
			mDate = sim.format(date);
		}
		reqBody.recordDate = mDate;
		// The score is sent as a whole-number string; a rating of 4.0 becomes "4".
		reqBody.score = "" + (int) rb_daily_comment_mark.getRating();
		reqBody.userId = MemoryCache.Instance.getMemberId();
		reqBody.classOpenId = getIntent().getStringExtra(KEY_CLASS_OPEN_ID);

		reqBody.photoList = mPhotoUrlList;

		reqBody.artTypeId = mArtTypeId;
		reqBody.storeId = MemoryCache.Instance.getAccount().storeId;

		WebService ws = new WebService(EduParamter.SAVE_ART_CHILDREN_RECORD);
		sendRequestWithNoDialog(RequesterFactory.create(ws, reqBody), new IRequestListener() {

			@Override
			public void onSuccess(JsonResponse json, RequestInfo request) {
				// 添加统计事件
				TalkingDataClient.getInstance().onEvent(mActivity, "AQ_2007", "CourseFeedback_comment_" + reqBody.score + "_" + reqBody.photoList.size());

				dismissDialog();
				UiKit.showToast(getResources().getString(R.string.str_submit_success), mActivity);
				// Tells the launching screen that a record was saved before this one closes.
				setResult(RESULT_OK, null);
				finish();

			}

			@Override
			public void onError(ErrorInfo error, RequestInfo request) {
				// On failure the dialog closes and the screen stays, so the teacher can submit
				// again; that reruns the whole upload.
				dismissDialog();
				UiKit.showToast(error.getDesc(), mActivity);
			}

			@Override
			public void onCanceled(CancelInfo cancel) {

			}

			@Override
			public void onBizError(JsonResponse json, RequestInfo request) {
				dismissDialog();
				UiKit.showToast(json.getRspDesc(), mActivity);
			}
		});
	}

	/**
	 * 查询点评与作品接口
	 */
	private void getFeedbackAndPhoto() {

		// Hides the form while loading. A null body or business error shows the no-result view,
		// and a network error shows the network view. Both views retry through mErrorLayout.
		loading(true);

		GetArtChildrenRecordReqBody reqBody = new GetArtChildrenRecordReqBody();
		reqBody.childrenId = mChildrenId;
		reqBody.recordDate = mDate;
		reqBody.artTypeId = mArtTypeId;
		reqBody.storeId = MemoryCache.Instance.getAccount().storeId;

		sendRequestWithNoDialog(RequesterFactory.create(new WebService(EduParamter.GET_ART_CHILDREN_RECORD), reqBody,
				GetArtChildrenRecordResBody.class), new IRequestListener() {

			@Override
			public void onSuccess(JsonResponse json, RequestInfo request) {
				mResBody = (GetArtChildrenRecordResBody) json.getPreParseResponseBody();
				// 如果返回数据为空,则显示错误信息
				if (mResBody == null) {
					handleBizErrorData();
				} else {
					// The message list is fetched next, and setData waits until that request
					// finishes.
					requestMessageList();
				}
			}

			@Override
			public void onError(ErrorInfo error, RequestInfo request) {
				handleErrorData(error);
			}

			@Override
			public void onCanceled(CancelInfo cancel) {

			}

			@Override
			public void onBizError(JsonResponse json, RequestInfo request) {
				handleBizErrorData();
			}
		});

	}

	// 查询留言列表
	private void requestMessageList() {
		final GetMomentMessageReqBody reqBody = new GetMomentMessageReqBody();
		reqBody.childrenId = mChildrenId;
		reqBody.recordDate = mDate;
		// The recordId from the loaded record ties the message query to this feedback.
		reqBody.recordId = mResBody.recordId;
		reqBody.recordType = "3";
		reqBody.userId = MemoryCache.Instance.getMemberId();
		reqBody.userType = MemoryCache.Instance.getUserType();
		reqBody.storeId = MemoryCache.Instance.getAccount().storeId;

		sendRequestWithNoDialog(RequesterFactory.create(new WebService(EduParamter.GET_MOMENT_MESSAGE_LIST), reqBody,
				GetMomentMessageResBody.class), new IRequestListener() {

			@Override
			public void onSuccess(JsonResponse json, RequestInfo request) {
				GetMomentMessageResBody resBody = (GetMomentMessageResBody) json.getPreParseResponseBody();
				// In every outcome that reaches a callback, the form is revealed and filled. A
				// failed message request only keeps the message widget hidden.
				loading(false);
				setData(); // 留言列表返回成功后，再设置数据
				if (resBody == null) {
					mMessageWidget.setVisibility(View.GONE);
				} else {
					mMessageWidget.setVisibility(View.VISIBLE);
					// The widget gets the record id and date so it can attach to this record.
					mMessageWidget.setData(resBody.momentMessageList, mResBody.recordId, "3", mDate, reqBody.childrenId,
							null);
				}
			}

			@Override
			public void onCanceled(CancelInfo cancel) {
			}

			@Override
			public void onError(ErrorInfo error, RequestInfo request) {
				mMessageWidget.setVisibility(View.GONE);
				loading(false);
				setData();
			}

			@Override
			public void onBizError(JsonResponse json, RequestInfo request) {
				mMessageWidget.setVisibility(View.GONE);
				loading(false);
				setData();
			}
		});
	}

	/**
	 * 设置数据
	 */
	private void setData() {

		// Expects scoreInfo, commentInfo and photoInfo in the response. The score is parsed to an
		// int with 5 passed as the default.
		rb_daily_comment_mark.setRating(StringConversionUtil.parseInt(mResBody.scoreInfo.score, 5));
		tv_comment_title.setText(mResBody.commentInfo.title);
		et_comment_content.setText(mResBody.commentInfo.comment);
		tv_upload_title.setText(mResBody.photoInfo.title);
		// A reload replaces the server photos of the earlier load rather than adding them again.
		for (String url : imageMap.keySet()) {
			mPhotoController.removeImage(url);
		}
		imageMap.clear();
		// Entries that are null or have no URL are skipped. Each remaining large URL goes into the
		// selection, and its thumbnail goes into imageMap for the grid.
		for (ArtPhoto photo : mResBody.photoInfo.photoList) {
			if (photo != null && !TextUtils.isEmpty(photo.photoUrl)) {
				imageMap.put(photo.photoUrl, photo.photoUrlSmall);
				mPhotoController.addImage(photo.photoUrl);
			}
		}

		// Redraws the grid so the loaded photos appear alongside any add cell.
		mPictureAdapter.notifyDataSetChanged();

	}

	/**
	 * 显示加载
	 * 
	 * @param isShowLoading
	 */
	private void loading(boolean isShowLoading) {
		// The error layout is always hidden here. The flag swaps between the spinner and the form
		// plus submit button.
		mErrorLayout.setVisibility(View.GONE);

		if (isShowLoading) {
			mLoadingLayout.setVisibility(View.VISIBLE);
			mContentView.setVisibility(View.GONE);
			tv_submit.setVisibility(View.GONE);
		} else {
			mLoadingLayout.setVisibility(View.GONE);
			mContentView.setVisibility(View.VISIBLE);
			tv_submit.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Used for an empty or business-error response: it shows the no-result message and icon and
	 * hides that view's button.
	 */
	private void handleBizErrorData() {
		showErrorView();
		mErrorLayout.showError(null, getString(R.string.no_result));
		mErrorLayout.setNoResultBtnGone();
		mErrorLayout.setNoResultIcon(R.mipmap.icon_no_result_search);
		mErrorLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Used for a network failure: it passes the error to the layout along with the network-error
	 * title.
	 */
	private void handleErrorData(ErrorInfo error) {
		showErrorView();
		mErrorLayout.showError(error, getString(R.string.common_nowifi_networkerror_title));
		mErrorLayout.setNoResultBtnGone();
		mErrorLayout.setVisibility(View.VISIBLE);
	}

	private void showErrorView() {
		mLoadingLayout.setVisibility(View.GONE);
		mContentView.setVisibility(View.GONE);
		tv_submit.setVisibility(View.GONE);
	}

	/**
	 * Both the picker and the viewer (request code 101, from itemClickListener) return the full
	 * updated controller under "photos". Null data means the user backed out, and the selection is
	 * left as it was.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 不是返回键回来的
		if (null != data) {
			switch (requestCode) {
			case REQUEST_CODE_PHOTO_PICKED:
			case 101:
				mPhotoController = (PhotoController) data.getSerializableExtra("photos");
				mPictureAdapter.notifyDataSetChanged();
				break;
			}
		}
	}

	public View createUploadPictureView() {
		// The value is dm.widthPixels minus 56 scaled by dm.density, split into four. For example,
		// 1080 and 3.0 give (1080 − 168) / 4 = 228.
		mGridItemWidth = (int) ((float) (dm.widthPixels - (56 * dm.density)) / 4);
		View view = LayoutInflater.from(mActivity).inflate(R.layout.comment_picture_grid, null);
		NoScrollGridView gridView = (NoScrollGridView) view.findViewById(R.id.gv);
		mPictureAdapter = new UploadPictureAdapter();
		gridView.setAdapter(mPictureAdapter);
		gridView.setOnItemClickListener(itemClickListener);
		return view;
	}

	private OnItemClickListener itemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Opens the viewer at the tapped position with request code 101. The viewer's result
			// replaces mPhotoController just as the picker's does.
			PhotoViewerActivity.runActivityForResult2(mActivity, mPhotoController, position, false, true, 101);
		}
	};

	private void addUploadPictureView() {
		View view = createUploadPictureView();
		if (view != null) {
			mUploadPictureView.addView(view);
		}
	}

	/**
	 * Draws the selected photos, followed by an add cell while there is still room.
	 */
	private class UploadPictureAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Adds one cell for the add button while under the limit. For example, 3 photos give 4
			// cells; 10 photos give 10 cells and no add cell.
			int size = mPhotoController.getCurrentSize();
			if (size < COMMENT_MAX_IMAGE_NUM) {
				size++;
			}
			return size;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			// 最后一格为添加按钮，点击进入选图页面
			if (position == mPhotoController.getCurrentSize() && mPhotoController.getCurrentSize() < 10) {

				view = layoutInflater.inflate(R.layout.image_grid_item, null);
				AbsListView.LayoutParams mImageViewLayoutParams = new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, mGridItemWidth);
				// 重新设置格子高度
				view.setLayoutParams(mImageViewLayoutParams);
				ImageView image_item = (ImageView) view.findViewById(R.id.image_item);
				TextView tv = (TextView) view.findViewById(R.id.upload_state);

				tv.setVisibility(View.GONE);
				image_item.setScaleType(ScaleType.FIT_XY);

				image_item.setImageResource(R.drawable.selector_comment_camera);
				image_item.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						gotoPhotoPicker();
					}
				});
			} else {
				// Indices below the selection size map directly onto the selected photo list.
				String photoFile = mPhotoController.getselectedPhotoList().get(position);

				view = layoutInflater.inflate(R.layout.image_grid_item, null);
				AbsListView.LayoutParams mImageViewLayoutParams = new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, mGridItemWidth);
				// 重新设置格子高度
				view.setLayoutParams(mImageViewLayoutParams);
				ImageView image_item = (ImageView) view.findViewById(R.id.image_item);
				TextView tv = (TextView) view.findViewById(R.id.upload_state);
				tv.setVisibility(View.GONE);

				// 如果是网络路径
				if (photoFile.contains("http")) {
					imageLoader.displayImage(imageMap.get(photoFile), image_item, R.mipmap.bg_photo_default);
				} else {
					imageLoader.displayImageFileFitView(new File(photoFile), image_item);
				}

			}
			return view;
		}
	}

}
