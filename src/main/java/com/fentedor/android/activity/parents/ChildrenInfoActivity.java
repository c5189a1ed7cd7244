/*
 * Shows and edits one child's profile: avatar, name, sex, birthday, grade, school, home address,
 * relationship to the child, expectation and trait labels. onCreate wires the views and fetches
 * the profile once, while loading() and the error handlers switch between loading, error and
 * content views. setData then copies the response into the views and fits the trait labels into
 * the measured row width. A tap on a cell either opens a picker whose choice is sent through
 * UpdateChildrenInfo, or starts another activity for a result that onActivityResult writes back
 * into the views. Pickers change their view only in a request's success callback, and grade and
 * relationship lists are cached as JSON in shared preferences and refreshed in the background when
 * the cache is used.
 */
package com.fentedor.android.activity.parents;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.qualerel.cache.Cache;
import com.qualerel.lib.core.encode.json.JsonHelper;
import com.qualerel.netframe.IRequestCallback;
import com.qualerel.netframe.RequesterFactory;
import com.qualerel.netframe.WebService;
import com.qualerel.netframe.entity.CancelInfo;
import com.qualerel.netframe.entity.ErrorInfo;
import com.qualerel.netframe.entity.JsonResponse;
import com.qualerel.netframe.entity.RequestInfo;
import com.fentedor.android.R;
import com.fentedor.android.dialog.ModifiedDatePickerDialog;
import com.fentedor.android.entity.object.BaseObject;
import com.fentedor.android.entity.object.CommonImageEntity;
import com.fentedor.android.entity.object.LabelListObject;
import com.fentedor.android.entity.object.PhotoEvent;
import com.fentedor.android.entity.reqbody.GetChildrenInfoReqBody;
import com.fentedor.android.entity.resbody.GetChildrenInfoResBody;
import com.fentedor.android.entity.resbody.GetGradeListResBody;
import com.fentedor.android.entity.resbody.GetRelationResBody;
import com.fentedor.android.fragment.BaseFragmentActivity;
import com.fentedor.android.net.DefaultRequestCallback;
import com.fentedor.android.net.http.DialogConfig;
import com.fentedor.android.photoup.UpdateChildrenInfo;
import com.fentedor.android.photoup.photopick.AvatarCropActivity;
import com.fentedor.android.photoup.photopick.PhotoPickerActivity;
import com.fentedor.android.photoup.photopick.mediastorecontrol.PhotoController;
import com.fentedor.android.photoup.show.CommonImageShowActivity;
import com.fentedor.android.storage.SharedPreferencesUtils;
import com.fentedor.android.talkingdata.TalkingDataClient;
import com.fentedor.android.utils.DateGetter;
import com.fentedor.android.utils.DateTimeUtils;
import com.fentedor.android.utils.DimenUtils;
import com.fentedor.android.utils.EduUtils;
import com.fentedor.android.utils.MemoryCache;
import com.qualerel.utils.Network;
import com.qualerel.utils.string.StringBoolean;
import com.fentedor.android.utils.UiKit;
import com.fentedor.android.utils.UmengUtil;
import com.fentedor.android.view.GradientTextViewBuilder;
import com.fentedor.android.view.LoadErrLayout;
import com.fentedor.android.view.roundedimage.RoundedImageView;
import com.fentedor.android.view.wheelview.WheelView;
import com.fentedor.android.view.wheelview.adapters.ArrayWheelAdapter;
import com.fentedor.android.webservice.EduParamter;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 宝贝资料
 */
public class ChildrenInfoActivity extends BaseFragmentActivity implements View.OnClickListener {

	public static final String UMENG_ID = "AQ_1002";
	public static final String EXTRA_PHOTO_URL = "photoUrl";

	/*性别*/
	private static final String SEX_MALE = "0";
	/**
	 * Sex codes passed to updateSex: SEX_MALE selects the boy view on success, and any other value
	 * selects the girl view.
	 */
	private static final String SEX_FEMALE = "1";
	/*请求码*/
	private static final int REQUEST_CODE_PHOTO_PICKED = 1;
	private static final int REQUEST_CODE_PHOTO_CROPED = 2;
	private static final int REQUEST_CODE_SCHOOL_SET = 3;
	public static final int REQUEST_CODE_ADDRESS_SET = 4;
	private static final int REQUEST_CODE_HOPE_SET = 5;
	private static final int REQUEST_CODE_LABEL = 6;
	private static final int REQUEST_CODE_NAME = 7;

