/*
 * Lets the user edit a remark and a longer description for a chat contact, then saves them to the
 * server. onCreate reads the original values and both IM ids from the intent. It closes at once if
 * either id is empty; otherwise it fills the two inputs and attaches one shared watcher that
 * drives the character counter. Tapping the menu item sends an update only when a trimmed input
 * differs from its original. On success the remark cache is updated for the target id, the new
 * values are returned to the caller under the same extra keys used for input, and the activity
 * closes.
 */
package com.fentedor.android.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualerel.netframe.RequesterFactory;
import com.qualerel.netframe.WebService;
import com.qualerel.netframe.entity.ErrorInfo;
import com.qualerel.netframe.entity.JsonResponse;
import com.qualerel.netframe.entity.RequestInfo;
import com.fentedor.android.R;
import com.fentedor.android.activity.BaseSingleMenuItemActivity;
import com.fentedor.android.im.IMHelper;
import com.fentedor.android.im.IMRemarks;
import com.fentedor.android.im.entity.IMParameter;
import com.fentedor.android.im.entity.obj.IMUserRemarkModel;
import com.fentedor.android.im.entity.reqbody.IMUpdateInfoReqBody;
import com.fentedor.android.im.entity.resbody.IMUpdateInfoResBody;
import com.fentedor.android.net.DefaultRequestCallback;
import com.fentedor.android.utils.MemoryCache;
import com.fentedor.android.view.AutoClearEditText;
import com.fentedor.android.view.widget.EditTextAutoSelection;
import com.fentedor.android.view.widget.SimpleTextWatcher;

/**
 * @描述 修改备注
 */
public class IMAlterRemarksActivity extends BaseSingleMenuItemActivity {

    /**
     * Keys for the incoming values; the remark and description keys are also used for the result
     * returned on success, which IMProfileActivity reads back.
     */
    public static final String EXTRA_REMARK = "extra_remark";
    public static final String EXTRA_INFO = "extra_info";
    public static final String EXTRA_SOURCE_IM_ID = "extra_source_im_id";
    public static final String EXTRA_TARGET_IM_ID = "extra_target_im_id";

    private AutoClearEditText mRemarkInput;
    private AutoClearEditText mInfoInput;
    private TextView mInfoSize;
    private LinearLayout loadingLayout;

