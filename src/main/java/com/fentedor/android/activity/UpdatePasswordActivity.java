/*
 * Lets a logged-in user change the account password. onClick checks the three inputs locally, then
 * updatePassword sends MD5 hashes of the old and new passwords to the change-password service
 * behind a loading dialog that cannot be cancelled. On success it asks the service to drop the
 * push device registration and clears the in-memory account and login flags. It then broadcasts a
 * logout action, stops message polling, blanks the saved password and opens the login screen,
 * finishing this one. Views are injected by ButterKnife in onCreate, so they must not be touched
 * before that call.
 */
package com.fentedor.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.qualerel.lib.core.encode.md5.MD5;
import com.qualerel.netframe.RequesterFactory;
import com.qualerel.netframe.WebService;
import com.qualerel.netframe.entity.JsonResponse;
import com.qualerel.netframe.entity.RequestInfo;
import com.fentedor.android.R;
import com.fentedor.android.entity.reqbody.ChangePasswordReqBody;
import com.fentedor.android.entity.reqbody.RemoveDeviceInfoReq;
import com.fentedor.android.fragment.BaseFragmentActivity;
import com.fentedor.android.net.DefaultRequestCallback;
import com.fentedor.android.net.http.DialogConfig;
import com.fentedor.android.storage.SharedPreferencesUtils;
import com.fentedor.android.utils.MemoryCache;
import com.fentedor.android.utils.UiKit;
import com.fentedor.android.utils.UmengUtil;
import com.fentedor.android.view.AutoClearEditText;
import com.fentedor.android.webservice.EduParamter;

/**
 * Description : 修改密码页面
 **/
public class UpdatePasswordActivity extends BaseFragmentActivity implements View.OnClickListener {

    @Bind(R.id.account_alter_password_input_old)
    AutoClearEditText mOldPwdInput;

    @Bind(R.id.account_alter_password_input_new)
    AutoClearEditText mNewPwdInput;

    @Bind(R.id.account_alter_password_input_ok)
    AutoClearEditText mConfirmPwdInput;

    @Bind(R.id.account_alter_password_commit)
    Button mSubmitBtn;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_password_layout);
        // Must follow setContentView, because binding looks the views up in the layout just
        // inflated.
        ButterKnife.bind(this);

        initTopBar(true, getString(R.string.update_password), 0, 0, "", null);
        // Replaces the debouncing listener that ButterKnife.bind set on this view, so back clicks
        // reach onClick directly.
        getView(R.id.iv_back).setOnClickListener(this);

        mOldPwdInput.setIcon(R.mipmap.icon_password_delete);
        mNewPwdInput.setIcon(R.mipmap.icon_password_delete);
        mConfirmPwdInput.setIcon(R.mipmap.icon_password_delete);
    }

    @OnClick({R.id.iv_back, R.id.account_alter_password_commit})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.account_alter_password_commit:

                // Trimming means surrounding spaces are dropped, and an input of only spaces
                // counts as empty.
                String oldAccountPwd = mOldPwdInput.getText().toString().trim();
                String newAccountPwd = mNewPwdInput.getText().toString().trim();
                String repeatAccountPwd = mConfirmPwdInput.getText().toString().trim();

                int newPwdx = newAccountPwd.length();
                int newPwdx2 = repeatAccountPwd.length();
                // Checks run in order and only the first failure is shown. For example, old
                // "abc123" with new "abc123" reports "same password" before any length check.
                if (TextUtils.isEmpty(oldAccountPwd) || TextUtils.isEmpty(newAccountPwd) || TextUtils.isEmpty(repeatAccountPwd)) {

                    UiKit.showToast("旧密码、新密码和确认密码不能为空!", mActivity);

                } else if (newAccountPwd.equals(oldAccountPwd)) { //新旧密码不应该相同

                    UiKit.showToast("新旧密码不应该相同!", mActivity);

                } else if (!newAccountPwd.equals(repeatAccountPwd)) { //两次输入的密码不一样

                    UiKit.showToast("您两次输入的新密码不一样", mActivity);
                } else if (newPwdx > 18 || newPwdx < 6 || newPwdx2 > 18 || newPwdx2 < 6) {
                    UiKit.showToast("请您输入6-18位字母，数字!", mActivity);
                } else {
                    updatePassword(oldAccountPwd, newAccountPwd);
                }
                break;
        }

    }

    private void updatePassword(String oldPwd, String newPwd) {
        ChangePasswordReqBody reqBody = new ChangePasswordReqBody();
        reqBody.userId = MemoryCache.Instance.getMemberId();
        // Only the MD5 hashes go into the request body, never the typed text.
        reqBody.oldPassword = MD5.getMD5(oldPwd);
        reqBody.newPassword = MD5.getMD5(newPwd);

        DialogConfig dialogConfig =  new DialogConfig.Builder()
                                    .loadingMessage(R.string.loading_default)
                                    .cancelable(Boolean.FALSE)
                                    .build();
        sendRequestWithDialog(RequesterFactory.create(new WebService(EduParamter.CHANGE_PASSWORD), reqBody), dialogConfig,
                new DefaultRequestCallback(mActivity) {
                    @Override
                    public void onSuccess(JsonResponse response, RequestInfo requestInfo) {
                        UiKit.showToast("密码修改成功!", mActivity);

                        // Records a success analytics event under this id and label.
                        UmengUtil.takeEvent("10087", mActivity, "Set_modifyPwd_success");
                        //移除推送设备信息
                        removeDeveiceInfo();

                        // Must come after removeDeveiceInfo, which reads storeId from the account
                        // cleared here.
                        MemoryCache.Instance.setAccount(null);
                        MemoryCache.Instance.isHomeHasData = false;
                        MemoryCache.Instance.isLogin = false;

                        // Other components listening for this action learn that the user is now
                        // logged out.
                        Intent loginChangeIntent = new Intent("action.account.logout");
                        sendBroadcast(loginChangeIntent);
                        stopMessagePolling();

                        //修改密码成功后 清除保存的密码
                        SharedPreferencesUtils.getInstance().putString("account_pwd", "");
                        // Writes the blanked saved password to storage.
                        SharedPreferencesUtils.getInstance().commitValue();

                        Intent intent = new Intent(mActivity, LoginActivity.class);
                        startActivity(intent);
                        // Closes this screen so back from login does not return to it.
                        finish();

                    }
                });
    }

    /**
     * Sends a request without a dialog or callback, so its outcome is not checked. It reads the
     * current account, so it must run while the account is still set.
     */
    private void removeDeveiceInfo() {
        RemoveDeviceInfoReq childrenWeekInfoReq = new RemoveDeviceInfoReq();
        childrenWeekInfoReq.userId = MemoryCache.Instance.getMemberId();
        childrenWeekInfoReq.storeId = MemoryCache.Instance.getAccount().storeId;

        WebService deleteWebService = new WebService(EduParamter.CLEAR_TOKEN);
        sendRequestWithNoDialog(RequesterFactory.create(deleteWebService, childrenWeekInfoReq), null);
    }
}
