/*
 * Final step of a password reset, which sets a new password for the user identified by the caller.
 * The userId and validateCode extras are read in onCreate. The typed password is checked for a
 * trimmed length of 6 to 18 and hashed with MD5. It is sent together with those two values in a
 * request shown behind a non-cancelable dialog. On success it shows the server's message and opens
 * LoginActivity, and each outcome is logged to TalkingData.
 */
package com.fentedor.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.qualerel.lib.core.encode.md5.MD5;
import com.qualerel.netframe.RequesterFactory;
import com.qualerel.netframe.WebService;
import com.qualerel.netframe.entity.ErrorInfo;
import com.qualerel.netframe.entity.JsonResponse;
import com.qualerel.netframe.entity.RequestInfo;
import com.fentedor.android.R;
import com.fentedor.android.entity.reqbody.ResetPasswordReqBody;
import com.fentedor.android.fragment.BaseFragmentActivity;
import com.fentedor.android.net.DefaultRequestCallback;
import com.fentedor.android.net.http.DialogConfig;
import com.fentedor.android.talkingdata.TalkingDataClient;
import com.fentedor.android.utils.UiKit;
import com.fentedor.android.view.AutoPwdEditText;
import com.fentedor.android.webservice.EduParamter;

public class ResetPasswordActivity extends BaseFragmentActivity implements View.OnClickListener
{

	private Button mBtnSubmit = null;
	private AutoPwdEditText mInputView = null;
	/**
	 * Both extras stay null when the activity is started without a bundle, and are then sent as
	 * null in the request.
	 */
	private String mUserId = null;
	private String mValidateCode = null;

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reset_pwd_layout);
		initBundle();
		initTopBar(true, getString(R.string.str_reset_pwd), 0, 0, "", null);
		findViewById(R.id.iv_back).setOnClickListener(this);
		initView();

	}

	private void initBundle()
	{
		Bundle bundle = getIntent().getExtras();
		if (bundle != null)
		{
			mUserId = bundle.getString("userId");
			mValidateCode = bundle.getString("validateCode");
		}

	}

	private void initView()
	{
		mBtnSubmit = (Button)findViewById(R.id.btn_reset);
		mBtnSubmit.setOnClickListener(this);
		mInputView = (AutoPwdEditText)findViewById(R.id.et_input);
		mInputView.setPlainIcon(R.mipmap.icon_password_show);
		mInputView.setCipherIcon(R.mipmap.icon_password_hide);
		mInputView.addTextChangedListener(new PasswordInputTextWatcher());
	}

	@Override public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.iv_back:
				onBackPressed();
				break;
			case R.id.btn_reset:
				this.loadData();
				break;
		}
	}

	private String getInputText()
	{

		// Trimmed so leading or trailing spaces never count toward the length or end up in the
		// hash.
		return mInputView.getText().toString().trim();
	}

	private void loadData()
	{
		// Checks the trimmed length: "  abc  " trims to 3 characters and is rejected, and so is a
		// 19-character password.
		if (getInputText().length() < 6 || getInputText().length() > 18)
		{
			UiKit.showToast("请输入6-18位密码", mActivity);
			return;
		}
		ResetPasswordReqBody reqBody = new ResetPasswordReqBody();
		// Hashes the same trimmed string that passed the length check, so only the MD5 digest is
		// sent.
		reqBody.password = MD5.getMD5(mInputView.getText().toString().trim());
		reqBody.userId = mUserId;
		reqBody.validateCode = mValidateCode;
		DialogConfig config = (new DialogConfig.Builder()).loadingMessage(R.string.loading_default).cancelable(false).build();
		DefaultRequestCallback callback = new DefaultRequestCallback(mActivity)
		{
			@Override public void onSuccess(JsonResponse jsonResponse, RequestInfo requestInfo)
			{
				TalkingDataClient.getInstance().onEvent(ResetPasswordActivity.this.mActivity, "AQ_1010",
					"Reset_pwd_Submit_" + "恭喜您，修改成功");
				// Shows the server's own response description rather than a fixed message.
				showToast(jsonResponse.getRspDesc());
				Intent intent = new Intent(ResetPasswordActivity.this.mActivity, LoginActivity.class);
				startActivity(intent);
			}

			@Override public void onError(ErrorInfo err, RequestInfo requestInfo)
			{
				super.onError(err, requestInfo);
				TalkingDataClient.getInstance().onEvent(ResetPasswordActivity.this.mActivity, "AQ_1010",
					"Reset_pwd_Submit_" + err.getDesc());
			}

			@Override public void onBizError(JsonResponse jsonResponse, RequestInfo requestInfo)
			{
				super.onBizError(jsonResponse, requestInfo);
				TalkingDataClient.getInstance().onEvent(ResetPasswordActivity.this.mActivity, "AQ_1010",
					"Reset_pwd_Submit_" + jsonResponse.getRspDesc());
			}
		};
		// No response class is given, because the success path only reads the description from the
		// raw JsonResponse.
		this.sendRequestWithDialog(RequesterFactory.create(new WebService(EduParamter.RESET_PASSWORD), reqBody), config,
			callback);
	}

	private class PasswordInputTextWatcher implements TextWatcher
	{
		@Override public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{

		}

		@Override public void onTextChanged(CharSequence s, int start, int before, int count)
		{

		}

		@Override public void afterTextChanged(Editable s)
		{
			// Counts untrimmed characters and has no upper limit, so "     a" enables the button
			// but is then rejected by loadData after trimming, and passwords over 18 characters
			// are caught only on click.
			mBtnSubmit.setEnabled(mInputView.getText().toString().length() >= 6);
		}
	}
}
