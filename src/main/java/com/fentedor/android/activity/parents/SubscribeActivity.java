/*
 * Shows the signed-in user's course reservations fetched from the server, lets a tap open the
 * course detail, and lets a long press open a small dialog offering cancel and/or delete. Picking
 * an action opens a shared confirmation dialog, which sends an update or delete request and then
 * patches the local list in place rather than reloading it. The long-pressed row index is kept in
 * mSelectedPosition, and both request callbacks act on that index later. Loading, list and error
 * views are switched by loading, showErrorView and the two error handlers, so at most one of them
 * is visible after each request.
 */
package com.fentedor.android.activity.parents;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualerel.netframe.IRequestCallback;
import com.qualerel.netframe.RequesterFactory;
import com.qualerel.netframe.WebService;
import com.qualerel.netframe.entity.ErrorInfo;
import com.qualerel.netframe.entity.JsonResponse;
import com.qualerel.netframe.entity.RequestInfo;
import com.fentedor.android.R;
import com.fentedor.android.activity.MessageCenterActivity;
import com.fentedor.android.activity.ParentMainActivity;
import com.fentedor.android.adapter.CommonAdapter;
import com.fentedor.android.dialog.CommonDialogFactory;
import com.fentedor.android.dialog.CommonDialogFactory.CommonDialog;
import com.fentedor.android.entity.object.GetReservationStateObject;
import com.fentedor.android.entity.reqbody.DeleteReservationCourseReqBody;
import com.fentedor.android.entity.reqbody.GetReservationCourseListReqBody;
import com.fentedor.android.entity.reqbody.UpdateReservationCourseReqBody;
import com.fentedor.android.entity.resbody.GetHomeStoreResBody.CourseObject;
import com.fentedor.android.entity.resbody.GetReservationCourseListResBody;
import com.fentedor.android.fragment.BaseFragmentActivity;
import com.fentedor.android.net.DefaultRequestCallback;
import com.fentedor.android.net.http.DialogConfig;
import com.fentedor.android.utils.DimenUtils;
import com.fentedor.android.utils.EduUtils;
import com.fentedor.android.utils.MemoryCache;
import com.qualerel.utils.string.StringBoolean;
import com.qualerel.utils.string.StringConversionUtil;
import com.fentedor.android.utils.UiKit;
import com.fentedor.android.utils.UmengUtil;
import com.fentedor.android.utils.ViewHolder;
import com.fentedor.android.view.LoadErrLayout;
import com.fentedor.android.view.LoadErrLayout.ErrorClickListener;
import com.fentedor.android.view.roundedimage.RoundedImageView;
import com.fentedor.android.webservice.EduParamter;

import java.util.ArrayList;

/**
 * @Description 功能: 我的预约
 */
public class SubscribeActivity extends BaseFragmentActivity {
	private static final String UMENG_ID = "AQ_1022";
	// 预约列表
	private ListView mListView = null;
	// 预约列表adapter
	private ReservationCourseAdapter mAdapter = null;
	// 预约课程状态
	private String[] mCourseSate = { "预约成功", "安排视听", "试听完成", "预约取消" };
	// 预约选择取消和删除的dialog
	private AlertDialog mStateChooseDialog = null;
	// 预约状态列表
	private ListView mStateListView = null;
	// 预约状态adapter
	private StateAdapter mStateAdapter = null;

