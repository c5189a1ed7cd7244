/*
 * Wraps the three steps of phone registration: requesting a validation code, checking that code,
 * and submitting mobile and password. Each call builds its own request body, points mService at
 * that step's endpoint and sends it through the activity. All steps share the same non-cancelable
 * loading dialog and pass the caller's listener through unchanged. Nothing here enforces the order
 * of the steps; the caller drives it.
 */
package com.fentedor.android.helper;

import com.qualerel.netframe.IRequestListener;
import com.qualerel.netframe.RequesterFactory;
import com.qualerel.netframe.WebService;
import com.fentedor.android.R;
import com.fentedor.android.activity.BaseActionBarActivity;
import com.fentedor.android.entity.reqbody.CheckValidateCodeReqBody;
import com.fentedor.android.entity.reqbody.RegisterReqBody;
import com.fentedor.android.entity.resbody.GetRegisterCodeResBody;
import com.fentedor.android.net.http.DialogConfig;
import com.fentedor.android.webservice.EduParamter;

public class UserRegisterHelper {

    private BaseActionBarActivity mActivity;
    private WebService mService;
    private DialogConfig mConfig;

    public UserRegisterHelper(BaseActionBarActivity actionBarActivity) {
        mActivity = actionBarActivity;
        // Built once and reused by every request; cancelable(false) keeps the user from dismissing
        // the dialog while a step is in flight.
        mConfig = new DialogConfig.Builder().loadingMessage(R.string.loading_default).cancelable(false).build();
    }

    /**
     * 获取注册验证码
     */
    public void checkPhoneNumber(String phoneNumber, IRequestListener iRequestCallback) {
        mService = new WebService(EduParamter.GET_REGISTER_VALIDATE_CODE);
        RegisterReqBody reqBody = new RegisterReqBody();
        reqBody.mobile = phoneNumber;
        // Only this step passes a response class, GetRegisterCodeResBody, to RequesterFactory; the
        // other two use the overload without one.
        mActivity.sendRequestWithDialog(RequesterFactory.create(mService, reqBody, GetRegisterCodeResBody.class), mConfig, iRequestCallback);
    }

    /**
     * 校验验证码是否正确
     */
    public void checkValidateCode(String phoneNumber, String validateCode, IRequestListener iRequestCallback) {
        mService = new WebService(EduParamter.CHECK_REGISTER_VALIDATE_CODE);
        CheckValidateCodeReqBody reqBody = new CheckValidateCodeReqBody();
        reqBody.mobile = phoneNumber;
        reqBody.validateCode = validateCode;
        mActivity.sendRequestWithDialog(RequesterFactory.create(mService, reqBody), mConfig, iRequestCallback);
    }

    public void submitRegister(String mobile, String password, IRequestListener iRequestCallback) {
        mService = new WebService(EduParamter.REGISTER_ACCOUNT);
        RegisterReqBody reqBody = new RegisterReqBody();
        reqBody.mobile = mobile;
        // Reuses RegisterReqBody, this time with the password set as well.
        reqBody.password = password;
        mActivity.sendRequestWithDialog(RequesterFactory.create(mService, reqBody), mConfig, iRequestCallback);
    }
}
