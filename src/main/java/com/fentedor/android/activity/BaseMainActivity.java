/*
 * Base for the app's main screens: it registers for push, sends the device token to the server,
 * checks for upgrades and shows an update dialog, loads progress settings into MemoryCache, and
 * needs a double back press to exit. Results are passed through the shared MemoryCache singleton
 * rather than returned. The push token arrives asynchronously and is saved only once a member id
 * is also known. Login and logout receivers are registered in onCreate and unregistered in
 * onDestroy.
 */
package com.fentedor.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.qualerel.netframe.IRequestCallback;
import com.qualerel.netframe.RequesterFactory;
import com.qualerel.netframe.WebService;
import com.qualerel.netframe.entity.JsonResponse;
import com.qualerel.netframe.entity.RequestInfo;
import com.fentedor.android.R;
import com.fentedor.android.dialog.CommonDialogFactory;
import com.fentedor.android.entity.object.BaseObject;
import com.fentedor.android.entity.reqbody.GetProcessConfigReq;
import com.fentedor.android.entity.reqbody.SaveDeviceInfoReq;
import com.fentedor.android.entity.resbody.GetProcessConfigRes;
import com.fentedor.android.entity.resbody.GetVersionInfoResBody;
import com.fentedor.android.fragment.BaseFragmentActivity;
import com.fentedor.android.im.IMAccount;
import com.fentedor.android.utils.MemoryCache;
import com.qualerel.utils.string.StringBoolean;
import com.fentedor.android.utils.UiKit;
import com.fentedor.android.utils.UmengUtil;
import com.fentedor.android.webservice.EduParamter;

public abstract class BaseMainActivity extends BaseFragmentActivity {
	public static final String UMENG_ID = "AQ_1001";

	private View mDialogContentView = null;
	private TextView mDialogContent = null;
	private TextView mCurVersionView = null;
	private TextView mNewVersionView = null;
	private CommonDialogFactory.CommonDialog mDialog = null;
	private String mUpgradeUrl = null;
	// 退出时间
	private long mExitTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 异步回调，返回推送注册结果
		XGPushManager.registerPush(getApplicationContext(),
				new XGIOperateCallback() {
					// The token is cached before savePushInfo runs, because that method reads it
					// back from MemoryCache.
					@Override
					public void onSuccess(Object token, int flag) {
						MemoryCache.Instance.pushInfo = (String) token;
						savePushInfo();

					}

					@Override
					public void onFail(Object data, int errCode, String msg) {

					}
				});

		// 注册登录、登出广播接收
		IMAccount.getInstance().registerLoginReceiver();
		IMAccount.getInstance().registerLogoutReceiver();

