/*
 * Settings screen. It dispatches taps to feedback, about, change password and logout. ButterKnife
 * fills its fields and routes clicks to onClick. Logout first asks for confirmation. It then tells
 * the server to drop the device info, clears the cached account, stored credentials and login
 * flags, and broadcasts the logout. Finally it stops message polling and replaces this screen with
 * LoginActivity.
 */
package com.fentedor.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.qualerel.netframe.RequesterFactory;
import com.qualerel.netframe.WebService;
import com.fentedor.android.R;
import com.fentedor.android.dialog.CommonDialogFactory;
import com.fentedor.android.entity.reqbody.RemoveDeviceInfoReq;
import com.fentedor.android.fragment.BaseFragmentActivity;
import com.fentedor.android.storage.SharedPreferencesUtils;
import com.fentedor.android.utils.MemoryCache;
import com.fentedor.android.utils.UiKit;
import com.fentedor.android.utils.UmengUtil;
import com.fentedor.android.webservice.EduParamter;

public class SettingsActivity extends BaseFragmentActivity
{

	public static final String UMENG_ID = "AQ_1011";

	@Bind(R.id.tv_update_password) TextView mUpdatePwdView;
	@Bind(R.id.btn_exit_login) Button mBtnExitLogin;
	@Bind(R.id.img_xin) ImageView mImgXin;

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_layout);
		// Binding must follow setContentView, since the required views are looked up in the
		// inflated layout.
		ButterKnife.bind(this);
		initTopBar(true, "", 0, 0, "", null);
		getView(R.id.iv_back).setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				onBackPressed();
			}
		});
	}

	@OnClick({R.id.tv_update_password, R.id.btn_exit_login, R.id.ll_about_us, R.id.tv_feedback}) public
	void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.tv_feedback:
				// 意见反馈埋点
				UmengUtil.takeEvent("10140", mActivity, "My_cell_advice");
				Intent feedbackIntent = new Intent(mActivity, SuggestionFeedbackActivity.class);
				startActivity(feedbackIntent);
				break;
			case R.id.ll_about_us:
				// 关于我们埋点
				UmengUtil.takeEvent("10145", mActivity, "My_cell_aboutus");
				// Clears the shared flag as well as hiding the dot, so the indicator stays gone on
				// later screens that read MemoryCache.
				MemoryCache.Instance.isNeedShowRetPoint = false;
				mImgXin.setVisibility(View.GONE);
				Intent aboutIntent = new Intent(mActivity, MoreAboutActivity.class);
				startActivity(aboutIntent);
				break;
			case R.id.tv_update_password:
				//  友盟=修改密码
				UmengUtil.takeEvent("10086", mActivity, "Set_cel");
				Intent pwdIntent = new Intent(mActivity, UpdatePasswordActivity.class);
				startActivity(pwdIntent);
				break;
			case R.id.btn_exit_login:
				exitLogin();
				break;
		}
	}

	private void exitLogin()
	{
		/*设置界面安全退出*/
		CommonDialogFactory.createDouble(mActivity, "确认退出登录？", "取消", "确认", null, new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				// 设置界面安全退出埋点
				UmengUtil.takeEvent("10085", mActivity, "Set_loginout");

				// removeDeveiceInfo reads the cached account's storeId, so it is called before the
				// account is cleared on the next line.
				removeDeveiceInfo();
				MemoryCache.Instance.setAccount(null);
				// Stored credentials are overwritten with empty strings, and commitValue persists
				// both writes together.
				SharedPreferencesUtils.getInstance().putString("account_pwd", "");
				SharedPreferencesUtils.getInstance().putString("account_name", "");
				SharedPreferencesUtils.getInstance().commitValue();
				MemoryCache.Instance.isHomeHasData = false;
				MemoryCache.Instance.isLogin = false;
				UiKit.showToast("注销成功", mActivity);
				// Other components listening for "action.account.logout" learn of the logout
				// through this broadcast.
				sendBroadcast(new Intent("action.account.logout"));
				stopMessagePolling();
				Intent intent = new Intent(mActivity, LoginActivity.class);
				intent.putExtra("needexit", true);
				startActivity(intent);
				// Finishing removes the settings screen, so Back from the login screen does not
				// return here.
				finish();
			}
		}).show();
	}

	/**
	 * 通知服务端清除当前账号的设备信息
	 **/
	private void removeDeveiceInfo()
	{
		RemoveDeviceInfoReq childrenWeekInfoReq = new RemoveDeviceInfoReq();
		childrenWeekInfoReq.userId = MemoryCache.Instance.getMemberId();
		childrenWeekInfoReq.storeId = MemoryCache.Instance.getAccount().storeId;
		EduParamter eduParamter = EduParamter.CLEAR_TOKEN;
		WebService webService = new WebService(eduParamter);
		// Sent with no dialog and a null callback, so the result is never checked and logout
		// carries on whatever the server answers.
		this.sendRequestWithNoDialog(RequesterFactory.create(webService, childrenWeekInfoReq), null);
	}

}
