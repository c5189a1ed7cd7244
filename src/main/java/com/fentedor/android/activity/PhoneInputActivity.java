/*
 * Collects a mobile number to start a password reset and asks the server to send a validation code
 * for it. The text watcher enables the submit button only when the field holds exactly
 * PHONE_NUMBER_COUNT characters. A click checks the length and format again, then sendCode posts
 * the request behind a loading dialog that cannot be cancelled. On success it opens VerifyActivity
 * with the returned userId and the typed number. Each outcome also logs an analytics event.
 */
package com.fentedor.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.qualerel.netframe.RequesterFactory;
import com.qualerel.netframe.WebService;
import com.qualerel.netframe.entity.ErrorInfo;
import com.qualerel.netframe.entity.JsonResponse;
import com.qualerel.netframe.entity.RequestInfo;
import com.fentedor.android.R;
import com.fentedor.android.entity.reqbody.GetValidateCodeReqBody;
import com.fentedor.android.entity.resbody.GetValidateCodeResBody;
import com.fentedor.android.fragment.BaseFragmentActivity;
import com.fentedor.android.net.DefaultRequestCallback;
import com.fentedor.android.net.http.DialogConfig;
import com.fentedor.android.talkingdata.TalkingDataClient;
import com.fentedor.android.utils.UiKit;
import com.fentedor.android.utils.UmengUtil;
import com.fentedor.android.utils.validate.DataCheckTools;
import com.fentedor.android.view.AutoClearEditText;
import com.fentedor.android.view.widget.EditTextAutoSelection;
import com.fentedor.android.webservice.EduParamter;

public class PhoneInputActivity extends BaseFragmentActivity implements View.OnClickListener
{

	private AutoClearEditText mPhoneInputView = null;
	private Button mBtnSubmit = null;
	/**
	 * Expected length of a mobile number, used both to enable the button and to check the number
	 * on click.
	 */
	private static final int PHONE_NUMBER_COUNT = 11;

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_input_layout);
		initTopBar(true, getString(R.string.str_reset_pwd), 0, 0, "", null);
		findViewById(R.id.iv_back).setOnClickListener(this);
		initView();
	}

	private void initView()
	{
		mPhoneInputView = (AutoClearEditText)findViewById(R.id.et_input);
		mPhoneInputView.setIcon(R.mipmap.icon_password_delete);
		mPhoneInputView.addTextChangedListener(new InputTextWatcher());
		mBtnSubmit = (Button)findViewById(R.id.btn_getverify);
		mBtnSubmit.setOnClickListener(this);
		// Prefills the field from the "phone" extra so a number typed on an earlier screen carries
		// over, and falls back to an empty string when the intent has no extras.
		EditTextAutoSelection.setText(mPhoneInputView, getIntent().getExtras() == null ? ""
			: getIntent().getExtras().getString("phone"));

	}

	@Override public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.iv_back:
				onBackPressed();
				break;
			case R.id.btn_getverify:
				TalkingDataClient.getInstance().onEvent(mActivity, "AQ_1010", "Reset_mobile_Submit");//重置密码点击手机号提交
				String phone = mPhoneInputView.getText().toString();
				// The button state is only a hint, so the length is checked again here alongside
				// the format check; a 10-character entry such as "1380013800" fails the first test
				// and gets the invalid-number toast.
				if (phone.length() == PHONE_NUMBER_COUNT && DataCheckTools.isPhoneNumber(phone))
				{
					sendCode(phone);
				} else
				{
					UiKit.showToast("您输入的是一个无效的手机号码", mActivity);
					TalkingDataClient.getInstance().onEvent(mActivity, "AQ_1010",
						"Reset_mobile_Submit_" + "您输入的是一个无效的手机号码");
				}
				break;
		}

	}

	private void sendCode(String phoneNumber)
	{
		GetValidateCodeReqBody reqBody = new GetValidateCodeReqBody();
		reqBody.userName = phoneNumber;
		// A non-cancelable loading dialog keeps the user on this screen until the request returns.
		DialogConfig config = (new DialogConfig.Builder()).loadingMessage(R.string.loading_default).cancelable(false).build();
		DefaultRequestCallback callback = new DefaultRequestCallback(mActivity)
		{
			@Override public void onSuccess(JsonResponse jsonResponse, RequestInfo requestInfo)
			{
				UmengUtil.takeEvent("10080", PhoneInputActivity.this.mActivity, "Reset_mobile_Submit");
				// If the body did not parse, resBody is null and VerifyActivity receives an empty
				// userId instead of failing here.
				GetValidateCodeResBody resBody = (GetValidateCodeResBody)jsonResponse.getPreParseResponseBody();
				Intent intent = new Intent(PhoneInputActivity.this.mActivity, VerifyActivity.class);
				intent.putExtra("userId", resBody == null ? "" : resBody.userId);
				// Reads the field again at response time rather than using the phoneNumber
				// argument.
				intent.putExtra("phone", mPhoneInputView.getText().toString());
				startActivity(intent);
			}

			@Override public void onError(ErrorInfo err, RequestInfo requestInfo)
			{
				// Keeps the base error handling, then logs the same Umeng event as onSuccess, so
				// the event counts submits whatever the outcome.
				super.onError(err, requestInfo);
				UmengUtil.takeEvent("10080", PhoneInputActivity.this.mActivity, "Reset_mobile_Submit");
			}

			@Override public void onBizError(JsonResponse jsonResponse, RequestInfo requestInfo)
			{
				super.onBizError(jsonResponse, requestInfo);
				UmengUtil.takeEvent("10080", PhoneInputActivity.this.mActivity, "Reset_mobile_Submit");
			}
		};
		// Passing GetValidateCodeResBody.class makes the framework pre-parse the body into that
		// type, which is what lets onSuccess cast getPreParseResponseBody().
		this.sendRequestWithDialog(RequesterFactory.create(new WebService(EduParamter.GET_VALIDATE_CODE), reqBody,
			GetValidateCodeResBody.class), config, callback);

	}

	private class InputTextWatcher implements TextWatcher
	{

		@Override public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{

		}

		@Override public void onTextChanged(CharSequence s, int start, int before, int count)
		{

		}

		@Override public void afterTextChanged(Editable s)
		{
			// Enables submit only at exactly 11 characters, so typing a 12th character disables it
			// again.
			mBtnSubmit.setEnabled(mPhoneInputView.getText().length() == PHONE_NUMBER_COUNT);
		}
	}
}
