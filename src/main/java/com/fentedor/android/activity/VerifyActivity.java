/*
 * Second step of a password reset. The caller passes "userId" and "phone" extras; the screen shows
 * the phone in its title and starts a 60-second countdown on the resend view as soon as it opens.
 * Tapping resend asks the service for a new code by phone and restarts the countdown on success.
 * Submitting posts the typed code with the user id to the check service, and when accepted opens
 * ResetPasswordActivity with both values. After each edit the submit button is enabled or disabled
 * by whether the trimmed input is non-empty.
 */
package com.fentedor.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.qualerel.netframe.RequesterFactory;
import com.qualerel.netframe.WebService;
import com.qualerel.netframe.entity.JsonResponse;
import com.qualerel.netframe.entity.RequestInfo;
import com.fentedor.android.R;
import com.fentedor.android.entity.reqbody.CheckValidateCodeReqBody;
import com.fentedor.android.entity.reqbody.GetValidateCodeReqBody;
import com.fentedor.android.entity.resbody.GetValidateCodeResBody;
import com.fentedor.android.fragment.BaseFragmentActivity;
import com.fentedor.android.net.DefaultRequestCallback;
import com.fentedor.android.net.http.DialogConfig;
import com.fentedor.android.utils.UmengUtil;
import com.fentedor.android.view.AutoClearEditText;
import com.fentedor.android.view.SimpleSecondCountDownTimer;
import com.fentedor.android.webservice.EduParamter;

/**
 * 重置密码时校验短信验证码
 */
public class VerifyActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * The single running countdown; it is replaced on each successful send and cancelled on
     * destroy.
     */
    private SimpleSecondCountDownTimer mCountDownTimer = null;

    private AutoClearEditText mInputView = null;

    private TextView mSendView = null;
    private Button mSubmitButton = null;
    private TextView mTitleView = null;

    private String mUserId = null;
    private String mMobile = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.verify_layout);

        // Must run before initView, which puts mMobile into the title.
        initBundle();
        initTopBar(true, getString(R.string.str_reset_pwd), 0, 0, "", null);
        getView(R.id.iv_back).setOnClickListener(this);
        initView();

        // Starts the countdown right away; no code is requested from here at startup.
        onSendSuccess();
    }

    private void initBundle() {
        Bundle extras = getIntent().getExtras();
        // Without extras, the user id and phone stay null and are sent as such in later requests.
        if (extras != null) {
            mUserId = extras.getString("userId");
            mMobile = extras.getString("phone");
        }
    }

    private void initView() {
        mSubmitButton = (Button) findViewById(R.id.btn_post);
        mSubmitButton.setOnClickListener(this);

        mInputView = (AutoClearEditText) findViewById(R.id.et_code_input);
        mInputView.setIcon(R.mipmap.icon_password_delete);
        mInputView.addTextChangedListener(new VerifyTextWatcher());

        mSendView = (TextView) findViewById(R.id.tv_code_send);
        mSendView.setOnClickListener(this);

        mTitleView = (TextView) findViewById(R.id.tv_title_verify);
        mTitleView.setText(String.format(getString(R.string.str_verify_phone), mMobile));
    }

    private void onSendSuccess() {
        // Cancels the previous timer so two timers do not drive the same view.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }

        // Counts 60 seconds on the resend view.
        mCountDownTimer = new SimpleSecondCountDownTimer(60, mSendView);
        mCountDownTimer.start();
    }

    @Override
    protected void onDestroy() {
        // Stops ticks from updating the view after the activity is gone.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_code_send:
                UmengUtil.takeEvent("10083", mActivity, "Reset_yzm_repeat");
                loadData();
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.btn_post:
                UmengUtil.takeEvent("10082", mActivity, "Reset_yzm_Submit");
                checkValidateCode();
                break;
            default:
                break;
        }
    }

    private void checkValidateCode() {
        // Final so the success callback can read the user id from it.
        final CheckValidateCodeReqBody reqBody = new CheckValidateCodeReqBody();
        reqBody.userId = mUserId;
        reqBody.validateCode = getInputText();

        DialogConfig dialogConfig =  new DialogConfig.Builder()
                                    .loadingMessage(R.string.str_ask_submit)
                                    .cancelable(Boolean.FALSE)
                                    .build();
        sendRequestWithDialog(RequesterFactory.create(new WebService(EduParamter.CHECK_VALIDATE_CODE), reqBody), dialogConfig, new DefaultRequestCallback(mActivity) {
            @Override
            public void onSuccess(JsonResponse response, RequestInfo hrpInfo) {
                Intent intent = new Intent(mActivity, ResetPasswordActivity.class);
                intent.putExtra("userId", reqBody.userId);
                // Reads the field again when the response arrives, rather than using the code
                // stored in reqBody.
                intent.putExtra("validateCode", getInputText());
                startActivity(intent);
            }
        });
    }

    private String getInputText() {
        return mInputView.getText().toString().trim();
    }

    private void loadData() {
        GetValidateCodeReqBody getValidateCodeReqBody = new GetValidateCodeReqBody();
        // The phone number is sent as the user name for code delivery.
        getValidateCodeReqBody.userName = mMobile;

        DialogConfig dialogConfig =  new DialogConfig.Builder().loadingMessage(R.string.loading_default).cancelable(false).build();
        // Only success matters here; the parsed response body is not read.
        sendRequestWithDialog(RequesterFactory.create(new WebService(EduParamter.GET_VALIDATE_CODE), getValidateCodeReqBody, GetValidateCodeResBody.class), dialogConfig, new DefaultRequestCallback(mActivity) {

            @Override
            public void onSuccess(JsonResponse response, RequestInfo requestInfo) {
                onSendSuccess();
            }
        });
    }

    private class VerifyTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Whitespace-only input keeps submit disabled, because the text is trimmed before
            // measuring.
            mSubmitButton.setEnabled(mInputView.getText().toString().trim().length() > 0);
        }
    }
}
