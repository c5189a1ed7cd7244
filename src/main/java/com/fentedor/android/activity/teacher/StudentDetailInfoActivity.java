/*
 * Shows one student's detail page to a teacher: it reads the child's id, name, class type, art
 * type id and parent contacts from the launching intent, fetches the child's profile from the
 * server, and fills the header, trait text and label chips from the reply. onCreate reads the
 * intent before binding views or sending the request, because the class type picks which
 * navigation rows are visible and the child id and name feed the request and every outgoing
 * intent. While loading, the progress bar is shown and the scroll view and error layout are
 * hidden; a reply then brings back either the scroll view or the error layout. Row taps record an
 * analytics event and open a related screen. The contact row opens a popup, built once from the
 * parent list, whose items dial the stored mobile number.
 */
package com.fentedor.android.activity.teacher;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.qualerel.netframe.IRequestCallback;
import com.qualerel.netframe.Requester;
import com.qualerel.netframe.RequesterFactory;
import com.qualerel.netframe.WebService;
import com.qualerel.netframe.entity.ErrorInfo;
import com.qualerel.netframe.entity.JsonResponse;
import com.qualerel.netframe.entity.RequestInfo;
import com.fentedor.android.R;
import com.fentedor.android.activity.MessageCenterActivity;
import com.fentedor.android.activity.parents.ChildrenDailyActivity;
import com.fentedor.android.activity.parents.StudentArtFeedbackActivity;
import com.fentedor.android.activity.parents.StudyRecordActivity;
import com.fentedor.android.activity.parents.WeekFeedbackActivity;
import com.fentedor.android.entity.object.LabelListObject;
import com.fentedor.android.entity.reqbody.GetChildrenInfoReqBody;
import com.fentedor.android.entity.resbody.GetChildrenInfoResBody;
import com.fentedor.android.entity.resbody.GetChildrenListResBody;
import com.fentedor.android.fragment.BaseFragmentActivity;
import com.fentedor.android.talkingdata.TalkingDataClient;
import com.fentedor.android.utils.DimenUtils;
import com.fentedor.android.utils.MemoryCache;
import com.qualerel.utils.string.StringBoolean;
import com.fentedor.android.view.FlowLayout;
import com.fentedor.android.view.GradientTextViewBuilder;
import com.fentedor.android.view.LoadErrLayout;
import com.fentedor.android.view.roundedimage.RoundedImageView;
import com.fentedor.android.webservice.EduParamter;

import java.util.ArrayList;

/**
 *
 * @Title StudentDetailInfoActivity.java
 *
 * @description 学生详情页
 *
 */
public class StudentDetailInfoActivity extends BaseFragmentActivity {
	/**
	 * Starts as the child's name from the intent and serves as the initial title, the popup
	 * caption and the childName extra; it keeps "" only when the intent has no extras at all.
	 */
	private String mActionbarTitle = ""; // 标题栏文字
	private RoundedImageView riv_student_photo; // 学生头像
	private ImageView iv_student_sex; // 学生性别
	private TextView tv_student_name; // 学生名字
	private TextView tv_student_born; // 学生出生时间
	private TextView tv_student_grade; // 学生年级
	private TextView tv_student_school; // 学生学校
	private TextView tv_student_address; // 学生家庭住址
	private FlowLayout ll_trait_label_container;// 学生特质标签
	private TextView tv_student_trait;// 学生特质
	private TextView tv_student_expect; // 学生期望
	private RelativeLayout rl_student_pre_day; // 学生前一天状态
	private RelativeLayout rl_student_pre_week; // 学生本周反馈
	private LinearLayout ll_student_contact;// 联系家长
	private LinearLayout ll_trait_info;// 学生特征
	private PopupWindow mPopupWindow;
	/**
	 * Stops the popup from being shown twice; the dismiss listener resets it, so a dismissal by
	 * outside touch or back also clears it.
	 */
	private boolean isPopShowing;// 联系人弹出框是否显示
	private RelativeLayout rl_actionbar;
	private RelativeLayout rl_student_leave_record; // 请假记录
	private RelativeLayout rl_student_study_record; // 学习记录
	private LoadErrLayout err_layout;
	private LinearLayout ll_progress_bar;
	private ScrollView sv_student_info;