	/**
	 * The spinner and the error layout are switched with the list by loading, showErrorView,
	 * handleBizErrorData and handleErrorData.
	 */
	private RelativeLayout mLoadingLayout = null;
	private LoadErrLayout mErrorLayout = null;
	/**
	 * A single confirmation dialog shared by cancel and delete; its content text and right-button
	 * listener are replaced each time a state row is clicked.
	 */
	private CommonDialog mDialog = null;
	// 记录当前长按的条目
	private int mSelectedPosition = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subscribe_layout);
		// initView only registers listeners, and createStateDialog builds mStateAdapter and
		// mStateChooseDialog, which the long-press handler needs; both run before any touch can
		// arrive.
		initView();
		createStateDialog();
		// 获取用户有没有预约课程
		requestReservationCourse();
	}

	/**
	 * 加载
	 */
	private void initView() {
		// The top bar's right icon opens the message center.
		initTopBar(true, "我的预约", 3, R.mipmap.icon_homepage_news, "",
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intMes = new Intent(mActivity,
								MessageCenterActivity.class);
						startActivity(intMes);
					}
				});
		getView(R.id.iv_back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				UmengUtil.takeEvent("10141", mActivity, "MyClass_back");
				onBackPressed();
			}
		});
		// 预约列表
		mListView = (ListView)getView(R.id.lv_subscribe_list);
		mAdapter = new ReservationCourseAdapter();
		mListView.setAdapter(mAdapter);
		// The size check keeps a tap from reading past the adapter data, for example while the
		// list is empty before the first response.
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 跳转预约课程详情
				if (null != mAdapter && null != mAdapter.getData()
						&& mAdapter.getData().size() > position) {
					CourseObject object = mAdapter.getData().get(position);
					if (object != null) {
						DepositLessonDetailActivity.startThisActivity(
								mActivity, DepositLessonDetailActivity
										.getBundle(object.storeId,
												object.courseId));
					}
				}

			}
		});
		// 长按
		mListView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Saved so the cancel or delete callback knows which row to update; it always
				// holds the most recent long press.
				mSelectedPosition = position;
				ArrayList<GetReservationStateObject> data = new ArrayList<GetReservationStateObject>();
				// 判断用户的预约状态
				// courseType 为 0 时可以取消或删除，否则只能删除
				if (TextUtils.equals(mAdapter.getData().get(position).courseType, "0")) {
					// The first argument is the state that StateAdapter's click handler reads: "0"
					// leads to cancel, anything else to delete. For example, courseType "0" gives
					// two rows (cancel, delete), while courseType "2" gives only delete.
					data.add(new GetReservationStateObject("0", mAdapter.getData().get(position).courseId, mAdapter.getData().get(position).courseType, mAdapter.getData().get(position).storeId));
					data.add(new GetReservationStateObject("1", mAdapter.getData().get(position).courseId, mAdapter.getData().get(position).courseType, mAdapter.getData().get(position).storeId));
				} else {
					data.add(new GetReservationStateObject("1", mAdapter.getData().get(position).courseId, mAdapter.getData().get(position).courseType, mAdapter.getData().get(position).storeId));
				}
				// The dialog reuses the one ListView built in createStateDialog, so only the
				// adapter data changes between long presses.
				mStateAdapter.setData(data);
				mStateChooseDialog.show();

				// Returning true consumes the long press, so the item click handler does not also
				// open the detail page.
				return true;
			}
		});
		// 暂无预约课程提醒布局
		mErrorLayout = (LoadErrLayout) getView(R.id.rl_err);
		mLoadingLayout = (RelativeLayout) getView(R.id.loading_progressbar);
		mErrorLayout.setErrorClickListener(new ErrorClickListener() {

			@Override
			public void noWifiState() {
				// Retry: loading(true) hides the error layout and the list, shows the spinner,
				// then the list is requested again.
				loading(true);
				requestReservationCourse();
			}

			@Override
			public void noResultState() {
				// The button on the empty-result view goes to the main page so the user can find
				// courses.
				UmengUtil.takeEvent("10144", mActivity, "MyClass_go");
				Intent intent = new Intent(mActivity, ParentMainActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * 加载取消和删除课程预约的dialog
	 */
	private void createStateDialog() {
		// 创建list
		if (mStateListView == null) {
			mStateListView = new ListView(mActivity);
		}
		// 创建adapter
		if (null == mStateAdapter) {
			mStateAdapter = new StateAdapter();
		}
		// Each field is built only when null, so calling this again does not create extra views or
		// dialogs.
		mStateListView.setAdapter(mStateAdapter);
		// 创建dialog
		if (mStateChooseDialog == null) {
			mStateChooseDialog = new AlertDialog.Builder(mActivity)
					.setCancelable(true).setView(mStateListView).create();
		}
		if (null == mDialog) {
			// Only the button labels are set here; the message and the right-button action are
			// filled in by StateAdapter just before showing.
			mDialog = CommonDialogFactory.create(mActivity).right("确定")
					.left("取消");
		}
	}

	/**
	 * 从服务器端请求预约课程
	 */
	private void requestReservationCourse() {
		GetReservationCourseListReqBody reqBody = new GetReservationCourseListReqBody();
		// User id, user type and store id all come from MemoryCache, so they match the account
		// currently signed in.
		reqBody.userId = MemoryCache.Instance.getMemberId();
		reqBody.userType = MemoryCache.Instance.getUserType();
		reqBody.storeId = MemoryCache.Instance.getAccount().storeId;
		// No blocking dialog here; the in-page spinner and error layout report progress instead.
		sendRequestWithNoDialog(RequesterFactory.create(new WebService(
				EduParamter.GET_RESERVATION_COURSE_LIST), reqBody,
				GetReservationCourseListResBody.class),
				new IRequestCallback() {
					@Override
					public void onSuccess(JsonResponse response,
							RequestInfo requestInfo) {
						GetReservationCourseListResBody resBody = (GetReservationCourseListResBody) response
								.getPreParseResponseBody();
						// An empty course list is shown the same way as a business error, as the
						// "no courses" view.
						if (null != resBody
								&& !EduUtils.isListEmpty(resBody.courseList)) {
							// 表示返回数据正常
							loading(false);
							// 赋值给adapter
							mAdapter.setData(resBody.courseList);
						} else {
							// 没有返回数据
							handleBizErrorData();
						}
					}

					// 请求数据出错
					@Override
					public void onError(ErrorInfo errorInfo,
							RequestInfo requestInfo) {
						// Network or transport failure shows the no-network view, whose retry
						// calls noWifiState.
						handleErrorData(errorInfo);
					}

					// 请求失败
					@Override
					public void onBizError(JsonResponse response,
							RequestInfo requestInfo) {
						// A business error from the server is treated as having no reservations.
						handleBizErrorData();
					}
				});
	}

	/**
	 * 开始请求预约数据
	 * 
	 * @param isShowLoading
	 *            ，加载中的progressbar是否显示
	 */
	private void loading(boolean isShowLoading) {
		// 是否显示progressbar
		mLoadingLayout.setVisibility(isShowLoading ? View.VISIBLE : View.GONE);
		// The error layout is hidden in both branches, so a retry clears any earlier error.
		mErrorLayout.setVisibility(View.GONE);
		if (isShowLoading) {
			mListView.setVisibility(View.GONE);
		} else {
			mListView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 处理请求失败，前台错误
	 */
	private void handleBizErrorData() {
		// Empty-result view: a heading, a tip line and a button that leads to the main page.
		showErrorView();
		mErrorLayout.showError(null, "没有课程");
		mErrorLayout.setNoResultTips("为了宝贝成长赶紧预约吧");
		mErrorLayout.setNoResultBtnText("去首页看看");
		mErrorLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 请求数据出错
	 * 
	 * @param errorInfo
	 */
	private void handleErrorData(ErrorInfo errorInfo) {
		// Network-error view: the title comes from errorInfo with a string resource passed as
		// well, and the button and tip line are hidden so only the retry path is left.
		showErrorView();
		mErrorLayout.showError(errorInfo,
				getString(R.string.common_nowifi_networkerror_title));
		mErrorLayout.setNoResultBtnGone();
		mErrorLayout.getLoadNoReslutTipTextView().setVisibility(View.GONE);
		mErrorLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides the spinner and list; each caller then fills in and shows the error layout.
	 */
	private void showErrorView() {
		mLoadingLayout.setVisibility(View.GONE);
		mListView.setVisibility(View.GONE);
	}

	/**
	 * 取消预约课程
	 * 
	 * @param courseId
	 * @param storeId
	 */
	private void cancelReservation(String courseId, String storeId) {
		// courseType "3" is the cancel status and matches index 3 of mCourseSate, the cancelled
		// label.
		UpdateReservationCourseReqBody reqBody = new UpdateReservationCourseReqBody();
		reqBody.courseId = courseId;
		// 表示取消预约
		reqBody.courseType = "3";
		reqBody.storeId = storeId;
		reqBody.userId = MemoryCache.Instance.getMemberId();
		reqBody.userType = MemoryCache.Instance.getUserType();
		// cancelable(false) keeps the loading dialog up until the request finishes.
		sendRequestWithDialog(RequesterFactory.create(new WebService(
				EduParamter.UPDATE_RESERVATION_COURSE), reqBody),
				new DialogConfig.Builder()
						.loadingMessage(R.string.str_cancel_reservation)
						.cancelable(false).build(), new DefaultRequestCallback(
						mActivity) {
					// Sets the row's courseType to "3" so getView shows the cancelled label
					// without a refetch; a later long press on that row then offers only delete,
					// because courseType is no longer "0".
					@Override
					public void onSuccess(JsonResponse response,
							RequestInfo requestInfo) {
						// 改变预约状态
						if (mSelectedPosition >= 0) {
							// 将预约状态置3（预约取消）
							mAdapter.getData().get(mSelectedPosition).courseType = "3";
							mAdapter.notifyDataSetChanged();
						}
						UiKit.showToast("取消成功", mActivity);
					}
				});
	}

	/**
	 * 删除预约的课程
	 * 
	 * @param courseId
	 * @param storeId
	 */
	private void deleteReservation(String courseId, String storeId) {
		DeleteReservationCourseReqBody reqBody = new DeleteReservationCourseReqBody();
		reqBody.userId = MemoryCache.Instance.getMemberId();
		reqBody.userType = MemoryCache.Instance.getUserType();
		reqBody.courseId = courseId;
		reqBody.storeId = storeId;
		sendRequestWithDialog(RequesterFactory.create(new WebService(
				EduParamter.DELETE_RESERVATION_COURSE), reqBody),
				new DialogConfig.Builder().loadingMessage(R.string.str_delete)
						.cancelable(false).build(), new DefaultRequestCallback(
						mActivity) {
					@Override
					public void onSuccess(JsonResponse response,
							RequestInfo requestInfo) {
						// Removes the entry at the index saved by the long press from the list
						// returned by getData, and notifyDataSetChanged redraws the list.
						if (mSelectedPosition >= 0) {
							mAdapter.getData().remove(mSelectedPosition);
							mAdapter.notifyDataSetChanged();
						}
						UiKit.showToast("删除成功", mActivity);
					}
				});
	}

	/**
	 * 预约列表adpater
	 * 
	 */
	private class ReservationCourseAdapter extends CommonAdapter<CourseObject> {

		/**
		 * Rows are recycled: a view is inflated only when convertView is null, and its children
		 * are looked up through ViewHolder.get.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (null == convertView) {
				convertView = View.inflate(mActivity,
						R.layout.subscribe_list_item_layout, null);
			}
			// item图片
			RoundedImageView ivImage = ViewHolder.get(convertView,
					R.id.riv_course);
			// 课程名称
			TextView tvTitle = ViewHolder.get(convertView, R.id.tv_course_title);
			// 课程副标题
			TextView tvSubtitle = ViewHolder.get(convertView, R.id.tv_course_subtitle);
			// 课程价格
			TextView tvPrice = ViewHolder.get(convertView, R.id.tv_course_price);
			// 课程单位
			TextView tvUnit = ViewHolder.get(convertView, R.id.tv_course_unit);
			// 课程预约状态
			TextView tvSate = ViewHolder.get(convertView, R.id.tv_state);
			// 价格
			RelativeLayout priceLayout = ViewHolder.get(convertView,
					R.id.rl_price);

			final CourseObject object = mData.get(position);
			// 数据显示
			imageLoader.displayImage(object.imageUrl, ivImage,
					R.mipmap.bg_photo_default);
			tvTitle.setText(object.title);
			tvSubtitle.setText(object.subTitle);

			// 价格
			if (TextUtils.isEmpty(object.price)) {
				// With no price the whole price block is hidden, so a recycled row never keeps an
				// earlier row's price.
				priceLayout.setVisibility(View.GONE);
			} else {
				priceLayout.setVisibility(View.VISIBLE);
				tvPrice.setText(object.price);
				// The unit is prefixed with a slash; for example, unit "hour" is shown as "/hour"
				// next to the price.
				tvUnit.setText(String.format("/%s", object.unit));
			}
			// 状态
			int i = StringConversionUtil.parseInt(object.courseType, 0);
			// 判断是否有这个状态
			if (i > 3 || i < 0 || i == 1) {
				// Any index outside 0 to 3, and also 1, falls back to 0. For example, courseType
				// "2" shows mCourseSate[2], while "1" or "5" shows mCourseSate[0], so the label at
				// index 1 is never shown.
				i = 0;
			}
			// 显示状态
			tvSate.setText(mCourseSate[i]);
			return convertView;
		}
	}

	/**
	 * 取消和删除预约的弹窗
	 * 
	 */
	private class StateAdapter extends
			CommonAdapter<GetReservationStateObject> {

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (null == convertView) {
				// The row is a plain TextView created in code, full width and 52dp tall;
				// AbsListView.LayoutParams is the type a ListView child needs.
				convertView = new TextView(mActivity);
				LayoutParams lp = new AbsListView.LayoutParams(
						LayoutParams.MATCH_PARENT,
						DimenUtils.dip2px(mActivity, 52.0f));
				convertView.setLayoutParams(lp);

			}
			TextView tv = (TextView) convertView;
			tv.setGravity(Gravity.CENTER_VERTICAL);
			// The text size resource is read in pixels and applied with COMPLEX_UNIT_PX, so it is
			// not scaled a second time.
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
					.getDimensionPixelSize(R.dimen.text_size_11));
			tv.setTextColor(getResources().getColor(R.color.main_secondary));
			tv.setBackgroundResource(R.drawable.bg_downline_common);
			// state 为 false 时显示取消预约，否则显示删除
			tv.setText(StringBoolean.isFalse(mData.get(position).state) ? "取消预约"
					: "删除");
			// A new listener is attached on every getView and captures this call's position, so a
			// recycled view always acts on its current row.
			tv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 隐藏预约dialog
					mStateChooseDialog.dismiss();
					// Only state "0" cancels; any other state deletes. Because mDialog's right
					// listener is replaced here each time, confirming runs only the action picked
					// most recently.
					if (TextUtils.equals(mData.get(position).state, "0")) {// state=0取消预约
						mDialog.content("确认取消预约课程吗?");
						// 如果确定取消课程
						mDialog.right(new OnClickListener() {

							@Override
							public void onClick(View v) {
								UmengUtil.takeEvent("10142", mActivity,
										"MyClass_cancel");
								// 隐藏确认dialog
								mDialog.dismiss();
								// 请求取消预约课程
								cancelReservation(mData.get(position).courseId,
										mData.get(position).storeId);
							}
						});
					} else {// 删除
						mDialog.content("确认删除课程吗?");
						mDialog.right(new OnClickListener() {

							@Override
							public void onClick(View v) {
								UmengUtil.takeEvent("10143", mActivity,
										"MyClass_delete");
								// 隐藏确认dialog
								mDialog.dismiss();
								// 请求删除预约列表中的课程
								deleteReservation(mData.get(position).courseId,
										mData.get(position).storeId);
							}
						});
					}
					// 显示对话框
					mDialog.show();
				}
			});
			// 15dp left padding indents the label; this runs on every bind, whether the view is
			// new or recycled.
			convertView.setPadding(DimenUtils.dip2px(mActivity, 15), 0, 0, 0);
			return convertView;
		}
	}

}
