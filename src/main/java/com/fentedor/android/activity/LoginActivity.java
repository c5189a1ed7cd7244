/*
 * Login screen with a phone field and a password field. The button is enabled only while the phone
 * field is non-blank and the password has at least 6 characters. A click validates the input, then
 * sends a login request with an MD5 digest of the password. On success it fills MemoryCache,
 * stores the credentials that LoadingActivity's auto-login reads, broadcasts
 * "action.account.login" and opens the parent or teacher main screen by userType. A long press on
 * the content area opens DebugActivity, whose result fills in both fields.
 */
package com.fentedor.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.qualerel.lib.core.encode.md5.MD5;
import com.qualerel.netframe.IRequestCallback;
import com.qualerel.netframe.RequesterFactory;
import com.qualerel.netframe.WebService;
import com.qualerel.netframe.entity.ErrorInfo;
import com.qualerel.netframe.entity.JsonResponse;
import com.qualerel.netframe.entity.RequestInfo;
import com.fentedor.android.R;
import com.fentedor.android.activity.parents.ChildrenDailyActivity;
import com.fentedor.android.activity.parents.StudentArtFeedbackActivity;
import com.fentedor.android.activity.parents.WeekFeedbackActivity;
import com.fentedor.android.activity.teacher.UserRegisterActivity;
import com.fentedor.android.entity.object.Account;
import com.fentedor.android.entity.reqbody.LoginReq;
import com.fentedor.android.fragment.BaseFragmentActivity;
import com.fentedor.android.net.http.DialogConfig;
import com.fentedor.android.storage.SharedPreferencesUtils;
import com.fentedor.android.utils.MemoryCache;
import com.fentedor.android.utils.UiKit;
import com.fentedor.android.utils.UmengUtil;
import com.fentedor.android.utils.validate.DataCheckTools;
import com.fentedor.android.view.AutoClearEditText;
import com.fentedor.android.view.AutoPwdEditText;
import com.fentedor.android.view.RatioImageView;
import com.fentedor.android.view.widget.EditTextAutoSelection;
import com.fentedor.android.webservice.EduParamter;
import com.umeng.analytics.MobclickAgent;

public class LoginActivity extends BaseFragmentActivity implements View.OnClickListener
{
	public static final String USER_ID = "userId";
	public static final String KEY_MOBILE = "phone";
	public static final String VALIDATE_CODE = "validateCode";
	/**
	 * Both bounds are checked by isDataValid on the trimmed password; the minimum also gates the
	 * button in LoginTextWatcher.
	 */
	public static final int MIN_PASSWORD_LENGTH = 6;
	public static final int MAX_PASSWORD_LENGTH = 18;
	public static final String UMENG_ID = "AQ_1010";

