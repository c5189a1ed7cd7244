/*
 * Splash screen that reads an optional host from the launching intent's data URI, caches it in
 * MemoryCache and loads the saved account name and password. After a 3000 ms delay the handler
 * either attempts an automatic login or opens ParentMainActivity. A successful login fills
 * MemoryCache with the account data, fires a device registration request, and then picks the next
 * screen from the user type and the cached host. onDestroy clears the handler, so the delayed step
 * cannot run once the activity is gone.
 */
package com.fentedor.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;

import com.qualerel.netframe.IRequestListener;
import com.qualerel.netframe.RequesterFactory;
import com.qualerel.netframe.WebService;
import com.qualerel.netframe.entity.CancelInfo;
import com.qualerel.netframe.entity.ErrorInfo;
import com.qualerel.netframe.entity.JsonResponse;
import com.qualerel.netframe.entity.RequestInfo;
import com.fentedor.android.R;
import com.fentedor.android.activity.parents.ChildrenDailyActivity;
import com.fentedor.android.activity.parents.StudentArtFeedbackActivity;
import com.fentedor.android.activity.parents.WeekFeedbackActivity;
import com.fentedor.android.entity.object.Account;
import com.fentedor.android.entity.reqbody.LoginReq;
import com.fentedor.android.entity.reqbody.SaveDeviceReqBody;
import com.fentedor.android.fragment.BaseFragmentActivity;
import com.fentedor.android.storage.SharedPreferencesUtils;
import com.fentedor.android.utils.MemoryCache;
import com.fentedor.android.webservice.EduParamter;
import com.umeng.analytics.MobclickAgent;

public class LoadingActivity extends BaseFragmentActivity
{

	private String userName;
	private String password;