    /**
     * Original values from the intent, kept so onMenuItemClick can tell whether anything changed;
     * either may be null.
     */
    private String remark;
    private String info;
    private String sourceImId;
    private String targetImId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_im_alter_remark);
        setActionBarTitle("个人资料备注");
        initArgs();
        // Both IM ids are required for the request, so without them the screen closes before any
        // view is bound; the remark and description may be absent.
        if (!checkArgs()) {
            finish();
        } else {
            initView();
            initData();
        }
    }

    private void initArgs() {
        Intent intent = getIntent();
        if (intent != null) {
            remark = intent.getStringExtra(EXTRA_REMARK);
            info = intent.getStringExtra(EXTRA_INFO);
            sourceImId = intent.getStringExtra(EXTRA_SOURCE_IM_ID);
            targetImId = intent.getStringExtra(EXTRA_TARGET_IM_ID);
        }
    }

    private boolean checkArgs() {
        return !TextUtils.isEmpty(sourceImId) && !TextUtils.isEmpty(targetImId);
    }

    private void initView() {
        mRemarkInput = (AutoClearEditText) getView(R.id.account_alter_remark_input);
        mRemarkInput.setIcon(R.drawable.icon_close);
        mInfoInput = (AutoClearEditText) getView(R.id.account_alter_info_input);
        mInfoInput.setIcon(R.drawable.icon_close);
        mInfoSize = (TextView) getView(R.id.account_alter_info_size);
        loadingLayout = (LinearLayout) getView(R.id.ll_loading);
    }

    private void initData() {
        EditTextAutoSelection.setText(mRemarkInput, remark);
        EditTextAutoSelection.setText(mInfoInput, info);
        // One watcher serves both inputs, so editing either field refreshes the counter and the
        // menu state.
        SimpleTextWatcher watcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The counter uses the trimmed description length, so for "hello" it shows 495 and
                // trailing spaces are not counted.
                mInfoSize.setText(String.format("还可以输入%d个字", 500 - getInputInfo().length()));
                setMenuEnabled(getMenuEnabled());
            }
        };
        mRemarkInput.addTextChangedListener(watcher);
        mInfoInput.addTextChangedListener(watcher);
        // Sets the counter once for the preloaded description, because setText ran before the
        // watcher was attached and so did not trigger it.
        mInfoSize.setText(String.format("还可以输入%d个字", 500 - getInputInfo().length()));
    }

    private String getInputRemark() {
        return mRemarkInput.getText().toString().trim();
    }

    private String getInputInfo() {
        return mInfoInput.getText().toString().trim();
    }

    @Override
    protected String getMenuText() {
        return "完成";
    }

    @Override
    protected boolean getMenuEnabled() {
        return true;
    }

    @Override
    protected boolean onMenuItemClick(MenuItem item) {
        // Compares originals with trimmed inputs, so an original "A" and an input "A " count as
        // unchanged; if both fields are unchanged the screen just closes, with no request and no
        // result. A null original against an empty input counts as a change, since
        // TextUtils.equals treats null and empty as different.
        if (TextUtils.equals(remark, getInputRemark()) == false ||TextUtils.equals(info, getInputInfo()) == false) {
            updateUserInfo(getInputRemark(), getInputInfo());
        } else {
            finish();
        }
        return true;
    }

    /**
     * 提交修改后的备注和描述
     *
     * @param inputRemark 备注
     * @param inputInfo 描述
     */
    private void updateUserInfo(final String inputRemark, final String inputInfo) {
        //设置转圈圈为可见
        loadingLayout.setVisibility(View.VISIBLE);
        // The member id and store id come from the in-memory session cache; the source and target
        // ids come from the launching intent.
        final IMUpdateInfoReqBody updateInfoBody = new IMUpdateInfoReqBody();
        updateInfoBody.memberId = MemoryCache.Instance.getMemberId();
        updateInfoBody.remark = inputRemark;
        updateInfoBody.remarkDesc = inputInfo;
        updateInfoBody.sourceIMId = sourceImId;
        updateInfoBody.targetIMId = targetImId;
        updateInfoBody.storeId = MemoryCache.Instance.getAccount().storeId;
        // Sent without the framework's dialog; the ll_loading layout shown above is the progress
        // indicator, and each callback hides it.
        sendRequestWithNoDialog(RequesterFactory.create(new WebService(IMParameter.UPDATE_IM_INFO), updateInfoBody),
                new DefaultRequestCallback(this) {
            @Override
            public void onSuccess(JsonResponse jsonResponse, RequestInfo requestInfo) {
                //设置转圈圈为不可见
                loadingLayout.setVisibility(View.GONE);
                // The toast, cache update and result are applied only when the body parses;
                // otherwise the spinner is hidden and the screen stays open.
                IMUpdateInfoResBody infoResBody = jsonResponse.getResponseBody(IMUpdateInfoResBody.class);
                if (infoResBody != null) {
                    showToast(infoResBody.message);
                    IMUserRemarkModel remarks = new IMUserRemarkModel();
                    remarks.remark = inputRemark;
                    remarks.imId = sourceImId;
                    remarks.remarkDesc = inputInfo;
                    // The cache is keyed by the target id while the model records the source id,
                    // so the profile screen, which reads the cache by target id, sees the new
                    // values.
                    IMRemarks.getInstance().updateRemark(targetImId, remarks);
                    Intent intent = new Intent();
                    intent.putExtra(EXTRA_REMARK, inputRemark);
                    intent.putExtra(EXTRA_INFO, inputInfo);
                    // RESULT_OK with the trimmed inputs lets the caller refresh its views without
                    // re-reading the cache.
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }

            /**请求错误或失败*/
            @Override
            public void onError(ErrorInfo err, RequestInfo requestInfo) {
                super.onError(err, requestInfo);
                //设置转圈圈为不可见
                loadingLayout.setVisibility(View.GONE);
                // The network error screen opens only when the device has no network; the failure
                // toast is shown in either case.
                if (!IMHelper.getInstance().isNetworkAvailable()) {// 网络不可用
                    IMHelper.getInstance().startNetworkErrorActivity(IMAlterRemarksActivity.this);
                }
                showToast("提交失败");
            }

            /**提交返回错误*/
            @Override
            public void onBizError(JsonResponse jsonResponse, RequestInfo requestInfo) {
                super.onBizError(jsonResponse, requestInfo);
                loadingLayout.setVisibility(View.GONE);
                // Business errors show the server's message when the body parses; the inputs stay
                // as typed so the user can submit again.
                IMUpdateInfoResBody infoResBody = jsonResponse.getResponseBody(IMUpdateInfoResBody.class);
                if(infoResBody != null){
                    showToast(infoResBody.message);
                }
            }
        });
    }
}