	private AutoClearEditText	mEtPhone	= null;
	private AutoPwdEditText		mEtPwd		= null;
	private Button				mLoginButton = null;
	//是否需要点击退出提示框
	private boolean needExit;


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initView();
	}

	private void initView()
	{

		// false when the extra is absent. onBackPressed copies this flag into
		// MemoryCache.Instance.needExit.
		needExit=getIntent().getBooleanExtra("needexit",false);
		mEtPhone = (AutoClearEditText)findViewById(R.id.et_phone);
		mEtPhone.setIcon(R.mipmap.icon_password_delete);
		String mobile = SharedPreferencesUtils.getInstance().getString("account_name", "");
		if(!TextUtils.isEmpty(mobile)){
			mEtPhone.setText(mobile + "");
		}
		mEtPwd = (AutoPwdEditText)findViewById(R.id.et_pwd);
		mEtPwd.setPlainIcon(R.mipmap.icon_password_show);
		mEtPwd.setCipherIcon(R.mipmap.icon_password_hide);
		mLoginButton = (Button)findViewById(R.id.btn_login);
		// Starts disabled until LoginTextWatcher sees both fields filled enough.
		mLoginButton.setEnabled(false);
		mLoginButton.setOnClickListener(this);
		findViewById(R.id.tv_forgot_pwd).setOnClickListener(this);
		getView(R.id.tv_register).setOnClickListener(this);
		RatioImageView riv_bottom = (RatioImageView) findViewById(R.id.riv_bottom);
		riv_bottom.setRatio(75, 42);

		// Each watcher recomputes the button state from both fields, so it does not matter which
		// field changes.
		mEtPhone.addTextChangedListener(new LoginTextWatcher());
		mEtPwd.addTextChangedListener(new LoginTextWatcher());
		
		EditTextAutoSelection.setText(mEtPhone, SharedPreferencesUtils.getInstance().getString("account_name", ""));
		// Opens DebugActivity with request code 1005; onActivityResult copies its account and
		// password into the fields.
		findViewById(R.id.rl_content).setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				Intent iDebug = new Intent(LoginActivity.this,DebugActivity.class);
				startActivityForResult(iDebug,1005);
				return true;
			}
		});
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_login:
				// The button rule is looser than isDataValid, so a click can still end in a toast,
				// for example with a 6-character password but a username that is not a phone
				// number.
				if( isDataValid() ){
					login();
				}
				break;
			case R.id.tv_register:
				UserRegisterActivity.startThisActivity(mActivity,"1",null);
				UmengUtil.takeEvent("10078", mActivity, "Login_register");
				break;
			case R.id.tv_forgot_pwd:
				UmengUtil.takeEvent("10079", mActivity, "Login_forget");
				Intent intent = new Intent(mActivity, PhoneInputActivity.class);
				intent.putExtra(KEY_MOBILE, mEtPhone.getText().toString().trim());
				startActivity(intent);
				break;
		}
	}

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

	private void login(){
		EduParamter eduParamter = EduParamter.LOGIN;
		WebService LoginRequestService = new WebService(eduParamter);
		LoginReq req = new LoginReq();
		req.userName = mEtPhone.getText().toString();
		// The digest is taken from the untrimmed text, while isDataValid measured the trimmed
		// length. saveLoginData stores the same digest, so LoadingActivity can resend it as is.
		req.password = MD5.getMD5(mEtPwd.getText().toString());
		// The dialog cannot be cancelled, which blocks further input until the request finishes.
		sendRequestWithDialog(RequesterFactory.create(LoginRequestService, req, Account.class), new DialogConfig.Builder().loadingMessage(R.string.str_logining).cancelable(false).build(), new IRequestCallback()
		{
			
			@Override
			public void onSuccess(JsonResponse jsonResponse, RequestInfo requestInfo){
				Account resBody = (Account)jsonResponse.getPreParseResponseBody();
				if(resBody != null){
					resBody.storeId="";
					MemoryCache.Instance.setAccount(resBody);
					MemoryCache.Instance.setRadiusThreshold(resBody.radiusThreshold);
					MemoryCache.Instance.isLogin = true;
					MemoryCache.Instance.isHomeHasData = false;
					MemoryCache.Instance.childrenList=resBody.childrenList;
					MemoryCache.Instance.isSignedUp=resBody.isSignedUp;
					//当前激活的童才Id
					int size=resBody.childrenList.size();
					// When several children have activity "1", the last one in the list wins.
					for(int i=0;i<size;i++){
						if(resBody.childrenList.get(i).activity.equals("1")){
							MemoryCache.Instance.setChildId(resBody.childrenList.get(i).childrenId);
						}
					}
					UmengUtil.takeEvent("10076", mActivity, "Login_success");
					// Credentials are saved only after a successful login, so failed attempts
					// never overwrite what auto-login will use.
					saveLoginData();
					sendBroadcast(new Intent("action.account.login"));
					// "2" opens ParentMainActivity; any other value, including null, opens
					// TeacherMainActivity. This activity is not finished and stays on the back
					// stack.
					Intent intentParent = new Intent(mActivity, "2".equals(resBody.userType) ? ParentMainActivity.class : TeacherMainActivity.class);
					startActivity(intentParent);
				}
			}
			@Override
			public void onError(ErrorInfo err, RequestInfo requestInfo) {
				// Network and business failures both show the returned description and log the
				// same failure event.
				UiKit.showToast(err.getDesc(), mActivity);
				UmengUtil.takeEvent("10077", mActivity, "Login_fail");
			}
			@Override
			public void onBizError(JsonResponse response, RequestInfo requestInfo) {
				UiKit.showToast(response.getRspDesc(), mActivity);
				UmengUtil.takeEvent("10077", mActivity, "Login_fail");
			}

		});
	}


	/**
	 * Builds a two-activity stack, ParentMainActivity under the feedback screen, then finishes
	 * this screen.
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
	 * 数据校验
	 */	
	private boolean isDataValid(){
		boolean isValid = false;
		String userName = mEtPhone.getText().toString().trim();
		String password = mEtPwd.getText().toString().trim();
		if( TextUtils.isEmpty(userName) || TextUtils.isEmpty(password) ){
			UiKit.showToast("请输入帐号和密码", mActivity);
		}else if( !DataCheckTools.isPhoneNumber(userName) ){
			UiKit.showToast("请输入正确的手机号", mActivity);
		}else if( password.length() < MIN_PASSWORD_LENGTH || password.length() > MAX_PASSWORD_LENGTH ){
			UiKit.showToast("请输入"+MIN_PASSWORD_LENGTH+"-"+MAX_PASSWORD_LENGTH+"位密码", mActivity);
		}else{
			isValid = true;
		}
		return isValid;
	}
	
	@Override
	public void onBackPressed() {
			// Records the flag for other screens, then finishes this screen directly instead of
			// calling super.
			MemoryCache.Instance.needExit=needExit;
			finish();
	}
	/**
	 * Reads the fields again rather than the request body; the account name is stored untrimmed
	 * and the password as its MD5 digest, then committed.
	 */
	private void saveLoginData() {
		String toSaveStringAccount = mEtPhone.getText().toString();
		String toSaveStringPassword = MD5.getMD5(mEtPwd.getText().toString());
		SharedPreferencesUtils.getInstance().putString("account_name", toSaveStringAccount);
		SharedPreferencesUtils.getInstance().putString("account_pwd",toSaveStringPassword);
		SharedPreferencesUtils.getInstance().commitValue();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results for other request codes, or without RESULT_OK, leave the fields untouched.
		if(resultCode==RESULT_OK&&requestCode==1005){
			String account = data.getStringExtra("account");
			String password = data.getStringExtra("password");
			mEtPhone.setText(account);
			mEtPwd.setText(password);
		}
	}

	private class LoginTextWatcher implements TextWatcher{

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// For example, a password of "abc123" enables the button, while " abc12 " trims to 5
			// characters and keeps it disabled.
			mLoginButton.setEnabled(mEtPhone.getText().toString().trim().length() > 0
					&& mEtPwd.getText().toString().trim().length() >= MIN_PASSWORD_LENGTH);
		}
	}
}