		// Sent only after both receivers are registered.
		sendBroadcast(new Intent("action.account.login"));
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the two registrations in onCreate so the receivers don't outlive the activity.
		IMAccount.getInstance().unregisterLoginReceiver();
		IMAccount.getInstance().unregisterLogoutReceiver();
	}
	/**
	 * 保存设备推送信息
	 */
	public void savePushInfo() {
		// Nothing is sent until both a member id and a non-empty push token exist; either one
		// missing makes this a no-op.
		if (MemoryCache.Instance.getMemberId() == null
				|| TextUtils.isEmpty(MemoryCache.Instance.pushInfo)) {
			return;
		}
		SaveDeviceInfoReq saveInfoReq = new SaveDeviceInfoReq();
		saveInfoReq.userId = MemoryCache.Instance.getMemberId();
		saveInfoReq.deviceToken = MemoryCache.Instance.pushInfo;

		sendRequestWithNoDialog(RequesterFactory.create(new WebService(
				EduParamter.SAVE_DEVICE_INFO), saveInfoReq), null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 未登录且需要退出时关闭页面
		if (!MemoryCache.Instance.isLogin && MemoryCache.Instance.needExit) {
			MemoryCache.Instance.needExit = false;
			finish();
		}
	}

	/**
	 * 请求版本更新信息
	 */
	public void requestUpdateData() {

		// 重置更新提示点是否需要
		MemoryCache.Instance.isNeedShowRetPoint = false;

		// 获取版本信息
		sendRequestWithNoDialog(RequesterFactory.create(new WebService(
				EduParamter.GET_VERSION_INFO), new BaseObject(),
				GetVersionInfoResBody.class), new IRequestCallback() {

			@Override
			public void onSuccess(JsonResponse jsonResponse, RequestInfo mRequest) {
				final GetVersionInfoResBody resBody = (GetVersionInfoResBody) jsonResponse
						.getPreParseResponseBody();
				// A missing body leaves the cached update data and the cleared red-point flag as
				// they are.
				if (resBody == null)
					return;

				// Cached whether or not an upgrade is needed, so other screens can read the latest
				// answer.
				MemoryCache.Instance.setUpdateResBody(resBody);

				if (StringBoolean.isTrue(resBody.isNeedUpgrade)) {
					MemoryCache.Instance.isNeedShowRetPoint = true;

					// The dialog content view is inflated once and reused; each later check only
					// refreshes its texts.
					if (mDialogContentView == null) {
						mDialogContentView = View.inflate(mActivity,
								R.layout.update_version_dialog_layout, null);
						mDialogContent = (TextView) mDialogContentView
								.findViewById(R.id.tv_dialog_content);
						mCurVersionView = (TextView) mDialogContentView
								.findViewById(R.id.tv_cur_version);
						mNewVersionView = (TextView) mDialogContentView
								.findViewById(R.id.tv_new_version);
					}

					mCurVersionView.setText(String.format("当前版本：%s",
							"2.4.0"));

					String version = "最新版本：%s";
					// An empty latest-version field falls back to the same text shown as the
					// current version.
					if (TextUtils.isEmpty(resBody.lateastVersionNum)) {
						mNewVersionView.setText(String.format(version, "2.4.0"));
					} else {
						mNewVersionView.setText(String.format(version,
								resBody.lateastVersionNum));
					}
					mDialogContent.setText("版本更新内容:\n"
							+ resBody.upgradeContent);
					// Stored in a field because the update button's listener reads it at click
					// time, so a reused dialog opens the URL from the newest response.
					mUpgradeUrl = resBody.upgradeUrl;

					// The dialog and its update button are built only on the first upgrade
					// response; later responses reuse them.
					if (mDialog == null) {

						mDialog = CommonDialogFactory
								.create(mActivity)
								.right("立即更新",
										new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												// 统计是否点击更新
												UmengUtil.takeEvent("10092",
														mActivity,
														"Set_About_update_go");

												if (!TextUtils
														.isEmpty(mUpgradeUrl)) {
													// 启动系统浏览器下载
													Uri uri = Uri
															.parse(mUpgradeUrl);
													Intent intent = new Intent(
															Intent.ACTION_VIEW,
															uri);
													mActivity
															.startActivity(intent);
												}
											}
										}).view(mDialogContentView);

						// Neither a touch outside nor the back key closes the dialog, so only its
						// buttons act on it.
						mDialog.setCanceledOnTouchOutside(false);
						mDialog.setCancelable(false);

					}

					// 统计是否点击稍后再说
					if (StringBoolean.isFalse(resBody.isForceUpgrade)) {
						// The later button is shown only when isForceUpgrade reads as false; any
						// other value removes it, leaving only the update button.
						mDialog.left("稍后再说", new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								UmengUtil.takeEvent("10091", mActivity,
										"Set_About_update_wait");
							}
						});
					} else {
						mDialog.dismissLeft();
					}

					// 显示对话框
					mDialog.show();
				}
			}
		});
	}

	/**
	 * 获取进度配置内容
	 */
	public void getProcessConfigContent() {

		// Both fields come straight from MemoryCache and are sent even if not yet set.
		GetProcessConfigReq getStudyProcessReq = new GetProcessConfigReq();
		getStudyProcessReq.userId = MemoryCache.Instance.getMemberId();
		getStudyProcessReq.userType = MemoryCache.Instance.getUserType();

		sendRequestWithNoDialog(RequesterFactory.create(new WebService(
				EduParamter.GET_PROCESS_CONFIG), getStudyProcessReq,
				GetProcessConfigRes.class), new IRequestCallback() {

			@Override
			public void onSuccess(JsonResponse jsonResponse, RequestInfo mRequest) {
				GetProcessConfigRes resBody = (GetProcessConfigRes) jsonResponse
						.getPreParseResponseBody();
				// A null body keeps whatever progress settings were cached before.
				if (resBody != null) {
					MemoryCache.Instance.gradeRegular = resBody.ruleRemark;
					MemoryCache.Instance.processSubjects = resBody.subjectList;
					MemoryCache.Instance.processChartSubjects = resBody.subjectCalcList;

				}
			}
		});
	}

	public static String getUmengType() {
		// For example, user type "2" with parent type "5" gives "2_5", while user type "1" with
		// teacher type "3" gives "1_3".
		String umengType = MemoryCache.Instance.getUserType() + "_"
				+ (TextUtils.equals(MemoryCache.Instance.getUserType(), "2") ? // 老师与家长
						MemoryCache.Instance.getParentType()
						: MemoryCache.Instance.getTeacherType());
		return umengType;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so super never finishes the activity directly.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// handle return button
			handleBackPressed();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 返回按钮处理
	 */
	private void handleBackPressed() {

		// 处理退出
		if ((System.currentTimeMillis() - mExitTime) > 2000L) {

			// mExitTime starts at 0, so the first press always shows the toast. For example, a
			// press at t=10000 ms records 10000, and a second press at t=11500 ms is within 2000
			// ms, so the user cache is cleared and the activity exits.
			UiKit.showToast("再按一次退出安亲成长", BaseMainActivity.this);
			mExitTime = System.currentTimeMillis();
		} else {// 退出
			clearUserCache();
			finish();
		}
	}

	/**
	 * 清除用户信息
	 */
	private void clearUserCache() {
		// Only these two flags are reset; member id, push token and other cached data are kept.
		MemoryCache.Instance.isLogin = false;
		MemoryCache.Instance.isHomeHasData = false;
	}

}