	/**
	 * Course feedback row, shown only in the special-class layout chosen in initView, together
	 * with mLeaveBelowFeedBack.
	 */
	private RelativeLayout mClassFeedbackLayout = null;
	private RelativeLayout mLeaveBelowFeedBack;

	/**
	 * Sent as childrenId in the detail request and passed as childId to every screen opened from
	 * here.
	 */
	private String mChildrenId = "";// 学生ID
	/**
	 * Read with StringBoolean.isTrue in initView; a true value selects the special-class layout.
	 */
	private String mClassType = null;// 班级类型
	private String mArtTypeId;// 艺术类型ID
	/**
	 * Parent contacts passed in by the caller; the contact row's visibility and the popup's call
	 * items both come from this list, not from the server reply.
	 */
	private ArrayList<GetChildrenListResBody.Parent> mParents;

	/**
	 * Holds the last parsed reply, which can be null when the body did not parse.
	 */
	GetChildrenInfoResBody resBody;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_student_detail_info);

		// Must run first: the title passed to initTopBar and the class type used in initView both
		// come from the intent.
		initIntentData();
		// The back button shares mClickListener with the popup items, which is why that listener
		// switches on view id.
		getView(R.id.iv_back).setOnClickListener(mClickListener);
		// The title here is the intent's child name; setViewData replaces it with the server name
		// when that is non-empty. The message icon opens the message center.
		initTopBar(true, mActionbarTitle, 3, R.mipmap.icon_homepage_news,
				"", messageClickListener);
		initView();
		// Sent after initView because its callbacks touch the views bound there.
		requestStudentDetailInfo();
	}

	private void initIntentData() {
		// With no extras every field keeps its initializer, so the request goes out with an empty
		// child id.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mActionbarTitle = bundle.getString("childName");
			mChildrenId = bundle.getString("childId");
			mClassType = bundle.getString("classType");
			mArtTypeId = bundle.getString("artTypeId");
			mParents = (ArrayList<GetChildrenListResBody.Parent>) bundle.getSerializable("parentContact");
		}
	}

	private void initView() {
		mClassFeedbackLayout = (RelativeLayout) getView(R.id.rl_class_feedback);
		mLeaveBelowFeedBack = (RelativeLayout) getView(R.id.rl_below_class_feedback_leave);
		mClassFeedbackLayout.setOnClickListener(onClickListener);
		mLeaveBelowFeedBack.setOnClickListener(onClickListener);
		rl_actionbar = (RelativeLayout) getView(R.id.edu_actionbar);
		sv_student_info = (ScrollView) getView(R.id.sv_student_info);
		riv_student_photo = (RoundedImageView) getView(R.id.riv_student_photo);
		iv_student_sex = (ImageView) getView(R.id.iv_student_sex);
		tv_student_name = (TextView) getView(R.id.tv_student_name);
		tv_student_born = (TextView) getView(R.id.tv_student_born);
		tv_student_grade = (TextView) getView(R.id.tv_student_grade);
		tv_student_school = (TextView) getView(R.id.tv_student_school);
		tv_student_address = (TextView) getView(R.id.tv_student_address);
		tv_student_trait = (TextView) getView(R.id.tv_student_trait);
		ll_trait_label_container = (FlowLayout) getView(R.id.ll_trait_label_container);
		tv_student_expect = (TextView) getView(R.id.tv_student_expect);
		rl_student_pre_day = (RelativeLayout) getView(R.id.rl_student_pre_day);
		rl_student_pre_week = (RelativeLayout) getView(R.id.rl_student_pre_week);
		ll_student_contact = (LinearLayout) getView(R.id.ll_student_contact);
		ll_trait_info = (LinearLayout) getView(R.id.ll_trait_info);
		rl_student_study_record = (RelativeLayout) getView(R.id.rl_student_study_record);
		rl_student_leave_record = (RelativeLayout) getView(R.id.rl_student_leave_record);

		rl_student_pre_day.setOnClickListener(onClickListener);
		rl_student_pre_week.setOnClickListener(onClickListener);
		ll_student_contact.setOnClickListener(onClickListener);
		rl_student_study_record.setOnClickListener(onClickListener);
		rl_student_leave_record.setOnClickListener(onClickListener);

		ll_progress_bar = (LinearLayout) getView(R.id.ll_progress_bar);
		err_layout = (LoadErrLayout) getView(R.id.err_layout);
		// A retry from the no-network state simply sends the request again; showLoadingView hides
		// this error layout first.
		err_layout
				.setErrorClickListener(new LoadErrLayout.ErrorClickListener() {
					@Override
					public void noWifiState() {
						// 重新联网
						requestStudentDetailInfo();
					}

					@Override
					public void noResultState() {

					}

				});
		// The special-class layout shows course feedback plus the leave row beneath it and hides
		// the day, week, study-record and leave-record rows; the other layout is the exact
		// inverse. Both leave rows open the same screen.
		if (StringBoolean.isTrue(mClassType)) { // 特殊班级显示
			mClassFeedbackLayout.setVisibility(View.VISIBLE);
			rl_student_pre_day.setVisibility(View.GONE);
			rl_student_pre_week.setVisibility(View.GONE);
			rl_student_study_record.setVisibility(View.GONE);
			rl_student_leave_record.setVisibility(View.GONE);
			mLeaveBelowFeedBack.setVisibility(View.VISIBLE);
		} else {
			mClassFeedbackLayout.setVisibility(View.GONE);
			rl_student_pre_day.setVisibility(View.VISIBLE);
			rl_student_pre_week.setVisibility(View.VISIBLE);
			rl_student_study_record.setVisibility(View.VISIBLE);
			rl_student_leave_record.setVisibility(View.VISIBLE);
			mLeaveBelowFeedBack.setVisibility(View.GONE);
		}
	}

	/**
	 *
	 * @param resBody
	 *            详细数据填充
	 */
	private void setViewData(GetChildrenInfoResBody resBody) {
		// The scroll view was hidden by showLoadingView; only a successful, non-null reply makes
		// it visible again.
		sv_student_info.setVisibility(View.VISIBLE);
		// Contact visibility depends only on the parent list from the intent: null or empty hides
		// the row.
		if (mParents == null || mParents.isEmpty()) {
			ll_student_contact.setVisibility(View.GONE);
		} else {
			ll_student_contact.setVisibility(View.VISIBLE);
		}
		// An empty server name leaves the title as the intent name and blanks only the name text.
		if (!TextUtils.isEmpty(resBody.name)) {
			updateMiddleTitle(resBody.name);
			tv_student_name.setText(resBody.name);
		} else {
			tv_student_name.setText("");
		}

		// Without a URL nothing is loaded, so the image view keeps what the layout gives it.
		if (!TextUtils.isEmpty(resBody.photoUrl)) {
			imageLoader.displayImage(resBody.photoUrl, riv_student_photo,
					R.mipmap.bg_head_portrait);
		}

		iv_student_sex.setVisibility(View.VISIBLE);
		// Sex may arrive as Chinese text or as a code: "男" or "0" shows the boy icon, "女" or "1"
		// the girl icon, and any other value, null included, hides the icon.
		if (TextUtils.equals("男", resBody.sex)
				|| TextUtils.equals("0", resBody.sex)) {
			iv_student_sex.setImageResource(R.mipmap.icon_cell_boy);
		} else if (TextUtils.equals("女", resBody.sex)
				|| TextUtils.equals("1", resBody.sex)) {
			iv_student_sex.setImageResource(R.mipmap.icon_cell_girl);
		} else {
			iv_student_sex.setVisibility(View.GONE);
		}

		// A non-empty birthday gets the suffix "出生" appended; empty fields in this block are set
		// to "" rather than hidden.
		tv_student_born
				.setText(TextUtils.isEmpty(resBody.birthday) ? ""
						: resBody.birthday + "出生");
		tv_student_grade.setText(TextUtils.isEmpty(resBody.currentGrade) ? ""
				: resBody.currentGrade);
		tv_student_school
				.setText(TextUtils.isEmpty(resBody.currentSchool) ? ""
						: resBody.currentSchool);
		tv_student_address.setText(TextUtils.isEmpty(resBody.address) ? ""
				: resBody.address);
		// Unlike the other fields, an empty trait text hides its view entirely.
		if (TextUtils.isEmpty(resBody.characteristic)) {
			tv_student_trait.setVisibility(View.GONE);
		} else {
			tv_student_trait.setVisibility(View.VISIBLE);
			tv_student_trait.setText(resBody.characteristic);
		}
		tv_student_expect
				.setText(TextUtils.isEmpty(resBody.expect) ? "" : resBody.expect);
		setTraitLabel(resBody.personalityLabelList);
	}

	/**
	 *
	 * @param labels
	 *            填充标签
	 */
	private void setTraitLabel(ArrayList<LabelListObject> labels) {
		// Cleared first so that a second fill, for example after a retry, does not stack old chips
		// under new ones.
		ll_trait_label_container.removeAllViews();
		if (labels == null || labels.isEmpty()) {
			ll_trait_label_container.setVisibility(View.GONE);
		} else {
			ll_trait_label_container.setVisibility(View.VISIBLE);
			for (int i = 0; i < labels.size(); i++) {
				LabelListObject label = labels.get(i);
				// Null entries and labels with empty names are skipped; if every entry is skipped
				// the container stays visible but empty.
				if (label == null || TextUtils.isEmpty(label.labelName)) {
					continue;
				}

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// 5dp left and top gaps, converted to pixels, space the chips inside the flow
				// layout.
				params.leftMargin = DimenUtils.dip2px(mActivity, 5.0F);
				params.topMargin = DimenUtils.dip2px(mActivity, 5.0F);

				TextView tv = new GradientTextViewBuilder(this)
						.setStrokeColor(R.color.labelstroke)
						.setText(label.labelName).build();
				tv.setLayoutParams(params);
				// getDimension already returns pixels, so the unit must be PX; the plain float
				// overload would treat the value as sp and scale it twice.
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_xsmall));
				tv.setIncludeFontPadding(false);
				tv.setSingleLine();
				ll_trait_label_container.addView(tv);
			}
		}
	}

	private void showContactDialog() {
		// The popup is built on the first tap only, so later changes to mParents or the title do
		// not reach an existing popup.
		if (mPopupWindow == null) {
			initPopupWindow();
		}
		if (!isPopShowing) {
			mPopupWindow.showAsDropDown(rl_actionbar);
			isPopShowing = true;
		}
	}

	/**
	 * 消失popwindow
	 */
	private void dismissPopupWindow() {
		// Does nothing if the popup was never built or is already hidden; the dismiss listener
		// then resets isPopShowing.
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}

	/**
	 * 初始化popwindow
	 */
	private void initPopupWindow() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.activity_student_info_contact, null);
		// The root fills the screen, so a tap on the dimmed area around the contact list dismisses
		// the popup.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
				}
			}
		});

		LinearLayout llContact = (LinearLayout) view.findViewById(R.id.ll_contact_info);
		// One call item is added per parent, in list order.
		for (GetChildrenListResBody.Parent parent : mParents) {
			TextView tvContact = (TextView) LayoutInflater.from(mActivity).inflate(
					R.layout.tv_contact_item, llContact, false);
			// The caption reads as "call <child name>'s <relation>", built from the intent name
			// and each parent's relationName.
			tvContact.setText("呼叫" + mActionbarTitle + "的" + parent.relationName);
			// The mobile number rides in the view tag under R.id.KEY and is read back by
			// mClickListener when the item is tapped.
			tvContact.setTag(R.id.KEY, parent.mobile);
			tvContact.setOnClickListener(mClickListener);
			llContact.addView(tvContact);
		}
		TextView tv_contact_cancel = (TextView) view.findViewById(R.id.tv_contact_cancel);
		tv_contact_cancel.setOnClickListener(mClickListener);


		// Full-screen in both directions so the backdrop tap handler covers everything below the
		// action bar anchor.
		mPopupWindow = new PopupWindow(view, WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT, false);
		// A non-null background is what lets PopupWindow react to outside touches and back presses
		// on older platform versions.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);// 设置可获得焦点
		mPopupWindow.setAnimationStyle(R.style.popupwindow_animation);
		// Every dismissal path passes through here, which keeps isPopShowing in step with the real
		// window state.
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				isPopShowing = false;
			}
		});
	}

	/**
	 *  请求学生详情（详细信息）
	 */
	private void requestStudentDetailInfo() {
		// Hides the content and error views so the spinner is the only thing visible while the
		// request runs.
		showLoadingView();
		GetChildrenInfoReqBody reqBody = new GetChildrenInfoReqBody();
		reqBody.childrenId = mChildrenId;
		// Store and user ids come from the in-memory account cache, so they must be set before
		// this page opens.
		reqBody.storeId = MemoryCache.Instance.getAccount().storeId;
		reqBody.userId = MemoryCache.Instance.getMemberId();
		WebService webService = new WebService((EduParamter.GET_CHILDREN_DETAIL_INFO));
		Requester requester = RequesterFactory.create(webService, reqBody, GetChildrenInfoResBody.class);
		// The no-dialog send is used because this page shows its own progress bar instead of a
		// blocking dialog.
		sendRequestWithNoDialog(requester, new IRequestCallback() {
			@Override
			public void onSuccess(JsonResponse jsonResponse, RequestInfo requestInfo) {
				resBody = (GetChildrenInfoResBody) jsonResponse.getPreParseResponseBody();
				hideLoadingView();
				// A null body is shown as a no-result page, the same as a business error.
				if (resBody != null) {
					err_layout.setViewGone();
					setViewData(resBody);
				} else {
					sv_student_info.setVisibility(View.GONE);
					err_layout.errShow(getString(R.string.no_result), R.mipmap.icon_no_result_search);
					err_layout.setNoResultBtnGone();
				}
			}

			@Override
			public void onBizError(JsonResponse bizError, RequestInfo requestInfo) {
				hideLoadingView();
				sv_student_info.setVisibility(View.GONE);
				// Business errors show a fixed no-result message and hide the retry button, so the
				// user cannot retry from here.
				err_layout.errShow("查无结果", R.mipmap.icon_no_result_search);
				err_layout.setNoResultBtnGone();
			}

			@Override
			public void onError(ErrorInfo errorInfo, RequestInfo requestInfo) {
				hideLoadingView();
				sv_student_info.setVisibility(View.GONE);
				// Transport errors go to showError with the error's description; its no-network
				// state is where the retry listener fires.
				err_layout.showError(errorInfo, errorInfo.getDesc());
			}
		});
	}


	/**
	 * Hides only the spinner; each caller then chooses whether the content or the error layout
	 * appears.
	 */
	protected void hideLoadingView() {
		ll_progress_bar.setVisibility(View.GONE);
	}

	protected void showLoadingView() {
		err_layout.setViewGone();
		sv_student_info.setVisibility(View.GONE);
		ll_progress_bar.setVisibility(View.VISIBLE);
	}


	/**
	 * Each branch logs an event under "AQ_2001" with its own label and opens a screen with childId
	 * and childName; the course feedback branch also passes artTypeId.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.rl_student_pre_day:
					TalkingDataClient.getInstance().onEvent(mActivity, "AQ_2001", "StudentInfo_detail_day");
					Intent preDay = new Intent(StudentDetailInfoActivity.this, ChildrenDailyActivity.class);
					preDay.putExtra("childId", mChildrenId);
					preDay.putExtra("childName", mActionbarTitle);
					startActivity(preDay);
					break;
				case R.id.rl_student_pre_week:
					TalkingDataClient.getInstance().onEvent(mActivity, "AQ_2001", "StudentInfo_detail_week");
					Intent preWeek = new Intent(StudentDetailInfoActivity.this, WeekFeedbackActivity.class);
					preWeek.putExtra("childName",mActionbarTitle);
					preWeek.putExtra("childId",mChildrenId);
					startActivity(preWeek);
					break;
				case R.id.ll_student_contact:
					TalkingDataClient.getInstance().onEvent(mActivity, "AQ_2001", "StudentInfo_detail_call");
					showContactDialog();
					break;
				case R.id.rl_student_study_record:
					TalkingDataClient.getInstance().onEvent(mActivity, "AQ_2001", "StudentInfo_detail_Learning");
					Intent intentStudyRecord = new Intent(mActivity, StudyRecordActivity.class);
					intentStudyRecord.putExtra("childId", mChildrenId);
					intentStudyRecord.putExtra("childName", mActionbarTitle);
					startActivity(intentStudyRecord);
					break;
				case R.id.rl_class_feedback:
					TalkingDataClient.getInstance().onEvent(mActivity, "AQ_2001", "StudentInfo_detail_CourseFeedback");
					Intent intent = new Intent(mActivity, StudentArtFeedbackActivity.class);
					intent.putExtra("childId", mChildrenId);
					intent.putExtra("childName", mActionbarTitle);
					intent.putExtra("artTypeId", mArtTypeId);
					startActivity(intent);
					break;
				// This row and rl_student_leave_record open LeaveActivity with the same extras;
				// which one is visible depends on the class type.
				case R.id.rl_below_class_feedback_leave:
					TalkingDataClient.getInstance().onEvent(mActivity, "AQ_2001", "StudentInfo_detail_Learning");
					Intent intentLeave = new Intent(mActivity, LeaveActivity.class);
					intentLeave.putExtra("childId", mChildrenId);
					intentLeave.putExtra("childName", mActionbarTitle);
					startActivity(intentLeave);
					break;
				case R.id.rl_student_leave_record:
					TalkingDataClient.getInstance().onEvent(mActivity, "AQ_2001", "StudentInfo_detail_Learning");
					Intent intentLeaveRecord = new Intent(mActivity, LeaveActivity.class);
					intentLeaveRecord.putExtra("childId", mChildrenId);
					intentLeaveRecord.putExtra("childName", mActionbarTitle);
					startActivity(intentLeaveRecord);
					break;
			}
		}
	};

	/**
	 * 查看消息列表
	 */
	private View.OnClickListener messageClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intMes = new Intent(StudentDetailInfoActivity.this,
					MessageCenterActivity.class);
			startActivity(intMes);
		}
	};

	/**
	 * Shared by the back button, the popup's cancel button and the popup's call items.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.tv_contact_cancel:// 取消按钮
					dismissPopupWindow();
					break;
				case R.id.iv_back:
					onBackPressed();
					break;
				case R.id.tv_contact://打电话
					TalkingDataClient.getInstance().onEvent(mActivity, "AQ_2001", "StudentInfo_detail_call_click");
					// The popup is dismissed before dialing so it is gone when the user comes back
					// from the call.
					dismissPopupWindow();
					String mobileNumber = v.getTag(R.id.KEY).toString();
					callNumber(mobileNumber);
					break;
			}
		}
	};

	/**
	 * ACTION_CALL starts the call at once without the dialer's confirmation, and the platform
	 * requires the CALL_PHONE permission for it.
	 */
	private void callNumber(String number) {
		Intent intent = new Intent(Intent.ACTION_CALL);
		Uri data = Uri.parse("tel:" + number);
		intent.setData(data);
		startActivity(intent);
	}
}