	/**
	 * Runs on the main thread when the delayed message from onCreate arrives. Auto-login is tried
	 * only when both stored strings are non-empty; otherwise startToLogin runs at once.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password))
			{
				autoLogin();
			}
			else
			{
				startToLogin(host);
			}
		}
	};
	private long mTime;

	@Override
	protected void onResume()
	{
		//umeng统计页面回调Begin
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause()
	{
		//umeng统计页面回调End
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy()
	{
		// Drops the pending 3000 ms message, so handleMessage cannot start a request or a new
		// screen after the user has left the splash early.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}


	/**
	 * Host part of the launching URI, or "" when the intent has no data. The login callback reads
	 * it back through MemoryCache to choose a feedback screen.
	 */
	String host="";
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading);

		Intent intent=getIntent();
		if(intent!=null)
		{
			Uri uri = intent.getData();
			if(uri!=null)
			{
				// For example, a data URI whose host is childrenWeek sets host to "childrenWeek".
				host = uri.getHost();
			}
		}
		// Cached before the delay so the asynchronous login callback can route on it.
		MemoryCache.Instance.setHost(host);

		initUserInfo(host);

		// handleMessage ignores the what value; only the 3000 ms delay matters here.
		handler.sendEmptyMessageDelayed(0,3000);
	}

	/**
	 * Reads the values stored by LoginActivity.saveLoginData. The stored password is already an
	 * MD5 digest, so autoLogin sends it unchanged. Missing keys give "", which makes handleMessage
	 * skip auto-login. The host parameter is not read.
	 */
	private void initUserInfo(String host)
	{
		userName = SharedPreferencesUtils.getInstance().getString("account_name", "");
		password = SharedPreferencesUtils.getInstance().getString("account_pwd", "");

	}

	/**
	 * Sends the login without a progress dialog. A null body, a business error or a network error
	 * all fall back to startToLogin, while a cancel leaves the splash as it is.
	 */
	private void autoLogin()
	{
		EduParamter eduParamter = EduParamter.LOGIN;
		WebService LoginRequestService = new WebService(eduParamter);
		LoginReq req = new LoginReq();
		req.userName = userName;
		req.password = password;
		sendRequestWithNoDialog(RequesterFactory.create(LoginRequestService, req, Account.class), new IRequestListener()
		{
			@Override
			public void onSuccess(JsonResponse jsonResponse, RequestInfo requestInfo)
			{

				Account resBody = (Account)jsonResponse.getPreParseResponseBody();
				if (resBody == null)
				{
					startToLogin(host);
				}
				else
				{
					MemoryCache.Instance.setRadiusThreshold(resBody.radiusThreshold);
					MemoryCache.Instance.setAccount(resBody);
					MemoryCache.Instance.isLogin = true;
					MemoryCache.Instance.childrenList=resBody.childrenList;
					MemoryCache.Instance.isSignedUp=resBody.isSignedUp;
					// Walks every child; when several have activity "1", the last one becomes the
					// cached child id.
					int size=resBody.childrenList.size();
					for(int i=0;i<size;i++){
						if(resBody.childrenList.get(i).activity.equals("1")){
							MemoryCache.Instance.setChildId(resBody.childrenList.get(i).childrenId);
						}
					}
					// Sent without waiting for it; its listener ignores every outcome, so routing
					// goes on at once.
					SaveDeviceInfo();
					// User type "2" goes to parent screens chosen by host: "" opens
					// ParentMainActivity, "childrenDay" opens the daily screen, "childrenWeek" the
					// weekly one, and any other host the art class feedback. Every other user type
					// opens TeacherMainActivity.
					if(TextUtils.equals(MemoryCache.Instance.getUserType(),"2")){
						String host=MemoryCache.Instance.getHost();
						if(host.equals("")){
							startToParent();
						}else if(host.equals("childrenDay")){
							startTochildrenDay();//日反馈
						}else if(host.equals("childrenWeek")){
							startTochildrenWeek();//周反馈
						}else{
							startToartClass();//艺术课反馈
						}
					}
					else
					{
						startToTeacher();
					}
				}

			}

			@Override
			public void onBizError(JsonResponse response, RequestInfo requestInfo)
			{
				startToLogin(host);
			}

			@Override
			public void onError(ErrorInfo errorInfo, RequestInfo requestInfo)
			{
				startToLogin(host);
			}

			@Override
			public void onCanceled(CancelInfo cancelInfo)
			{
			}
		});
	}

	/**
	 * Starts ParentMainActivity with the feedback screen on top, so Back from feedback lands on
	 * the parent main screen. finish removes the splash from the stack.
	 */
	private void startToartClass(){
		Intent intentIndex = new Intent(this, StudentArtFeedbackActivity.class);
		Intent intentMain = new Intent(this, ParentMainActivity.class);
		Intent[] intents={intentMain,intentIndex};
		startActivities(intents);
		finish();
	}

	private void startTochildrenWeek() {
		Intent intentIndex = new Intent(this, WeekFeedbackActivity.class);
		Intent intentMain = new Intent(this, ParentMainActivity.class);
		Intent[] intents={intentMain,intentIndex};
		startActivities(intents);
		finish();
	}

	private void startTochildrenDay() {
		Intent intentIndex = new Intent(this, ChildrenDailyActivity.class);
		Intent intentMain = new Intent(this, ParentMainActivity.class);
		Intent[] intents={intentMain,intentIndex};
		startActivities(intents);
		finish();
	}
	/**
	 * Sends the cached member id with Settings.Secure.ANDROID_ID as the device token.
	 */
	private void  SaveDeviceInfo(){
		EduParamter eduParamter = EduParamter.SAVE_DEVICE_INFO;
		WebService LoginRequestService = new WebService(eduParamter);
		SaveDeviceReqBody mSaveDeviceReqBody=new SaveDeviceReqBody();
		mSaveDeviceReqBody.userId= MemoryCache.Instance.getMemberId();
		//获取设备id
		String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		mSaveDeviceReqBody.deviceToken=deviceId;
		sendRequestWithNoDialog(RequesterFactory.create(LoginRequestService, mSaveDeviceReqBody, Account.class), new IRequestListener() {
			@Override
			public void onSuccess(JsonResponse response, RequestInfo requestInfo) {
			}

			@Override
			public void onError(ErrorInfo errorInfo, RequestInfo requestInfo) {
			}

			@Override
			public void onBizError(JsonResponse response, RequestInfo requestInfo) {
			}

			@Override
			public void onCanceled(CancelInfo cancelInfo) {
			}
		});
	}

	private boolean isNeedDelay()
	{
		return (System.currentTimeMillis() - mTime) <= 1500 ? true : false;
	}

	/**
	 * Used for every skipped or failed auto-login. The host argument is not read, and the next
	 * screen is ParentMainActivity.
	 */
	private void startToLogin(String host)
	{
		Intent i= new Intent(mActivity,ParentMainActivity.class);
		startActivity(i);
	    finish();
	}

	private void startToTeacher()
	{
		Intent intentTeacher = new Intent(mActivity, TeacherMainActivity.class);
		startActivity(intentTeacher);
		finish();
	}

	private void startToParent()
	{
		Intent intentParent = new Intent(mActivity, ParentMainActivity.class);
		startActivity(intentParent);
		finish();
	}

	private void startThread(final boolean isToLogin)
	{
		// Sleeps 1500 ms off the main thread, then posts back through runOnUiThread because the
		// activity starts below must run on the UI thread.
		new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					Thread.sleep(1500);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				runOnUiThread(new Runnable()
				{

					@Override
					public void run()
					{
						if (isToLogin)
						{
							startToLogin(host);
						}
						else
						{
							if (TextUtils.equals(MemoryCache.Instance.getUserType(), "2"))
							{
								startToParent();
							}
							else
							{
								startToTeacher();
							}
						}
					}
				});
			}
		}.start();
	}
}