	/**
	 * Starting date for the birthday picker, used only when there is neither a saved edit nor a
	 * birthday in the fetched profile; DateTimeUtils.parseFromDateOnly parses it, so it must keep
	 * the same year-month-day form.
	 */
	private static final String DEFAULT_BIRTHDAY = "2010-01-01";
	/** 是否是男性 */
	private View mSexBoyView = null;
	/** 是否是女性 */
	private View mSexyGirlView = null;
	/** 生日 */
	private TextView mBirthDayView = null;
	/** 选择年级 */
	private TextView mGradeView = null;
	/** 年级选择框 */
	private WheelView mGradeWheelView = null;
	/**
	 * Built on the first showGradeDialog call and reused afterwards; its confirm button reads
	 * mGradeList and mGradeWheelView at click time, so later calls only refresh those two.
	 */
	private AlertDialog mGradeDialog = null;
	/** 当前年级选择框使用的列表 */
	private ArrayList<GetGradeListResBody.GradeInfo> mGradeList = null;
	/** 与孩子的关系 */
	private TextView mRelationshipView = null;
	/** 与孩子关系选择框 */
	private WheelView mRelationshipWheelView = null;
	/**
	 * Built once and reused like mGradeDialog; its confirm button indexes mRelationList with the
	 * relationship wheel's current item.
	 */
	private AlertDialog mRelationshipDialog = null;
	/** 当前关系选择框使用的列表 */
	private ArrayList<GetRelationResBody.RelationInfo> mRelationList = null;
	/** 头像 */
	private RoundedImageView mPhotoView = null;
	/**
	 * Avatar URL from the profile, replaced by a file URI of the cropped image after a successful
	 * upload; it is opened full size on tap and returned to the caller on back.
	 */
	private String photoUrl;
	/** 姓名 */
	private TextView mNameView = null;
	/** 学校 */
	private TextView mSchoolView = null;
	/** 家庭地址 */
	private TextView mAddressView = null;
	/** 期望 */
	private TextView mHopeView = null;
	/** 特征 */
	private TextView mTraitView = null;
	/** 特征标签layout */
	private LinearLayout mTraitLabel = null;
	/** 特征布局 */
	private LinearLayout mCellTraitLayout = null;
	/** 特征信息布局，用于计算标签可用宽度 */
	private LinearLayout mTraitLayout = null;
	/**
	 * Latest profile response; it stays null until requestChildrenData succeeds, which is why
	 * gotoSelectBirthday checks it before reading the birthday.
	 */
	private GetChildrenInfoResBody mResBody = null;
	/*加载*/
	private RelativeLayout mLoadingLayout = null;
	/*错误界面*/
	private LoadErrLayout mErrorLayout = null;
	private ScrollView mContentView = null;
	/**
	 * Sends every single-field edit made on this screen; it is created in onCreate, so it exists
	 * before any click handler can use it.
	 */
	private UpdateChildrenInfo mChildrenInfoUpdate;
	/** 标签集合 */
	private ArrayList<LabelListObject> mLabelList = new ArrayList<>();
	/**
	 * Free-text trait shown above the labels; it is handed to the feature screen and replaced by
	 * the text that screen returns, or by an empty string when it returns none.
	 */
	private String mTrait;
	/**
	 * Birthday saved by the last successful updateBirthDay; null until then, and preferred over
	 * the fetched value when the picker opens again.
	 */
	private String mBirthday;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.child_set_data_layout);
		initTopBar(true, "宝贝资料", 0, 0, "", null);
		// initView must run before requestChildrenData, because loading() and the request
		// callbacks use the views it looks up.
		initView();
		mChildrenInfoUpdate = new UpdateChildrenInfo(this);
		requestChildrenData();
	}

	private void initView() {
		mContentView = (ScrollView) getView(R.id.sv_content);
		findViewById(R.id.iv_back).setOnClickListener(this);

		RelativeLayout cellAvatar = (RelativeLayout) findViewById(R.id.rl_photo);
		cellAvatar.setOnClickListener(this);

		/** 姓名 */
		LinearLayout cellName = (LinearLayout) findViewById(R.id.ll_truename);
		/** 学校 */
		LinearLayout cellSelectSchool = (LinearLayout) findViewById(R.id.ll_select_school);
		cellSelectSchool.setOnClickListener(this);
		/** 家庭地址 */
		LinearLayout cellSelectAddress = (LinearLayout) findViewById(R.id.ll_address);
		cellSelectAddress.setOnClickListener(this);
		/** 期望 */
		LinearLayout cellHope = (LinearLayout) findViewById(R.id.ll_hope);
		cellHope.setOnClickListener(this);

		mNameView = (TextView) getView(R.id.account_truename);
		// The name cell is editable only when the child id is null, empty or "0"; otherwise the
		// arrow is removed, the cell is made unclickable and it never gets the listener.
		if(MemoryCache.Instance.getChildId()==null||MemoryCache.Instance.getChildId().length()==0||MemoryCache.Instance.getChildId().equals("0")){
			/*childId 为空或为 0 时才可修改姓名*/
			cellName.setClickable(true);
			Drawable dra = ContextCompat.getDrawable(this,R.mipmap.arrow_calendar_right_disbale);
			// setCompoundDrawables draws a drawable inside its existing bounds, so without
			// setBounds the arrow would have zero size and would not show.
			dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight()); //一定要设置
			mNameView.setCompoundDrawables(null, null, dra, null);
			cellName.setOnClickListener(this);
		}else{
			mNameView.setCompoundDrawables(null, null, null, null);
			cellName.setClickable(false);
		}
		/** 生日 */
		View cellBirthday = findViewById(R.id.ll_birthday);
		cellBirthday.setOnClickListener(this);
		/** 年级 */
		View cellGrade = findViewById(R.id.ll_current_grade);
		cellGrade.setOnClickListener(this);
		/** 与孩子的关系 */
		View cellRelationship = findViewById(R.id.ll_relationship);
		cellRelationship.setOnClickListener(this);
		/** 特征 */
		mCellTraitLayout = (LinearLayout) getView(R.id.ll_trait);
		mCellTraitLayout.setOnClickListener(this);
		/** 特征信息布局 */
		mTraitLayout = (LinearLayout) getView(R.id.ll_trait_info);

		/** 头像 */
		mPhotoView = (RoundedImageView) getView(R.id.riv_photo);
		mPhotoView.setOnClickListener(this);
		mSexBoyView = findViewById(R.id.sex_male);
		mSexBoyView.setOnClickListener(this);
		mSexyGirlView = findViewById(R.id.sex_female);
		mSexyGirlView.setOnClickListener(this);

		/** 生日 */
		mBirthDayView = (TextView) findViewById(R.id.account_birthday);
		/** 年级 */
		mGradeView = (TextView) findViewById(R.id.tv_grade);
		/** 与孩子的关系 */
		mRelationshipView = (TextView) getView(R.id.tv_relationship);

		// The wheels are created in code and reused as the content view of their dialogs every
		// time a dialog is shown.
		mGradeWheelView = new WheelView(mActivity);
		mGradeWheelView.setBackgroundColor(getResources().getColor(R.color.main_white));

		mRelationshipWheelView = new WheelView(mActivity);
		mRelationshipWheelView.setBackgroundColor(getResources().getColor(R.color.main_white));
		/** 学校 */
		mSchoolView = (TextView) getView(R.id.tv_school);
		mSchoolView.setOnClickListener(this);
		/** 家庭地址 */
		mAddressView = (TextView) getView(R.id.tv_address);
		/** 期望 */
		mHopeView = (TextView) getView(R.id.tv_hope);
		mHopeView.setOnClickListener(this);
		/** 特征 */
		mTraitView = (TextView) getView(R.id.tv_trait);
		/** 特征标签 */
		mTraitLabel = (LinearLayout) getView(R.id.fl_baby_label);
		/*界面加载状态*/
		mLoadingLayout = (RelativeLayout) getView(R.id.loading_progressbar);
		mErrorLayout = (LoadErrLayout) getView(R.id.rl_err);
		// Both retry states reload the whole profile the same way.
		mErrorLayout.setErrorClickListener(new LoadErrLayout.ErrorClickListener() {
            @Override
            public void noResultState() {
                requestChildrenData();
            }
            @Override
            public void noWifiState() {
                requestChildrenData();
            }
        });
	}

	/**
	 * 请求宝贝信息
	 */
	private void requestChildrenData(){
		GetChildrenInfoReqBody reqBody = new GetChildrenInfoReqBody();
		// Without an active child the request carries a null childrenId; getAccount() is
		// dereferenced directly, so an account must be cached before this screen opens.
		reqBody.childrenId = MemoryCache.Instance.getActiveChild()!=null?MemoryCache.Instance.getActiveChild().childrenId:null;
		reqBody.userId = MemoryCache.Instance.getMemberId();
		reqBody.storeId = MemoryCache.Instance.getAccount().storeId;
		// The content stays hidden until a non-null body arrives; every failure path then swaps
		// the loading view for the error layout.
		loading(true);
		sendRequestWithNoDialog(RequesterFactory.create(new WebService(EduParamter.GET_CHILDREN_INFO),
				reqBody, GetChildrenInfoResBody.class), new IRequestCallback() {
			@Override
			public void onSuccess(JsonResponse jsonResponse, RequestInfo requestInfo) {
				mResBody = (GetChildrenInfoResBody) jsonResponse.getPreParseResponseBody();
				// A successful response that parses to a null body is treated the same way as a
				// business error, so setData only ever sees a non-null mResBody.
				if(mResBody==null){
					handleBizErrorData();
				}else{
					loading(false);
					setData();
				}
			}

			@Override
			public void onError(ErrorInfo err, RequestInfo requestInfo) {
				handleErrorData(err);
			}

			@Override
			public void onBizError(JsonResponse jsonResponse, RequestInfo requestInfo) {
				handleBizErrorData();
			}

			@Override
			public void onCanceled(CancelInfo cancelInfo) {
			}
		});
	}

	/**
	 * 设置加载状态显示
	 * @param isShowLoading 是否显示加载
	 */
	private void loading(boolean isShowLoading){
		// The error layout is hidden in both branches, so a retry clears the previous error before
		// the new result arrives.
		mErrorLayout.setVisibility(View.GONE);
		if(isShowLoading){
			mLoadingLayout.setVisibility(View.VISIBLE);
			mContentView.setVisibility(View.GONE);
		}else{
			mLoadingLayout.setVisibility(View.GONE);
			mContentView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 无结果显示
	 */
	private void handleBizErrorData() {
		showErrorView();
		// Business errors and empty bodies pass no ErrorInfo, so the layout shows the no-result
		// text and icon and hides its no-result button.
		mErrorLayout.showError(null, getString(R.string.no_result));
		mErrorLayout.setNoResultBtnGone();
		mErrorLayout.setNoResultIcon(R.mipmap.icon_no_result_search);
		mErrorLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 无网络或错误显示
	 * @param errorInfo 错误
	 */
	private void handleErrorData(ErrorInfo errorInfo) {
		showErrorView();
		// Transport errors pass their ErrorInfo, which the layout uses together with the
		// network-error title; its retry listeners call requestChildrenData.
		mErrorLayout.showError(errorInfo, getString(R.string.common_nowifi_networkerror_title));
		mErrorLayout.setNoResultBtnGone();
		mErrorLayout.setVisibility(View.VISIBLE);
	}

	private void showErrorView(){
		mLoadingLayout.setVisibility(View.GONE);
		mContentView.setVisibility(View.GONE);
	}

	/**
	 * 设置数据
	 */
	private void setData() {
		photoUrl = mResBody.photoUrl;
		imageLoader.displayImage(photoUrl, mPhotoView, R.mipmap.bg_head_portrait);
        mNameView.setText(mResBody.name);
        // StringBoolean.isTrue on the sex field selects the girl view; any other value selects the
        // boy view.
        if(StringBoolean.isTrue(mResBody.sex)){
            mSexyGirlView.setSelected(true);
        }else{
            mSexBoyView.setSelected(true);
        }
		/* 生日 */
		mBirthDayView.setText(mResBody.birthday);
		/* 年级 */
		mGradeView.setText(mResBody.currentGrade);
		/* 学校 */
		mSchoolView.setText(mResBody.currentSchool);
		/* 家庭住址 */
		mAddressView.setText(mResBody.address);
		/* 与孩子的关系 */
		mRelationshipView.setText(mResBody.relationName);
        /* 期望 */
		mHopeView.setText(mResBody.expect);
        /* 特征 */
		mTrait = mResBody.characteristic;
		mTraitView.setText(mTrait);
		// Labels are appended to mLabelList; the text trait is hidden only when labels exist and
		// the text is empty, so with no labels the empty trait view stays visible.
		mLabelList.addAll(mResBody.personalityLabelList);
        if(!EduUtils.isListEmpty(mLabelList)&&TextUtils.isEmpty(mTrait)){
			mTraitView.setVisibility(View.GONE);
        }
        initLabel();
	}

	/**
	 * 特征标签
	 */
	private void initLabel() {
		if (EduUtils.isListEmpty(mLabelList)) {
            mTraitLabel.setVisibility(View.GONE);
		} else {
            mTraitLabel.setVisibility(View.VISIBLE);
			mTraitLabel.removeAllViews();
			// Old label views are removed first so a rebuild does not stack them, and the
			// measurement is posted so it runs after layout, when getWidth() returns the real
			// width instead of the 0 a view reports before its first layout.
			mTraitLabel.post(new Runnable() {
                @Override
                public void run() {
                    int width = mTraitLayout.getWidth();
                    generateLabel(width);
                }
            });
		}
	}

	/**
	 * 生成标签，放不下时以省略号结尾
	 * @param width 剩余宽度
	 */
	private void generateLabel(int width) {
        // The ellipsis view is built once per call with a 5dp left margin and a -2dp bottom
        // margin; its full width including the margin is kept in reserve, so the ellipsis always
        // fits after the last label added.
        TextView pointView = new TextView(mActivity);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        param.leftMargin = DimenUtils.dip2px(mActivity,5);
        param.bottomMargin = DimenUtils.dip2px(mActivity, -2);
        pointView.setLayoutParams(param);
        pointView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_hint));
        pointView.setIncludeFontPadding(false);
        pointView.setText("...");
        float pointWidth = getTextViewWidth(pointView, "...");

		int size = mLabelList.size();
		for (int i = 0; i < size; i++) {
			LabelListObject label = mLabelList.get(i);
			// Null or empty names are skipped without using any width; the margin is chosen by
			// list index, so when the first entry is skipped, the first visible label still gets
			// the 5dp left margin.
			if(label!=null&&!TextUtils.isEmpty(label.labelName)) {
				TextView labelView = new GradientTextViewBuilder(mActivity)
						.setStrokeColor(R.color.main_line)
						.setTextColor(R.color.main_secondary)
						.setCornerRadius(DimenUtils.dip2px(mActivity, 12))
						.build();
				LinearLayout.LayoutParams params = new LinearLayout
						.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				if(i == 0){
					params.leftMargin = 0;
				} else {
					params.leftMargin = DimenUtils.dip2px(mActivity,5);
				}
				labelView.setLayoutParams(params);
				labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						getResources().getDimension(R.dimen.text_size_hint));
				labelView.setIncludeFontPadding(false);
				labelView.setText(label.labelName);
				labelView.setSingleLine();

				float w = getTextViewWidth(labelView, label.labelName);
				// Example: width 300, ellipsis 20. A label of 100 passes (300 > 100 and 200 > 20)
				// and leaves 200. A label of 190 fails (10 is not > 20), so the ellipsis is added
				// and the loop stops.
				if (width > w && width - w > pointWidth) {
					mTraitLabel.addView(labelView);
					width -= w;
				} else {
					mTraitLabel.addView(pointView);
					break;
				}
			}
		}
	}

	/**
	 * 获取文字宽度
	 * @param textView view
	 * @param str 文字
	 * @return 文字宽度
	 */
	private float getTextViewWidth(TextView textView, String str) {
		// Measures the text with the view's own paint and adds the horizontal padding; margins
		// count only for LinearLayout params, and both label and ellipsis views get those before
		// they are measured.
		TextPaint paint = textView.getPaint();
		float f;
		android.view.ViewGroup.LayoutParams p = textView.getLayoutParams();
		if(p != null && p instanceof LinearLayout.LayoutParams){
			int leftMargin = ((LinearLayout.LayoutParams)p).leftMargin;
			int rightMargin = ((LinearLayout.LayoutParams)p).rightMargin;
			f = paint.measureText(str) + textView.getPaddingLeft() + textView.getPaddingRight() + leftMargin + rightMargin;
		}else {
			f = paint.measureText(str) + textView.getPaddingLeft() + textView.getPaddingRight();
		}
		return f;
	}

	@Override
	public void onClick(View v) {
		Intent intentMine;
		// Most cases log an analytics event first and then act; the name and full-size photo cases
		// log nothing here.
		switch (v.getId()) {
			case R.id.rl_photo:
				UmengUtil.takeEvent("10009", mActivity, "BabyInfo_avatar");
				gotoPhotoPicker();
				break;
			case R.id.riv_photo:
				// With an empty URL the tap does nothing; otherwise a one-item image list goes to
				// the viewer as JSON under "imageUris".
				if(!TextUtils.isEmpty(photoUrl)){
					Intent intent = new Intent(this, CommonImageShowActivity.class);
					ArrayList<CommonImageEntity> imageList = new ArrayList<>();
					CommonImageEntity entity = new CommonImageEntity();
					entity.imageUrl = photoUrl;
					imageList.add(entity);
					Bundle imageBundle = new Bundle();
					imageBundle.putString("imageUris",
							JsonHelper.getInstance().toJson(imageList, new TypeToken<List<CommonImageEntity>>() {
							}.getType()));
					intent.putExtras(imageBundle);
					startActivity(intent);
				}
                break;
			case R.id.sex_male:
				UmengUtil.takeEvent("10010", mActivity, "BabyInfo_sex");
                // Tapping the sex that is already selected does nothing; the network is checked
                // first with a toast when offline, and the selection changes only in updateSex's
                // success callback.
                if(!mSexBoyView.isSelected()) {
					if (checkNetwork()) {
						updateSex(SEX_MALE);
					}
                }
                break;
			case R.id.sex_female:
				UmengUtil.takeEvent("10010", mActivity, "BabyInfo_sex");
                if(!mSexyGirlView.isSelected()) {
					if (checkNetwork()) {
						updateSex(SEX_FEMALE);
					}
                }
                break;
			case R.id.ll_birthday:
				UmengUtil.takeEvent("10011", mActivity, "BabyInfo_bir");
				gotoSelectBirthday();
				break;
			case R.id.iv_back:
				UmengUtil.takeEvent("10008", mActivity, "BabyInfo_back");
				// Back always returns RESULT_OK with the current avatar URL, which may be the
				// local file URI after an upload, and the school text, whether or not anything was
				// edited.
				intentMine = new Intent();
				intentMine.putExtra("headImageUrl", photoUrl);
				intentMine.putExtra("childrenCampus",mSchoolView.getText());
				setResult(RESULT_OK,intentMine);
				finish();
				break;
			case R.id.ll_truename:
				upDateName();
				break;
			case R.id.ll_current_grade:
				UmengUtil.takeEvent("10012", mActivity, "BabyInfo_grade");
				// If a grade list is cached and parses, the dialog opens at once from the cache
				// and a silent request refreshes the cache for next time; if the cache is empty or
				// the JSON fails to parse, a blocking request loads the list and then opens the
				// dialog.
				String grade = SharedPreferencesUtils.getInstance().getString("childrenGradeList", null);
				if(TextUtils.isEmpty(grade)){
					requestGradeData(true);
				} else {
					ArrayList<GetGradeListResBody.GradeInfo> list = null;
					try {
						list = JsonHelper.getInstance().fromJson(grade,
								new TypeToken<ArrayList<GetGradeListResBody.GradeInfo>>() {}.getType());
						showGradeDialog(list);
						requestGradeData(false);
					} catch (JsonSyntaxException e) {
						requestGradeData(true);
					}

				}
				break;
			case R.id.ll_select_school:
				UmengUtil.takeEvent("10013", mActivity, "BabyInfo_school");
				// The mode numbers are 1 address, 2 hope, 3 school and 4 name (see upDateName);
				// the current trimmed text is passed as the starting text.
				startToSetActivity(REQUEST_CODE_SCHOOL_SET, 3,mSchoolView.getText().toString().trim());
				break;
			case R.id.ll_address:
				UmengUtil.takeEvent("10014", mActivity, "BabyInfo_address");
				startToSetActivity(REQUEST_CODE_ADDRESS_SET,1,mAddressView.getText().toString().trim());
				break;
			case R.id.ll_relationship:
				UmengUtil.takeEvent("10015", mActivity, "BabyInfo_relation");
				// Same cache-first flow as the grade case, under the "childrenRelationList" key.
				String relation = SharedPreferencesUtils.getInstance().getString("childrenRelationList", null);
				if(TextUtils.isEmpty(relation)){
					requestRelationData(true);
				} else {
					ArrayList<GetRelationResBody.RelationInfo> relationList = null;
					try{
						relationList = JsonHelper.getInstance().fromJson(relation,  new TypeToken<ArrayList<GetRelationResBody.RelationInfo>>() {}.getType());
						showRelationshipDialog(relationList);
						requestRelationData(false);
					} catch (JsonSyntaxException e) {
						requestRelationData(true);
					}

				}
				break;
			case R.id.ll_trait:
				UmengUtil.takeEvent("10016", mActivity, "BabyInfo_feature");
				Intent intentFeature = new Intent(mActivity,ChildrenFeatureActivity.class);
				// An empty label list is passed as null.
				Bundle bundle = ChildrenFeatureActivity.getBundle(EduUtils.isListEmpty(mLabelList) ? null : mLabelList,mTrait);
				intentFeature.putExtras(bundle);
				startActivityForResult(intentFeature,REQUEST_CODE_LABEL);
				break;
			case R.id.ll_hope:
				UmengUtil.takeEvent("10017", mActivity, "BabyInfo_hope");
				startToSetActivity(REQUEST_CODE_HOPE_SET,2, mHopeView.getText().toString().trim());
				break;
			default:
				break;
		}
	}

	private void upDateName() {
		TalkingDataClient.getInstance().onEvent(mActivity,"AQ_1002","BabyInfo_hope");
		// The name edit comes back under REQUEST_CODE_NAME and is applied in onActivityResult.
		startToSetActivity(REQUEST_CODE_NAME,4, mNameView.getText().toString().trim());
	}

	private void startToSetActivity(int requestCode,int startType,String text){
		Intent intent = new Intent(mActivity,ChildrenInfoSetActivity.class);
		Bundle bundle = new Bundle();
		// startType goes under "currentMode" and the starting text under "showText".
		bundle.putInt("currentMode", startType);
		bundle.putString("showText",text);
		intent.putExtras(bundle);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * 获取年级信息
	 * @param isLoading 是否触发loading
	 */
	private void requestGradeData(boolean isLoading){
		// The loading-dialog config is passed only when isLoading is true; for background
		// refreshes null is passed instead.
		DialogConfig config = new DialogConfig.Builder().loadingMessage(R.string.loading_default).cancelable(false).build();
		sendRequest(RequesterFactory.create(new WebService(EduParamter.GET_GRADE_LIST),
						new BaseObject(), GetGradeListResBody.class),
				!isLoading ? null : config,
                new DefaultRequestCallback(mActivity) {
					@Override
					public void onSuccess(JsonResponse jsonResponse,
							RequestInfo requestInfo) {
						GetGradeListResBody resBody = (GetGradeListResBody) jsonResponse
								.getPreParseResponseBody();
						// Only a non-empty list is written to the cache (committed at once), and
						// the dialog opens only when the caller asked for loading, so a background
						// refresh never opens a second dialog; an empty result shows a toast only
						// in loading mode.
						if (resBody != null&&!EduUtils.isListEmpty(resBody.gradeList)) {
							String jsonData = JsonHelper.getInstance().toJson(resBody.gradeList);
							SharedPreferencesUtils sp = SharedPreferencesUtils.getInstance();
							sp.putString("childrenGradeList", jsonData);
							sp.commitValue();
							if(isLoading){
								showGradeDialog(resBody.gradeList);
							}
						}else if(isLoading){
							UiKit.showToast("暂无数据",mActivity);
						}
					}

				});
	}

	/**
	 * 展示年级选择对话框
	 * @param list 年级列表
	 */
	private void showGradeDialog(final ArrayList<GetGradeListResBody.GradeInfo> list) {
		// Preselects the entry whose name equals the current text: if it matches item 2, the wheel
		// opens at 2; a blank text or no match leaves it at 0.
		int currentItem = 0;
		if (!TextUtils.isEmpty(mGradeView.getText().toString().trim())) {
			for (int i = 0; i < list.size(); i++) {
				if (TextUtils.equals(mGradeView.getText().toString().trim(), list.get(i).name)) {
					currentItem = i;
					break;
				}
			}
		}

		ArrayWheelAdapter<GetGradeListResBody.GradeInfo> adapter = new ArrayWheelAdapter<GetGradeListResBody.GradeInfo>(
				mActivity, list) {
			@Override
			public String setItemTitle(GetGradeListResBody.GradeInfo gradeInfo) {
				return gradeInfo.name;
			}
		};

        mGradeWheelView.setViewAdapter(adapter);
        mGradeWheelView.setCurrentItem(currentItem);
        mGradeWheelView.setVisibleItems(6);

		// Assigned before the dialog is shown, because the reused confirm listener indexes
		// mGradeList with the wheel position and must use the same list the adapter was just
		// given.
		mGradeList = list;
		if (mGradeDialog == null) {
			mGradeDialog = new AlertDialog.Builder(mActivity)
					.setTitle("选择年级")
					.setCancelable(true)
					.setView(mGradeWheelView)
					.setPositiveButton("确定",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int which) {
							updateGrade(mGradeList.get(mGradeWheelView.getCurrentItem()));
						}
					}).create();
		}
		// Outside-touch cancel is set again on every show, including for the reused dialog.
		mGradeDialog.setCanceledOnTouchOutside(true);
		mGradeDialog.show();
	}

	/**
	 * 获取与孩子的关系信息
	 * @param isLoading 是否显示loading
	 */
	private void requestRelationData(boolean isLoading){
		DialogConfig config = new DialogConfig.Builder().loadingMessage(R.string.loading_default).cancelable(false).build();
		sendRequest(RequesterFactory.create(new WebService(EduParamter.GET_RELATION_NAME_LIST),
                new BaseObject(), GetRelationResBody.class),
				!isLoading ? null : config,
                new DefaultRequestCallback(mActivity) {
					@Override
					public void onSuccess(JsonResponse jsonResponse, RequestInfo requestInfo) {
						GetRelationResBody resBody = (GetRelationResBody) jsonResponse
								.getPreParseResponseBody();
						if (resBody != null&&!EduUtils.isListEmpty(resBody.relationNameList)) {
							String jsonData = JsonHelper.getInstance().toJson(resBody.relationNameList);
							SharedPreferencesUtils sp = SharedPreferencesUtils.getInstance();
							sp.putString("childrenRelationList", jsonData);
							sp.commitValue();
							if(isLoading){
                                showRelationshipDialog(resBody.relationNameList);
                            }
						}else if(isLoading){
							UiKit.showToast("暂无数据",mActivity);
						}
					}

				});
	}

	/**
	 * 展示与孩子的关系选择对话框
	 * @param list 关系列表
	 */
	private void showRelationshipDialog(final ArrayList<GetRelationResBody.RelationInfo> list) {
		// Preselection works as in showGradeDialog, matching the current text against
		// relationName.
		int currentItem = 0;
		if (!TextUtils.isEmpty(mRelationshipView.getText().toString().trim())) {
			for (int i = 0; i < list.size(); i++) {
				if (TextUtils.equals(mRelationshipView.getText().toString().trim(),
                        list.get(i).relationName)) {
					currentItem = i;
					break;
				}
			}
		}

		ArrayWheelAdapter<GetRelationResBody.RelationInfo> adapter = new ArrayWheelAdapter<GetRelationResBody.RelationInfo>(
				mActivity, list) {
			@Override
			public String setItemTitle(GetRelationResBody.RelationInfo relationInfo) {
				return relationInfo.relationName;
			}
		};

        mRelationshipWheelView.setViewAdapter(adapter);
        mRelationshipWheelView.setCurrentItem(currentItem);
        mRelationshipWheelView.setVisibleItems(6);

		// Updated before showing, for the same reason as mGradeList in showGradeDialog.
		mRelationList = list;
		if (mRelationshipDialog == null) {
			mRelationshipDialog = new AlertDialog.Builder(mActivity)
					.setTitle("与孩子的关系")
					.setView(mRelationshipWheelView)
					.setPositiveButton("确定",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int which) {
							// Only the relation name is sent, and on success that same name is
							// shown.
							updateRelation(mRelationList.get(mRelationshipWheelView.getCurrentItem()).relationName);
						}
					}).create();
		}
		mRelationshipDialog.setCanceledOnTouchOutside(true);
		mRelationshipDialog.show();
	}

	/**
	 * 修改宝贝生日
	 */
	private void gotoSelectBirthday() {
		// The same calendar is used to seed the picker and to build the chosen date in the
		// listener.
		final Calendar calendar = DateGetter.getInstance().calendar();

		final String birthday;
		// The starting date comes from the last saved edit first, then from the fetched profile,
		// and last from DEFAULT_BIRTHDAY.
		if (TextUtils.isEmpty(mBirthday)) {
			if(mResBody!=null&&!TextUtils.isEmpty(mResBody.birthday)){
				birthday = mResBody.birthday;
			} else {
                birthday = DEFAULT_BIRTHDAY;
            }
		} else {
			birthday = mBirthday;
		}
		calendar.setTime(DateTimeUtils.parseFromDateOnly(birthday));

		ModifiedDatePickerDialog datePickerDialog = new ModifiedDatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, monthOfYear);
                        calendar.set(Calendar.DAY_OF_MONTH,dayOfMonth);
                        String formatTime = DateTimeUtils.formatWithoutTime(calendar
                                .getTime());
                        // The chosen date is compared as a string with the starting one: opening
                        // at "2010-01-01" and confirming the same day sends no request, as long as
                        // formatWithoutTime yields that same form.
                        if (!formatTime.equals(birthday)) {
                            updateBirthDay(formatTime);
                        }
                    }
                }, calendar);
		datePickerDialog.show();
	}

	/**
	 * 修改年级
	 * @param gradeInfo gradeInfo
	 */
	private void updateGrade(final GetGradeListResBody.GradeInfo gradeInfo){
        // The gradeId is sent, but on success the grade name is shown.
        mChildrenInfoUpdate.updateGrade(gradeInfo.gradeId,new DefaultRequestCallback(mActivity){
            @Override
            public void onSuccess(JsonResponse jsonResponse, RequestInfo requestInfo) {
                mGradeView.setText(gradeInfo.name);
            }
        });
	}

	/**
	 * 修改宝贝生日
	 * @param birthDay birthDay
	 */
	private void updateBirthDay(final String birthDay){
        mChildrenInfoUpdate.updateBirthday(birthDay,new DefaultRequestCallback(mActivity){
            @Override
            public void onSuccess(JsonResponse jsonResponse, RequestInfo requestInfo) {
                mBirthDayView.setText(birthDay);
                // Remembered so that the next picker opens at the saved date; mResBody itself is
                // not changed.
                mBirthday = birthDay;
            }
        });
	}

	/**
	 * 修改与孩子的关系
	 * @param relationName relationName
	 */
	private void updateRelation(final String relationName) {
        mChildrenInfoUpdate.updateRelation(relationName, new DefaultRequestCallback(mActivity) {
            @Override
            public void onSuccess(JsonResponse jsonResponse, RequestInfo requestInfo) {
                mRelationshipView.setText(relationName);
            }
        });
	}

	/**
	 * 修改宝贝性别
	 * @param sex sex
	 */
	private void updateSex(final String sex) {
        mChildrenInfoUpdate.updateSex(sex, new DefaultRequestCallback(mActivity) {
            @Override
            public void onSuccess(JsonResponse jsonResponse, RequestInfo requestInfo) {
                // Any value other than SEX_MALE is shown as female, matching setData.
                if (TextUtils.equals(sex, SEX_MALE)) {
                    mSexyGirlView.setSelected(false);
                    mSexBoyView.setSelected(true);
                } else {
                    mSexyGirlView.setSelected(true);
                    mSexBoyView.setSelected(false);
                }
            }
        });
	}

	/**
	 * 检查网络
	 * @return boolean
	 */
	private boolean checkNetwork() {
		// Shows a toast when there is no connection and returns the connection state; only the sex
		// cases call it.
		boolean isConnected = Network.isConnected(this);
		if (!isConnected) {
			UiKit.showToast("网络连接失败，请检查一下网络设置", mActivity);
		}
		return isConnected;
	}

	/**
	 * 跳转到图片选择
	 */
	private void gotoPhotoPicker() {
		Bundle bundle = new Bundle();
		bundle.putString("photos",
				JsonHelper.getInstance().toJson(new PhotoController(1)));
		Intent intent = new Intent(mActivity, PhotoPickerActivity.class);
		intent.putExtras(bundle);
		this.startActivityForResult(intent, REQUEST_CODE_PHOTO_PICKED);
	}

	/**
	 * 跳转到裁剪
	 * @param f f
	 */
	private void gotoCropPhoto(File f) {
		Intent intent = new Intent(mActivity, AvatarCropActivity.class);
		intent.putExtra("fromUri", f.getAbsolutePath());
		// The crop output goes to the cache root plus an "edu" directory, and the file name is the
		// current milliseconds plus ".edu", so each crop gets its own file.
		String rootPath = Cache.with(mActivity).load().useAuto().cachePath();
		String avatarPath = rootPath + File.separator + "edu" + File.separator
				+ DateGetter.getInstance().timeMillis()+".edu";
		intent.putExtra("saveUri", avatarPath);
		this.startActivityForResult(intent, REQUEST_CODE_PHOTO_CROPED);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case REQUEST_CODE_PHOTO_PICKED:
				if (data != null) {
					// Only data is checked here, not resultCode; the first selected path goes to
					// cropping, and an empty selection does nothing.
					PhotoController mPhotoController = (PhotoController) data.getSerializableExtra("photos");
					if (mPhotoController.getCurrentSize() > 0) {
						gotoCropPhoto(new File(mPhotoController.getselectedPhotoList().get(0)));
					}
				}
				break;

			case REQUEST_CODE_PHOTO_CROPED:
				if (resultCode == RESULT_OK && data != null) {
					final String cropSavePath = data.getStringExtra("saveUri");
                    // Uploads the cropped file; on success the avatar shows the local file URI,
                    // and a PhotoEvent carrying it is posted to the default EventBus for other
                    // subscribers.
                    mChildrenInfoUpdate.updateAvatar(cropSavePath, new DefaultRequestCallback(this) {
                        @Override
                        public void onSuccess(JsonResponse jsonResponse, RequestInfo requestInfo) {
                            showToast("头像上传成功");
                            String fileUri = Uri.fromFile(new File(cropSavePath)).toString();
                            photoUrl = fileUri;
                            imageLoader.displayImage(fileUri, mPhotoView, R.mipmap.bg_head_portrait);
                            PhotoEvent event = new PhotoEvent();
                            event.photoUrl = photoUrl;
                            EventBus.getDefault().post(event);
                        }
                    });
				}
				break;
			case REQUEST_CODE_SCHOOL_SET:
				if ( resultCode == RESULT_OK && data != null ) {
					final String school = data.getStringExtra("school");
                    // ChildrenInfoSetActivity has already sent the update and returns only on success.
                    showSubmitSuccess();
                    mSchoolView.setText(school);
				}
				break;
			case REQUEST_CODE_ADDRESS_SET:
				if ( resultCode == RESULT_OK && data != null ) {
					final String address = data.getStringExtra("address");
                    // Address and hope follow the school pattern; the hope text is read under the
                    // "except" key.
                    showSubmitSuccess();
                    mAddressView.setText(address);
				}
				break;
			case REQUEST_CODE_HOPE_SET:
				if ( resultCode == RESULT_OK && data != null ) {
					final String hope = data.getStringExtra("except");
                    showSubmitSuccess();
                    mHopeView.setText(hope);
				}
				break;
			case REQUEST_CODE_LABEL:
				if(resultCode == RESULT_OK && data != null) {
					// Only a non-empty returned list replaces the labels; an empty or missing list
					// leaves both the labels and the trait text unchanged.
					ArrayList<LabelListObject> labelList = (ArrayList<LabelListObject>) data.getSerializableExtra("labelList");
					if(!EduUtils.isListEmpty(labelList)){
						mLabelList.clear();
						mLabelList.addAll(labelList);
						String trait = data.getStringExtra("characteristic");
						if(TextUtils.isEmpty(trait)){
							mTrait = "";
							mTraitView.setVisibility(View.GONE);
						}else {
							mTrait = trait;
							mTraitView.setText(trait);
							mTraitView.setVisibility(View.VISIBLE);
						}
						initLabel();
					}
				}
				break;
			case REQUEST_CODE_NAME:
				if (data != null) {
					// The new name comes back under the "name" key and is applied whenever data
					// is present, whatever the result code.
					mNameView.setText(data.getStringExtra("name"));
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Used by the school, address and hope results, which arrive already saved.
	 */
	private void showSubmitSuccess(){
		UiKit.showToast("提交成功", mActivity);
	}
}
